package com.brilavio.util.x509;

import au.com.pelnono.framework.asn1.SetOf;

/**
 *RelativeDistinguishedName: an X.509 
 * relative distinguished name: combines multiple 
 * AttributeValueAssertions.
 */
public class RelativeDistinguishedName extends SetOf 
{	
	public RelativeDistinguishedName(String name)
	{
		super(name, new AttributeValueAssertion("AttributeValueAssertion"));
	}
}
