/*
 * Carries a raw byte array as an ASN.1 value with type and tag number 4. Its content encoding is
 * the array itself, and decode copies the content bytes out of an encoded element.
 */
package au.com.pelnono.framework.asn1;

public class OctetString extends BaseASN1Object
{
    private byte[] value;

    /**
     * The argument is cast straight to byte[], so any other type throws ClassCastException; the
     * array reference is kept, not copied.
     */
    public void setValue(Object value) {
        BaseASN1Object.trace("OctetString.setValue: setting value to " + value);
        this.value = (byte[])value;
    }

    public Object getValue() {
        return value;
    }

    protected byte[] getContentEncoding() {
        // A null value is only traced, and null is still returned.
        if( value == null )
            BaseASN1Object.trace("OctetString.getContentEncoding: value is null!");
        return value;
    }

    public OctetString() {
        super("");
        setTagClass((byte)0);
        setTaggingMethod(0);
        setType(4);
        setTagNumber(4);
    }

    public OctetString(String name) {
        super(name);
        setTagClass((byte)0);
        setTaggingMethod(0);
        setType(4);
        setTagNumber(4);
    }

    public OctetString(String name, Object value) {
        super(name);
        setTagClass((byte)0);
        setTaggingMethod(0);
        setType(4);
        setTagNumber(4);
        if( value instanceof byte[] )
            setValue(value);
    }

    public String toString() {
        if( value != null )
            return new String(super.toString() + " length =\t" + value.length);
        else
            return new String(super.toString());
    }

    public static void main(String args[]) {
        byte[] a = { (byte)0x04, (byte)0x06, (byte)0x64, (byte)0x61, (byte)0x74, (byte)0x69, (byte)0x64, (byte)0x00 };
        OctetString i = new OctetString("TestOctetString");
        i.decode(a);
        System.out.println(i.toString());
        a = i.getEncoded();

        for( int z=0; z<a.length; z++ )
            System.out.println(Integer.toString((int)a[z] & 0xFF, 16));
    }

    public void decode(byte[] encoded) {
        TagInfo x = getTagInfo(encoded, 0);
        setTagClass(x.tagClass);
        setTaggingMethod(x.tagMethod);
        setTagNumber(x.tagNumber);
        // The element's tag class, method and number are kept, but the type is set back to 4, so
        // the value stays an octet string even under a replaced tag such as tag number 0.
        setType(4);
        // Copies exactly contentLength bytes starting at contentIndex, so the header is not kept.
        value = new byte[x.contentLength];
        System.arraycopy(encoded, x.contentIndex, value, 0, x.contentLength);
    }
}
