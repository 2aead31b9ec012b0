package com.brilavio.util.platform;

import com.brilavio.util.platform.common.IVisualControl;
import com.brilavio.util.platform.common.IVisualEventListener;

/**
 * No-op visual control, used when no platform icon implementation is available.
 */
public class VisualControlDummy
	implements IVisualControl
{
  /**
   * Add an image and form name.  If there is a system tray then this image or form info may be
   * used proper identification.
   * @param imageName The name of the image to be used in the system tray.
   * @param formName  The name of the form to be used to reference the icon.
   * @param toolTip   The tool-tip text for the icon.
   */
  public void initialize(String imageName, String formName, String toolTip) {
  }

  /**
   * Show the icon
   */
  public void show()
  {
  }
  
  /**
   * Remove the icon
   */
  public void remove()
  {
  }
  
  /**
   * Show an error in the icon
   * @param message the tool-tip message to be displayed
   */
  public void displayError(String message)
  {
  }
  
  /**
   * Reactivate the icon
   */
  public void displayNormal()
  {
  }
  
  /**
   * Add an event listener to the icon
   */
  public void addEventListener(IVisualEventListener listener)
  {
  }
  
  /**
   * Remove an event listener from the icon
   */
  public void removeEventListener(IVisualEventListener listener)
  {
  }
}
