package com.brilavio.util.x509;

import au.com.pelnono.framework.asn1.Any;

/**
 * CertificateSerialNumber: the serial number of a certificate issued by
 * a given CA.
 */
public class CertificateSerialNumber extends Any 
{
	/**
	 * Typed as Any rather than an integer, so no integer type is imposed here.
	 */
	public CertificateSerialNumber()
	{
		super();
	}
	
	public CertificateSerialNumber(String name)
	{
		super(name);
	};	
}
