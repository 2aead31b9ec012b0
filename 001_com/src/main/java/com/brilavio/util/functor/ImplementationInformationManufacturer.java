/*
 * Writes the manufacturer response parameter from the ImplementationInformation passed to invoke.
 * Any other object makes the cast throw ClassCastException.
 */
package com.brilavio.util.functor;

import com.brilavio.util.http.HttpServletFunctor;
import com.brilavio.util.interfaces.ImplementationInformation;

import java.io.IOException;

/**
 * Answers ImplementationInformation / Manufacturer from the dispatcher's ImplementationInformation.
 */
public class ImplementationInformationManufacturer extends HttpServletFunctor
{
    public void invoke(Object impl)
        throws IOException
    {
        setResponseParameter("manufacturer", ((ImplementationInformation) impl).getManufacturer());
    }
}
