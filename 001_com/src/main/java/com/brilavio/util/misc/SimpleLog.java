package com.brilavio.util.misc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * The SimpleLog class provides a simple interface for writing messages
 * to a log file.
 *
 */

public class SimpleLog
{
    /**
     * Both flags start on. Until init() succeeds there is no writer, so messages go to System.out
     * only.
     */
    private static boolean m_loggingOn = true;
    private static boolean m_showInConsole = true;
    private static PrintWriter m_logWriter = null;

    /**
     * Log a string.
     * 
     * @param msg	logs a message
     */
    public static void log(String msg)
    {
	log(msg, "NORMAL");
    }
    
    /**
     * Log a message and an exception
     * 
     * @param msg 	logs a message
     * @param e		logs an exception
     */
    public static void log(String msg, Exception e)
    {
	if( m_loggingOn )
	{
	    StringWriter sw = new StringWriter();
	    PrintWriter writer = 
		new PrintWriter(sw);
	    // The catch handles a null exception, which is then logged as the message alone with no
	    // trace.
	    try
	    {
		e.printStackTrace(writer);
	    }
	    catch(NullPointerException ex)
	    {
	    }
	    logError(msg + sw.toString());
	}
    }

    /**
     * Log an exception
     * 
     * @param e		logs an exception
     */
    public static void log(Exception e)
    {
	logStack(e);
    }	

    /**
     * Log a message with a given priority
     *
     * @param msg	the message
     * @param level	the priority label
     * @see logError
     * @see logWarning
     */
    public static synchronized void log(String msg, String level)
    {
	// Every log method funnels into this synchronized one, so lines from concurrent callers are
	// never interleaved. A line looks like "<date>:WARNING :msg".
	if( m_loggingOn )
	{
	    String outMsg = new Date().toString() + ":" + level + " :" + msg;
	    if( m_logWriter != null )
	    {
		m_logWriter.println(outMsg);
		// Flushing after each line keeps the file current even if the process ends without closing
		// the writer.
		m_logWriter.flush();
	    }
	    if( m_showInConsole )
	    {
		System.out.println(outMsg);
	    }
	}
    }

    /**
     * Log a message with a Warning priority.
     *
     * @param msg	the message
     */
    public static void logWarning(String msg)
    {
	log(msg, "WARNING");
    }

    /** 
     * Set whether SimpleLog also outputs to the console.
     * 
     * @param onOff	true if outputting to the console.
     */
    public static void setShowInConsole(boolean onOff)
    {
	m_showInConsole = onOff;
    }

    /** 
     * Get the console mode.
     * 
     * @return	true if outputting to the console.
     */
    public static boolean getShowInConsole()
    {
	return m_showInConsole;
    }

    /**
     * Log an exception using SimpleLog.
     *
     * @param e		the exception
     */
    public static void logStack(Exception e)
    {
	if( m_loggingOn )
	{
	    StringWriter sw = new StringWriter();
	    PrintWriter writer = 
		new PrintWriter(sw);
	    // There is no null guard here, unlike log(String, Exception), so a null exception throws
	    // NullPointerException.
	    e.printStackTrace(writer);
	    logError(sw.toString());
	}
    }

    /**
     * Checks if logging is enabled
     *
     * @return boolean logging is On 
     */
    public static boolean loggingEnabled()
    {
	return m_loggingOn;
    }

    /**
     * Log a message with a Error priority.
     *
     * @param msg	the message
     */
    public static void logError(String msg)
    {
	log(msg, "ERROR");
    }

    /**
     * Log a message with an Error priority.
     *
     * @param msg		the message
     * @param e			Exception to be logged
     */
    public static void logError( String msg, Exception e )
    {
	log(msg, e);
    }
    
    /** 
     * Initialize the log to write to the given file
     *
     * @param fileName		path of the log file
     * @param showInConsole	Also output to the console if true
     */
    public static void init( String fileName, boolean showInConsole ) 
    {
		m_showInConsole = showInConsole;
		try
		{
			File file = new File( fileName );
			if (!file.exists())
			{
				// The directory is the text of fileName before the file's own name. A bare file
				// name gives an empty path, so no directories are created. A failed mkdirs shows
				// up as the open below throwing.
				String path = fileName.substring(0, fileName.lastIndexOf(file.getName()));				
				if (path!=null && path.length()>0)
				{
					File temp = new File(path);
					temp.mkdirs();
				}
			}	
			// An existing file is truncated, not appended to.
			m_logWriter = new PrintWriter( new FileOutputStream( file ));
		}
		catch( IOException e )
		{
			System.out.println("Error initializing SimpleLog for file " + fileName + ": " + e);
			// On failure only file output stops; the console setting keeps the value passed in.
			m_logWriter = null;
		}
    }


    /** 
     * Set logger on/off.
     *
     * @param on	true if the logger should be on
     */
    public static void setLogging(boolean on)
    {
	m_loggingOn = on;
    }   
}
