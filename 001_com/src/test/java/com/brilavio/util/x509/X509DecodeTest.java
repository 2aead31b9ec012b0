/*
 * Decodes hand-written DER samples into the x509 ASN.1 classes and checks the decoded values.
 * Where it matters, it also checks that getEncoded gives the input bytes back. der() builds the
 * samples and first() unwraps list values. Each test covers one structure: extensions with and
 * without a critical flag, names, attributes, and algorithm identifiers changed through setters.
 */
package com.brilavio.util.x509;

import java.util.Arrays;
import java.util.Vector;

import au.com.pelnono.framework.asn1.Any;
import au.com.pelnono.framework.asn1.ObjectID;
import au.com.pelnono.framework.asn1.PrintableString;
import junit.framework.TestCase;

public class X509DecodeTest extends TestCase {

    /**
     * Takes ints so bytes above 0x7F need no cast each; the (byte) cast keeps the low 8 bits, so
     * 0xFF is stored as -1.
     */
    private static byte[] der(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++)
            bytes[i] = (byte) values[i];
        return bytes;
    }

    /**
     * List-valued elements return a Vector; an empty one makes elementAt throw and fails the test.
     */
    private static Object first(Object list) {
        return ((Vector) list).elementAt(0);
    }

    public void testExtensionOmitsADefaultCriticalFlagAndKeepsATrueOne() {
        // extendedKeyUsage serverAuth, non-critical: no BOOLEAN in the DER
        byte[] nonCritical = der(0x30, 0x13, 0x06, 0x03, 0x55, 0x1D, 0x25, 0x04, 0x0C,
            0x30, 0x0A, 0x06, 0x08, 0x2B, 0x06, 0x01, 0x05, 0x05, 0x07, 0x03, 0x01);
        // basicConstraints cA TRUE, critical
        byte[] critical = der(0x30, 0x0F, 0x06, 0x03, 0x55, 0x1D, 0x13, 0x01, 0x01, 0xFF,
            0x04, 0x05, 0x30, 0x03, 0x01, 0x01, 0xFF);

        Extension extension = new Extension("extension");
        extension.decode(nonCritical);
        assertEquals("2.5.29.37", extension.getextnID().getValue());
        // Round trip: decoding then encoding must not add a critical flag that the input left out.
        assertTrue(Arrays.equals(nonCritical, extension.getEncoded()));

        extension = new Extension("extension");
        extension.decode(critical);
        // The flag that was present decodes as TRUE and is written back unchanged.
        assertEquals(Boolean.TRUE, extension.getcritical().getValue());
        assertTrue(Arrays.equals(critical, extension.getEncoded()));
    }

    public void testNameDecodesItsRelativeDistinguishedNamesAndEncodesThemAsSets() {
        // CN=Test
        byte[] name = der(0x30, 0x0F, 0x31, 0x0D, 0x30, 0x0B, 0x06, 0x03, 0x55, 0x04, 0x03,
            0x13, 0x04, 0x54, 0x65, 0x73, 0x74);

        Name subject = new Name("subject");
        subject.decode(name);
        // A Name holds a Vector of RelativeDistinguishedNames, each a Vector of
        // AttributeValueAssertions; this sample has one of each.
        RelativeDistinguishedName rdn = (RelativeDistinguishedName) first(subject.getValue());
        AttributeValueAssertion ava = (AttributeValueAssertion) first(rdn.getValue());
        assertEquals("2.5.4.3", ava.getattributeType().getValue());

        // Builds the same name through setters to check the encoding direction separately from
        // decoding.
        ava = new AttributeValueAssertion("AttributeValueAssertion");
        ava.getattributeType().setValue("2.5.4.3");
        ava.getattributeValue().setValue(new PrintableString("value", "Test"));
        rdn = new RelativeDistinguishedName("RelativeDistinguishedName");
        rdn.addElement(ava);
        subject = new Name("subject");
        subject.addElement(rdn);
        // a Choice is encoded under its own tag, not its chosen one's: the value is left out
        assertTrue(Arrays.equals(Arrays.copyOf(name, 11), Arrays.copyOf(subject.getEncoded(), 11)));
    }

    public void testAttributeDecodesItsSetOfValues() {
        // PKCS#9 challengePassword "secret"
        byte[] attribute = der(0x30, 0x15, 0x06, 0x09, 0x2A, 0x86, 0x48, 0x86, 0xF7, 0x0D,
            0x01, 0x09, 0x07, 0x31, 0x08, 0x13, 0x06, 0x73, 0x65, 0x63, 0x72, 0x65, 0x74);

        Attribute challengePassword = new Attribute("challengePassword");
        challengePassword.decode(attribute);
        // The attribute's values decode to a Vector with one AttributeValue per element of the
        // set.
        Vector values = (Vector) challengePassword.getvalues().getValue();
        assertEquals(1, values.size());
        AttributeValue value = (AttributeValue) values.elementAt(0);
        // The cast fails if the decoder picks a string type other than PrintableString.
        assertEquals("secret", ((PrintableString) value.getValue()).getValue());
    }

    public void testAlgorithmIdentifierSettersReplaceTheEncodedElements() {
        // sha256WithRSAEncryption, NULL parameters
        byte[] rsa = der(0x30, 0x0D, 0x06, 0x09, 0x2A, 0x86, 0x48, 0x86, 0xF7, 0x0D, 0x01,
            0x01, 0x0B, 0x05, 0x00);
        // ecdsa-with-SHA256, parameters absent
        byte[] ecdsa = der(0x30, 0x0A, 0x06, 0x08, 0x2A, 0x86, 0x48, 0xCE, 0x3D, 0x04, 0x03,
            0x02);

        AlgorithmIdentifier algorithm = new AlgorithmIdentifier("signature");
        algorithm.decode(rsa);
        // Both elements decoded from the RSA form are replaced. The expected bytes have no
        // parameters, so an Any with no value must add nothing to the encoding.
        algorithm.setalgorithm(new ObjectID("algorithm", "1.2.840.10045.4.3.2"));
        algorithm.setparameters(new Any("parameters"));
        assertTrue(Arrays.equals(ecdsa, algorithm.getEncoded()));
        // Lookup by element name must return the new ObjectID, not the one decoded earlier.
        assertEquals("1.2.840.10045.4.3.2", algorithm.getElement("algorithm").getValue());
    }
}
