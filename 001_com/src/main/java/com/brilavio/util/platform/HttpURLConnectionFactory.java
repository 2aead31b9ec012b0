package com.brilavio.util.platform;

import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Installs, once, the URL stream handlers used for HTTP connections. On the Java
 * platform these are the JVM's own handlers (the factory hands every protocol back).
 */
public class HttpURLConnectionFactory {

  private static boolean mInitialized = false;

  public static synchronized void initializeStreamHandlerFactory()
  {
    if (mInitialized)
      return;
    URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
      public URLStreamHandler createURLStreamHandler(String protocol) {
        return null; // the JVM's default handler
      }
    });
    mInitialized = true;
  }
}
