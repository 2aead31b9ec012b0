/*
 * Models an ASN.1 SEQUENCE as an ordered list of component objects. Decoding walks the child
 * tag/length headers inside the outer element and hands each child's bytes to the next component
 * whose tag matches. Encoding joins the component encodings, leaving out optional components that
 * hold their default or produce no bytes. Components must be added with addElement or setValue
 * before decode or getContentEncoding runs, since both read the list directly. After decoding,
 * getElement finds a component by name.
 */
package au.com.pelnono.framework.asn1;

import java.util.Vector;

public class Sequence extends BaseASN1Object
{
    /**
     * Holds the components in declared order. It stays null until addElement or setValue supplies
     * a Vector. Decode matches encoded children against this order.
     */
    private Vector components;

    /**
     * A value that is not a Vector is ignored, and any earlier list stays in place.
     */
    public void setValue(Object value) {
        if( value instanceof Vector )
            components = (Vector)value;
    }

    public Object getValue() {
        return components;
    }

    // get the component identified by 'name'
    public ASN1Object getElement(String name)
    {
        // Returns the first component whose name matches ignoring case, so with duplicate names
        // the earlier one wins. Unnamed components never match.
        ASN1Object o;
        String elementName;

        if( components == null )
            return null;

        for( int i=0; i<components.size(); i++ ) {
            o = (ASN1Object)components.elementAt(i);
            elementName = o.getName();
            if( elementName != null )
                if( elementName.equalsIgnoreCase(name) )
                    return o;
        }
        return null;
    }

    protected byte[] getContentEncoding()
    {
        ASN1Object object;
        // The first pass collects each encoding and sums the lengths. The second pass copies them
        // into one array of that size.
        Vector componentEncodings = new Vector(components.size());
        byte[] contents;
        byte[] totalContents;
        int len = 0;

        for (int i = 0; i < components.size(); i++)
        {
            object = (ASN1Object)components.elementAt(i);
            BaseASN1Object.trace("Sequence." + getName() + ".getContentEncoding: "
                        + "getting encoding for " + object.getName());
            // don't add an encoded component if
            // 1. it is optional; and
            // 2. it is set to the default value
            if( object.isOptional() && object.isDefaultValue() ) {
                BaseASN1Object.trace("Sequence." + getName() + ".getContentEncoding: "
                        + object.getName() + " is optional and has default value, "
                        + "not included in the encoding");
                continue;
            }
            contents = object.getEncoded();
            // A non-optional component must yield an encoding, because a null one goes on to
            // contents.length and throws NullPointerException.
            if( contents == null && object.isOptional() ) {
                BaseASN1Object.trace("Sequence." + getName() + ".getContentEncoding: "
                        + object.getName() + " is optional and has no value, "
                        + "not included in the encoding");
                continue;
            }
            componentEncodings.addElement(contents);
            len += contents.length;
        }

        // For example, child encodings of 3 and 5 bytes give len 8, copied at offsets 0 and 3.
        totalContents = new byte[len];
        len = 0;
        for( int i=0; i < componentEncodings.size(); i++) {
            contents = (byte[])componentEncodings.elementAt(i);
            System.arraycopy( contents, 0, totalContents, len, contents.length);
            len += contents.length;
        }

        return totalContents;
    }

    public Sequence() {
        // Tag class 0 with tag number 16, constructed, is the universal SEQUENCE tag. Every
        // constructor sets the same values.
        setTagClass((byte)0);
        setTaggingMethod(0);
        setType(16);
        setTagNumber(16);
        setConstructed(true);
    }

    public Sequence(String name) {
        super(name);
        setTagClass((byte)0);
        setTaggingMethod(0);
        setType(16);
        setTagNumber(16);
        setConstructed(true);
    }

    public Sequence(String name, Object value) {
        super(name);
        setTagClass((byte)0);
        setTaggingMethod(0);
        setType(16);
        setTagNumber(16);
        setConstructed(true);
        setValue(value);
    }

    public String toString() {
        return new String(super.toString());
    }

    public void addElement(ASN1Object element)
    {
        if( components == null )
            components = new Vector();

        components.addElement(element);
    }

    // put 'newElement' in the place of the component 'oldElement', as optional as that was
    protected void replaceElement(ASN1Object oldElement, ASN1Object newElement)
    {
        // Matches by reference and replaces every occurrence. If oldElement is absent, nothing
        // changes.
        for( int i=0; i<components.size(); i++ )
            if( components.elementAt(i) == oldElement ) {
                newElement.setOptional(oldElement.isOptional());
                components.setElementAt(newElement, i);
            }
    }

