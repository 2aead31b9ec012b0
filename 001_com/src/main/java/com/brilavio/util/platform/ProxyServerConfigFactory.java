/*
 * Lazily creates and caches a single proxy server configuration, replacing the dummy with a win32
 * class loaded by reflection on Microsoft VMs.
 */
package com.brilavio.util.platform;

public class ProxyServerConfigFactory 
{
  static private com.brilavio.util.platform.common.BasePSConfig m_instance = null;

  public static com.brilavio.util.platform.common.BasePSConfig getProxyServerCfg() {
    if (m_instance == null) {
	  // The dummy is stored first, so it stays cached if the win32 class cannot be loaded or
	  // instantiated.
	  m_instance = new ProxyServerCfgDummy();
	  boolean isMicrosoft = System.getProperty("java.vendor").startsWith("Microsoft");
	  if (isMicrosoft) {
	    try {
	      Class c = Class.forName("com.brilavio.util.platform.win32.ProxyServerConfig");
		  m_instance = ((com.brilavio.util.platform.common.BasePSConfig) c.newInstance());
	    } catch(Exception e) {}
	  }
	}
	return (m_instance);
  }
}
