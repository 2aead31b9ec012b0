/*
 * Lazily creates and caches two independent visual controls, one for the CMR status icon and one
 * for the DesktopVault icon. Each starts as a no-op dummy; on a Microsoft VM it is replaced by a
 * TaskbarIcon loaded by reflection and initialized with that icon's image, form and tooltip names.
 * Later calls return the cached object.
 */
package com.brilavio.util.platform;

import com.brilavio.util.platform.common.IVisualControl;

/**
 * Creates visual controls for icons and taskbar applications.
 */

public class VisualControlFactory {
	private static IVisualControl m_cmrVisualControl  = null;
	private static IVisualControl m_dvVisualControl  = null;
	
	/**
	 * Return a visual control for a CMR status icon
	 *
	 */
	public static IVisualControl getCMRVisualControl()
	{
		if (m_cmrVisualControl == null)
		{
			// The dummy is stored first, so the no-op control stays cached when the win32 class
			// cannot be found or instantiated.
			m_cmrVisualControl = new VisualControlDummy();
			if (isMicrosoft())
			{
			    try
			    {
				    Class c = Class.forName("com.brilavio.util.platform.win32.TaskbarIcon");
					m_cmrVisualControl = (IVisualControl)c.newInstance();
					m_cmrVisualControl.initialize("cmr_normalStatus", "VergenceLocIcon", "Vergence Enabled Desktop");
				} catch(Exception e) {}
			}
		}
		
		return m_cmrVisualControl;
	}
  
	/**
	 * Return a visual control for a DesktopVault status icon
	 */
	public static IVisualControl getDesktopVaultVisualControl()
	{
		if (m_dvVisualControl == null)
		{
			m_dvVisualControl = new VisualControlDummy();
			if (isMicrosoft())
			{
			    try
			    {
				    Class c = Class.forName("com.brilavio.util.platform.win32.TaskbarIcon");
				    m_dvVisualControl = (IVisualControl)c.newInstance();
				    m_dvVisualControl.initialize("dv_normalStatus", "DesktopVaultIcon", "DesktopVault");
				} catch(Exception e) {}
			}
		}
		return m_dvVisualControl;
	}
  
	private static boolean isMicrosoft()
	{
		return System.getProperty("java.vendor").startsWith("Microsoft");
	}
}
