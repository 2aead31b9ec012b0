package com.brilavio.util.x509;

/**
 * Name: a distinguished name - either a DN for a user, or a DN for a server.
 * The Name field in an X.509 certificate is a structured identifier.
 */
public class Name extends RDNSequence 
{
	/**
	 * Adds no fields, so a Name encodes exactly as an RDNSequence.
	 */
	public Name(String name)
	{
		super(name);
	};
}
