package com.brilavio.util.x509;

import au.com.pelnono.framework.asn1.Choice;
import au.com.pelnono.framework.asn1.IA5String;
import au.com.pelnono.framework.asn1.PrintableString;

/**
 * AttributeValue: a choice between a printable string or an IA5String, 
 * whichever is appropriate to represent the required value.
 */
public class AttributeValue extends Choice 
{
	private PrintableString stringA = new PrintableString("stringA");
	private IA5String stringB = new IA5String("stringB");

	public AttributeValue(String name)
	{
		super(name);
		setUpElements();
	};
	
	/**
	 * Choice alternatives are PrintableString, then IA5String. A decoded value holds exactly one
	 * of them.
	 */
	protected void setUpElements()
	{
		super.addElement(stringA);
		super.addElement(stringB);
	}	
}
