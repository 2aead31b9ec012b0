package com.brilavio.util.x509;

import au.com.pelnono.framework.asn1.OctetString;

/**
 * Digest: an X.509 abstraction of a digest of an encoded header.
 */
public class Digest extends OctetString 
{
	/**
	 * Digest bytes are held as an octet string.
	 */
	public Digest()
	{
		super();
	}
	
	public Digest(String name)
	{
		super(name);
	};	
}
