package com.brilavio.util.x509;

import au.com.pelnono.framework.asn1.ASN1Boolean;
import au.com.pelnono.framework.asn1.ASN1Integer;
import au.com.pelnono.framework.asn1.Sequence;

/**
 * BasicConstraintsSyntax: an X.509 extension that indicates basic 
 * constraints imposed on the holder of the certificate.
 */
public class BasicConstraintsSyntax extends Sequence 
{
	
	private ASN1Boolean cA = new ASN1Boolean("cA");
	private ASN1Integer pathLenConstraint = new ASN1Integer("pathLenConstraint");
	
	public BasicConstraintsSyntax(String name)
	{
		super(name);
		setUpElements();
	};
	
	protected void setUpElements()
	{
		super.addElement(cA);
		cA.setOptional(true);
		super.addElement(pathLenConstraint);
		pathLenConstraint.setOptional(true);
	}
	
	/**
     * Return the certificate authority indicator
     *
     * @return certificate authority indicator
     */
	public ASN1Boolean getcA()
	{
      return cA;
	}


	/**
     * Set the certificate authority indicator
     *
     * @param certificate authority indicator
     */
	public void setcA(ASN1Boolean value)
	{
		super.replaceElement(cA, value);
		cA = value;
	}
	
	/**
     * Return the path length constraint
     *
     * @return path length constraint
     */
	public ASN1Integer getpathLenConstraint()
	{
      return pathLenConstraint;
	}


	/**
     * Set the path length constraint
     *
     * @param certificate path length constraint
     */
	public void setpathLenConstraint(ASN1Integer value)
	{
		super.replaceElement(pathLenConstraint, value);
		pathLenConstraint = value;
	}

}
