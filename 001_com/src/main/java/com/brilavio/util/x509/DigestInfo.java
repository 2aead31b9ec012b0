package com.brilavio.util.x509;

import au.com.pelnono.framework.asn1.Sequence;

/**
 * DigestInfo: an PKCS#1 structure that holds a MAC algorithm and digest.
 */
public class DigestInfo extends Sequence 
{	
	private DigestAlgorithmIdentifier digestAlgorithm = new DigestAlgorithmIdentifier("digestAlgorithm");
	private Digest digest = new Digest("digest");
	
	public DigestInfo(String name)
	{
		super(name);
		setUpElements();
	};
	
	protected void setUpElements()
	{
		super.addElement(digestAlgorithm);
		super.addElement(digest);
	}

	/**
     * Return the digest algorithm identifier
     *
     * @return digest algorithm identifier
     */
	public DigestAlgorithmIdentifier getdigestAlgorithm()
	{
        return digestAlgorithm;
	}
	
	/**
     * Set the digest algorithm identifier
     *
     * @param digest algorithm identifier
     */
	public void setdigestAlgorithm(DigestAlgorithmIdentifier value)
	{
       super.replaceElement(digestAlgorithm, value);
       digestAlgorithm = value;
	}
	
	/**
     * Return the digest
     *
     * @return digest
     */
	public Digest getdigest()
	{
        return digest;
	}
	
	/**
     * Set the digest
     *
     * @param  digest
     */
	public void setdigest(Digest value)
	{
       super.replaceElement(digest, value);
       digest = value;
	}
}
