package com.brilavio.util.platform.common;

/**
 * The interface implemented by dialog controllers in the system.
 *
 */

public interface IVisualControl
{
   /**
    * Initialize the dialog
    *
    * @param dlgBoxName the type of the dialog
    * @param sysImageText the text that will appear on the dialog
    * @param sysImagePath path to image file
    */
   public void initialize( String dlgBoxName, String sysImageText, String sysImagePath );

   /**
    * Show the dialog
    */
   public void show();

   /**
    * Remove the dialog
    */
   public void remove();

   /**
    * Display an error in the dialog
    *
    * @param statusText error text
    */
   public void displayError( String statusText );

   /**
    * Display normal status in the dialog
    */
   public void displayNormal();

   /**
    * Add a listener for responding to events
    */
   public void addEventListener( IVisualEventListener listener );

   /**
    * Remove a registered listener
    */
   public void removeEventListener( IVisualEventListener listener );
}
