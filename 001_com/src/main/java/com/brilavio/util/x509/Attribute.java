package com.brilavio.util.x509;

import au.com.pelnono.framework.asn1.Sequence;
import au.com.pelnono.framework.asn1.SetOf;

/**
 * Attribute: a sequence of two values: attribute type and attribute 
 * value.
 */
public class Attribute extends Sequence 
{
	private AttributeType type = new AttributeType("type");
	private SetOf values = new SetOf("values", new AttributeValue("AttributeValue"));
	
	public Attribute(String name)
	{
		super(name);
		setUpElements();
	};
	
	protected void setUpElements()
	{
		super.addElement(type);
		super.addElement(values);
	}
	
	/**
     * Return the attribute type
     *
     * @return attribute type
     */
	public AttributeType gettype()
	{
       return type;
	}


	/**
     * Set the attribute type
     *
     * @param attribute type
     */
	public void settype(AttributeType value)
	{
		super.replaceElement(type, value);
		type = value;
	}
	
	/**
     * Return the attribute value
     *
     * @return attribute value
     */
	public SetOf getvalues()
	{
       return values;
	}


	/**
     * Set the attribute value
     *
     * @param attribute value
     */
	public void setvalues(SetOf value)
	{
		super.replaceElement(values, value);
		values = value;
	}
}
