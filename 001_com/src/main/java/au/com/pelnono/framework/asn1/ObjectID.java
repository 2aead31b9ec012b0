/*
 * Holds an object identifier as a dotted decimal string and converts it to and from the ASN.1
 * content form. In that form the first two numbers share one byte, and each later number is split
 * into base-128 digits, most significant first, with the high bit set on every digit but the last.
 * getContentEncoding builds these bytes from the string, and decode parses them back into the
 * string; both use the shared mults table. equals compares the dotted strings.
 */
package au.com.pelnono.framework.asn1;

import java.util.StringTokenizer;
import java.util.Vector;

public class ObjectID extends BaseASN1Object
{
    private String value;
    // powers of 128, used by getContentEncoding and decode
    private static int exp2 = (int)Math.pow(128, 2);
    private static int exp3 = (int)Math.pow(128, 3);
    /**
     * Index k holds 128 to the power k, which allows up to four base-128 digits per number.
     */
    private static int[] mults = {1, 128, exp2, exp3};

    /**
     * Accepts a dotted string or another ObjectID, whose dotted string is taken; any other type
     * leaves the value unchanged.
     */
    public void setValue( Object value) {
        if( value instanceof String )
            this.value = (String)value;
        if( value instanceof ObjectID )
            this.value = (String)((ObjectID)value).getValue();

        BaseASN1Object.trace("ObjectID." + getName() + ".setValue: "
                + "new value is " + value);
    }

    public Object getValue() {
        return value;
    }

    /* The first sub-identifier is obtained by multiplying the value of the
     * first number in the dotted form by 40 and then adding the value of the
     * second number to the result.

     * This doesn't check for the second number being too big.  If the second
     * number is bigger than 47 (which can happen if the first number is 2)
     * then this algorithm breaks down.
     */

    protected byte[] getContentEncoding() {
        Vector numbers = new Vector();
        Vector bytes = new Vector();
        byte[] ba;
        int b, numBytes, cl;

        if( value == null )
        {
            BaseASN1Object.trace("ObjectID." + getName() + ".getContentEncoding: "
                    + "null value!");
            return null;
        }
        StringTokenizer st = new StringTokenizer( value, ".", false);

        // add each number in the object ID to numbers
        while( st.hasMoreElements() ) {
            numbers.addElement(st.nextElement());
        }

        ba = new byte[1];
        // The first two numbers share a single byte
        b = (byte)((Integer.parseInt((String)numbers.elementAt(0)) * 40) + Integer.parseInt((String)numbers.elementAt(1)));
        ba[0] = (byte)b;

        bytes.addElement(ba);
        cl = 1;

        for( int i=2; i<numbers.size(); i++)
        {
            b = Integer.parseInt((String)numbers.elementAt(i));
            numBytes = 1;
            // The digit count comes from the largest power of 128 that still divides into b:
            // 300/128 = 2 > 0 but 300/16384 = 0, so 300 takes two bytes.
            if( b / mults[3] > 0 )
                numBytes = 4;
            else if( b / mults[2] > 0 )
                numBytes = 3;
            else if( b / mults[1] > 0 )
                numBytes = 2;
            ba = new byte[numBytes];
            for( int j=0; j<numBytes; j++)
            {
                int k = numBytes - j - 1;
                ba[j] = (byte)(b/mults[k]);
                // The remainder is taken before the high bit is set, so the marker does not change
                // it. For 300, j=0 gives 2 with 44 left, then j=1 gives 44; the first digit then
                // gets 0x80, and the bytes are 0x82 0x2C.
                b -= (ba[j] * mults[k]);
                // every byte of a subidentifier except the last has its
                // left-most bit set
                if( j < (numBytes-1) )
                    ba[j] |= (byte)0x80;
            }
            bytes.addElement(ba);
            cl += numBytes;
        }

        // cl has counted every piece's length, so the content array is sized once and the pieces
        // are copied into it in order.
        byte[] contents = new byte[cl];

        for( int i=0, j=0; i < bytes.size(); i++)
        {
            ba = (byte[])bytes.elementAt(i);
            System.arraycopy( ba, 0, contents, j, ba.length);
            j+=ba.length;
        }
        return contents;
    }

