package com.brilavio.util.platform;

import com.brilavio.util.platform.common.UuidGenerator;

/**
 * Dummy Uuid generator.
 */
public class UuidGeneratorDummy
    implements UuidGenerator
{
	/**
	 * @return Generated UUID (currently just a hard-coded value)
	 */
	public String generateUuid()
	{
		// Returns the same fixed string on every call, so two results never differ.
		return "ThisUuid-isnt-real-ErrorGenerat";
	}
}
