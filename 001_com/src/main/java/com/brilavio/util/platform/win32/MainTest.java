/*
 * Shows a taskbar icon and, on a worker thread, switches it between normal and error display every
 * five seconds until a shutdown event arrives. The constructor registers the object as the icon's
 * listener, and onShutdown and run share the flag and monitor of the same instance.
 */
package com.brilavio.util.platform.win32;

import com.brilavio.util.platform.common.IVisualControl;
import com.brilavio.util.platform.common.IVisualEventListener;
import com.brilavio.util.platform.common.VisualEvent;

public	class	MainTest	implements	IVisualEventListener, Runnable {
	
	private	boolean			m_shutdown = false;
	IVisualControl			m_visualControl	= null;
	
	public	synchronized
	void		onShutdown(VisualEvent	e)	{
		m_shutdown = true;
		// Wakes run from its timed wait so the loop sees the flag without waiting out the rest of
		// the five seconds.
		notify();
	}
	
	public	MainTest()	{
		m_visualControl	= new TaskbarIcon();
		m_visualControl.initialize("cmr_normalStatus", "VergenceLocIcon", "Vergence Enabled Desktop");
		m_visualControl.addEventListener(this);
	}
	
	public static void main(String[]	args)	{
		
		MainTest	mt	= new MainTest();
		Thread		t	= new Thread(mt); 
		t.start();
		try	{
			// Keeps main alive until run returns after shutdown.
			t.join();
		}	catch (InterruptedException	ie)	{
			
		}
	}
	
	public synchronized
	void	run()	{
		
		boolean error = false;
		m_visualControl.show();
		while	(!m_shutdown)	{
			try	{
				// Releases the monitor so onShutdown can enter. After a notify, one more display
				// call still runs before the loop test: the first wake shows normal, the next
				// shows error, and so on.
				wait(5000);
				if (error)	{
					m_visualControl.displayError("some error");
				} else	{
					m_visualControl.displayNormal();
				}
				error = !error;
			}	catch (InterruptedException	ie)	{
			}
		}
	}
}
