package com.brilavio.sdkweb.webcontextor;

import com.brilavio.cm.tohttp.ContextManagerException;
import com.brilavio.cm.tohttp.HttpContextManager;
import com.brilavio.util.http.URLDecoder;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * WebMaptor brokers between WebContextor's API and the
 * mapping agent of the context manager.
 * This component is through which client context items are added to the pending context.
  */
public class WebMaptor
    {
    private String                 mContextManagerUrl      = "";
    /**
     * This stays -1 until run accepts a coupon.
     */
    private int                    mMappingAgentCoupon     = -1;
    private int                    mContextCoupon          = 0;
    private HttpContextManager     mHttpCM                 = null;

    private boolean                mMaptorRunning          = false;

    private final static int       URL_MIN_SIZE = 15;
    private final static String    URL_ENCODED_URL_PREFIX = "http%3A%2F%2F";
    private final static String    URL_ENCODED_SECURE_URL_PREFIX = "https%3A%2F%2F";

    /**
     * WebMaptor constructor.
     */
    public WebMaptor()
        {
        }


    /**
     * Start the maptor against the given context manager.
     * @param contextManagerUrl the URL of the context manager, possibly URL-encoded
     * @param mappingAgentCoupon the coupon identifying the mapping agent
     *
     * @throws BadContextManagerUrlException contextManager URL is missing, too short, or malformed
     * @throws InvalidActionException the maptor is already running
     * @throws WebContextorException on any other unexpected error
     */
    public void run(String contextManagerUrl, String mappingAgentCoupon)
        throws BadContextManagerUrlException, InvalidActionException, WebContextorException
        {
        try
            {
            // Only one run at a time
            checkRunning(false);

            // The length check runs before any decoding, so an encoded URL is measured in its
            // longer encoded form.
            if ((null == contextManagerUrl) || (contextManagerUrl.length() < URL_MIN_SIZE))
                {
                throw new BadContextManagerUrlException(contextManagerUrl);
                }

            if (contextManagerUrl.regionMatches(true,
                0,
                URL_ENCODED_URL_PREFIX,
                0,
                URL_ENCODED_URL_PREFIX.length())
                || contextManagerUrl.regionMatches(true,
                0,
                URL_ENCODED_SECURE_URL_PREFIX,
                0,
                URL_ENCODED_SECURE_URL_PREFIX.length()))
                {
                contextManagerUrl = URLDecoder.decodeString(contextManagerUrl);
                }

            try
                {
                // The URL object is built only to validate the string and is then discarded. The
                // field and the client are assigned only after it parses.
                new URL(contextManagerUrl);
                mContextManagerUrl = contextManagerUrl;

                // Create a context manager client object
                mHttpCM = new HttpContextManager(mContextManagerUrl);
                }

            catch (MalformedURLException e)
                {
                throw new BadContextManagerUrlException(contextManagerUrl);
                }


            // The coupon is checked after the client is created. If it is rejected, the URL and
            // client stay set but the maptor is not marked running.
            mMappingAgentCoupon = WebContextor.checkCoupon("mappingAgentCoupon", mappingAgentCoupon);

            // Signal RUN
            mMaptorRunning = true;
            }
        
        catch (Throwable t)
            {
            // Every failure in the try block, including the URL and state exceptions thrown above,
            // passes through this mapping.
            throw WebContextor.mapThrowableToWebException(t);
            }
        }
    

    /**
     * Stop the maptor.
     * @throws InvalidActionException the maptor is not running
     */
    public void stop() throws InvalidActionException
        {
        // Must be running
        checkRunning(true);    
        // Only the flag is cleared. A later run replaces the URL, client and coupon.
        mMaptorRunning = false;
        }


    /**
     * Return context items the client still needs to know
     * @param contextCoupon the coupon identifying the active context
     * @return context items the client still needs to know
     *
     * @throws InvalidActionException Maptor not started
     * @throws BadCouponException Problem with contextCoupon
     * @throws WebContextorException on any other unexpected error
     */
    public ContextItemCollection getPendingContext(String contextCoupon)
        throws InvalidActionException, BadCouponException, WebContextorException
        {
        try
            {
            checkRunning(true);    

            // The coupon is remembered because augmentPendingContext writes to whichever context
            // the last successful call here named. Until then it is 0.
            mContextCoupon = WebContextor.checkCoupon("contextCoupon", contextCoupon);

            ContextItemCollection contextItems = getContext(mContextCoupon);

            return contextItems;
            }

        catch (Throwable t)
            {
            throw WebContextor.mapThrowableToWebException(t);
            }
        }        


    /*
     * getContext - Convert context into ContextItemCollection
     * 
     * @param contextCoupon the coupon identifying the active context
     * @throws WebContextorException unexpected exception processed to a WebContextorException
     */
    private ContextItemCollection getContext(int contextCoupon)
        throws WebContextorException
        {
        try
            {
            // Always get a fresh list of item names
            String[] itemNames  = mHttpCM.getItemNames(contextCoupon);

            String appSignature = "";
            // Its contents are not read after the call.
            String[] cmSignature   = new String[1];
            String[] nameValues = mHttpCM.getItemValues(mMappingAgentCoupon,
                                                        itemNames,
                                                        false,
                                                        contextCoupon,
                                                        appSignature,
                                                        cmSignature);

        
            ContextItemCollection contextItems = new ContextItemCollection();

            // nameValues holds alternating names and values
            for (int i=0; i<nameValues.length; i+=2)
                {
                // Pairs are read two at a time, so {"a","1","b","2"} yields items a=1 and b=2. An
                // odd-length array throws here and falls to the generic catch.
                ContextItem contextItem = new ContextItem(nameValues[i],
                                                          nameValues[i+1]);
                contextItems.add(contextItem);
                }

            return contextItems;                
            }

        catch (ContextManagerException cme)
            {
            // This catch must stay ahead of the Throwable catch, or context manager errors would
            // lose their specific mapping.
            throw WebContextor.mapCMtoWebException(cme);
            }

        catch (Throwable t)
            {
            throw WebContextor.mapThrowableToWebException(t);
            }
        }

    /**
     * Augment client specific context items with supplemental information
     * @param contextItems the newly augmented context
     * 
     * @throws EmptyCollectionException the collection is null or empty
     * @throws InvalidActionException Maptor not started
     * @throws WebContextorException on any other unexpected error 
     */
    public void augmentPendingContext(ContextItemCollection contextItems)
        throws EmptyCollectionException, InvalidActionException, WebContextorException
        {
        try
            {
            checkRunning(true);    
            
            // A null or empty collection is rejected before the context manager is contacted.
            if ((null == contextItems) || (0 == contextItems.count()))
                    {
                    throw new EmptyCollectionException();
                    }

            // These one-element arrays let getStringArrays hand back the name and value arrays
            // through element 0.
            String[][] names  = new String[1][];
            String[][] values = new String[1][];
            contextItems.getStringArrays(names, values);

            String appSignature = "";

            // set the items in the pending context
            mHttpCM.setItemValues(mMappingAgentCoupon,
                                  names[0],
                                  values[0],
                                  mContextCoupon,
                                  appSignature);
            }

        // remap throwables to webcontextorexceptions
        catch (ContextManagerException cme)
            {
            // This catch must stay ahead of the Throwable catch, or context manager errors would
            // lose their specific mapping.
            throw WebContextor.mapCMtoWebException(cme);
            }

        catch (Throwable t)
            {
            throw WebContextor.mapThrowableToWebException(t);
            }
        }


    /*
     * checkRunning - verify the maptor is in the expected running state
     */
    private void checkRunning(boolean bShouldRun)
        throws InvalidActionException
        {
        // running state differs from the expected one => throw exception
        if (mMaptorRunning ^ bShouldRun)
            {
            // The message reports the actual state, so calling stop while idle reports "Not
            // Running".
            throw new InvalidActionException(mMaptorRunning ?
                                             "Running" :
                                             "Not Running");
            }
        }
    }
