/*
 * Produces UUID strings by passing the call on to Guid.generateGuid; an IOException from it is
 * swallowed, so callers get the initial empty string instead.
 */
package com.brilavio.util.platform.win32;

import com.brilavio.util.platform.common.UuidGenerator;

import java.io.IOException;

public class UuidGeneratorImpl implements UuidGenerator 
{
	public UuidGeneratorImpl() 
	{
	}
	
	public String generateUuid()
	{
		String str = "";
		
		try {
			str = Guid.generateGuid();
		}
		catch ( IOException ioe )
		{
			// an empty string is returned on failure
		}
		
		return str;
	}
}
