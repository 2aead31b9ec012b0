package com.brilavio.util.misc;

import java.util.Vector;

/**
 * Class for creating random words.
 *
 */
public class RandomWord
{
    /**
     * Each table holds one-character Strings, and createRandomStr picks elements uniformly, so a
     * table's contents alone decide the alphabet. The tables are filled once in the static block
     * and not changed by this class afterwards.
     */
    private static Vector m_validChars = null;
    private static Vector m_validNumChars = null;
    private static Vector m_validHexChars = null;
    
    static
    {
	m_validNumChars = new Vector();
	m_validNumChars.addElement(new String("0"));
	m_validNumChars.addElement(new String("1"));
	m_validNumChars.addElement(new String("2"));
	m_validNumChars.addElement(new String("3"));
	m_validNumChars.addElement(new String("4"));
	m_validNumChars.addElement(new String("5"));
	m_validNumChars.addElement(new String("6"));
	m_validNumChars.addElement(new String("7"));
	m_validNumChars.addElement(new String("8"));
	m_validNumChars.addElement(new String("9"));

	m_validHexChars = new Vector();
	m_validHexChars.addElement(new String("0"));
	m_validHexChars.addElement(new String("1"));
	m_validHexChars.addElement(new String("2"));
	m_validHexChars.addElement(new String("3"));
	m_validHexChars.addElement(new String("4"));
	m_validHexChars.addElement(new String("5"));
	m_validHexChars.addElement(new String("6"));
	m_validHexChars.addElement(new String("7"));
	m_validHexChars.addElement(new String("8"));
	m_validHexChars.addElement(new String("9"));
	m_validHexChars.addElement(new String("A"));
	m_validHexChars.addElement(new String("B"));
	m_validHexChars.addElement(new String("C"));
	m_validHexChars.addElement(new String("D"));
	m_validHexChars.addElement(new String("E"));
	m_validHexChars.addElement(new String("F"));

	// There are 52 entries, lower case then upper case. With no digits here, createRandomStr(int,
	// int) returns letters only.
	m_validChars = new Vector();
	m_validChars.addElement(new String("a"));
	m_validChars.addElement(new String("b"));
	m_validChars.addElement(new String("c"));
	m_validChars.addElement(new String("d"));
	m_validChars.addElement(new String("e"));
	m_validChars.addElement(new String("f"));
	m_validChars.addElement(new String("g"));
	m_validChars.addElement(new String("h"));
	m_validChars.addElement(new String("i"));
	m_validChars.addElement(new String("j"));
	m_validChars.addElement(new String("k"));
	m_validChars.addElement(new String("l"));
	m_validChars.addElement(new String("m"));
	m_validChars.addElement(new String("n"));
	m_validChars.addElement(new String("o"));
	m_validChars.addElement(new String("p"));
	m_validChars.addElement(new String("q"));
	m_validChars.addElement(new String("r"));
	m_validChars.addElement(new String("s"));
	m_validChars.addElement(new String("t"));
	m_validChars.addElement(new String("u"));
	m_validChars.addElement(new String("v"));
	m_validChars.addElement(new String("w"));
	m_validChars.addElement(new String("x"));
	m_validChars.addElement(new String("y"));
	m_validChars.addElement(new String("z"));

	m_validChars.addElement(new String("A"));
	m_validChars.addElement(new String("B"));
	m_validChars.addElement(new String("C"));
	m_validChars.addElement(new String("D"));
	m_validChars.addElement(new String("E"));
	m_validChars.addElement(new String("F"));
	m_validChars.addElement(new String("G"));
	m_validChars.addElement(new String("H"));
	m_validChars.addElement(new String("I"));
	m_validChars.addElement(new String("J"));
	m_validChars.addElement(new String("K"));
	m_validChars.addElement(new String("L"));
	m_validChars.addElement(new String("M"));
	m_validChars.addElement(new String("N"));
	m_validChars.addElement(new String("O"));
	m_validChars.addElement(new String("P"));
	m_validChars.addElement(new String("Q"));
	m_validChars.addElement(new String("R"));
	m_validChars.addElement(new String("S"));
	m_validChars.addElement(new String("T"));
	m_validChars.addElement(new String("U"));
	m_validChars.addElement(new String("V"));
	m_validChars.addElement(new String("W"));
	m_validChars.addElement(new String("X"));
	m_validChars.addElement(new String("Y"));
	m_validChars.addElement(new String("Z"));
    }
    
    /**
     * Create a random numeric string.
     *
     * @param minLen		minimum length of the word
     * @param maxLen		maximum length of the word
     * @return			a random word made up of digits.
     */ 
    public static String createRandomNumericStr(int minLen, int maxLen)
    {
	// Same length rules as createRandomStr(Vector, int, int). The result is digits only and may
	// start with zero.
	return createRandomStr(m_validNumChars, minLen, maxLen);
    }

    /**
     * Create a random word.
     *
     * @param minLen		minimum length of the word
     * @param maxLen		maximum length of the word
     * @return			a random word made up of letters.
     */ 
    public static String createRandomStr(int minLen, int maxLen)
    {
	return createRandomStr(m_validChars, minLen, maxLen);
    }

    /**
     * Create a random word.
     *
     * @param validChars	vector of valid Strings
     * @param minLen		minimum length of the word
     * @param maxLen		maximum length of the word
     * @return			a random word made up of valid characters.
     */ 
    public static String createRandomStr(Vector validChars, int minLen, 
					 int maxLen)
    {
	int length = 0;
	// The length is uniform over minLen..maxLen inclusive. For example, with 3 and 5,
	// Math.random() * 3 lies in 0..2.99, truncates to 0..2, and adding 3 gives 3..5. The range is
	// not checked, and a length of zero or less yields an empty string.
	length = (int)(Math.random() * (maxLen - minLen + 1)) + minLen;
	String str = "";
	for (int j = 0 ; j < length ; j++)
	{
	    // Math.random() is below 1.0, so charPos stays within 0..size-1. An empty vector with a
	    // positive length fails in elementAt, and a non-String element fails the cast.
	    int charPos = (int)(Math.random() * validChars.size());
	    str += (String)validChars.elementAt(charPos);
	}
	return str;
    }

    /**
     * Create a random hexadecimal string.
     *
     * @param minLen		minimum length of the word
     * @param maxLen		maximum length of the word
     * @return			a random word made up of hex digits.
     */ 
    public static String createRandomHexStr(int minLen, int maxLen)
    {
	// Hex digits here are upper case only.
	return createRandomStr(m_validHexChars, minLen, maxLen);
    }
}
