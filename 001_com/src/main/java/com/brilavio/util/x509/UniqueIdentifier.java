/*
 * ASN.1 bit string type used for the issuer and subject unique identifiers; it adds only the two
 * superclass constructors.
 */
package com.brilavio.util.x509;

public class UniqueIdentifier extends au.com.pelnono.framework.asn1.BitString {
	/**
	 * Constructor
	 */
	public UniqueIdentifier() {
		super();
	}
	
	/**
	 * Other Constructors
	 */
	public UniqueIdentifier(String documentationName) {
		super(documentationName);
	}
	
}
