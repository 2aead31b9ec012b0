package com.brilavio.util.exceptions;

/**
 * Base class for exceptions thrown by the Context Manager architecture.
 */
public class CMAException extends Exception {
	
	public CMAException() {}
	
	public CMAException(String s) {
		super(s);
	}
	
	public String getName() {
		
		String sClassPath = this.getClass().getName();
		// Worked example: com.brilavio.util.exceptions.GeneralFailureException yields
		// GeneralFailure. A class name without "Exception" yields UnKnown.
		int idxEnd        = sClassPath.indexOf("Exception");  // Marks end of basic name
		int idxBegin      = sClassPath.lastIndexOf('.')+1;     // +1 makes us lose the '.'
		String sClassName = "UnKnown";
		if (idxEnd > 0) {
			sClassName = sClassPath.substring(idxBegin, idxEnd);
		}
		return sClassName;
	}
}
