/*
 * Static wrappers over native functions in a library loaded on demand, which report the client
 * session id, name and address. Each public method calls loadAPI first. loadAPI loads the library,
 * checks isRunningInWTS, then tries LoadWFAPI and falls back to LoadWTSAPI. Native calls fill a
 * StringBuffer and return 0 on failure, which becomes a GeneralFailureException carrying the last
 * Win32 error in hex. The load flag and the WTS answer are cached in static fields for later
 * calls.
 */
package com.brilavio.util.platform.win32;

import com.ms.dll.DllLib;
import com.brilavio.util.exceptions.GeneralFailureException;

import java.net.InetAddress;
import java.net.UnknownHostException;

public	class	SessionInfo	{    	    	
    
    private final static String fWTSRegKey = "SYSTEM\\CurrentControlSet\\Control\\ProductOptions";
    
    /**
     * Cached result of IsWTSEnabled as "true" or "false"; null means it has not been probed yet.
     */
    private static String	m_isRunningInWTS 	= null;
    private static boolean  m_isAPILoaded 		= false;
    /**
     * Set once the library loads, so both loadAPI and isRunningInWTS skip further
     * System.loadLibrary calls.
     */
    private static boolean  m_VergenceWTSSessionLoaded = false;

    public	static int	getClientSessionId() throws GeneralFailureException	{
    	if (!loadAPI()) {
    		throw new GeneralFailureException("Unable to get wts client sessionId because the process is not running in WTS environment");
    	}
    	int sessionid = GetClientSessionId();    	
   
    	// A negative id counts as failure; for example -1 throws with the current Win32 error
    	// code.
    	if (sessionid < 0) {
    		throw new GeneralFailureException("Error in calling getClientSessionId() on VergenceWTSSession.dll. Error code: (0x" + Integer.toHexString(DllLib.getLastWin32Error()) + ")");
    	}
    	return sessionid;
    }

    public static String  getClientAddress()throws GeneralFailureException
    {
    	if (!loadAPI()) {
    		throw new GeneralFailureException("Unable to get wts client address. Process is not running in WTS environment");
    	}
    	
        // The native call writes into this buffer. Success with the buffer still empty means no
        // address was reported.
        StringBuffer clientaddress = new StringBuffer(125);
        int result = GetClientAddress(clientaddress);
        if(result == 0) {
        	throw new GeneralFailureException("Error in calling getClientAddress() on VergenceWTSSession.dll. Error code: (0x" + Integer.toHexString(DllLib.getLastWin32Error()) + ")");
        }       
        if(clientaddress.length() == 0) {
        	// No address reported: resolve it from the client name instead
        	String clientName = getClientName();
        	
        	if(clientName == null || clientName.length() == 0) {
        		throw new GeneralFailureException("Unable to get the client address for the current session. IP address resolves to empty string and client name can not be obtained from the session id");
        	}
        	
        	return getIPByHostName(clientName);
        }
        return clientaddress.toString();
    }

    public static String getClientAddress(int sessionid) throws GeneralFailureException
    {
    	if (!loadAPI()) {
    		throw new GeneralFailureException("Unable to get wts client address by session id. Process is not running in WTS environment");
    	}
    	
        StringBuffer clientaddress = new StringBuffer(125);
        int result = GetClientAddressBySessionId(sessionid, clientaddress);
        if(result == 0) {
        	throw new GeneralFailureException("Error in calling getClientAddressBySessionId(). \nSessionId = " + new Integer(sessionid).toString() 
        			+". Error code: (0x" + Integer.toHexString(DllLib.getLastWin32Error()) + ")");
        }
        // With an empty address, the session's client name is resolved through DNS, so the result
        // depends on name resolution working on this machine.
        if(clientaddress.length() == 0) {
        	// No address reported: resolve it from the client name instead
        	String clientName = getClientName(sessionid);
        	
        	if(clientName == null || clientName.length() == 0) {
        		throw new GeneralFailureException("Unable to get the client address for the session:" + new Integer(sessionid).toString() 
        				+ ". IP address resolves to empty string and client name can not be obtained from the session id");
        	}
        	
        	return getIPByHostName(clientName);
        }
        return clientaddress.toString();
    }
    
    /**
     * Parses the id, then calls the int overload. For example "7" looks up session 7, while "abc"
     * throws with the NumberFormatException text. loadAPI runs again in the overload, but the
     * library is not reloaded.
     */
    public static String getClientAddress(String sessionid) throws GeneralFailureException
    {
    	if (!loadAPI()) {
    		throw new GeneralFailureException("Unable to load terminal server API");
    	}
    	
    	int id = -1;
    	try {
    		id = Integer.parseInt(sessionid);
    	} catch (Exception e) {
    		throw new GeneralFailureException("Invalid sessionid and unable to parse it. " + e.toString());
    	}
    	return getClientAddress(id); 
    	
    	
    }
    
    /**
     * Nonzero means enabled, as isRunningInWTS reads it.
     */
    private static native  int IsWTSEnabled();

    /**
     * Protected, so the SessionInfoTest subclass can load a specific API directly.
     */
    protected static native int LoadWTSAPI();
   
