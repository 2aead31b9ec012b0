// Stand-in for com.ms.xml.util.Name (Microsoft XML parser for Java): an element's tag name.
package com.ms.xml.util;

public class Name {

    private final String name;

    public Name(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
