/*
 * Holds a list of alternative ASN.1 components. On decode it gives the encoded element to the
 * first component whose tag class and tag number match, or to any component of type 0. That
 * component becomes currentChoice, which getValue returns and getContentEncoding delegates to, so
 * encoding needs an earlier successful decode or setValue. Alternatives must be added with
 * addElement or the Vector constructor before decode runs.
 */
package au.com.pelnono.framework.asn1;

import java.util.Vector;

public class Choice extends BaseASN1Object
{
    /**
     * Alternatives in the order they are tried, so list order decides which one wins when several
     * could match; null until addElement or the Vector constructor sets it.
     */
    private Vector components;
    private ASN1Object currentChoice;

    /**
     * Selects by round trip: the given object is encoded and those bytes are decoded, so the
     * alternative is picked by its tag rather than its Java class. A value that is not a
     * BaseASN1Object is ignored.
     */
    public void setValue(Object value) {
        if( value instanceof BaseASN1Object )
            decode(((BaseASN1Object)value).getEncoded());
    }

    public Object getValue() {
        return currentChoice;
    }

    protected byte[] getContentEncoding() {
        return ((BaseASN1Object)currentChoice).getContentEncoding();
    }

    public Choice() {
        setTagClass((byte)0);
        setTaggingMethod(0);
        setType(16);
        setTagNumber(16);
        setConstructed(true);
    }

    public Choice(String name) {
        super(name);
        setTagClass((byte)0);
        setTaggingMethod(0);
        setType(16);
        setTagNumber(16);
        setConstructed(true);
    }

    /**
     * Only a Vector value is taken, and it is used as the alternatives list as it stands; any
     * other value is ignored.
     */
    public Choice(String name, Object value) {
        super(name);
        setTagClass((byte)0);
        setTaggingMethod(0);
        setType(16);
        setTagNumber(16);
        setConstructed(true);
        if( value instanceof Vector )
            components = (Vector)value;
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

    public static void main(String args[]) {
        ASN1Integer i = new ASN1Integer("integer");
        OctetString o = new OctetString("octetString");
        o.setTaggingMethod(1);
        o.setTagNumber(0);
        Choice s = new Choice("Test choice");

        s.addElement(i);
        s.addElement(o);
        byte[] chosen = { (byte)0x02, (byte)0x01, (byte)0x1B };
        byte[] chosen2 = { (byte)0x55, (byte)0x42, (byte)0x03, (byte)0x04};
        o.setValue(chosen2);
        s.setValue(o);
    }

    public void decode(byte[] encoded) {
        TagInfo x = getTagInfo(encoded, 0);

        BaseASN1Object.trace("Choice." + getName() + ".decode: "
                    + "tagInfo =\n"
                    + x.toString() + "\n");

        ASN1Object comp;
        for (int i = 0; i < components.size(); i++) {
            comp = (ASN1Object)components.elementAt(i);
            BaseASN1Object.trace("Choice." + getName() + ".decode: "
                    + "checking for match: " + comp.toString());
            // components of type 0 match without checking the tag
            if( comp.getType() != 0 ) {
                // compare the tag class and tag number

                int t1;
                t1 = comp.getTagClass();
                BaseASN1Object.trace("Choice." + getName() + ".decode: "
                        + "Comparing tag classes; component ("
                        + t1 + ") == encoded ("
                        + x.tagClass + ")?");
                if ( t1 != x.tagClass) {
                    BaseASN1Object.trace("tag classes are not equal");
                    continue;
                }
                t1 = comp.getTagNumber();
                BaseASN1Object.trace("Choice." + getName() + ".decode: "
                        + "Comparing tag numbers; component ("
                        + t1 + ") == encoded ("
                        + x.tagNumber + ")?");
                if (t1 != x.tagNumber) {
                    BaseASN1Object.trace("tag numbers are not equal");
                    continue;
                }
            }
            // if we get here, then the objects match
            BaseASN1Object.trace("Choice." + getName() + ".decode: "
                    + "setting the value of " + comp.getName() + "\n");
            currentChoice = comp;
            // Copies the whole matched element, from its first tag byte to its last content byte,
            // so the component can parse its own header; tagIndex 0, contentIndex 2 and
            // contentLength 3 give a 5-byte copy.
            int to_x_length = (x.contentIndex - x.tagIndex)
                                        + x.contentLength;
            byte[] to_x = new byte[to_x_length];
            System.arraycopy(encoded, x.tagIndex, to_x, 0, to_x_length);
            comp.decode(to_x);
            // Stops at the first match, so later alternatives are not tried; if nothing matches,
            // currentChoice keeps its earlier value.
            break;
        }
    }

}
