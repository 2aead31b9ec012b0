package com.brilavio.util.x509;

import au.com.pelnono.framework.asn1.Any;

/**
 * GeneralNames: an X.509 general names.
 */
public class GeneralNames extends Any 
{
	/**
	 * Typed as Any, so no inner structure is defined in this package.
	 */
	public GeneralNames()
	{
		super();
	}
	
	public GeneralNames(String name)
	{
		super(name);
	};
}
