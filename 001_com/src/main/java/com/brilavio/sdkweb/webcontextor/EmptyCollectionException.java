/*
 * Signals an empty-collection condition with the fixed message "Empty collection".
 */
package com.brilavio.sdkweb.webcontextor;

public class EmptyCollectionException extends WebContextorException
{
	public EmptyCollectionException() {
		super("Empty collection");
	}
}
