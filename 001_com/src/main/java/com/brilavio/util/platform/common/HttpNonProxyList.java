/*
 * Builds a pipe-separated list of addresses that should bypass an HTTP proxy, computed once in the
 * constructor and returned unchanged by the getter. The list always starts with the loopback
 * address and appends the local host's address when it resolves and differs from loopback.
 */
package com.brilavio.util.platform.common;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HttpNonProxyList {
        private final static String LOCALHOST_ADDR = "127.0.0.1";
        private String mNonProxyStr = "";
        private final static String PROXY_LIST_SEPARATOR = "|"; 

        public HttpNonProxyList () {
                String hostadr = "";
                try {
                         /* get the host address from the local host routine */
                         InetAddress ret = InetAddress.getLocalHost();
                         if( null==ret ) {
                                 throw new UnknownHostException("failed call to getLocalHost");
                         }
                         hostadr = ret.getHostAddress();
                } catch( UnknownHostException ex ) {
                         System.out.println("caught exception = " + ex.toString() );
                } catch( Throwable e ) {
                         /* catch any other throwable */
                         System.out.println("caught unexpected exception = " + e.toString() );
                         e.printStackTrace();
                }

                StringBuffer buf = new StringBuffer( LOCALHOST_ADDR );
                if ( !hostadr.equalsIgnoreCase( LOCALHOST_ADDR ) &&
                     !hostadr.equalsIgnoreCase( "" ) ) {
                       buf.append( PROXY_LIST_SEPARATOR );
                       buf.append( hostadr );
                }
                mNonProxyStr = buf.toString();

        }

        public String getProxyExList() {
                return mNonProxyStr;
        }

}
