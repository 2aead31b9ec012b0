/*
 * Wraps a Java string as an ASN.1 value with type and tag number 19. Its content is the string's
 * bytes in the platform default charset, and decode rebuilds the string from the content bytes
 * with that same charset.
 */
package au.com.pelnono.framework.asn1;

public class PrintableString extends BaseASN1Object
{
    private String value;

    /**
     * A value that is not a String is ignored, and the earlier value is kept.
     */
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

    public PrintableString(String name) {
        super(name);
        setTagClass((byte)0);
        setTaggingMethod(0);
        setType(19);
        setTagNumber(19);
    }

    public PrintableString(String name, Object value) {
        super(name);
        setTagClass((byte)0);
        setTaggingMethod(0);
        setType(19);
        setTagNumber(19);
        setValue(value);
    }

    public String toString() {
        if( value != null )
            return value;
        else
            return new String(super.toString());

    }

    public static void main(String args[]) {
        PrintableString i = new PrintableString("TestPrintableString", "Test string");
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
        // Tag class, method and number come from the input, but the type is set back to 19 so the
        // value stays a printable string under any tag.
        setType(19);

        value = new String(encoded, x.contentIndex, x.contentLength);
    }
}
