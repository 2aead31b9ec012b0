package com.brilavio.util.platform.win32;

import java.io.IOException;
import java.util.UUID;

/**
 * Generates GUIDs in the registry format {XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX}.
 */
public class Guid
{
	/**
	 * @return a new random GUID
	 * @throws IOException when no GUID can be generated
	 */
	public static String generateGuid() throws IOException
	{
		return "{" + UUID.randomUUID().toString().toUpperCase() + "}";
	}
}
