package com.brilavio.util.x509;

import au.com.pelnono.framework.asn1.ObjectID;

/**
 * AttributeType: an ASN.1 object ID, naming an attribute.
 */
public class AttributeType extends ObjectID 
{
	/**
	 * Unnamed variant of the constructor below.
	 */
	public AttributeType()
	{
		super();
	}
	
	public AttributeType(String name)
	{
		super(name);
	};
	
}
