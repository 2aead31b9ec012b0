package au.com.pelnono.framework.asn1;

import java.util.Vector;

/**
 * SetOf represents an ASN.1 construct that has
 * multiple occurences of a particular ASN.1 object.
 */

public class SetOf extends BaseASN1Object {
   /**
    * Components of the ASN.1 Set Of
    *
    */
   private Vector components = new Vector();

   /**
    * Type of object that a particular SetOf 
    * represents
    */
   private Class componentType;

   /*
    * Set the value (components) of the Set.
    *
    */
   public void setValue(Object value) {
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
    * Get the DER encoding for a Set OF.
    */   
   protected byte[] getContentEncoding() {
      Vector componentEncodings = null;
      int len = 0;

      componentEncodings = new Vector(components.size());
      // Get the data ready
      for (int i=0; i<components.size(); i++) {
         byte[] contents = null;
         ASN1Object object = (ASN1Object)components.elementAt(i);
         contents = object.getEncoded();
         int pos = componentEncodings.size();
         while (pos > 0 && compare(componentEncodings.elementAt(pos-1), contents) > 0) {
            pos--;
         }
         componentEncodings.insertElementAt(contents, pos);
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
    * SetOf constructor
    * @param String the name of the object
    */
    public SetOf(String name) {
        super(name);
        super.setTagClass((byte) 0);
        super.setTaggingMethod(0);
        super.setType(17);
        super.setTagNumber(17);
        super.setConstructed(true);
    }
   
   /**
    * SetOf constructor
    * @param String the name of the SetOf
    * @param Class/Object the type of objects in the set or an object in the set
    */
    public SetOf(String name, Object value) {
        super(name);
        super.setTagClass((byte) 0);
        super.setTaggingMethod(0);
        super.setType(17);
        super.setTagNumber(17);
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
    * Add an object to a SetOf; objects not of the component type are ignored
    * @param ASN1Object an object to add to the SetOf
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
          SetOf x;
          trace("SetOf.main: creating a new SetOf");
          x = new SetOf("setOf", Class.forName("au.com.pelnono.framework.asn1.ASN1Integer"));
          trace("SetOf.main: adding integers");
          x.addElement( (ASN1Object)new ASN1Integer("e1", "9") );
          x.addElement( (ASN1Object)new ASN1Integer("e2", "4") );
          trace("SetOf.main: decoding");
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

    public boolean equals(Object obj) {
       if (obj instanceof SetOf) {
          return java.util.Arrays.equals(getEncoded(), ((SetOf)obj).getEncoded());
       }
       return false;
    }

    public int hashCode() {
       return java.util.Arrays.hashCode(getEncoded());
    }

   /**
    * Decode the byte array that represents a SetOf Object
    * into this SetOf.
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

      TagInfo x;
      // Get the index of each component of the SetOf, 
      // as well as each component's content index and length
      // create a serial number for each component
      int startAtIdx = 1;
      for (int idx = tagInfo.contentIndex;
           idx < (tagInfo.contentIndex + tagInfo.contentLength);
           idx = (x.contentIndex + x.contentLength)) {
         // get the component's components
         x = getTagInfo(data, idx);
         trace("SequenceOf.decode: " + getName() + " decoding component specified by:\n" + x.toString());
         try {
            // create an instance of the componentType
            ASN1Object newComponent = (ASN1Object)componentType.getConstructor(String.class).newInstance(getName());
            // use the getName in the SetOf as the prefix of the components
            newComponent.setName(getName() + "." + startAtIdx++);
            trace("SequenceOf.decode: added component " + newComponent.getName());
            addElement(newComponent);
            // create an array to pass the tag found, and decode this
            int y = x.contentLength + (x.contentIndex - x.tagIndex);
            byte[] content = new byte[y];
            System.arraycopy(data, x.tagIndex, content, 0, y);
            newComponent.decode(content);
            trace("SequenceOf.decode: done: " + newComponent.toString());
         } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
         }
      }
   }
   
   /**
    * Compare two arrays
    * @return int 1 if x > y, -1 if x < y, 0 if x == y
    */
    public int compare(Object o1, Object o2) {
       byte[] a1 = (byte[])o1;
       byte[] a2 = (byte[])o2;
       int len = 0;
       if (a1.length < a2.length) {len = a1.length;} else {len = a2.length;}
       for (int i=0; i<len; i++) {
          if ((a1[i]&0xFF) < (a2[i]&0xFF)) {return -1;}
          if ((a1[i]&0xFF) > (a2[i]&0xFF)) {return 1;}
       }
       if (a1.length < a2.length) { return -1; } 
       if (a1.length > a2.length) { return 1; }
       return 0;
    }
}
