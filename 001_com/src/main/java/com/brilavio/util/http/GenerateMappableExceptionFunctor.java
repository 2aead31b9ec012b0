/*
 * Writes a MappableException into the HTTP response as response parameters.
 */
package com.brilavio.util.http;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Handles a mappable exception by outputting its information as HTTP output.
 */
public class GenerateMappableExceptionFunctor extends HttpServletFunctor
{

    public void invoke(Object oParam)
        throws IOException
    {
        // Any other kind of argument fails here with ClassCastException.
        MappableException ex = (MappableException) oParam;
        setResponseParameter("exception", ex.getName());
        setResponseParameter("exceptionMessage", ex.getMessage());
        Properties props = ex.getAttributes();
        // Each attribute is set after the two fixed parameters, so an attribute keyed "exception"
        // or "exceptionMessage" is set again after them.
        Enumeration enome = props.keys();
        while (enome.hasMoreElements())
        {
            String key = (String) enome.nextElement();
            String value = (String) props.get(key);
            setResponseParameter(key, value);
        }
    }
}
