/*
 * Reports a missing item, quoting a name but printing a numeric index unquoted.
 */
package com.brilavio.sdkweb.webcontextor;

	public class UnknownItemException extends WebContextorException
	{
		public UnknownItemException(String itemName) {
			super("Unknown item: '" + itemName + "'");
		}

		public UnknownItemException(int index) {
			super("Unknown item: " + index);
		}
	}
