package au.com.pelnono.framework.asn1;

/**
 * TagInfo holds the tag, position and length details
 * of an encoded ASN.1 element.
 */

class TagInfo {
   // Index of the object within the byte array
   protected int tagIndex = -1;
   // Index of the content within the byte array
   protected int contentIndex = -1;
   // Length of the content within the byte array
   protected int contentLength = -1;
   // Tags
   protected byte tagClass = -1;
   /**
    * Every field starts at -1, outside the range of a real index or length.
    */
   protected int tagNumber = -1;
   protected int tagMethod = -1;
   // ASN.1 type of the object
   protected int type = -1;

   public String toString() {
      // tagClass and tagMethod are left out of this trace text.
      return new String(
         "tag index = " + tagIndex + "\n" +
         "content index =\t" + contentIndex + "\n" +
         "content length = " + contentLength + "\n" +
         "tag number = " + tagNumber + "\n" +
         "object type = " + type);
   }
}
