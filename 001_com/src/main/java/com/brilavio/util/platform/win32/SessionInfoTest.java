/*
 * Command-line harness for SessionInfo. The first argument selects an API to preload (WF, WTS or
 * anything else for neither), and the second names the lookup to run. Some lookups read a third
 * argument. It extends SessionInfo to reach the protected load and unload natives.
 */
package com.brilavio.util.platform.win32;

public class SessionInfoTest extends SessionInfo
	{
	
	    public static void main(String[] args)
	    {
	        try
	        {
	        	
	        	// showUsage exits the JVM with status 0, so fewer than two arguments never reach
	        	// the indexing below.
	        	if (args.length < 2) {
	        		showUsage();
	        	}
	        	
	        	int i = 0;
	        	if (args[i].equalsIgnoreCase("WF")) {
	        		System.out.println("loading WF library");
	        		// A failed WF load is only printed and the run goes on, whereas a failed WTS
	        		// load exits with status 1.
	        		if (LoadWFAPI() == 0)
	        		{
	        			System.out.println("unable to load WF library");
	        		}
	        		
	        	}
	        	if(args[i].equalsIgnoreCase("WTS")) {
	        		System.out.println("loading WTS library");
	        		if(LoadWTSAPI() == 0)
	        		{
	        			System.out.println("unable to load WTS library");
	        			System.exit(1);
	        		}
	        		
	        	}
	        	// i now points at the lookup name, and branches that use ++i read the third
	        	// argument. For example "none getClientAddressBySessionId 3" looks up session "3".
	        	// A missing third argument throws an index error that the final catch prints.
	        	i++;
		       if(args[i].equalsIgnoreCase("isWTSEnabled"))  {
		    	   boolean isWTS = isRunningInWTS();
		    	   if(isWTS == true)
		    	   {
		    		   System.out.println("We are running in WTS environment");
		    		   
		    	   } else {
		    		   System.out.println("We are not running in WTS environment");
		    	   }
		        } else if (args[i].equalsIgnoreCase("getClientName")) {
		            String clientname = getClientName();
		            System.out.println("The client name of the session is " + clientname);
	        		
	        	} else if (args[i].equalsIgnoreCase("getClientAddress")) {
	 	            String clientname = getClientName();
	 	            System.out.println("Getting client address of the current session....");
	 	            System.out.println("The client name of the session is " + clientname);
	        		String clientaddress = getClientAddress();
	        		System.out.println("client address is " + clientaddress);

	        	} else if (args[i].equalsIgnoreCase("getClientAddressBySessionId")) {	               
	        		System.out.println("Client SessionId: " + args[++i]);
	        		String clientaddress = getClientAddress(args[i]);
	        		System.out.println("clientaddressBySessionId: " + clientaddress);
	        	}
	        	
	        	else if (args[i].equalsIgnoreCase("getClientNameByAddress")) 
	        	{
	        		System.out.println("client address: " + args[++i]);
	        		String clientname = getClientNameByAddress(args[i]);
	        		System.out.println("client name for address " + args[i] + " is: " + clientname);
	        	}
	        	
	        	else if (args[i].equalsIgnoreCase("getClientNameBySessionId")) 
	        	{
	        		System.out.println("session id: " + args[++i]);
	        		String clientname = getClientName(args[i]);
	        		System.out.println("client name for address " + args[i] + " is: " + clientname);
	        	}

	            
		        // Runs on the normal path whatever was preloaded; an exception skips it.
		        UnloadWTSAPI();
	        }
	        catch (Throwable ex)
	        {
	            ex.printStackTrace();
	        }
	    }
	    
	    public static void showUsage() {
	    	System.out.println("SessionInfoTest [WTS|WF|none] <method_to_be_test>");
	    	System.out.println("method_to_be_test: isWTSEnabled, getClientName, getClientAddress, getClientAddessBySessionId, getClientNameBySessionId, getClientNameByAddress");
	    	System.exit(0);
	    }
	}
