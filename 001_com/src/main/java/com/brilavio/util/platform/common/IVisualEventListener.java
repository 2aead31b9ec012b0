package com.brilavio.util.platform.common;

/**
 * This interface is implemented by listeners of the dialog shown by the client.
 *
 */
public interface IVisualEventListener
{
   /**
    * The event source is whatever object was passed to the VisualEvent constructor.
    */
   public void onShutdown( VisualEvent event );
}
