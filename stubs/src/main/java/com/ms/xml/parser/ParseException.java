// Stand-in for com.ms.xml.parser.ParseException (Microsoft XML parser for Java): the document
// could not be read or is not well-formed XML.
package com.ms.xml.parser;

public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
