package com.brilavio.util.http;

import com.brilavio.util.interfaces.ImplementationInformation;
import com.brilavio.util.misc.GenericImplInfoImpl;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* An HttpDispatcher is an object that receives a method invocation request and
* passes it on to the object it represents returning the result.  It also
* maps exceptions thrown by the represented object to Exceptions based on
* the MappableException interface to send back the caller thrown by the
* represented object for checked exceptions and to send back the generic
* HTTP exception for unchecked exceptions.
*/
public abstract class HttpMethodDispatcher
{
    /**
     * Used as the target only for the ImplementationInformation interface when no object is passed
     * in.
     */
    ImplementationInformation m_ii = null;

    /**
    * Default constructor.
    */
    public HttpMethodDispatcher()
    {
	m_ii = new GenericImplInfoImpl();
    }

    /**
    * Constructor which accepts an ImplementationInformation argument.
    * The information passed in will be used when the client calls
    * the implementation information interface and refers to the
    * interface to which this dispatcher serves as a wrapper.
    *
    * @param ii the implementation information returned to callers
    */
    public HttpMethodDispatcher( ImplementationInformation ii )
    {
	m_ii = ii;
    }

    /**
    * Perform factory action to lookup instance on which to invoke method.
    * Subclasses must implement this method to perform instance lookup.
    *
    * @param req the HTTP servlet request
    * @param res the HTTP servlet response
    *
    * @return Object with which HttpServletFunctor should use for invocation
    */
    protected abstract Object
    getInstance( HttpServletRequest req, HttpServletResponse res ) throws Exception;

    /**
    * Perform factory action to release instance on which method was invoked.
    *
    * @param ob object on which to perform release instance action
    */
    protected void
    releaseInstance( Object ob )
    {
    }

    /**
    * Dispatch the HTTP request, read the HTTP parameters, dispatch them to the relevant
    * functor and return the HTTP response.
    *
    * @param req the HTTP servlet request with the parameters set up
    * @param res the HTTP servlet response to the request
    */
    public void dispatch( HttpServletRequest req, HttpServletResponse res )
	throws IOException
        {
            dispatch( null, req, res );
        }

    /**
    * Dispatch the HTTP request, read the HTTP parameters, dispatch them to the relevant
    * functor and return the HTTP response.
    *
    * @param obj object to invoke method on.  Objects passed to this form will not
    *        undergo normal instance lookup.
    * @param req the HTTP servlet request with the parameters set up
    * @param res the HTTP servlet response to the request
    */
    public final void dispatch( Object obj, HttpServletRequest req, HttpServletResponse res )
	throws IOException
    {
	// 
	// Wrap in big try/catch to catch exception that may occur
	// while trying to output an exception.
	//
	try
	{
	try
	{
	    // MappableException must be caught before Exception, or mapped exceptions would get the
	    // generic exception response.
	    dispatchMappingExceptions( obj, req, res );
	}
	catch ( MappableException me )
	{
	    HttpServletFunctor functor = new GenerateMappableExceptionFunctor();
	    functor.init( req, res );
	    try
	    {
		functor.invoke( me );
		functor.finish();
	    }
	    catch (java.io.IOException e)
	    {
		// I/O failures while writing the error response reach the caller; any other failure there
		// is only printed.
		throw e;
	    }
	    catch (Throwable e)
	    {
		System.out.println("GenerateExceptionFunctor::invoke() threw: " + 
                                   e.toString());
	    }
	}
	catch ( Exception e )
	{
	    HttpServletFunctor functor = new GenerateExceptionFunctor();
	    functor.init( req, res );
	    try
	    {
		functor.invoke( e );
		functor.finish();
	    }
	    catch (java.io.IOException ioe)
	    {
		throw ioe;
	    }
	    catch (Throwable t)
	    {
		System.out.println("GenerateExceptionFunctor::invoke() threw: " + 
   				   t.toString());
	    }
	}
	catch (Throwable t)
	{
	    t.printStackTrace();
	    System.out.println(t.getClass().getName() + ": " + t.getMessage());
	    HttpServletFunctor functor = new GenerateExceptionFunctor();
	    functor.init( req, res );
	    try
	    {
		functor.invoke( t );
		functor.finish();
	    }
	    catch (java.io.IOException ioe)
	    {
		throw ioe;
	    }
	    catch (Throwable t2)
	    {
		System.out.println("GenerateExceptionFunctor::invoke() threw: " + 
   				   t2.toString());
	    }
	}
	}
	catch (Throwable t3)
	{
            // This compiles as a precise rethrow, because the inner block can only throw
            // IOException or unchecked throwables.
            throw t3;
	}
    }

