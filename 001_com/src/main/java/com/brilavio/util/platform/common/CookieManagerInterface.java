package com.brilavio.util.platform.common;

import java.net.MalformedURLException;
import java.util.Hashtable;

/**
 * Used to set or obtain the cookie value for this Http connection
 */
public interface CookieManagerInterface {

    /**
       get all the cookies
       @param url the url for a cookie
       @return get all the cookies 
       @exception CookieNotFoundException the cookies cannot be found
       @exception MalformedURLException invalid URL was passed
    */
    public Hashtable getCookies( String url ) throws CookieNotFoundException, MalformedURLException;

    /**
       get a cookie value for a url
       @param url the url for a cookie
       @param name the parameter name of the cookie in question
       @return get the value of the cookie
       @exception CookieNotFoundException the cookie cannot be found
       @exception MalformedURLException invalid URL was passed
    */
    public String getCookie( String url, String name ) throws CookieNotFoundException, MalformedURLException;

    /**
       Set a cookie for a url
       @param url the url for a cookie
       @param name the parameter name of the cookie in question
       @param value the value of the cookie
       @exception CannotSetCookieException cannot set the cookie
       @exception MalformedURLException invalid URL was passed
    */
    public void setCookie( String url, String name, String value ) throws CannotSetCookieException, MalformedURLException;

}
