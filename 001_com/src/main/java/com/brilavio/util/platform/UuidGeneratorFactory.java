/*
 * Returns a UUID generator chosen by a provider code. The code is set once, in the static
 * initializer, from the java.vendor system property: WIN32_PROVIDER for Microsoft VMs and
 * JAVA_PROVIDER for all others. Each getUuidGenerator call builds a new generator instance for
 * that code.
 */
package com.brilavio.util.platform;

import com.brilavio.util.platform.common.UuidGenerator;
import com.brilavio.util.platform.win32.UuidGeneratorImpl;

/**
 * Creates a UUID generator using the appropriate platform.
 */
public class UuidGeneratorFactory {
  //Providers
  public static final int WIN32_PROVIDER = 0;
  public static final int LINUX_PROVIDER = 1;
  public static final int JAVA_PROVIDER = 2;

  private static int mProvider = LINUX_PROVIDER;

  static
  {
    if (System.getProperty("java.vendor").startsWith("Microsoft"))
      mProvider = WIN32_PROVIDER;
    else
      mProvider = JAVA_PROVIDER;
  }

  /**
   * Get the UUID generator
   * @return Returns platform dependent UUID generator
   */
  public static UuidGenerator getUuidGenerator()
  {
    // The dummy is returned when mProvider matches no case of the switch.
    UuidGenerator generator = new UuidGeneratorDummy();
    switch (mProvider) {
  	  case WIN32_PROVIDER:
  	  	generator = new UuidGeneratorImpl();
  	  	break;
  	  case LINUX_PROVIDER:
        generator = new com.brilavio.util.platform.linux.UuidGeneratorImpl();
        break;
  	  case JAVA_PROVIDER:
  	  	generator = new com.brilavio.util.platform.common.UuidGeneratorImpl();
  	  	break;
    }
    return generator;
  }

}
