package com.brilavio.util.misc;

/**
 * Thrown when a key blob or byte array cannot be converted by CryptoConverter.
 */
public class CryptoConverterException extends Exception {
	public CryptoConverterException(String msg) {
		super(msg);
	}
}
