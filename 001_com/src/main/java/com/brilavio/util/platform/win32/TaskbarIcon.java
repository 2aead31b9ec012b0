package com.brilavio.util.platform.win32;

import com.ms.dll.DllLib;
import com.ms.dll.Root;
import com.ms.util.FileVersionInformation;
import com.ms.wfc.app.Application;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.core.IResourceManager;
import com.ms.wfc.core.ResourceManager;
import com.ms.wfc.ui.ContextMenu;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Icon;
import com.ms.wfc.ui.MenuItem;
import com.ms.wfc.util.Utils;
import com.ms.win32.Kernel32;
import com.ms.win32.NOTIFYICONDATA;
import com.ms.win32.Shell32;
import com.ms.win32.User32;
import com.ms.win32.WNDCLASS;
import com.brilavio.util.misc.SerialNumber;
import com.brilavio.util.platform.common.IVisualControl;
import com.brilavio.util.platform.common.IVisualEventListener;
import com.brilavio.util.platform.common.VisualEvent;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Shows an icon in the Windows system tray, owned by a hidden window on a daemon "System Tray
 * Thread"; shutdown is requested by a flag and carried out on that thread.
 */
public class TaskbarIcon implements Runnable, IVisualControl
{
    /**
     * Each new instance takes the next ID, starting at 1.
     */
    private static int m_idCounter = 1;

    // ID of this icon; also selects the callback message that comes back from it
    public final int ICON_ID = m_idCounter++;
    /**
     * Example: the second instance gets ICON_ID 2 and callback message 32770.
     */
    public final int MY_WM_MSG = 32768 + ICON_ID;   // WM_APP + icon id
    public static final String TOOLTIP = "Vergence Enabled Desktop";

    private String m_iconName = null;
    private Icon m_icon = null;
    private Icon m_errorIcon = null;
    private int m_iconHwnd = 0;             // our window handle
    int m_hIcon = 0;                        // our normal icon
    int m_hErrorIcon = 0;                   // our error icon

    private SystemTrayWndProc m_wndProc = null;
    private int m_wndProcAddr = 0;
    private Thread m_winThread = null;
    private DummyForm m_dummyForm = null;   // Form is created on the tray thread
    private String m_formName = null;       // form name

    String m_toolTip = null;
    String m_errorToolTip = null;
    private String m_strFileVer = "na";

    private Vector m_eventListeners = new Vector();

    boolean m_rbtnDown = false;

    boolean m_run = false;
    boolean m_shutdown = false;

    boolean m_inError = false;

    public TaskbarIcon()
    {
        // Read the file version of the running executable
        StringBuffer buf = new StringBuffer(256);
        // If the module path can't be read, result is 0 and the version stays "na".
        int result = Kernel32.GetModuleFileName(Kernel32.GetModuleHandle(null), buf, 255);
        if (result > 0)
        {
            try
            {
                String exeName = buf.toString();
                FileVersionInformation fver = new FileVersionInformation(exeName);
                // Any failure is swallowed; a missing property leaves null, which the tooltip
                // shows as "Version null".
                m_strFileVer = ((Properties)fver).getProperty("FileVersion");
            }
            catch (Throwable e) {}
        }
    }

    private void doContextMenu()
    {
        // Outside non-production builds a right click opens nothing.
        if (SerialNumber.notProduction())
        {   
            ContextMenu contextMenu = new ContextMenu();
        
            contextMenu.add(new MenuItem("Shutdown", new EventHandler(this, "onShutdownClick")));
            contextMenu.add(new MenuItem("-"));
            contextMenu.add(new MenuItem("Close this menu", new EventHandler(this, "onNothing")));
        
            contextMenu.show(m_dummyForm, Control.getMousePosition());
        }
    }

    private void loadIcons()
    {
        // Needs m_dummyForm to exist and m_iconName from initialize; both names are keys in the
        // "images" resources.
        IResourceManager resources = new ResourceManager(m_dummyForm, "images");

        // Normal Icon
        m_icon = (Icon)resources.getObject(m_iconName);
        m_hIcon = m_icon.getHandle();

        // Error Icon
        m_errorIcon = (Icon)resources.getObject("errorStatus");
        m_hErrorIcon = m_errorIcon.getHandle();
    }

    /* (non-Javadoc)
     * @see com.brilavio.util.platform.common.IVisualControl#initialize(java.lang.String, java.lang.String, java.lang.String)
     */
    public void initialize(String iconName, String formName, String toolTip)
    {
        m_iconName = iconName;      // store image name
        m_formName = formName;      // store form name

        // Set initial value of the tooltip
        m_toolTip = toolTip + ", Version " + m_strFileVer;
    }

