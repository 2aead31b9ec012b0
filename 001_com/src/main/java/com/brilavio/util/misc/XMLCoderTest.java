/*
 * Unit tests check XMLCoder's encoding, decoding and substring replacement against fixed strings,
 * comparing results with equalsIgnoreCase. suite() builds one test case per method name, and each
 * name goes through the constructor to TestCase.
 */
package com.brilavio.util.misc;

import test.framework.Test;
import test.framework.TestCase;
import test.framework.TestSuite;

/*
 * Each test function name begins with **test**
 */
public class XMLCoderTest extends TestCase
{
   /**
    * Constructs a test case that runs the named test method.
    */
   public XMLCoderTest(String name)
   {
      super(name);
   }

   public void testEncode()
   {
      // Each of the five escaped characters appears twice, so the test checks that every
      // occurrence is encoded, not just the first.
      final String strToEncode = "<>&'\"<>&'\"";
      final String EXPECTED_ESCAPED_STR = "&lt;&gt;&amp;&apos;&quot;&lt;&gt;&amp;&apos;&quot;";

      String result = XMLCoder.encodeXMLString(strToEncode);
      assert_(result.equalsIgnoreCase(EXPECTED_ESCAPED_STR), 
             "input string = " + strToEncode + " output string = " 
             + result + 
             " expected string = " + EXPECTED_ESCAPED_STR);
   }

   public void setUp()
   {
   }

   public void testDecode()
   {
      final String EXPECTED_DECODED_STR = "<>&'\"<>&'\"<>&'\"";
      // Each entity appears three times, and "&amp;" is among them, so the decoder's replace order
      // must still yield a single "&".
      final String strToDecode = "&lt;&gt;&amp;&apos;&quot;&lt;&gt;&amp;&apos;&quot;&lt;&gt;&amp;&apos;&quot;";

      String result = XMLCoder.decodeXMLString(strToDecode);
      assert_(result.equalsIgnoreCase(EXPECTED_DECODED_STR), 
             "input string = " + strToDecode + " output string = " 
             + result + 
             " expected string = " + EXPECTED_DECODED_STR);
   }

   public void testReplaceStr()
   {
      final String origStr =              "testingtestingtesting";
      final String STR_WITH_REPLACEMENTS ="testedtestedtested";

      // "ing" matches three times; replaceStr moves lastIndex past each match, so "testing"
      // becomes "tested" three times over.
      String result = XMLCoder.replaceStr(origStr, "ing", "ed");
      assert_(result.equalsIgnoreCase(STR_WITH_REPLACEMENTS), 
             "input string = " + origStr + " output string = " 
             + result + 
             " expected string = " + STR_WITH_REPLACEMENTS);
   }

   /**
    * Used by the JUnit code to get the test result.
    * @return Test   The unit test.
    */
   public static Test suite()
   {
      TestSuite suite =  new TestSuite();

      // These strings must match the test method names exactly.
      suite.addTest(new XMLCoderTest("testEncode"));
      suite.addTest(new XMLCoderTest("testDecode"));
      suite.addTest(new XMLCoderTest("testReplaceStr"));

      return suite;
   }
}
