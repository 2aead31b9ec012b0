/*
 * Wraps the one-argument java.net.URLDecoder.decode, which uses the platform default charset.
 */
package com.brilavio.util.http;

/**
 * Decodes application/x-www-form-urlencoded strings.
 */
public class URLDecoder
{
    public static String decodeString(String s)
    {
        return java.net.URLDecoder.decode(s);
    }
}
