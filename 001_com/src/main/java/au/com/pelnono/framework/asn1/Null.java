/*
 * Represents the ASN.1 null value: type and tag number 5, no value, and a fixed two-byte encoding
 * of tag 0x05 followed by length 0.
 */
package au.com.pelnono.framework.asn1;

public class Null extends BaseASN1Object
{
    /**
     * Null carries no value, so setting one only writes a trace message.
     */
    public void setValue(Object value) {
        trace("Null.setValue: this should not have been called");
    }

    public Object getValue() {
        return null;
    }

    public String toString() {
        String x = new String("[Null]");
        return x;
    }

    public Null() {
        setTagClass((byte)0);
        setTaggingMethod(0);
        setType(5);
        setTagNumber(5);
    }

    public Null(String name) {
        super(name);
        setTagClass((byte)0);
        setTaggingMethod(0);
        setType(5);
        setTagNumber(5);
    }

    public Null(String name, Object value) {
        super(name);
        setTagClass((byte)0);
        setTaggingMethod(0);
        setType(5);
        setTagNumber(5);
    }

    public byte[] getEncoded() {
        byte[] x = new byte[2];
        x[0] = (byte)0x05;
        x[1] = (byte)0x00;
        return x;
    }

    /**
     * There is no content to read, so the fields set by the constructors are left as they are.
     */
    public void decode(byte[] encoded) {
    }

}