    private boolean deleteIcon()
    {
        NOTIFYICONDATA nid = new NOTIFYICONDATA();

        nid.hWnd = m_iconHwnd;
        nid.uID = ICON_ID;

        // Destroying the window sends WM_NCDESTROY, so callback notifies listeners before the icon
        // is deleted; if it fails, the class and icon stay.
        if (!User32.DestroyWindow(m_iconHwnd))
        {
            // If this fails we are shutting down anyway
            return false;
        }
        // Must match the class name registered in getCallbackHwnd.
        User32.UnregisterClass("BrilavioSysTrayWindow" + ICON_ID, 0);

        return doShellNotify(2, nid);   // NIM_DELETE
    }

    /* (non-Javadoc)
     * @see com.brilavio.util.platform.common.IVisualControl#addEventListener(com.brilavio.util.platform.common.IVisualEventListener)
     */
    public void addEventListener(IVisualEventListener listener)
    {
        m_eventListeners.addElement(listener);
    }

    /* (non-Javadoc)
     * @see com.brilavio.util.platform.common.IVisualControl#removeEventListener(com.brilavio.util.platform.common.IVisualEventListener)
     */
    public void removeEventListener(IVisualEventListener listener)
    {
        m_eventListeners.removeElement(listener);
    }

    /* (non-Javadoc)
     * @see com.brilavio.util.platform.common.IVisualControl#show()
     */
    public void show()
    {
        if (m_winThread == null)
        {
            // Calls are ignored while a tray thread exists; run clears m_winThread on exit so show
            // can start again.
            m_winThread = new Thread(this, "System Tray Thread");
            // Daemon, so the tray thread never keeps the JVM alive.
            m_winThread.setDaemon(true);
            m_run = true;
            m_shutdown = false;
            m_winThread.start();
        }
    }

    // changes the icon and tooltip shown in the system tray
    boolean modifyIcon(int newIcon, String newToolTip)
    {
        NOTIFYICONDATA nid = new NOTIFYICONDATA();
        nid.hWnd = m_iconHwnd;
        nid.uID = ICON_ID;
        nid.uFlags = 6;                 // NIF_ICON | NIF_TIP
        nid.hIcon = newIcon;
        
        nid.szTip = newToolTip;

        return doShellNotify(1, nid);   // NIM_MODIFY
    }

    // an event handler, as called by the context menu.
    public void onShutdownClick(Object sender, Event e)
    {
        remove();
    }

    public void onNothing(Object sender, Event e) {}

    private void notifyShutdown()
    {
        // Copy, so listeners may add or remove themselves inside onShutdown without disturbing the
        // enumeration.
        Vector listeners = (Vector)m_eventListeners.clone();

        VisualEvent event = new VisualEvent(this);
        Enumeration enumeration = listeners.elements();
        while(enumeration.hasMoreElements())
        {
            IVisualEventListener listener = (IVisualEventListener)(enumeration.nextElement());
            listener.onShutdown(event);
        }
    }

    /**
     * Window procedure of the hidden window; every message, handled or not, still goes to
     * DefWindowProc.
     */
    public int callback(int hwnd, int msg, int wParam, int lParam)
    {
        if ( msg==MY_WM_MSG )    // a mouse message from our tray icon
        {
            if ( lParam == 516 )    // WM_RBUTTONDOWN
            {
                // The menu opens on button-up only after a press was seen on this icon.
                m_rbtnDown = true;
            }
            else if ( lParam == 517 && m_rbtnDown ) // WM_RBUTTONUP, after the right button was pressed
            {
                doContextMenu();
                m_rbtnDown = false;
            }
        }
        else if ( msg == 130 )  // WM_NCDESTROY
        {
            notifyShutdown();
        }

        // send the message to the default windows procedure.
        return User32.DefWindowProc(hwnd, msg, wParam, lParam);
    }

