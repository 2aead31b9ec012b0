/*
 * Checked exception carrying why a report string could not be loaded.
 */
package com.brilavio.util.platform.win32;

public class XMLReportParserException extends Exception
{
	public XMLReportParserException(String message)
	{
		super(message);
	}
}
