// Stand-in for com.ms.xml.om.ElementCollection (Microsoft XML parser for Java): a list of
// elements, looked up by tag name.
package com.ms.xml.om;

import java.util.Vector;

public class ElementCollection {

    private final Vector elements;

    ElementCollection(Vector elements) {
        this.elements = elements;
    }

    public int getLength() {
        return elements.size();
    }

    /**
     * @return null if no element has this tag name, the element if one has,
     *         else an ElementCollection of them all
     */
    public Object item(String name) {
        Vector found = named(name);
        if (found.size() == 0) {
            return null;
        }
        return found.size() == 1 ? found.elementAt(0) : new ElementCollection(found);
    }

    /** @return the index-th element with this tag name, or null */
    public Element item(String name, int index) {
        Vector found = named(name);
        return index < found.size() ? (Element) found.elementAt(index) : null;
    }

    private Vector named(String name) {
        Vector found = new Vector();
        for (int i = 0; i < elements.size(); i++) {
            Element e = (Element) elements.elementAt(i);
            if (e.getTagName().toString().equals(name)) {
                found.addElement(e);
            }
        }
        return found;
    }
}
