package com.brilavio.util.misc;

/**
 * Provide access to the product's serial number.
 *
 */

public class SerialNumber
{
    /**
     * notStamped() tests only for the suffix after the opening tag. The value counts as stamped as
     * soon as that text changes.
     */
    private static final String UNSTAMPED_SERIAL_NUM
	= "<stamp_SN_tag>SARAH#############################################</stamp_SN_tag>";
    private static final String UNSTAMPED_SERIAL_NUM_SUFFIX
	= "SARAH#############################################</stamp_SN_tag>";
    
    // Value used when loading the SDK
    private static final String SDK_SERIAL_NUM  = "01028";
    
    /* Default used in place of the user name if the build has not
       been stamped with a serial number and no user name is available. */
    private static final String TRIMMED_UNSTAMPED_SERIAL_NUM = "SARAH";
    
    /**
     * This class never reassigns g_stampedValue. g_serialNum starts out equal to it, which is the
     * state notSet() detects.
     */
    private static String g_stampedValue
	= UNSTAMPED_SERIAL_NUM;
    private static String g_serialNum = g_stampedValue;

    /**
     * Set the org ID.
     *
     * @param orgId		the org ID of the organization
     */
    public static void setOrgId(String orgId)
    {
	// orgId must not be null, because notSet(), getOrgId() and notProduction() call methods on it.
	g_serialNum = orgId;
    }

    /**
     * Get the org ID.
     *
     * @return			the org ID of the organization
     */
    public static String getOrgId()
    {
	String orgId = g_serialNum;
	// The comparison ignores case, so setting a value equal to the stamped value still counts as
	// not set.
	if (notSet())
	{
	    if (notStamped())
	    {
		// Fall back to the user name if the serial number hasn't been stamped.
		orgId = System.getProperty("user.name", TRIMMED_UNSTAMPED_SERIAL_NUM);
	    }
	    else
	    {
		orgId = trimPadding(g_serialNum);
	    }
	}
	return orgId;
    }

    /**
     * Set to true if this is not a production stamped build.  If this 
     * function returns true then a serial number faux pas is happening
     * this is not a production release of the DLL.
     *
     * @return                  true if not a production build.
     */
    public static boolean notProduction()
    {
	// The SDK serial number counts as non-production once its trailing '#' padding is removed,
	// e.g. "01028###" matches.
	if (notStamped() || trimPadding(g_serialNum).equals(SDK_SERIAL_NUM))
	{
	    return true;
	}
	
	return false;
    }
    
    /**
     * Is the serial number a default value?
     * 
     * @return true if the org ID has not been stamped or set.
     */
    public static boolean notSet()
    {
	return g_serialNum.equalsIgnoreCase(g_stampedValue);
    }

    /**
     * Strip off the padding characters (#).
     *
     * @param serial_num	a unicode string with padding character
     * @return			a string w/the padding stripped off
     */
    private static String trimPadding(String serial_num)
    {
	// Only trailing '#' characters are removed: "01028###" becomes "01028". If every character is
	// '#', idx stays at the last position and the input comes back unchanged. An empty string
	// returns "".
	int idx = serial_num.length() - 1;
	for (int i = (serial_num.length() - 1) ; i >= 0 ; i--)
	{
	    if (serial_num.charAt(i) != '#')
	    {
		idx = i;
		break;
	    }
	}

	return serial_num.substring(0, idx + 1);
    }
    
    /**
     * Returns the stamped value present in this runable. The value will only be
     * present on the stamped server archived copy of the runable.
     * 
     * @return the serial number or SARAH{lots of #} if running the
     *          non product stamped dll.
     */
    public static String getStampedValue()
    {
	return g_stampedValue;
    }    
    
    /**
     * Returns true if the archived dll containing this method has not been
     * stamped.
     * 
     * @return whether the dll has been stamped with a serial number.
     */
    public static boolean notStamped()
    {
	return g_stampedValue.endsWith(UNSTAMPED_SERIAL_NUM_SUFFIX);
    }

    /**
     * Get the Serial number.
     *
     * @return			the serial number
     * @see #getOrgId()
     */
    public static String getSerialNumber()
    {
	return getOrgId();
    }

    /**
     * Set the serial number.
     *
     * @param serialNum		the serial number
     * @see #setOrgId(String)
     */
    public static void setSerialNumber(String serialNum)
    {
	setOrgId(serialNum);
    }
}
