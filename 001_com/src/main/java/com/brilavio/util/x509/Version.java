/*
 * ASN.1 integer type for the certificate version; TBSCertificate sets its optional flag and its
 * tag.
 */
package com.brilavio.util.x509;

public class Version extends au.com.pelnono.framework.asn1.ASN1Integer {
	/**
	 * Constructor
	 */
	public Version() {
		super();
	}
	
	/**
	 * Other Constructors
	 */
	public Version(String documentationName) {
		super(documentationName);
	}
	
}
