package com.brilavio.util.x509;

import au.com.pelnono.framework.asn1.ASN1Boolean;
import au.com.pelnono.framework.asn1.ObjectID;
import au.com.pelnono.framework.asn1.OctetString;
import au.com.pelnono.framework.asn1.Sequence;

/**
 * Extension: X.509 object identifier, a boolean, and an octet string.
 */
public class Extension extends Sequence 
{
	private ObjectID extnID = new ObjectID("extnID");
	private ASN1Boolean critical = new ASN1Boolean("critical");
	private OctetString extnValue = new OctetString("extnValue");
	
	public Extension(String name)
	{
		super(name);
		setUpElements();
	};
	
	protected void setUpElements()
	{
		super.addElement(extnID);
		super.addElement(critical);
		critical.setOptional(true);
		super.addElement(extnValue);
	}	
	
	/**
     * Return the extension identifier
     *
     * @return extension identifier
     */
	public ObjectID getextnID()
	{
        return extnID;
	}
	
	/**
     * Set the extension identifier
     *
     * @param extension identifier
     */
	public void setextnID(ObjectID value)
	{
       super.replaceElement(extnID, value);
       extnID = value;
	}	

	
	/**
     * Return the criticality
     *
     * @return criticality
     */
	public ASN1Boolean getcritical()
	{
        return critical;
	}
	
	/**
     * Set the criticality
     *
     * @param criticality 
     */
	public void setcritical(ASN1Boolean value)
	{
       super.replaceElement(critical, value);
       critical = value;
	}
	
	/**
     * Return the extension value
     *
     * @return extension value
     */
	public OctetString getextnValue()
	{
        return extnValue;
	}
	
	/**
     * Set the extension value
     *
     * @param extension value
     */
	public void setextnValue(OctetString value)
	{
       super.replaceElement(extnValue, value);
       extnValue = value;
	}	
	
}
