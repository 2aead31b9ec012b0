package com.brilavio.util.x509;

import au.com.pelnono.framework.asn1.SequenceOf;

/**
 * RDNSequence: a distinguished name - either a DN for a user or a DN for a server.
 */
public class RDNSequence extends SequenceOf 
{
	public RDNSequence(String name)
	{
		// Each element is one RelativeDistinguishedName, kept in encoded order.
		super(name, new RelativeDistinguishedName("RelativeDistinguishedName"));
	}
}
