package com.brilavio.util.platform.common;

/** An enumeration of the different roles an authenticator can play
 */
public final class AuthenticatorRole  {
    /**
     * These three instances are the only roles, because the constructor is private, so roles can
     * be compared by identity.
     */
    public static final AuthenticatorRole BRILAVIO = new AuthenticatorRole("Brilavio");
    public static final AuthenticatorRole SELF = new AuthenticatorRole("Self");
    public static final AuthenticatorRole OTHER = new AuthenticatorRole("Other");

    private String mName;

    private AuthenticatorRole(String name) {
            mName = name;
    }

    /**
     * get the name of this role
     */
    public String getName() {
        return mName;
    }
}
