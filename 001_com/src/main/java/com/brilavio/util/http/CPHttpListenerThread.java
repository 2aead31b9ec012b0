package com.brilavio.util.http;

import java.io.IOException;
import java.util.Hashtable;

/* ------------------------------ CPHttpListenerThread -------------------------------*/  
/** This class listens in its own thread for incoming requests to the
 *  ContextParticipant interface.
 *
 */
public class CPHttpListenerThread extends HttpListenerThread
{
  private static final String CP_INTERFACE = "ContextParticipant";
  private Thread m_ListenerThread;
  
  /**
   * Starts listening on the given port.
   */
  public CPHttpListenerThread(int listenPort, boolean verboseMode) {
    super(listenPort, verboseMode);

    // The thread starts inside the constructor, so callers make no separate start call.
    m_ListenerThread = new Thread(this, "CPHttpListener");
    m_ListenerThread.start();
  }
  
  /**
   * Routes a request to the matching ContextParticipant method.
   */
  String dispatchRequest(String requestArgs)
    throws ClassNotFoundException, NoSuchMethodException
  {
    Hashtable ht=null;
    
    // Get arguments key:value into a Hashtable using helper function
    try 
    {
      // A parse failure is answered as a GeneralFailure exception string, not thrown.
      ht = parseHttpArguments(requestArgs);
    }
    catch (IOException ex)
    {
      return toHttpExParamString("GeneralFailure", ex.toString());
    }
    
    // ------------------------------------
    // Figure out where the call is supposed to go
    
    // What interface is called?
    String intfc = (String)ht.get("interface");

    // The interface name is matched case-insensitively. A missing interface key takes the same
    // path as a wrong one.
    if (null != intfc && intfc.equalsIgnoreCase(CP_INTERFACE))
    {
      // We got the interface right, see if we can get the method right
      String method = (String)ht.get("method");

      if (null != method)
      {
        // We got the method, now use a chain of elseifs to figure out which call
        // to invoke.
        String results=null;
        // Method names are also matched case-insensitively. Each branch returns the reply body,
        // and an empty string means no parameters.
        if (method.equalsIgnoreCase("Ping"))
        {
          results = ping(ht);
        }
        else if (method.equalsIgnoreCase("ContextChangesPending"))
        {
          results = contextChangesPending(ht);
        }
        else if (method.equalsIgnoreCase("ContextChangesAccepted"))
        {
          results = contextChangesAccepted(ht);
        }
        else if (method.equalsIgnoreCase("ContextChangesCanceled"))
        {
          results = contextChangesCanceled(ht);
        }
        else if (method.equalsIgnoreCase("CommonContextTerminated"))
        {
          results = commonContextTerminated(ht);
        }
        else
        {
          String hre = toHttpExParamString("GeneralFailure",
                                           "Unknown method: "+method);
          // The message is already in HTTP exception-parameter form, so the caller can send it as
          // is.
          throw new NoSuchMethodException(hre);
        }
        
        return results;
      }
      else
      {
        // No method specified so throw a Method Not Found
        String hre = toHttpExParamString("GeneralFailure",
                                         "No method specified");
        throw new NoSuchMethodException(hre);
      }
    }
    else
    {
      // Interface not present or not correct so
      // throw a Class Not Found exception
      
      String hre = toHttpExParamString("GeneralFailure",
                                       "Interface not implemented: "+intfc);
      // When the interface key is absent, the message reads "Interface not implemented: null".
      throw new ClassNotFoundException(hre);
    }
  }
  
  // ------------------------------------
  // Individual calls to this interface
  
  private String ping(Hashtable ht)
  {
    logln("ping: called");
    return "";
  }

  private String contextChangesPending(Hashtable ht)
  {
    String sCpn = (String)ht.get("contextCoupon");
    logln("contextChangesPending: called with contextCoupon="+sCpn);
    
    // Pending changes are always accepted, whatever coupon arrives.
    String result = "decision=accept&";
    
    logln("contextChangesPending: returning: "+result);
    
    return result;
  }
  
  private String contextChangesAccepted(Hashtable ht)
  {
    String sCpn = (String)ht.get("contextCoupon");
    logln("contextChangesAccepted: called with contextCoupon="+sCpn);
    return "";
  }

  private String contextChangesCanceled(Hashtable ht)
  {
    String sCpn = (String)ht.get("contextCoupon");
    logln("contextChangesCanceled: called with contextCoupon="+sCpn);
    return "";
  }

  private String commonContextTerminated(Hashtable ht)
  {
    logln("contextChangesTerminated: called");
    return "";
  }
  
}// end CPHttpListenerThread
