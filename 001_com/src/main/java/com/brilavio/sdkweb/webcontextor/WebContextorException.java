package com.brilavio.sdkweb.webcontextor;

/**
 Base class of the webcontextor exceptions.
 */
public abstract class WebContextorException extends Exception
{
	public WebContextorException() {
		super();
	}

	public WebContextorException(String detail) {
		super(detail);
	}
	
	/**
	 * Get the name of the exception without its package and the "Exception" suffix.
	 */
	public String getName() {
		final String
			className = this.getClass().getName();
		final int
			endPos = className.indexOf("Exception"),
			beginPos = className.lastIndexOf('.')+1;
			
		// For example, "...webcontextor.BadCouponException" gives "BadCoupon", and a class name
		// without "Exception" gives "UnKnown".
		return (endPos<=0) ? "UnKnown" : className.substring(beginPos, endPos);
	}
}
