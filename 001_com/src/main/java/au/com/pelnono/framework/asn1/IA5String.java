/*
 * Wraps a Java string as an ASN.1 value with type and tag number 22; the content is the string's
 * bytes in the platform default charset, and decode rebuilds the string from the content bytes.
 */
package au.com.pelnono.framework.asn1;

public class IA5String extends BaseASN1Object
{
    private String value;

    public void setValue(Object value) {
        if( value instanceof String )
            this.value = (String)value;
    }

    public Object getValue() {
        return value;
    }

    protected byte[] getContentEncoding() {
        return value.getBytes();
    }

    public IA5String(String name) {
        super(name);
        setTagClass((byte)0);
        setTaggingMethod(0);
        setType(22);
        setTagNumber(22);
    }

    public IA5String(String name, Object value) {
        super(name);
        setTagClass((byte)0);
        setTaggingMethod(0);
        setType(22);
        setTagNumber(22);
        setValue(value);
    }

    public String toString() {
        if( value != null )
            return value;
        else
            return new String(super.toString());

    }

    public static void main(String args[]) {
        IA5String i = new IA5String("TestIA5String", "Test string");
        System.out.println(i.toString());
        byte[] a = i.getEncoded();

        for( int z=0; z<a.length; z++ )
            System.out.println(Integer.toString((int)a[z] & 0xFF, 16));
    }

    public void decode(byte[] encoded) {
        TagInfo x = getTagInfo(encoded, 0);

        setTagClass(x.tagClass);
        setTaggingMethod(x.tagMethod);
        setTagNumber(x.tagNumber);
        // The decoded tag class, method and number are kept, but when the tagging method is 2 the
        // tag number is set back to 22, the value the constructors give.
        if( tagMethod == 2 )
            setTagNumber(22);

        // Only the content bytes are read; the header before contentIndex is skipped.
        value = new String(encoded, x.contentIndex, x.contentLength);
    }
}