    public ObjectID() {
        super("");
        setTagClass((byte)0);
        setTaggingMethod(0);
        setType(6);
        setTagNumber(6);
    }

    public ObjectID(String name) {
        super(name);
        setTagClass((byte)0);
        setTaggingMethod(0);
        setType(6);
        setTagNumber(6);
    }

    public ObjectID(String name, Object value) {
        super(name);
        setTagClass((byte)0);
        setTaggingMethod(0);
        setType(6);
        setTagNumber(6);
        if( value instanceof String )
            this.value = (String)value;
    }

    public String toString() {
        if( value != null )
            return new String(super.toString() + " value = " + value.toString());
        else
            return new String(super.toString());
    }

    public static void main(String args[]) {
        byte[] x = { (byte)0x06, (byte)0x06, (byte)0x2a, (byte)0x86, (byte)0x48, (byte)0x86, (byte)0xf7, (byte)0x0d };
        ObjectID y = new ObjectID("RSADSI");

        y.decode(x);
        System.out.println(y.toString());

        x = y.getEncoded();
        for( int z=0; z<x.length; z++)
            System.out.println(Integer.toString((int)x[z] & 0xFF, 16));

        byte[] a = { (byte)0x06, (byte)0x07, (byte)0x2A, (byte)0x86, (byte)0x48, (byte)0xCE, (byte)0x38, (byte)0x04, (byte)0x01 };
        y = new ObjectID("DSA");

        y.decode(a);
        System.out.println(y.toString());

        x = y.getEncoded();
        for( int z=0; z<x.length; z++)
            System.out.println(Integer.toString((int)x[z] & 0xFF, 16));
    }

    /**
     * Only the dotted strings are compared. An ObjectID with no value never equals anything, and
     * any argument that is neither an ObjectID nor a String is unequal.
     */
    public boolean equals(Object x) {
        if( value == null )
            return false;
        if( x instanceof ObjectID )
            x = (String)((ObjectID)x).getValue();
        if( x instanceof String )
            return value.equals( (String)x );

        return false;
    }

    public void decode(byte[] encoded) {
        TagInfo x = getTagInfo(encoded, 0);
        byte[] oidBytes;
        int valueX, numBytes;
        Vector values;

        // The tag class, method and number found in the input replace the ones the constructor
        // set.
        setTagClass(x.tagClass);
        setTaggingMethod(x.tagMethod);
        setTagNumber(x.tagNumber);

        oidBytes = new byte[x.contentLength];
        System.arraycopy(encoded, x.contentIndex, oidBytes, 0, x.contentLength);
        valueX = 0;

        values = new Vector();

        // The first content byte holds 40*first+second, so 85 splits into 85/40 = 2 and 85%40 = 5.
        valueX = (oidBytes[0] / 40); // the first byte holds the first two numbers
        values.addElement(new Integer(valueX));

        valueX = (oidBytes[0] % 40);
        values.addElement(new Integer(valueX));

        for( int i=1; i < x.contentLength; i+=numBytes ) {
            valueX = 0;
            numBytes = 1;

            // A set high bit means more digits follow. The inner scan counts continuation bytes up
            // to one whose high bit is clear, and numBytes++ then counts that final byte, so 0x82
            // 0x2C gives numBytes = 2.
            if( (oidBytes[i] & 0x80) != 0) {
                for( numBytes=1; (oidBytes[i+numBytes] & 0x80) != 0; numBytes++ )
                    ;
                // This accounts for the last byte in the sequence that won't have
                // the bit set.
                numBytes++;
            }

            // Adds the low seven bits of each digit times its power of 128: (0x82 & 0x7f)*128 +
            // 0x2C = 256 + 44 = 300.
            for( int j=0; j < numBytes; j++ ) {
                int exp = numBytes - j - 1;
                int mult = mults[exp];
                int z = oidBytes[i+j] & 0x7f;
                valueX = valueX + (z * mult );
            }
            values.addElement(new Integer(valueX));
        }
        // Joins the numbers with dots to form the stored dotted string.
        value = new String(values.elementAt(0).toString());
        for( int i=1; i < values.size(); i++ ) {
            value = value.concat(".");
            value = value.concat(values.elementAt(i).toString());
        }
        BaseASN1Object.trace("ObjectID." + getName() + ".decode: "
                + "value set to " + value);
    }
}
