/*
 * Reports a rejected coupon, quoting the coupon value in the exception message.
 */
package com.brilavio.sdkweb.webcontextor;

public class BadCouponException extends WebContextorException
{
	public BadCouponException(String coupon) {
		super("Bad coupon: '" + coupon + "'");
	}
}
