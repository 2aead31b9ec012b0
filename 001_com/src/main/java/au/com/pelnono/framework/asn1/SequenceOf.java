package au.com.pelnono.framework.asn1;

import java.util.Vector;

/**
 * SequenceOf represents an ASN.1 construct that has
 * multiple occurences of a particular ASN.1 object.
 */

public class SequenceOf extends BaseASN1Object {
   /**
    * Components of the ASN.1 Sequence Of
    *
    */
   private Vector components = new Vector();

   /**
    * Type of object that a particular SequenceOf 
    * represents
    */
   private Class componentType;

   /*
    * Set the value (components) of the Sequence.
    *
    */
   public void setValue(Object value) {
      if (value instanceof Vector) {
         components = (Vector)value;
      }
   }
   
   /**
    * Get the value (components) of the Sequence.
    * @return Vector
    */
    public Object getValue() {
      return components;
    }

   /**
    * Get the component of the sequence with the given name (case insensitive).
    * @return ASN1Object, or null if there is no such component
    */   
   public ASN1Object getElement(String name) {
      if (components == null) {
         return null;
      }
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
    * Get the DER encoding for a Sequence OF.
    * Returns null if there are no components.
    */   
   protected byte[] getContentEncoding() {
      Vector componentEncodings = null;
      int len = 0;

      componentEncodings = new Vector(components.size());
      if (components.size() == 0) {
         return null;
      }
      // Get the data ready
      for (int i=0; i<components.size(); i++) {
         byte[] contents = null;
         ASN1Object object = (ASN1Object)components.elementAt(i);
         contents = object.getEncoded();
         componentEncodings.addElement(contents);
         len += contents.length;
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
    * SequenceOf constructor
    * @param String the name of the object
    */
    public SequenceOf(String name) {
        super(name);
        super.setTagClass((byte) 0);
        super.setTaggingMethod(0);
        super.setType(16);
        super.setTagNumber(16);
        super.setConstructed(true);
    }
   
   /**
    * SequenceOf constructor
    * @param String the name of the SequenceOf
    * @param Class/Object the type of objects in the sequence or an object in the sequence
    */
    public SequenceOf(String name, Object value) {
        super(name);
        super.setTagClass((byte) 0);
        super.setTaggingMethod(0);
        super.setType(16);
        super.setTagNumber(16);
        super.setConstructed(true);
        // get the type of the component
        if (value instanceof Class) {
           componentType = (Class)value;
        } else {
           componentType = value.getClass();
        }
    }
    
   /**
    * Get a String representation of the object for tracing
    * @return String
    */   
   public String toString() {
      return new String(super.toString());
   }
   

   /**
    * Add an object to a SequenceOf; objects not of the component type are ignored
    * @param ASN1Object an object to add to the SequenceOf
    */
   public void addElement(ASN1Object element) {
      Class x = element.getClass();
      if (x.equals(componentType)) {
         components.addElement(element);
      }
   }
   
   /**
    * Main method for testing purposes.
    */
    public static void main(String[] args) {
       try {
          SequenceOf x;
          trace("SequenceOf.main: creating a new SequenceOf");
          x = new SequenceOf("sequenceOf", Class.forName("au.com.pelnono.framework.asn1.ASN1Integer"));
          trace("SequenceOf.main: adding integers");
          x.addElement( (ASN1Object)new ASN1Integer("e1", "9") );
          x.addElement( (ASN1Object)new ASN1Integer("e2", "4") );
          trace("SequenceOf.main: decoding");
          byte[] f = x.getEncoded();
          for (int z=0; z<f.length; z++) {
             System.out.print(Integer.toString((int)f[z]&0xFF,16) + " ");
          }
          System.out.println(""); 
       } catch (Exception e) {
          e.printStackTrace();
       }

       return;
    }

   /**
    * Decode the byte array that represents a SequenceOf Object
    * into this SequenceOf.
    */
   public void decode(byte[] data) {
      // Get the index of the content of this element.
      TagInfo tagInfo = getTagInfo(data, 0);
      // fill in the object with this tagInfo
      super.setTagClass(tagInfo.tagClass);
      super.setTaggingMethod(tagInfo.tagMethod);
      super.setTagNumber(tagInfo.tagNumber);
      trace("SequenceOf."+getName()+".decode: " + this.toString());
      trace("SequenceOf."+getName()+".decode: tagInfo =\n" + tagInfo.toString() + "\n");
      // Get the index of each component of the SequenceOf, 
      // as well as each component's content index and length
      TagInfo x;
      // create a serial number for each component
      int startAtIdx = 1;
      for (int idx = tagInfo.contentIndex;
           idx < (tagInfo.contentIndex + tagInfo.contentLength);
           idx = (x.contentIndex + x.contentLength)) {
         // get the component's components
         x = getTagInfo(data, idx);
         trace("SequenceOf."+getName()+".decode: decoding component specified by:\n" + x.toString());
         try {
            // create an instance of the componentType
            ASN1Object newComponent = (ASN1Object)componentType.getConstructor(String.class).newInstance(getName());
            newComponent.setName(getName() + "." + startAtIdx++);
            trace("SequenceOf."+getName()+".decode: added component " + newComponent.getName());
            addElement(newComponent);
            // create an array to pass the tag found, and decode this
            int y = x.contentLength + (x.contentIndex - x.tagIndex);
            byte[] content = new byte[y];
            System.arraycopy(data, x.tagIndex, content, 0, y);
            newComponent.decode(content);
            trace("SequenceOf."+getName()+".decode: done: " + newComponent.toString());
         } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
         }
      }
   }
}
