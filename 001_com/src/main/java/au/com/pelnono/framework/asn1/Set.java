package au.com.pelnono.framework.asn1;

import java.util.Vector;

/**
 * Set represents an ASN.1 construct that has
 * multiple ASN.1 objects.
 */

public class Set extends BaseASN1Object {
   /**
    * Components of the ASN.1 Set
    *
    */
   private Vector components = new Vector();

   /*
    * Set the value (components) of the Set.
    *
    */
   public void setValue(Object value) {
      // A value that is not a Vector is ignored. A Vector is kept by reference, not copied.
      if (value instanceof Vector) {
         components = (Vector)value;
      }
   }
   
   /**
    * Get the value (components) of the Set.
    * @return Vector
    */
    public Object getValue() {
      return components;
    }

   /**
    * Get the component of the set with the given name (case insensitive).
    * @return ASN1Object, or null if there is no such component
    */   
   public ASN1Object getElement(String name) {
      for (int i=0; i<components.size(); i++) {
         ASN1Object element = (ASN1Object)components.elementAt(i);
         String elementName = element.getName();
         if (elementName != null) { 
            if (elementName.equalsIgnoreCase(name)) {
               return element;
            }
         }
      }
      return null;
   }
   
   /**
    * Get the DER encoding for a Set.
    * Optional components with a default value or no value are left out.
    */   
   protected byte[] getContentEncoding() {
      Vector componentEncodings = null;
      int len = 0;

      componentEncodings = new Vector(components.size());
      // Get the data ready
      for (int i=0; i<components.size(); i++) {
         byte[] contents = null;
         ASN1Object object = (ASN1Object)components.elementAt(i);
         // check if optional and has a default value
         if (object.isOptional() && object.isDefaultValue()) {
            trace("Set.getContentEncoding: " + object.getName() + " is optional and has default value, not included in the encoding");
         } else {
            contents = object.getEncoded();
            if ((contents == null) && (object.isOptional())) {
               trace("Set." + getName() + ".getContentEncoding: " + object.getName() 
                     + " is optional and has no value, not included in the encoding");
            } else {
               // Components are written in insertion order; no sorting is applied here.
               componentEncodings.addElement(contents);
               len += contents.length;
            }
         }
      }
      // tag the data
      byte[] totalContents = new byte[len];
      len = 0;
      for (int i=0; i<componentEncodings.size(); i++) {
         byte[] contents = (byte[])componentEncodings.elementAt(i);
         System.arraycopy(contents, 0, totalContents, len, contents.length);
         len += contents.length;
      }
      return totalContents;
   }
   
   /**
    * Set constructor
    */
    public Set() {
      // Universal class, tag number 17, constructed: the SET tag.
      super();
        super.setTagClass((byte) 0);
        super.setTaggingMethod(0);
        super.setType(17);
        super.setTagNumber(17);
        super.setConstructed(true);
    }
   
   /**
    * Set constructor
    * @param String the name of the object
    */
    public Set(String name) {
        super(name);
        super.setTagClass((byte) 0);
        super.setTaggingMethod(0);
        super.setType(17);
        super.setTagNumber(17);
        super.setConstructed(true);
    }
   
   /**
    * Set constructor
    * @param String the name of the Set
    * @param Object the components (a Vector) of this Set
    */
    public Set(String name, Object value) {
        super(name);
        super.setTagClass((byte) 0);
        super.setTaggingMethod(0);
        super.setType(17);
        super.setTagNumber(17);
        super.setConstructed(true);
        // A value that is not a Vector leaves the empty list from the field initialiser.
        setValue(value);
    }
    
   /**
    * Get a String representation of the object for tracing
    * @return String
    */   
   public String toString() {
      return new String(super.toString());
   }
   

   /**
    * Add an ASN1Object to a Set
    * @param ASN1Object an ASN1Object to add to the Set
    */
   public void addElement(ASN1Object element) {
      components.addElement(element);
   }
   
