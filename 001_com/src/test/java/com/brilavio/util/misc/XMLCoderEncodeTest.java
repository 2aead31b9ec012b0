/*
 * Checks that encodeXMLString escapes < and & and leaves letters and spaces unchanged.
 */
package com.brilavio.util.misc;

import junit.framework.TestCase;

public class XMLCoderEncodeTest extends TestCase {

    public void testEncodeKeepsOneCharacterTokens() {
        assertEquals("a&lt;b &amp; c", XMLCoder.encodeXMLString("a<b & c"));
    }
}
