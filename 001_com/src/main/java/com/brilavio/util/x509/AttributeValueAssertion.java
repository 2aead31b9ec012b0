package com.brilavio.util.x509;

import au.com.pelnono.framework.asn1.Sequence;

/**
 * AttributeValueAssertion: a sequence of two values: attribute type and 
 * attribute value.
 */
public class AttributeValueAssertion extends Sequence 
{
	private AttributeType attributeType = new AttributeType("attributeType");
	private AttributeValue attributeValue = new AttributeValue("attributeValue");
	
	public AttributeValueAssertion(String name)
	{
		super(name);
		setUpElements();
	};
	
	protected void setUpElements()
	{
		super.addElement(attributeType);
		super.addElement(attributeValue);
	}
	
	/**
     * Return the attribute type
     *
     * @return attribute type
     */
	public AttributeType getattributeType()
	{
       return attributeType;
	}


	/**
     * Set the attribute type
     *
     * @param attribute type
     */
	public void setattributeType(AttributeType value)
	{
		super.replaceElement(attributeType, value);
		attributeType = value;
	}
	
	/**
     * Return the attribute value
     *
     * @return attribute value
     */
	public AttributeValue getattributeValue()
	{
       return attributeValue;
	}


	/**
     * Set the attribute value
     *
     * @param attribute value
     */
	public void setattributeValue(AttributeValue value)
	{
		super.replaceElement(attributeValue, value);
		attributeValue = value;
	}

}
