package com.brilavio.util.platform.win32;

/**
 * Class Trace:
 * Output debug statements through OutputDebugString().
 * println() is currently a no-op.
 */
public class Trace
{
	// Singleton
	private static Trace mSingleton = null;
	
    /**
     * Discards obj and msg; nothing is written.
     */
    public static void println(Object obj, String msg)
    {
    }
    
    
    // Only private constructor supports singleton structure
    private Trace()
    {
    }
    
    
    /**
     * The single instance is created on the first call.
     */
    public static Trace getInstance()
    {
        // Instantiate singleton
        if (mSingleton == null) mSingleton = new Trace();
        
        return mSingleton;
    }
    
    
    // Output trace statement
    // OutputDebugString() native method
    private void _println(Object obj, String msg)
    {
        // A null object reference is reported as "Unknown"
        String className = "Unknown";
        // Output reads like "java.lang.String: msg" followed by CR LF.
        if (obj != null) className = obj.getClass().getName();

        OutputDebugString(className + ": " + msg + "\r\n");
    }
    

    // Native method
    private static native void OutputDebugString(String msg);
}
