package com.brilavio.util.x509;

import au.com.pelnono.framework.asn1.Sequence;

/**
* AuthorityKeyIdentifier: an X.509 extension that identifies the key
* used to sign this certificate.
*/
public class AuthorityKeyIdentifier extends Sequence 
{
	private KeyIdentifier keyIdentifier = new KeyIdentifier("keyIdentifier");
	private GeneralNames authorityCertIssuer = new GeneralNames("authorityCertIssuer");
	private CertificateSerialNumber  authorityCertSerialNumber = new CertificateSerialNumber("authorityCertSerialNumber");
	
	public AuthorityKeyIdentifier(String name)
	{
		super(name);
		setUpElements();
	};
	
	/**
	 * All three fields are optional, so each one carries its own tag number (0, 1, 2) with the
	 * same class and tagging method. Those tags are what let a decoder tell which optional fields
	 * are present. Keep the numbers distinct and the fields in this order.
	 */
	protected void setUpElements()
	{
		super.addElement(keyIdentifier);
		keyIdentifier.setOptional(true);
		keyIdentifier.setTaggingMethod(1);
		keyIdentifier.setTagClass((byte) -128);
		keyIdentifier.setTagNumber(0);
		
		super.addElement(authorityCertIssuer);
		authorityCertIssuer.setOptional(true);
		authorityCertIssuer.setTaggingMethod(1);
		authorityCertIssuer.setTagClass((byte) -128);
		authorityCertIssuer.setTagNumber(1);
		
		super.addElement(authorityCertSerialNumber);
		authorityCertSerialNumber.setOptional(true);
		authorityCertSerialNumber.setTaggingMethod(1);
		authorityCertSerialNumber.setTagClass((byte) -128);
		authorityCertSerialNumber.setTagNumber(2);		
	}	
	
	/**
     * Return the key identifier
     *
     * @return key identifier
     */
	public KeyIdentifier getkeyIdentifier()
	{
        return keyIdentifier;
	}

	/**
     * Set the key identifier
     *
     * @param key identifier
     */
	public void setkeyIdentifier(KeyIdentifier value)
	{
		keyIdentifier = value;
	}

	/**
     * Return the authority certificate issuer
     *
     * @return authority certificate issuer
     */
	public GeneralNames getauthorityCertIssuer()
	{
        return authorityCertIssuer;
	}

	/**
     * set the authority certificate issuer
     *
     * @param authority certificate issuer
     */
	public void setauthorityCertIssuer(GeneralNames value)
	{
		authorityCertIssuer = value;
	}


	/**
     * Return the authority certificate serial number
     *
     * @return authority certificate serial number
     */
	public CertificateSerialNumber getauthorityCertSerialNumber()
	{
        return authorityCertSerialNumber;
	}

	/**
     * Set the authority certificate serial number
     *
     * @param authority certificate serial number
     */
	public void setauthorityCertSerialNumber(CertificateSerialNumber value)
	{
		authorityCertSerialNumber = value;
	}
}
