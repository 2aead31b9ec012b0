/*
 * Command-line tool that prints the encryption of its first argument, as produced by the
 * authenticator from AuthenticatorFactory.getBrilavio(). It exits with status 1 when no argument
 * is given and with status 2 when an AuthenticatorException is thrown.
 */
package com.brilavio.util.platform;

import com.brilavio.util.platform.common.AuthenticatorException;
import com.brilavio.util.platform.common.BrilavioAuthenticator;

/**
 * A simple class to call encrypt on the Brilavio Authenticator.
 */
 public class BrilavioEncryptor
 {
    public static void main(String[] args)
    {
        if (args.length <= 0)
        {
            System.err.println("Too few parameters.");
            System.out.println("Usage: java com.brilavio.util.platform.BrilavioEncryptor <plaintext>");
            System.exit(1);
        }
        
        try
        {

            BrilavioAuthenticator sa = AuthenticatorFactory.getBrilavio();
            // Only args[0] is encrypted; any further arguments are ignored.
            System.out.println(sa.encrypt(args[0]));
        
        }
        catch (AuthenticatorException ae)
        {
            System.err.println("AuthenticatorException caught in BrilavioEncryptor.");
            System.exit(2);
        }
    }
 }
