/*
 * Checks over 1000 draws that createRandomStr with bounds 3 and 5 produces lengths 3, 4 and 5 and
 * never 2.
 */
package com.brilavio.util.misc;

import java.util.Vector;

import junit.framework.TestCase;

public class RandomWordTest extends TestCase {

    public void testLengthsRunFromMinLenToMaxLen() {
        Vector validChars = new Vector();
        validChars.addElement("a");
        // Sized 6, so a length above 5 throws and fails the test.
        boolean[] seen = new boolean[6];
        for (int i = 0; i < 1000; i++) {
            seen[RandomWord.createRandomStr(validChars, 3, 5).length()] = true;
        }
        assertFalse(seen[2]);
        assertTrue(seen[3] && seen[4] && seen[5]);
    }
}