    /**
    * Remap exceptions and dispatch to performDispatch().  Subclasses should
    * override this method to map exceptions to external-coded exceptions
    * supported by their interface contracts.
    *
    * @param obj Object to invoke method on
    * @param req the HTTP servlet request with the parameters set up
    * @param res the HTTP servlet response to the request
    */
    protected void dispatchMappingExceptions( Object obj, HttpServletRequest req, 
                                              HttpServletResponse res )
            throws Throwable
    {
	performDispatch( obj, req, res );
    }

    /**
    * Dispatch the HTTP request, read the HTTP parameters, dispatch them to the relevant
    * functor and return the HTTP response.
    *
    * @param obj Object to invoke method on
    * @param req the HTTP servlet request with the parameters set up
    * @param res the HTTP servlet response to the request
    */
    protected final void performDispatch( Object obj, HttpServletRequest req, HttpServletResponse res )
	throws Throwable
    {
	HttpServletFunctor functor = null;
	String interfaceName = req.getParameter( "interface" );
	String methodName = req.getParameter( "method" );

	String packageName = "";
	try
	{
	    // 
	    // If the interface is ImplementationInformation use
	    // the com.brilavio.util.functor package, allowing any dispatcher
	    // to return this information.
	    //
	    if (interfaceName != null && interfaceName.equals("ImplementationInformation"))
		packageName = "com.brilavio.util.functor";
	    else packageName = getPackageName();

	    // For example, interface "Foo" and method "Bar" in package "com.x" give "com.x.FooBar". A
	    // missing parameter concatenates as "null" and fails the lookup.
	    String functorClassFullName = packageName + "." +
					  interfaceName + methodName;
	    Class  functorClass         = Class.forName( functorClassFullName );
	    // The functor class needs an accessible no-arg constructor, or InstantiationException or
	    // IllegalAccessException is thrown.
	    functor = (HttpServletFunctor) functorClass.newInstance();
	    // The functor is created and initialised before instance lookup, so an unknown functor
	    // fails before getInstance() runs.
	    functor.init( req, res );
	}
	catch( java.lang.ClassNotFoundException cf )
	{
	    System.out.println("ClassNotFoundException: " + cf.getMessage());
	    throw cf;
	}
	catch( java.lang.InstantiationException ie )
	{
	    System.out.println("InstantiationException: " + ie.getMessage());
	    throw ie;
	}
	catch( java.lang.IllegalAccessException ia )
	{
	    System.out.println("IllegalAccessException: " + ia.getMessage());
	    throw ia;
	}

	//
	// Look up the instance of the object used to perform the method.
	// If one was passed in, use that instead (an instance lookup was
	// already performed to obtain it, so it is reused).  ImplementationInformation
        // invocations without a passed-in object use the implementation
        // information held by this dispatcher.
	// 
	if ( obj == null )
	{
	    // Only instances from getInstance() are released, and the finally block releases them even
	    // when invoke() throws. Passed-in objects and m_ii are never released.
	    if (interfaceName == null || !interfaceName.equals("ImplementationInformation"))
	    {
		obj = getInstance( req, res );
		try
		{
		    functor.invoke( obj );
		    functor.finish();
		}
		finally
		{
	       	    releaseInstance( obj );
		}
		return;
	    }
	    //
	    // Set the implementation information object to use.
	    //
	    obj = m_ii;
	}
	functor.invoke( obj );
	functor.finish();
    }

    protected String getPackageName()
    {
	String packageName = "";

	String className = this.getClass().getName();
	// Uses the runtime subclass's package, so for "com.x.MyDispatcher" functors are looked up in
	// "com.x". A class in the default package gives "".
	int lastDot      = className.lastIndexOf( '.' );
	if ( lastDot >= 0 )
	{
	    packageName = className.substring( 0, lastDot );
	}
	return packageName;
    }
}
