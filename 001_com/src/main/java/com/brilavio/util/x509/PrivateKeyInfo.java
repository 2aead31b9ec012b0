package com.brilavio.util.x509;

import au.com.pelnono.framework.asn1.Sequence;

/**
 * PrivateKeyInfo: an ASN.1 structure that contains a version number, followed by
 * a private key.
 */
public class PrivateKeyInfo extends Sequence 
{
	private Version version = new Version("version");
	private AlgorithmIdentifier privateKeyAlgorithm = new AlgorithmIdentifier("privateKeyAlgorithm");
	private PrivateKey privateKey = new PrivateKey("privateKey");
	private Attributes attributes = new Attributes("attributes");
	
	public PrivateKeyInfo(String name)
	{
		super(name);
		setUpElements();
	};
	
	protected void setUpElements()
	{
		super.addElement(version);
		super.addElement(privateKeyAlgorithm);
		super.addElement(privateKey);
		super.addElement(attributes);
		attributes.setOptional(true);
		attributes.setTaggingMethod(1);
		attributes.setTagClass((byte) -128);
		attributes.setTagNumber(0);		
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
     * Return the private key algorithm
     *
     * @return private key algorithm
     */
	public AlgorithmIdentifier getprivateKeyAlgorithm()
	{
        return privateKeyAlgorithm;
	}
	
	/**
     * Set the private key algorithm
     *
     * @param private key algorithm
     */
	public void setprivateKeyAlgorithm(AlgorithmIdentifier value)
	{
       super.replaceElement(privateKeyAlgorithm, value);
       privateKeyAlgorithm = value;
	}
	
	
	/**
     * Return the private key
     *
     * @return private key
     */
	public PrivateKey getprivateKey()
	{
        return privateKey;
	}
	
	/**
     * Set the private key
     *
     * @param private key
     */
	public void setprivateKey(PrivateKey value)
	{
       super.replaceElement(privateKey, value);
       privateKey = value;
	}
	
	
	/**
     * Return the attributes
     *
     * @return attributes
     */
	public Attributes getattributes()
	{
        return attributes;
	}
	
	/**
     * Set the attributes
     *
     * @param attributes
     */
	public void setattributes(Attributes value)
	{
       attributes = value;
	}
}
