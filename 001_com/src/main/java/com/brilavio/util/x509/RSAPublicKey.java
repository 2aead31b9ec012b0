package com.brilavio.util.x509;

import au.com.pelnono.framework.asn1.ASN1Integer;
import au.com.pelnono.framework.asn1.Sequence;

/**
 * RSAPublic Key Info: an ASN.1 structure that holds modulus and
 * exponent info.
 */
public class RSAPublicKey extends Sequence 
{
	private ASN1Integer modulus = new ASN1Integer("modulus");
	private ASN1Integer publicExponent = new ASN1Integer ("publicExponent");
	
	public RSAPublicKey(String name)
	{
		super(name);
		setUpElements();
	};
	
	protected void setUpElements()
	{
		super.addElement(modulus);
		super.addElement(publicExponent);
		}	
	
	/**
     * Return the modulus
     *
     * @return modulus
     */
	public ASN1Integer getmodulus()
	{
        return modulus;
	}
	
	/**
     * Set the modulus
     *
     * @param modulus
     */
	public void setmodulus(ASN1Integer value)
	{
       super.replaceElement(modulus, value);
       modulus = value;
	}	
	
	/**
     * Return the public exponent
     *
     * @return public exponent
     */
	public ASN1Integer getpublicExponent()
	{
        return publicExponent;
	}
	
	/**
     * Set the public exponent
     *
     * @param public exponent
     */
	public void setpublicExponent(ASN1Integer value)
	{
       super.replaceElement(publicExponent, value);
       publicExponent = value;
	}
}
