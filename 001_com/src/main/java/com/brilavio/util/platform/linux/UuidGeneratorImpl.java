package com.brilavio.util.platform.linux;

import com.brilavio.util.platform.common.UuidGenerator;

/**
 * UUID generator for Linux: a random (version 4) UUID.
 */
public class UuidGeneratorImpl implements UuidGenerator {

	public UuidGeneratorImpl() {
	}

	public String generateUuid() {
		return java.util.UUID.randomUUID().toString();
	}
}
