// Stand-in for com.ms.xml.om.Document (Microsoft XML parser for Java); parses with the JDK's
// own XML parser (javax.xml.parsers).
package com.ms.xml.om;

import com.ms.xml.parser.ParseException;

import java.io.InputStream;
import javax.xml.parsers.DocumentBuilderFactory;

public class Document {

    private Element root;

    public void load(InputStream in) throws ParseException {
        try {
            root = new Element(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(in).getDocumentElement());
        } catch (Exception e) {
            throw new ParseException(e.getMessage());
        }
    }

    /** @return the document element, or null before a document is loaded */
    public Element getRoot() {
        return root;
    }
}
