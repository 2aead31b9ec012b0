package com.brilavio.util.x509;

import au.com.pelnono.framework.asn1.Any;
import au.com.pelnono.framework.asn1.ObjectID;
import au.com.pelnono.framework.asn1.Sequence;

/**
 * AlgorithmIdentifier: a sequence of two values: ASN.1 object ID and parameters.
 */
public class AlgorithmIdentifier extends Sequence 
{
	private ObjectID algorithm = new ObjectID("algorithm");
	private Any parameters = new Any("parameters");
	
	public AlgorithmIdentifier(String name)
	{
		super(name);
		setUpElements();
	};
	
	protected void setUpElements()
	{
		super.addElement(algorithm);
		super.addElement(parameters);
		parameters.setOptional(true);		
	}
	
	
	/**
     * Return the algorithm
     *
     * @return algorithm
     */
	public ObjectID getalgorithm()
	{
       return algorithm;
	}
	
	
	/**
     * Set  algorithm
     *
     * @param ObjectID algorithm
     */	
	public void setalgorithm(ObjectID value)
	{
		super.replaceElement(algorithm, value);
		algorithm = value;
	}
	
	
	/**
     * Return the parameters
     *
     * @return parameters
     */
	public  Any getparameters()
	{
       return parameters;
	}
	
	
	/**
     * Set  parameters
     *
     * @param  Any parameters
     */	
	public void setparameters(Any value)
	{
		super.replaceElement(parameters, value);
		parameters = value;
	}
}
