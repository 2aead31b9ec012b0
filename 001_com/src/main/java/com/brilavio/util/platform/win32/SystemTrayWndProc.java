/*
 * Receives window-procedure callbacks and forwards them unchanged to a TaskbarIcon. setDelegate
 * must come before any callback, or the call dereferences null.
 */
package com.brilavio.util.platform.win32;

import com.ms.dll.Callback;

class SystemTrayWndProc extends Callback {
    
    TaskbarIcon	m_delegateTo	=	null;
    
    void	setDelegate(TaskbarIcon	delegateTo)	{
        
        m_delegateTo	=	delegateTo;
    }
    
    private int callback(int hwnd,
    int msg,
    int wParam,
    int lParam) {
        
        return m_delegateTo.callback(hwnd,	msg,	wParam,	lParam);
    }  
}