    protected static native int LoadWFAPI();	
    

 
    	/**
         * @param ipAddress
         * 
         * @return String
         */
        public static String getClientNameByAddress(String ipAddress) throws GeneralFailureException
        {
        	if (!loadAPI()) {
        		throw new GeneralFailureException("Unable to load terminal server API");
        	}
            StringBuffer clientname = new StringBuffer(125);
            int result = GetClientNameByAddress(ipAddress, clientname);
            if(result == 0) {
            	throw new GeneralFailureException("Error in calling getClientNameByAddress(" + ipAddress + ") on VergenceWTSSession.dll. Error code: (0x" + Integer.toHexString(DllLib.getLastWin32Error()) + ")");
            }
            return clientname.toString();
        }	
   
    private static native int GetClientName(StringBuffer clientname);
    
    /**
     * Returns false in three cases: the library cannot load (any Throwable, such as
     * UnsatisfiedLinkError), the process is not in WTS, or both LoadWFAPI and LoadWTSAPI return 0.
     */
    private static boolean loadAPI() {
    	try {
    		if (!m_VergenceWTSSessionLoaded) {
    			System.loadLibrary("VergenceWTSSession");
    		}    		
        	m_VergenceWTSSessionLoaded = true;
    	} catch (Throwable e) {
    		return false;
    	}
        
        if (m_isAPILoaded) {  //We only need to load once
        	return true;
        }
        
        if(! isRunningInWTS()) {
        	return false;
        }
        
        // LoadWTSAPI is tried only when LoadWFAPI returns 0, so a successful WF load means WTS is
        // never loaded here.
        if (LoadWFAPI() == 0) {
        	if (LoadWTSAPI() == 0) {        		
        		return false;
        	}
        }
        
        return true;
                    
       
    };  
    
    protected static native void UnloadWTSAPI();
    
   
    
    
    private static native int GetClientAddress(StringBuffer clientaddress);
   
    protected static native void UnloadWFAPI();
   
    private static native int GetClientSessionId();
	
	
    /**
     * @return String
     */
    public static String getClientName()throws GeneralFailureException {
    	
    	if (!loadAPI()) {
    		throw new GeneralFailureException("Unable to load terminal server API");
    	}
        StringBuffer clientname = new StringBuffer(125);
        
        int result = GetClientName(clientname);
        if(result == 0) {
        	throw new GeneralFailureException("Error in calling getClientName() on VergenceWTSSession.dll. Error code: (0x" + Integer.toHexString(DllLib.getLastWin32Error()) + ")");
        }
        return clientname.toString();
    }
    
    
    private static native int GetClientNameBySessionId(int sessionId,StringBuffer clientname);
    
    private static native int GetClientAddressBySessionId(int sessionId,StringBuffer clientaddress);
    /**
     * @param sessionid
     * 
     * @return String
     */
    public static String getClientName(int sessionid) throws GeneralFailureException
    {
    	if (!loadAPI()) {
    		throw new GeneralFailureException("Unable to load terminal server API");
    	}
        StringBuffer clientname = new StringBuffer(125);
        
        int result = GetClientNameBySessionId(sessionid, clientname);
        if(result == 0) {
        	throw new GeneralFailureException("Error in calling getClientName(" + new Integer(sessionid).toString() + ") on VergenceWTSSession.dll. Error code: (0x" + Integer.toHexString(DllLib.getLastWin32Error()) + ")");
        }
        return clientname.toString();
    }
	
    /**
     * @param sessionid
     * 
     * @return String
     */
    public static String getClientName(String sessionid) throws GeneralFailureException
    {
    	if (!loadAPI()) {
    		throw new GeneralFailureException("Unable to load terminal server API");
    	}
    	
    	int id = -1;
    	try {
    		id = Integer.parseInt(sessionid);
    	} catch (Exception e)
    	{
    		throw new GeneralFailureException("Invalid sessionid and unable to parse it. " +e.toString());
    	}
    
        return getClientName(id);
    }
    
    /**
     * Resolves the host to its textual IP through InetAddress. Both unknown hosts and any other
     * exception are rethrown as GeneralFailureException naming the host.
     */
    private static String getIPByHostName(String hostname) throws GeneralFailureException  {
        String  	clientIP = null;
        try	{
            clientIP = InetAddress.getByName(hostname).getHostAddress();
        } catch (UnknownHostException exc) {
        	throw new GeneralFailureException("Unable to resolve host IP address from host name: " + hostname + ". " + exc.toString());
        } catch (Exception e) {
    		throw new GeneralFailureException("Exception in resolving host IP address from host name:" + hostname + ". " + e.toString());
    	}
        
        return clientIP;
    }
    
    /**
     * Probed once and cached. If the library fails to load, false is returned without caching, so
     * the next call tries again.
     */
    public static boolean isRunningInWTS() {
    	if (m_isRunningInWTS == null) {
    		try {
    			if (!m_VergenceWTSSessionLoaded) {
    				System.loadLibrary("VergenceWTSSession");
    			}
    			m_VergenceWTSSessionLoaded = true;
    		} catch (Throwable e) {
    			return false;
    		}
    		int result = IsWTSEnabled();    		
    		if (result == 0){
    			m_isRunningInWTS = "false";    			
    		} else {
    			m_isRunningInWTS = "true";
    		}    		
    	} 
    	
    	if (m_isRunningInWTS.equals("false")) {
    		return false;
    	} else {
    		return true;
    	}
    }

    private static native int GetClientNameByAddress(String ipAddress, StringBuffer clientname);

}
