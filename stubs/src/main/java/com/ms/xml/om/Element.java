// Stand-in for com.ms.xml.om.Element (Microsoft XML parser for Java) over a JDK DOM element.
// Only child elements are children here; their text is read with getText().
package com.ms.xml.om;

import com.ms.xml.util.Name;

import java.util.Vector;

public class Element {

    private final org.w3c.dom.Element element;
    private final Vector children = new Vector();

    Element(org.w3c.dom.Element element) {
        this.element = element;
        for (org.w3c.dom.Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof org.w3c.dom.Element) {
                children.addElement(new Element((org.w3c.dom.Element) n));
            }
        }
    }

    public Name getTagName() {
        return new Name(element.getTagName());
    }

    /** @return the text of this element and everything under it */
    public String getText() {
        return element.getTextContent();
    }

    public int numElements() {
        return children.size();
    }

    /** @return the i-th child element, or null past the end */
    public Element getChild(int i) {
        return i < children.size() ? (Element) children.elementAt(i) : null;
    }

    public ElementCollection getChildren() {
        return new ElementCollection(children);
    }
}
