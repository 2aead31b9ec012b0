package com.brilavio.util.x509;

import au.com.pelnono.framework.asn1.BitString;
import au.com.pelnono.framework.asn1.Sequence;

/**
 * SubjectPublicKeyInfo: an ASN.1 stucture that contains an algorithm 
 * and the public key.
 */
public class SubjectPublicKeyInfo extends Sequence 
{
	private AlgorithmIdentifier algorithm = new AlgorithmIdentifier("algorithm");
	private BitString subjectPublicKey = new BitString("subjectPublicKey");
	
	public SubjectPublicKeyInfo(String name)
	{
		super(name);
		setUpElements();
	};
	
	protected void setUpElements()
	{
		super.addElement(algorithm);
		super.addElement(subjectPublicKey);		
	}	
	
	/**
     * Return the algorithm
     *
     * @return algorithm
     */
	public AlgorithmIdentifier getalgorithm()
	{
        return algorithm;
	}
	
	/**
     * Set the algorithm
     *
     * @param algorithm
     */
	public void setalgorithm(AlgorithmIdentifier value)
	{
       super.replaceElement(algorithm, value);
       algorithm = value;
	}
	
	
	/**
     * Return the subject public key
     *
     * @return subject public key
     */
	public BitString getsubjectPublicKey()
	{
        return subjectPublicKey;
	}
	
	/**
     * Set the subject public key
     *
     * @param subject public key
     */
	public void setsubjectPublicKey(BitString value)
	{
       super.replaceElement(subjectPublicKey, value);
       subjectPublicKey = value;
	}
}
