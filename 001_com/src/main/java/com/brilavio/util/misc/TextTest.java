/*
 * Exercises the Text helpers for quote stripping, identifier-safe substitution, C-string reading
 * and the two-bytes-per-char conversions, checking both round trips and exact byte layout. Each
 * test builds its own input, so tests share no state, and suite() collects them into one
 * TestSuite.
 */
package com.brilavio.util.misc;

import java.io.UnsupportedEncodingException;

import test.framework.Test;
import test.framework.TestCase;
import test.framework.TestSuite;

/**
 * TextTest Tests the Text utility class.
 */
public class TextTest extends TestCase {

    public void testRemoveQuotes()  {
    	String result = Text.removeQuotes("\"This string has matched quotes.\"");
        assert_(result.equals("This string has matched quotes."));
        // Only the leading quote is stripped; the trailing space is not a quote, so the backward
        // scan stops at once and keeps it.
        result = Text.removeQuotes("'This string has unmatched quotes. ");
        assert_(result.equals("This string has unmatched quotes. "));
        result = Text.removeQuotes("\"'Double quotes'\"");
        assert_(result.equals("Double quotes"));
    }

    /**
     * TextTest constructor.
     *
     * @param name  Test case name.
     */
    public TextTest(String name)  {
        super(name);
    }
    
    public void testCStringToString() {
    	// A new array is all zeros, so the terminator is found at index 0 and the result is empty.
    	byte[] bytes = new byte[4];
    	String result = Text.cStringToString(bytes);
    	assertEquals("", result);
    	
    	bytes[0] = 'a';
    	bytes[1] = 'b';
    	result = Text.cStringToString(bytes);
    	assertEquals("ab", result);
    
    	bytes[2] = 'c';
    	bytes[3] = 'd';
    	// With no zero byte left, the string ends at bytes.length, giving all four characters.
    	result = Text.cStringToString(bytes);
    	assertEquals("abcd", result);
       	
    }
    
    public void testBytesToString() {
		String str = "This is a test string.\nWith 2 new line characters\n";
		byte[] bytes = Text.stringToBytes(str);
		String result = Text.bytesToString(bytes, 0, bytes.length);
		assert_(str.equals(result), "Even length conversion failed.");

		// Test null for odd length
		result = Text.bytesToString(bytes, 0, bytes.length - 1);
		// Dropping the last byte makes the length odd, which bytesToString rejects with null.
		assert_(result == null, "Odd length conversion was allowed.");

		// Test embedded byte range
		str = "ABC123";
		bytes = Text.stringToBytes(str);
		
		// Skipping the first two bytes drops 'A', so the ten remaining bytes decode to "BC123";
		// re-encoding puts '2', char index 3, at bytes 6 and 7.
		result = Text.bytesToString(bytes, 2, bytes.length - 2);
    	byte[] resultBytes = Text.stringToBytes(result);
		assert_(resultBytes[0] == 'B',"Expected byte[0] to be 'B'"); // 66
		assert_(resultBytes[1] == 0,"Expected byte[1] to be 0");	   // 0
		assert_(resultBytes[6] == '2',"Expected byte[6] to be '2'"); //  50
		assert_(resultBytes[7] == 0,"Expected byte[7] to be 0");	   // 0		
    }
    
    public void testConvertUnsafe() {
    	String result =	Text.convertUnsafe("\"This string*has quotes and other\n unsafe*chars.?",'_');
    	// The quote, spaces, asterisks, newline, period and question mark are not Java identifier
    	// characters, so each becomes '_'.
    	assert_(result.equals("_This_string_has_quotes_and_other__unsafe_chars__"));
    }
    
    public void testConvertBytes() {
    	// Convert even length to bytes and back
    	String str = "This is an even length";
    	byte[] bytes = Text.stringToBytes(str);
    	String result = Text.bytesToString(bytes);
    	assert_(str.equals(result),"Even length string not transitive.");
    	
    	// Convert odd length to bytes and back
    	str = "This is an odd length";
    	bytes = Text.stringToBytes(str);
    	result = Text.bytesToString(bytes);
    	assert_(str.equals(result),"Odd length string not transitive.");   	
    	
    	// Check bytes are correct
    	str = "ABC123";
    	
     	bytes = Text.stringToBytes(str);
    	// Low byte first: 'A' fills bytes 0 and 1, and '3', the sixth char, fills bytes 10 and 11.
    	assert_(bytes[0] == 'A',"Expected byte[0] to be 'A'");   	// 65 - Low byte of 'A'
    	assert_(bytes[1] == 0, "Expected byte[1] to be 0");			// 0  - High byte of 'A' 
    	assert_(bytes[10] == '3',"Expected byte[10] to be '3'"); 	// 51 - Low byte of '3'    	
    	assert_(bytes[11] == 0,"Expected byte[11] to be 0");		// 0  - High byte of '3'
    }

    public void testStringToBytes() {
		String str = "This is the string we are testing";

		byte[] bytes1 = Text.stringToBytes(str);
		byte[] bytes2 = new byte[0];
		
		try {
			// This charset writes UTF-16 little-endian without a byte order mark, the layout
			// stringToBytes builds, so the arrays should match byte for byte.
			bytes2 = str.getBytes("UnicodeLittleUnmarked");
		} catch(UnsupportedEncodingException e) {
			assert_(false, e.toString());
		}
		assert_(bytes1.length == bytes2.length, "Byte arrays not same length");

		for (int i = 0; i<bytes1.length; i++) {
			assertEquals(bytes1[i],bytes2[i], "Byte arrays differed at byte"+i);
		}
		
    }
    

    /**
     * Build the Text test suite.
     *
     * @return The test suite.
     */
    public static Test suite()  {
        TestSuite    suite = new TestSuite();

        // Each name string matches a test method above.
        suite.addTest(new TextTest("testRemoveQuotes"));
        suite.addTest(new TextTest("testConvertUnsafe"));
        suite.addTest(new TextTest("testConvertBytes"));
        suite.addTest(new TextTest("testStringToBytes"));
        suite.addTest(new TextTest("testBytesToString"));
        suite.addTest(new TextTest("testCStringToString"));
        return suite;
    }

}
