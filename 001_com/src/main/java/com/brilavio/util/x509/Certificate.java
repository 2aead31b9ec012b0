package com.brilavio.util.x509;

import au.com.pelnono.framework.asn1.BitString;
import au.com.pelnono.framework.asn1.Sequence;

/**
 * Certificate: an X.509 V3 Certificate
 */
public class Certificate extends Sequence 
{
	private TBSCertificate tbsCertificate = new TBSCertificate("tbsCertificate");
	private AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier("signatureAlgorithm");
	private BitString signature = new BitString("signature");
	
	public Certificate(String name)
	{
		super(name);
		setUpElements();
	};
	
	protected void setUpElements()
	{
		super.addElement(tbsCertificate);
		super.addElement(signatureAlgorithm);
		super.addElement(signature);
	}	
	/**
     * Return the to be signed certificate object
     *
     * @return  to be signed certificate object
     */
	public TBSCertificate gettbsCertificate()
	{
        return tbsCertificate;
	}
	
	/**
     * Set the to be signed certificate object
     *
     * @param  to be signed certificate object
     */
	public void settbsCertificate(TBSCertificate value)
	{
       super.replaceElement(tbsCertificate, value);
       tbsCertificate = value;
	}
	
	/**
     * Return the signature algorithm
     *
     * @return signature algorithm
     */
	public AlgorithmIdentifier getsignatureAlgorithm()
	{
        return signatureAlgorithm;
	}
	
	/**
     * Set the signature algorithm
     *
     * @param signature algorithm
     */
	public void setsignatureAlgorithm(AlgorithmIdentifier value)
	{
       super.replaceElement(signatureAlgorithm, value);
       signatureAlgorithm = value;
	}	
	
	/**
     * Return the signature
     *
     * @return signature
     */
	public BitString getsignature()
	{
        return signature;
	}
	
	/**
     * Set the signature
     *
     * @param signature
     */
	public void setsignature(BitString value)
	{
       super.replaceElement(signature, value);
       signature = value;
	}	
}
