/*
 * BasePSConfig subclass that adds nothing; ProxyServerConfigFactory uses it as the fallback.
 */
package com.brilavio.util.platform;

public class ProxyServerCfgDummy extends com.brilavio.util.platform.common.BasePSConfig 
{
  public ProxyServerCfgDummy() {
  }
}
