package com.brilavio.cm.core;

/**
 * CCOW "InvalidContextCoupon" exception; getName() gives the CCOW name.
 */
public class InvalidContextCouponException extends com.brilavio.util.exceptions.CMAException
{
	/**
	 * Carries only the message; getName() gives the CCOW name.
	 */
	public InvalidContextCouponException(String wWhat)
	{
		super(wWhat);
	}
}
