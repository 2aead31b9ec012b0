/*
 * Models the to-be-signed body of an X.509 certificate as an ASN.1 sequence built on the
 * framework's Sequence type. Each field starts as a new element with a documentation name. The
 * constructor registers all of them with the parent sequence in certificate field order, and sets
 * up the optional, context-tagged ones as it goes. Setters for the mandatory fields pass the old
 * and new element to replaceElement before updating the field that the getters return.
 */
package com.brilavio.util.x509;

public class TBSCertificate extends au.com.pelnono.framework.asn1.Sequence {
	private Version version = new Version("version");		// EXPLICIT
	private CertificateSerialNumber serialNumber = new CertificateSerialNumber("serialNumber");
	private AlgorithmIdentifier signature = new AlgorithmIdentifier("signature");
	private Name issuer = new Name("issuer");
	private Validity validity = new Validity("validity");
	private Name subject = new Name("subject");
	private SubjectPublicKeyInfo subjectPublicKeyInfo = new SubjectPublicKeyInfo("subjectPublicKeyInfo");
	private UniqueIdentifier issuerUniqueID = new UniqueIdentifier("issuerUniqueID");		// IMPLICIT OPTIONAL
	private UniqueIdentifier subjectUniqueID = new UniqueIdentifier("subjectUniqueID");		// IMPLICIT OPTIONAL
	private Extensions extensions = new Extensions("extensions");		// EXPLICIT OPTIONAL
	
	/**
	 * Constructor
	 */
	public TBSCertificate(String documentationName) {
		super(documentationName);
		// This runs here, after super returns, because field initializers only run after the
		// superclass constructor. That means all ten element fields are non-null by this point.
		setUpElements();
	}
	
	/**
	 * Registers the ten elements in X.509 field order. The tag settings that follow each optional
	 * field apply to the object that was just added.
	 */
	protected void setUpElements() {
		super.addElement(this.version);
		this.version.setOptional(true);
		this.version.setTaggingMethod(2);
		// Tag class 0x80 is the ASN.1 context-specific class, so version is marked [0]. Tagging
		// method 2 goes with the fields noted EXPLICIT, and 1 with those noted IMPLICIT.
		this.version.setTagClass((byte)0x80);
		this.version.setTagNumber(0);
		super.addElement(this.serialNumber);
		super.addElement(this.signature);
		super.addElement(this.issuer);
		super.addElement(this.validity);
		super.addElement(this.subject);
		super.addElement(this.subjectPublicKeyInfo);
		super.addElement(this.issuerUniqueID);
		this.issuerUniqueID.setOptional(true);
		// The two unique IDs take implicit context tags [1] and [2], unlike version and
		// extensions.
		this.issuerUniqueID.setTaggingMethod(1);
		this.issuerUniqueID.setTagClass((byte)0x80);
		this.issuerUniqueID.setTagNumber(1);
		super.addElement(this.subjectUniqueID);
		this.subjectUniqueID.setOptional(true);
		this.subjectUniqueID.setTaggingMethod(1);
		this.subjectUniqueID.setTagClass((byte)0x80);
		this.subjectUniqueID.setTagNumber(2);
		super.addElement(this.extensions);
		// Extensions take the last context tag, [3], and are tagged explicitly like version.
		this.extensions.setOptional(true);
		this.extensions.setTaggingMethod(2);
		this.extensions.setTagClass((byte)0x80);
		this.extensions.setTagNumber(3);
	}
	
	/**
	 * Getter method
	 */
	public Version getversion() {
		return this.version;
	}
	
	/**
	 * Setter method
	 */
	public void setversion(Version version) {
		this.version = version;
	}
	
	/**
	 * Getter method
	 */
	public CertificateSerialNumber getserialNumber() {
		return this.serialNumber;
	}
	
	/**
	 * Setter method
	 */
	public void setserialNumber(CertificateSerialNumber serialNumber) {
		// This must run before the assignment, while this.serialNumber still holds the outgoing
		// element handed to replaceElement. The other replacing setters keep the same order.
		super.replaceElement(this.serialNumber, serialNumber);
		this.serialNumber = serialNumber;
	}
	
	/**
	 * Getter method
	 */
	public AlgorithmIdentifier getsignature() {
		return this.signature;
	}
	
	/**
	 * Setter method
	 */
	public void setsignature(AlgorithmIdentifier signature) {
		super.replaceElement(this.signature, signature);
		this.signature = signature;
	}
	
	/**
	 * Getter method
	 */
	public Name getissuer() {
		return this.issuer;
	}
	
	/**
	 * Setter method
	 */
	public void setissuer(Name issuer) {
		super.replaceElement(this.issuer, issuer);
		this.issuer = issuer;
	}
	
	/**
	 * Getter method
	 */
	public Validity getvalidity() {
		return this.validity;
	}
	
	/**
	 * Setter method
	 */
	public void setvalidity(Validity validity) {
		super.replaceElement(this.validity, validity);
		this.validity = validity;
	}
	
	/**
	 * Getter method
	 */
	public Name getsubject() {
		return this.subject;
	}
	
	/**
	 * Setter method
	 */
	public void setsubject(Name subject) {
		super.replaceElement(this.subject, subject);
		this.subject = subject;
	}
	
	/**
	 * Getter method
	 */
	public SubjectPublicKeyInfo getsubjectPublicKeyInfo() {
		return this.subjectPublicKeyInfo;
	}
	
	/**
	 * Setter method
	 */
	public void setsubjectPublicKeyInfo(SubjectPublicKeyInfo subjectPublicKeyInfo) {
		super.replaceElement(this.subjectPublicKeyInfo, subjectPublicKeyInfo);
		this.subjectPublicKeyInfo = subjectPublicKeyInfo;
	}
	
	/**
	 * Getter method
	 */
	public UniqueIdentifier getissuerUniqueID() {
		return this.issuerUniqueID;
	}
	
	/**
	 * Setter method
	 */
	public void setissuerUniqueID(UniqueIdentifier issuerUniqueID) {
		this.issuerUniqueID = issuerUniqueID;
	}
	
	/**
	 * Getter method
	 */
	public UniqueIdentifier getsubjectUniqueID() {
		return this.subjectUniqueID;
	}
	
	/**
	 * Setter method
	 */
	public void setsubjectUniqueID(UniqueIdentifier subjectUniqueID) {
		this.subjectUniqueID = subjectUniqueID;
	}
	
	/**
	 * Getter method
	 */
	public Extensions getextensions() {
		return this.extensions;
	}
	
	/**
	 * Setter method
	 */
	public void setextensions(Extensions extensions) {
		this.extensions = extensions;
	}
	
}
