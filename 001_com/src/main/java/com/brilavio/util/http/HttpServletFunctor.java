/*
 * Serves one HTTP request as a form-urlencoded reply of name/value pairs. init stores the request
 * and response, a subclass's invoke reads parameters through the typed getters and writes results
 * with setResponseParameter, and finish sends the reply. Output goes into a StringWriter rather
 * than to the response, so a later setErrorResponse or setRedirectResponse can still replace it.
 * The getters, cookie and header methods use the stored request and response, so init must come
 * first and finish last. State is per instance except the close-connection flag, which all
 * instances share.
 */
package com.brilavio.util.http;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class HttpServletFunctor
{
   /**
    * Static and shared by every instance; when true, finish adds a Connection: close header to
    * normal body replies, but not to errors or redirects.
    */
   private static boolean g_forceConnectionsClosed = true;
   
   private HttpServletRequest  m_req=null;
   private HttpServletResponse m_res=null;
   private PrintWriter         m_out=null;
   private StringWriter        m_buff=null;
   /**
    * Set once the first pair is written, so each later pair is prefixed with &; writing a=1 and
    * then b=true gives a=1&b=true.
    */
   private boolean             m_separatorRequired=false;

   private String m_redirectUrl = null;
   /**
    * Zero means no error; any nonzero code makes finish send an error instead of the redirect or
    * body.
    */
   private int    m_errorResponseCode=0;
   private String m_errorResponseMessage=null;
   
   public static void forceConnectionsClosed( boolean forceConnClosed )
   {
     g_forceConnectionsClosed = forceConnClosed;
     System.out.println( "Force Connections Closed: " + 
                          g_forceConnectionsClosed );
   }
   
   protected PrintWriter getOut() throws IOException
   {
      // Created lazily on first use, and finish calls this too, so there is always a buffer to
      // flush even when nothing was written.
      if (null==m_out)
      {
        m_buff=new StringWriter();
        m_out=new PrintWriter(m_buff);
      }
      return m_out;
   }
   
   public void init( HttpServletRequest req, 
                     HttpServletResponse res )
   {
     m_req = req;
     m_res = res;
   }

   /**
    * Subclasses do the request's work here, between init and finish.
    */
   public abstract void invoke(Object impl) throws Throwable;

   protected void setResponseParameter( String name, final String[] ary ) 
      throws IOException
   {
      formatArrayOutVal(name, ary);
   }

   protected void setResponseParameter( String name, final String val )
                                               throws IOException
   {
      formatOutVal(name, val);
   }

   protected void setResponseParameter( String name, final boolean val )
                                               throws IOException
   {
      formatOutVal(name, new Boolean(val).toString());
   }

   protected void setResponseParameter( String name, final int val )
                                               throws IOException
   {
      formatOutVal(name, Integer.toString(val));
   }

   protected void setResponseParameter( String name, final long val )
                                               throws IOException
   {
      formatOutVal(name, Long.toString(val));
   }

   protected String getRequestParameter(final String name)
   {
      return getInVal(name);
   }

   protected boolean getBooleanRequestParameter(final String name, final boolean dfault)
   {
      String val = getInVal(name);
      if (null == val) return dfault;
      // Any present value other than true, in any case, gives false rather than dfault; yes and 1
      // both give false.
      return val.equalsIgnoreCase("true");
   }

   protected long getLongRequestParameter(final String name, final long dfault)
   {
      String val = getInVal(name);
      long ret = dfault;
      // A missing parameter and unparsable text such as 12x or " 5" both leave ret at dfault;
      // Long.parseLong also rejects null with a NumberFormatException.
      try
      {
         ret = Long.parseLong(val);
      }
      catch (NumberFormatException ex)
      {
         // just fall to default
      }
      catch (NullPointerException ex)
      {
         // just fall to default
      }
      return ret;
   }

   protected int getIntRequestParameter(final String name, final int dfault)
   {
      String val = getInVal(name);
      int ret = dfault;
      // Same fallback as the long version: missing or unparsable text returns dfault.
      try
      {
         ret = Integer.parseInt(val);
      }
      catch (NumberFormatException ex)
      {
         // just fall to default
      }
      catch (NullPointerException ex)
      {
         // just fall to default
      }
      return ret;
   }

   protected String[] getArrayRequestParameter(final String name)
      throws IOException
   {
      return getArrayInVal(name);
   }

   protected void formatArrayOutVal(String name, final String[] ary)
      throws IOException
   {
      // An empty array writes nothing, not even the name, and ary must not be null. URLEncoder
      // escapes | inside elements, so the bare | written between elements stays an unambiguous
      // separator: {a|b, c} becomes name=a%7Cb|c.
      if (ary.length > 0)
      {
         if (m_separatorRequired) getOut().print("&");
         getOut().print(URLEncoder.encode(name) + "=");
         
         for (int xx = 0; xx < ary.length; xx++)
         {
            if (xx > 0) getOut().print("|");
            getOut().print(URLEncoder.encode(ary[xx]));
         }
         m_separatorRequired = true;
      }
   }

   protected void formatOutVal(String name, final String val)
                                    throws IOException
   {
      // A null value is left out entirely, so the reader sees the parameter as missing.
      if (val != null)
      {
         if (m_separatorRequired) getOut().print("&");
         getOut().print(URLEncoder.encode(name));
         getOut().print("=");
         getOut().print(URLEncoder.encode(val));
         m_separatorRequired = true;
      }
   }

   protected String getInVal( final String name )
   {
      String val = m_req.getParameter(name);
      if (null==val)
      {
         return null;
      }
      return val;
   }

   protected String[] getArrayInVal( final String name )
      throws IOException
   {
      String val = m_req.getParameter(name);
      return parseArrayInVal(val);
   }

   /**
    * Splits on | and keeps the separators as tokens, so empty fields before, between or after
    * separators survive. a||b gives a, empty, b; |x gives empty, x; a| gives a, empty. A null
    * value gives an empty array.
    */
   protected String[] parseArrayInVal(final String val)
                  throws IOException
   {
      if (val==null) return new String[0];
      StringTokenizer tokenz = new StringTokenizer(val, "|", true);
      Vector ret = new Vector();
      boolean lastWasSeparator = true;
      String element;
      while (tokenz.hasMoreElements())
      {
         element = (String) tokenz.nextToken();
         if (element.length() == 1 && "|".indexOf(element) != -1)
         {
            if (lastWasSeparator) ret.addElement("");
            lastWasSeparator = true;
            continue;
         }
         ret.addElement(URLDecoder.decodeString(element));
         lastWasSeparator = false;
      }
      // Adds the empty field that follows a final separator.
      if (lastWasSeparator) ret.addElement("");
      String[] newary = new String[ret.size()];
      ret.copyInto(newary);
      return newary;
   }

   protected String getRequestCookie( final String name )
   {
     String result = null;
     Cookie[] cookies = m_req.getCookies();
     if (cookies == null) return null;
       
     for ( int i = 0; i<cookies.length; i++)
     {
	// The name match is exact and case-sensitive, and only the first matching cookie is used.
	if ( cookies[i].getName().equals(name) )
        {
          result = cookies[i].getValue();
          // Double quotes become spaces and the ends are trimmed, so a quoted "abc" yields abc;
          // quotes inside the value turn into spaces.
          result = result.replace('"', ' ');
          result = result.trim();
          break;
        }
     }

     return result;
   }

   protected void setResponseCookie( final Cookie c )
   {
      m_res.addCookie( c );
   }

   protected void setRedirectResponse( final String url )
   {
     // Takes effect in finish only when no error code is set.
     m_redirectUrl = url;
   }

   protected void setErrorResponse( int responseCode )
   {
     m_errorResponseCode = responseCode;
     // Clearing the message makes finish call sendError without text, even if an earlier call
     // supplied one.
     m_errorResponseMessage = null;
   }

   protected void setErrorResponse( int responseCode, String message )
   {
     m_errorResponseCode = responseCode;
     m_errorResponseMessage = message;
   }

   protected String getServletPath()
   {
      return m_req.getServletPath();
   }
   
   protected String getServerName()
   {
      return m_req.getServerName();
   }
   
   protected String getRemoteHost()
   {
      return m_req.getRemoteHost();
   }
   
   protected String getRemoteAddr()
   {
      return m_req.getRemoteAddr();
   }
   
   public void finish() throws IOException
   {
     // Set before any branch, so error, redirect and body replies all carry the no-cache headers.
     m_res.setHeader( "Cache-Control", "no-cache" );
     m_res.setHeader( "Pragma", "no-cache" );

      // Priority is error, then redirect, then buffered body; in the first two cases the buffered
      // text is discarded.
      if (m_errorResponseCode != 0)
      {
        if (m_errorResponseMessage == null)
	  m_res.sendError( m_errorResponseCode );
        else
	  m_res.sendError( m_errorResponseCode, 
			   m_errorResponseMessage );
      }
      else if (m_redirectUrl != null)
      {
	// encodeRedirectUrl lets the container add session tracking to the URL when it needs to.
	m_res.sendRedirect( m_res.encodeRedirectUrl(m_redirectUrl) );
      }
      else
      {
        // Ensures m_buff exists, so a reply with no parameters goes out as an empty body with
        // length zero.
        getOut();
        m_out.flush();
        String contents = m_buff.toString();
        // The character count serves as the byte length because URLEncoder output is plain ASCII.
        m_res.setContentLength(contents.length());
        m_res.setContentType("application/x-www-form-urlencoded");
        // All headers are set before the writer is used, since once body output starts the
        // response may be committed and later headers would have no effect.
        if ( g_forceConnectionsClosed )
        {
          m_res.setHeader( "Connection", "close" );
        }
         
        PrintWriter out = m_res.getWriter();
        out.write(contents);
      }
   }
   
   public String getRequiredParam(String paramName)
   {
     String value = getRequestParameter(paramName);
     
     // Records a 400 naming the parameter for finish, but still returns null, so the caller must
     // check the result and stop.
     if(value == null)
     {
       setErrorResponse(HttpServletResponse.SC_BAD_REQUEST,
				  "Missing param: "+paramName);
     }
     
     return value;
   }
}