    public static void main(String args[]) {
        ASN1Integer  i1,i2;
        ASN1Object  o;

        // Builds two integer components, decodes a sample encoding into them, prints both values,
        // then re-encodes and prints the bytes in hex so the round trip can be checked by eye.
        Sequence s = new Sequence("Sequence");

        i1 = new ASN1Integer("PublicExponent");
        i2 = new ASN1Integer("Modulus");

        s.addElement(i1);
        s.addElement(i2);

        byte[] a = { (byte)0x30, (byte)0x08, (byte)0x02, (byte)0x01, (byte)0x10,
            (byte)0x02, (byte)0x03, (byte)0x01, (byte)0x00, (byte)0x01 };
        s.decode(a);
        o = s.getElement("PublicExponent");
        System.out.println("\nPublicExponent = " + o.getValue().toString());

        // The lowercase name still finds "Modulus" because getElement ignores case.
        o = s.getElement("modulus");
        System.out.println("\nModulus = " + o.getValue().toString());

        a = s.getEncoded();
        for (int z = 0; z < a.length; z++)
            System.out.print(Integer.toString((int)a[z] & 0xFF, 16) + " ");
        System.out.println("");
    }

    public void decode(byte[] encoded) {

        // The outer tag read from the input replaces the tag set by the constructor.
        TagInfo tagInfo = getTagInfo(encoded, 0);
        TagInfo x;
        int idx, startAtIdx;
        byte[] to_x;

        setTagClass(tagInfo.tagClass);
        setTaggingMethod(tagInfo.tagMethod);
        setTagNumber(tagInfo.tagNumber);

        trace("Sequence." + getName() + ".decode: " + toString());

        trace("Sequence." + getName() + ".decode: "
                    + "tagInfo =\n"
                    + tagInfo.toString() + "\n");

        ASN1Object comp;
        startAtIdx = 0;
        // Each pass moves idx to the end of the current child's content. For example, a child with
        // contentIndex 4 and contentLength 1 sends the next pass to index 5, and the loop stops at
        // the end of the outer content.
        for (idx = tagInfo.contentIndex; idx < (tagInfo.contentIndex + tagInfo.contentLength); idx = x.contentIndex + x.contentLength) {
            x = getTagInfo(encoded, idx);
            trace("Sequence." + getName() + ".decode: "
                    + " decoding component specified by:\n"
                    + x.toString());

            // go through the components trying to find one that matches
            for (int i = startAtIdx; i < components.size(); i++) {
                comp = (ASN1Object)components.elementAt(i);
                trace("Sequence." + getName() + ".decode: "
                        + "checking for match: " + comp.toString());
                // A component whose type is 0 skips the tag comparison and takes whichever encoded
                // child comes next.
                if( comp.getType() != 0 ) {
                    // compare the tag class and tag number
                    int t1;
                    t1 = comp.getTagClass();
                    trace("Sequence." + getName() + ".decode: "
                            + "Comparing tag classes; component ("
                            + t1 + ") == encoded ("
                            + x.tagClass + ")?");
                    if (t1 != x.tagClass) {
                        trace("tag classes are not equal");
                        continue;
                    }
                    t1 = comp.getTagNumber();
                    trace("Sequence." + getName() + ".decode: "
                            + "Comparing tag numbers; component ("
                            + t1 + ") == encoded ("
                            + x.tagNumber + ")?");
                    if (t1 != x.tagNumber) {
                        trace("tag numbers are not equal");
                        continue;
                    }
                }
                // Components passed over without a match stay undecoded and are not tried again.
                // An encoded child that matches no remaining component is dropped, and the next
                // child searches from the same startAtIdx.
                startAtIdx = i + 1; // the next encoded element is matched against the following components
                // if we get here, then the objects match
                trace("Sequence." + getName() + ".decode: "
                        + "setting the value of " + comp.getName() + "\n");
                // The copy covers the header as well as the content, so the child's decode gets a
                // complete element. For example, tagIndex 5, contentIndex 7 and contentLength 3
                // copy 5 bytes.
                int to_x_length = (x.contentIndex - x.tagIndex)
                                            + x.contentLength;
                to_x = new byte[to_x_length];
                System.arraycopy(encoded, x.tagIndex, to_x, 0, to_x_length);
                // Only the first matching component receives this child, then the search stops.
                comp.decode(to_x);
                break;
            }
        }
    }
}
