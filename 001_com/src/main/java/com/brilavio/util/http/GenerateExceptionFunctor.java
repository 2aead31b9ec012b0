package com.brilavio.util.http;

import java.io.IOException;

/**
 * The Default implementation of a filter for dealing with Java exceptions.
 */
public class GenerateExceptionFunctor extends HttpServletFunctor
{

    public void invoke(Object oParam)
        throws IOException
    {
        Throwable ex = (Throwable) oParam;
        // This reports the fully qualified Java class name. The message may be null.
        setResponseParameter("exception", ex.getClass().getName());
        setResponseParameter("exceptionMessage", ex.getMessage());
    }
}
