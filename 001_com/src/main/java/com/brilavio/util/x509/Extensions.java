package com.brilavio.util.x509;

import au.com.pelnono.framework.asn1.SequenceOf;

/**
 * Extensions: a many-value optional extension type used in a v3
 * certificate. 
 */
public class Extensions extends SequenceOf
{
	public Extensions(String name)
	{
		// Each element of the list is an Extension.
		super(name, new Extension("Extension"));
	}
}
