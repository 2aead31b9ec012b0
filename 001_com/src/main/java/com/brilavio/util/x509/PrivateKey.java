package com.brilavio.util.x509;

import au.com.pelnono.framework.asn1.OctetString;

/**
 * PrivateKey: an ASN.1 octet string, representing a binary private key.
 */
public class PrivateKey extends OctetString 
{
	/**
	 * Holds the key's encoded bytes as an octet string.
	 */
	public PrivateKey()
	{
		super();
	}
	
	public PrivateKey(String name)
	{
		super(name);
	};	
}
