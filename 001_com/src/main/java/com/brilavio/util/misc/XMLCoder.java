package com.brilavio.util.misc;

import java.util.StringTokenizer;

/**
 *  This class encodes/decodes an XML string.
 */
public class XMLCoder
{
   /*
    * Define the XML tokens.
    */
   private static final String ENTITY_REF_TOKENS_TO_ENCODE = "<>&'\"";

   /*
    * Define the default encoding for the XML tokens.
    */
   private static final String LT_ENCODING   = "&lt;";
   private static final String GT_ENCODING   = "&gt;";
   private static final String AMPERSAND_ENCODING   = "&amp;";
   private static final String DOUBLE_QUOTE_ENCODING = "&quot;";
   private static final String APOSTROPHE_ENCODING   = "&apos;";

   /**
    * Replaces a substring with another substring
    * @param orig the original string
    * @param oldSubStr the string to be replaced
    * @param newSubStr the string to replace
    * @return the modified string
    */
   public static String replaceStr(String orig, 
                                   String oldSubStr, 
                                   String newSubStr)
   {
      // Matches are replaced left to right without overlap, and the search resumes in orig past
      // each match, so replacement text is never rescanned. For example, ("aaa", "aa", "b") gives
      // "ba". oldSubStr must be non-empty, because an empty one never advances lastIndex and the
      // loop does not end.
      StringBuffer buf = new StringBuffer();
      int index = 0;
      int lastIndex = 0;
      boolean done = false;

      while (!done)
      {
         index = orig.indexOf(oldSubStr, lastIndex);
         if (index == -1)
         {
            buf.append(orig.substring(lastIndex, orig.length()));
            done = true;
         }
         else
         {
            buf.append(orig.substring(lastIndex, index));
            buf.append(newSubStr);
            lastIndex = index + oldSubStr.length();
         }
      }

      return buf.toString();
   }

   /**
    * This method will encode all the entity reference values in a string
    * that must be encoded so that it can be sent in XML.
    * @param str the string to encode.
    * @return the encoded xml string.
    */
   public static String encodeXMLString(String str)
   {
      StringBuffer buf = new StringBuffer();
      // Passing true returns each special character as its own one-character token.
      StringTokenizer parser = new StringTokenizer(str, 
                                                   ENTITY_REF_TOKENS_TO_ENCODE, 
                                                   true);
      // Zero tokens means the input is empty.
      if (parser.countTokens() == 0)
      {
         return str;
      }


      while (parser.hasMoreTokens())
      {
         String tmp = parser.nextToken();
         // A longer token is plain text between delimiters. A one-character token may be a
         // delimiter or a single plain character, which the default branch copies.
         if (tmp.length() > 1)
         {
            buf.append(tmp);
         }
         else  // it's a single character
         {
            char ch = tmp.charAt(0);
            switch (ch)
            {
               case '<':
                  buf.append(LT_ENCODING);
                  break;
               case '>':
                  buf.append(GT_ENCODING);
                  break;
               case '&':
                  buf.append(AMPERSAND_ENCODING);
                  break;
               case '\'':
                  buf.append(APOSTROPHE_ENCODING);
                  break;
               case '"':
                  buf.append(DOUBLE_QUOTE_ENCODING);
                  break;
               default:
                  buf.append(ch);
            }
         }
       }

      return buf.toString();
   }

   /**
    * This method will decode all the entity reference value in a string
    * that has been encoded for XML.
    * @param xmlString the string to decode.
    * @return the decoded xml string.
    */
   public static String decodeXMLString(String xmlString)
   {

      // Only the five entities produced by encodeXMLString are recognized. Numeric character
      // references pass through unchanged.
      String result = replaceStr(xmlString, LT_ENCODING,  "<");
      result = replaceStr(result, GT_ENCODING,  ">");
      result = replaceStr(result, DOUBLE_QUOTE_ENCODING,  "\"");
      result = replaceStr(result, APOSTROPHE_ENCODING,  "'");
      // ampersands last, so an encoded "&amp;quot;" stays "&quot;"
      result = replaceStr(result, AMPERSAND_ENCODING,  "&");

      return result;
   }
}
