/*
 * Sets JVM system properties for HTTP proxying. The non-proxy host list from HttpNonProxyList
 * always goes into http.nonProxyHosts. The default constructor then reads the useProxyServer
 * registry value, and if it is "false" in any case, it overwrites http.proxyHost. The two-flag
 * constructor runs either step on request and skips the registry.
 */
package com.brilavio.util.platform.win32;

import com.brilavio.util.platform.common.BasePSConfig;
import com.brilavio.util.platform.common.HttpNonProxyList;

public class ProxyServerConfig extends BasePSConfig
{
	
	private final static String USE_PS_REG_NAME = "useProxyServer"; 
	private final static String USE_PS_DEFAULT = "true";


	private	void	configureExList()	{

		HttpNonProxyList	nonProxyList	=	new HttpNonProxyList();

		String exList = nonProxyList.getProxyExList();
		
		System.getProperties().put("http.nonProxyHosts", exList);
	}

	public	ProxyServerConfig()	{
		configureExList();

		GeneralRegSettings regSettings = new GeneralRegSettings("SOFTWARE\\Brilavio");

		String usePS = null;
		// A failed read is only printed and leaves usePS null, so the proxy host property stays
		// untouched.
		try{
			usePS = regSettings.getStringValue(USE_PS_REG_NAME); 
		} catch  (Exception  e) {
			System.out.println("Caught exception: " + e.toString());
		}

		if (usePS != null)
		{
			if (usePS.equalsIgnoreCase("false"))
			{
				configureTurnOffProxy();
			}
		}


	}


	public	ProxyServerConfig(boolean testExList, boolean testTurnOffAll)	{
		if (testExList) {
			configureExList();
		}
		if (testTurnOffAll) {
			configureTurnOffProxy();
		}
	}

	private void	configureTurnOffProxy()	{

		System.getProperties().put("http.proxyHost", "");
	}


}