   /**
    * Main method for testing purposes.
    */
    public static void main(String[] args) {

       Set seq = new Set("Set");
       ASN1Integer i1 = new ASN1Integer("PublicExponent");
       ASN1Integer i2 = new ASN1Integer("Modulus");

       seq.addElement(i1);
       seq.addElement(i2);

       byte[] contents = new byte[10];
       contents[0] = (byte)0x30;
       contents[1] = (byte)0x08;
       contents[2] = (byte)0x02;
       contents[3] = (byte)0x01;
       contents[4] = (byte)0x10;
       contents[5] = (byte)0x02;
       contents[6] = (byte)0x03;
       contents[7] = (byte)0x01;
       contents[9] = (byte)0x01;
       
       seq.decode(contents);

       ASN1Object publicExponent = seq.getElement("PublicExponent");
       System.out.println("\nPublicExponent = " + publicExponent.getValue().toString());

       ASN1Object modulus = seq.getElement("modulus");
       System.out.println("\nModulus =\t" + modulus.getValue().toString());

       byte[] f = seq.getEncoded();
       for (int z=0; z<f.length; z++) {
          System.out.print(Integer.toString((int)f[z]&0xFF,16) + "\t");
       }
       System.out.println("");
    }

    public boolean equals(Object obj) {
       if (obj instanceof Set) {
          // Equality and hashCode both use the full encoding, so they stay consistent. Because the
          // encoding follows insertion order, the same components added in a different order
          // compare unequal. Each call encodes again.
          return java.util.Arrays.equals(getEncoded(), ((Set)obj).getEncoded());
       }
       return false;
    }

    public int hashCode() {
       return java.util.Arrays.hashCode(getEncoded());
    }

   /**
    * Decode the byte array that represents a Set Object
    * into this Set.
    */
   public void decode(byte[] data) {
      // Get the index of the content of this element.
      TagInfo tagInfo = getTagInfo(data, 0);
      // fill in the object with this tagInfo
      super.setTagClass(tagInfo.tagClass);
      super.setTaggingMethod(tagInfo.tagMethod);
      super.setTagNumber(tagInfo.tagNumber);
      trace("Set.decode: " + this.toString());
      trace("Set.decode: tagInfo =\n" + tagInfo.toString() + "\n");
      // Get the index of each component of the Set, 
      // as well as each component's content index and length
      TagInfo x;
      // This records which declared components are already filled, so each takes at most one
      // element. An element that matches no free component is skipped.
      boolean[] decoded = new boolean[components.size()];
      for (int idx = tagInfo.contentIndex;
           idx < (tagInfo.contentIndex + tagInfo.contentLength);
           idx = (x.contentIndex + x.contentLength)) {
         x = getTagInfo(data, idx);
         trace("Set.decode: x =\n" + x.toString());
         // find the object to fill the data with
         for (int i=0; i<components.size(); i++) {
            ASN1Object comp = (ASN1Object)components.elementAt(i);
            trace("Set.decode: checking for\tmatch: " + comp.toString());
            // a component with tag number 0 matches any element
            if (!decoded[i] && ((comp.getTagNumber() == 0) ||
               ((comp.getTagClass() == x.tagClass) && (comp.getTagNumber() == x.tagNumber)))) {
               // The first free match wins, so the order of components decides which one receives
               // an element matched by a tag-number-0 component.
               decoded[i] = true;
               trace("Set.decode: setting the value of " + comp.getName() + "\n");
               // create an array to pass the tag found, and decode this
               int y = x.contentLength + (x.contentIndex - x.tagIndex);
               byte[] content = new byte[y];
               System.arraycopy(data, x.tagIndex, content, 0, y);
               comp.decode(content);
               break;
            }
         }
      }
   }
   
   // Compare the first bytes of two data arrays
   // Return  1 if a1 > a2
   // Return -1 if a1 < a2
   // Return  0 if a1 = a2
    public int compare(Object o1, Object o2) {
       // Only the first byte is compared, and as a signed value. So 0x30 (48) compares greater
       // than 0xA0 (-96).
       byte[] a1 = (byte[])o1;
       byte[] a2 = (byte[])o2;
       if (a1[0] < a2[0]) return -1;
       if (a1[0] == a2[0]) return 0;
       return 1;
    }

}
