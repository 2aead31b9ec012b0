package com.brilavio.util.http;

import java.util.Properties;

/**
 * Exception carrying a name, a message and a set of string attributes.
 **/
public class MappableException extends Exception 
{
   private String m_name;
   private String m_msg;
   private Properties m_props = new Properties();

   /**
    * Constructs a new MappableException instance with the given
    * name and message
    *
    * @param name the name of the exception ("Unknown" is used when null).
    * @param msg the message associated this exception.
    *
    **/
   public MappableException(String name, String msg) 
   {
      // The base message uses name before it is defaulted, so a null name reads "null: (msg)"
      // there while getName returns "Unknown".
      super(name + ": (" + msg + ")" );
      m_name = (null == name ) ? STR_UNKNOWN : name;
      m_msg = msg;
   }

   /**
    * Gets a name of this exception.
    *
    * @return the name of this exception
    *
    **/
   public String getName() 
   {
      return m_name;
   }

   /**
    * Gets the message associated with this exception.
    * 
    * @return message associated with this exception.
    *
    **/
   public String getMessage() 
   {
      // Returns msg alone, not the "name: (msg)" text given to the superclass.
      return m_msg;
   }

   public void addAttribute(String name, String value)
   {
      // Properties rejects a null name or value with a NullPointerException.
      m_props.put(name, value);
   }

   public Properties getAttributes()
   {
      // Returns the live set, so changes made through it show on this exception.
      return m_props;
   }

   private static final String STR_UNKNOWN = "Unknown";
}
