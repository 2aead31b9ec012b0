/*
 * Checks that when two ASN1Integer elements with the same tag are added to a Set, decoding fills
 * them with successive encoded values, in the order the elements were added.
 */
package au.com.pelnono.framework.asn1;

import junit.framework.TestCase;

public class SetTest extends TestCase {

    public void testElementsWithTheSameTagFillSuccessiveComponents() {
        Set set = new Set("Set");
        ASN1Integer exponent = new ASN1Integer("PublicExponent");
        ASN1Integer modulus = new ASN1Integer("Modulus");
        set.addElement(exponent);
        set.addElement(modulus);

        set.decode(new byte[] {0x31, 0x08, 0x02, 0x01, 0x10, 0x02, 0x03, 0x01, 0x00, 0x01});

        // The first element added gets the first value.
        assertEquals("16", exponent.getValue().toString());
        assertEquals("65537", modulus.getValue().toString());
    }
}
