/*
 * SequenceOf whose entries follow the Attribute template handed to the superclass.
 */
package com.brilavio.util.x509;

import au.com.pelnono.framework.asn1.SequenceOf;

/**
 * Attributes: many attribute objects
 */
public class Attributes extends SequenceOf
{
	public Attributes(String name)
	{
		super(name, new Attribute("Attribute"));
	}
}
