/*
 * Represents a certificate validity window as a two-element ASN.1 sequence of UTCTime values,
 * notBefore then notAfter. The constructor registers them in that order. Setters hand the old and
 * new time objects to replaceElement before updating the field.
 */
package com.brilavio.util.x509;

public class Validity extends au.com.pelnono.framework.asn1.Sequence {
	private au.com.pelnono.framework.asn1.UTCTime notBefore = new au.com.pelnono.framework.asn1.UTCTime("notBefore");
	private au.com.pelnono.framework.asn1.UTCTime notAfter = new au.com.pelnono.framework.asn1.UTCTime("notAfter");
	
	/**
	 * Constructor
	 */
	public Validity(String documentationName) {
		super(documentationName);
		setUpElements();
	}
	
	protected void setUpElements() {
		super.addElement(this.notBefore);
		super.addElement(this.notAfter);
	}
	
	/**
	 * Getter method
	 */
	public au.com.pelnono.framework.asn1.UTCTime getnotBefore() {
		return this.notBefore;
	}
	
	/**
	 * Setter method
	 */
	public void setnotBefore(au.com.pelnono.framework.asn1.UTCTime notBefore) {
		// Called before the assignment, so the outgoing element is still referenced when it is
		// handed to replaceElement.
		super.replaceElement(this.notBefore, notBefore);
		this.notBefore = notBefore;
	}
	
	/**
	 * Getter method
	 */
	public au.com.pelnono.framework.asn1.UTCTime getnotAfter() {
		return this.notAfter;
	}
	
	/**
	 * Setter method
	 */
	public void setnotAfter(au.com.pelnono.framework.asn1.UTCTime notAfter) {
		super.replaceElement(this.notAfter, notAfter);
		this.notAfter = notAfter;
	}
	
}
