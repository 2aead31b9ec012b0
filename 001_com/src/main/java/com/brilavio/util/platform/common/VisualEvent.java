/*
 * Event passed to visual event listeners, carrying only its source object.
 */
package com.brilavio.util.platform.common;

import java.util.EventObject;

public class VisualEvent extends EventObject 
{
   public VisualEvent( Object obj ) {
      super(obj);
   }
}
