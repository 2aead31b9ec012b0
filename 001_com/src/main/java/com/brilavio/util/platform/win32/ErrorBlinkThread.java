/*
 * Alternates the owner's tray icon between its normal and error images every 250 ms while the
 * owner's error flag is set, then restores the normal icon and tooltip.
 */
package com.brilavio.util.platform.win32;

class ErrorBlinkThread extends Thread
{
    final TaskbarIcon owner;

    ErrorBlinkThread(TaskbarIcon owner)
    {
        this.owner = owner;
    }


    public void run()
    {
        boolean toggle = true;

        // Clearing the flag ends the blinking after the current sleep.
        while (owner.m_inError)
        {
            if (toggle)
            {
                owner.modifyIcon(owner.m_hIcon, owner.m_errorToolTip);
            }
            else
            {
                owner.modifyIcon(owner.m_hErrorIcon, owner.m_errorToolTip);
            }

            toggle = !toggle;

            try { this.sleep(250); } catch (InterruptedException e) {}
        }

        owner.modifyIcon(owner.m_hIcon, owner.m_toolTip);
    }
}
