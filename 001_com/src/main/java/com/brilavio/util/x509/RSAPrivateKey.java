package com.brilavio.util.x509;

import au.com.pelnono.framework.asn1.ASN1Integer;
import au.com.pelnono.framework.asn1.Sequence;

/**
 * RSAPrivate Key Info: an ASN.1 structure that holds version, modulus,
 * public and private exponents, exponents, and prime info.
 */
public class RSAPrivateKey extends Sequence 
{
	private Version version = new Version("version");
	private ASN1Integer modulus = new ASN1Integer("modulus");
	private ASN1Integer publicExponent = new ASN1Integer ("publicExponent");
	private ASN1Integer  privateExponent = new ASN1Integer ("privateExponent");
	private ASN1Integer  prime1 = new ASN1Integer ("prime1");
	private ASN1Integer  prime2 = new ASN1Integer ("prime2");
	private ASN1Integer  exponent1 = new ASN1Integer ("exponent1");
	private ASN1Integer  exponent2 = new ASN1Integer ("exponent2");
	private ASN1Integer  coefficient = new ASN1Integer ("coefficient");
	
	public RSAPrivateKey(String name)
	{
		super(name);
		setUpElements();
	};
	
	protected void setUpElements()
	{
		super.addElement(version);
		super.addElement(modulus);
		super.addElement(publicExponent);
		super.addElement(privateExponent);
		super.addElement(prime1);
		super.addElement(prime2);
		super.addElement(exponent1);
		super.addElement(exponent2);
		super.addElement(coefficient);
	}	
	
	/**
     * Return the version
     *
     * @return version
     */
	public Version getversion()
	{
        return version;
	}
	
	/**
     * Set the version
     *
     * @param version
     */
	public void setversion(Version value)
	{
       super.replaceElement(version, value);
       version = value;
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
	
	/**
     * Return the private exponent
     *
     * @return private exponent
     */
	public ASN1Integer getprivateExponent()
	{
        return privateExponent;
	}
	
	/**
     * Set the private exponent
     *
     * @param private exponent
     */
	public void setprivateExponent(ASN1Integer value)
	{
       super.replaceElement(privateExponent, value);
       privateExponent = value;
	}
	
	/**
     * Return the first prime
     *
     * @return first prime
     */
	public ASN1Integer getprime1()
	{
        return prime1;
	}
	
	/**
     * Set the first prime
     *
     * @param first prime
     */
	public void setprime1(ASN1Integer value)
	{
       super.replaceElement(prime1, value);
       prime1 = value;
	}
	
	/**
     * Return the second prime
     *
     * @return second prime
     */
	public ASN1Integer getprime2()
	{
        return prime2;
	}
	
	/**
     * Set the second prime
     *
     * @param second prime
     */
	public void setprime2(ASN1Integer value)
	{
       super.replaceElement(prime2, value);
       prime2 = value;
	}
	
	/**
     * Return the exponent
     *
     * @return exponent
     */
	public ASN1Integer getexponent1()
	{
        return exponent1;
	}
	
	/**
     * Set the exponent
     *
     * @param exponent
     */
	public void setexponent1(ASN1Integer value)
	{
       super.replaceElement(exponent1, value);
       exponent1 = value;
	}
	
	/**
     * Return the  exponent
     *
     * @return exponent
     */
	public ASN1Integer getexponent2()
	{
        return exponent2;
	}
	
	/**
     * Set the exponent
     *
     * @param exponent
     */
	public void setexponent2(ASN1Integer value)
	{
       super.replaceElement(exponent2, value);
       exponent2 = value;
	}
	
	/**
     * Return the coefficient
     *
     * @return coefficient
     */
	public ASN1Integer getcoefficient()
	{
        return coefficient;
	}
	
	/**
     * Set the coefficient
     *
     * @param coefficient
     */
	public void setcoefficient(ASN1Integer value)
	{
       super.replaceElement(coefficient, value);
       coefficient = value;
	}
}
