package com.brilavio.util.x509;

import au.com.pelnono.framework.asn1.OctetString;

/**
 * KeyIdentifier: an ASN.1 octet string (a binary identifier).
 */
public class KeyIdentifier extends OctetString 
{
	/**
	 * Raw identifier bytes. No length or format is checked here.
	 */
	public KeyIdentifier()
	{
		super();
	}
	
	public KeyIdentifier(String name)
	{
		super(name);
	};	
}