    @SuppressWarnings("deprecation")
	public void run()
    {
        m_dummyForm = new DummyForm();
        m_dummyForm.setStartPosition(0);
        m_dummyForm.setSize(0, 0);          // Sets width and height -> 0, 0
        // Move the window off the desktop so it never becomes visible
        m_dummyForm.setLocation(m_dummyForm.getWidth() * -1, m_dummyForm.getHeight() * -1);
        m_dummyForm.setShowInTaskbar( false );
        m_dummyForm.setText(m_formName);
        m_dummyForm.setVisible(false);
        // The form must exist before loadIcons and doContextMenu use it.
        m_dummyForm.show();
    
        // Create a window so that we can get a handle to it
        // and place an icon in the system tray 
        // that belongs to it.
        
        m_wndProc = new SystemTrayWndProc();
        // The root handle keeps the window procedure object reachable while Windows holds its
        // address.
        m_wndProcAddr = Root.alloc(m_wndProc);
        m_wndProc.setDelegate(this);

        // The window must exist before addIcon, which ties the icon to this handle; 0 if creation
        // failed.
        m_iconHwnd = getCallbackHwnd();

        // Load the icon we want to display
        loadIcons();
    
        addIcon();
    
        // Polls every 100 ms: pumps pending messages so tray clicks reach callback, and picks up
        // remove within about one pass.
        while(m_run)
        {
            // Check for shutdown
            if (m_shutdown)
            {
                // Runs on the thread that created the window, as Win32 only lets that thread
                // destroy it.
                deleteIcon();       // Remove the icon 
                
                m_dummyForm.hide(); // Hide the form before disposing it;
                                    // WFC complains if it is hidden
                                    // after being disposed.
            
                m_dummyForm.dispose();

                m_run = false;
            }

            // DONT DELETE THIS!!
            Application.doEvents();

            try { Thread.currentThread().sleep(100); } catch (InterruptedException ex) {}
        }

        // Lets a later show start a new tray thread.
        m_winThread = null;
    }

    // Create a window that the tray icon will be associated with
    private int getCallbackHwnd()
    {
        int iconHwnd;

        WNDCLASS wndclass = new WNDCLASS();
        wndclass.lpfnWndProc = DllLib.addrOf(m_wndProcAddr);
        // The ID keeps class names distinct when several instances register side by side.
        wndclass.lpszClassName = "BrilavioSysTrayWindow" + ICON_ID;

        if (User32.RegisterClass(wndclass) == 0)
        {
            int errCode = DllLib.getLastWin32Error();
            String errString = Utils.getSystemErrorMessage(errCode);

            System.out.println("Unable to register window class! " + errString);
            // m_iconHwnd then stays 0, and the later shell calls fail and are logged.
            return 0;
        }

        iconHwnd = User32.CreateWindow
        (
            wndclass.lpszClassName, "MyWindow", 13565952,   // WS_OVERLAPPEDWINDOW
            0, 0, 0, 0, 0, 0, 0, 0
        );

        if (iconHwnd == 0)
        {
            int errCode = DllLib.getLastWin32Error();
            String errString = Utils.getSystemErrorMessage(errCode);

            System.out.println("Unable to create window! " + errString);
            return 0;
        }

        return iconHwnd;
    }
    
    /* (non-Javadoc)
     * @see com.brilavio.util.platform.common.IVisualControl#remove()
     */
    public void remove()
    {
        // Only sets the flag; the tray thread removes the icon on its next pass.
        m_shutdown = true;
    }

    // adds an icon to the system tray
    private boolean addIcon()
    {
        NOTIFYICONDATA nid = new NOTIFYICONDATA();
        nid.hWnd = m_iconHwnd;
        nid.uID = ICON_ID;
        // Only the add sets NIF_MESSAGE; modifyIcon keeps the callback message.
        nid.uFlags = 7;                 // NIF_MESSAGE | NIF_ICON | NIF_TIP
        nid.uCallbackMessage = MY_WM_MSG;
        nid.hIcon = m_hIcon;
        nid.szTip = m_toolTip;

        return doShellNotify(0, nid);   // NIM_ADD
    }


    // Display an error blinking error icon
    public void displayError(String message)
    {
        // The blink thread keeps running until displayNormal clears this flag.
        m_inError = true;

        // Normal tooltip with the message on a second line.
        m_errorToolTip = m_toolTip + "\n" + message;

        // Start a thread that will blink the error icon
        Thread t = new ErrorBlinkThread(this);
        t.start();
    }


    // Display normal non-blinking icon
    public void displayNormal()
    {
        // This flag makes the ErrorBlinkThread return
        m_inError = false;
    }



    private boolean doShellNotify(int msg, NOTIFYICONDATA nid)
    {
        boolean res;
        res = Shell32.Shell_NotifyIcon(msg, nid);

        if (!res)
        {
            // Failures are only logged; callers get false.
            int err = Kernel32.GetLastError();


            if (err == 0)
            {
                System.out.println("Unknown Shell Notify Error!");
            }
            else
            {
                String s = Utils.getSystemErrorMessage(err);
                System.out.println("Shell Notify Error! " + err + " " + s);
            }
        }

        return res;
    }
}
