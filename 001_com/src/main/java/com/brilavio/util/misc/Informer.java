/*
 * Prints messages to standard output or standard error, but only while the shared static
 * verboseFlag is true.
 */
package com.brilavio.util.misc;

public class Informer {
    static public boolean verboseFlag = false;

    static public void verbose(String msg) {
        if(verboseFlag)
            System.out.println(msg);
    }

    static public void verboseErr(String msg) {
        if(verboseFlag)
            System.err.println(msg);
    }
}
