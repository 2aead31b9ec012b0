package com.brilavio.util.platform.common;

/**
 * Brilavio Base Platform-specific configuration. A platform
 * supporter may use the implementation of this class as part of their own
 * platform specific configuration class.
 */
public class BasePSConfig {

   /**
    * Prints out the proxy related system properties:
    * http.proxySet, http.proxyHost and http.nonProxyHosts.
    */
   public static void printProxyInfo() {
      // Every property is printed even when unset, in which case its value shows as null. Output
      // goes only to standard out.
      String param;
      param = System.getProperty("http.proxySet");
      System.out.println("System.getProperty(\"http.proxySet\") = " + param);

      param = System.getProperty("http.proxyHost");
      System.out.println("System.getProperty(\"http.proxyHost\") = " + param);

      param = System.getProperty("http.nonProxyHosts");
      System.out.println("System.getProperty(\"http.nonProxyHosts\") = " + param);
   }

} // end of class
