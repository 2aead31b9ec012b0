/*
 * Listens for HTTP callbacks to context participants. The constructor opens a server socket on a
 * system-chosen port, and run accepts connections and hands each to a new HttpRequestDispatcher
 * thread. getParticipantUrl builds the callback url naming a participant by cpid. shutdown clears
 * the run flag, which run notices at its next accept timeout.
 */
package com.brilavio.cm.tohttp;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;

public class ParticipantThread extends Thread {
    
    public ParticipantThread(ProxyManager proxyManager) {
        m_proxyManager = proxyManager;
        
        try {
            // If opening the socket fails, the error is only printed, m_listenPort stays 0 and
            // m_connectSocket stays null.
            m_connectSocket = new ServerSocket(0); // 0 = port any available
            // The 5000 ms accept timeout lets run recheck m_runFlag, so shutdown takes effect
            // within about that long.
            m_connectSocket.setSoTimeout(m_timeout);    // milliseconds
            m_listenPort = m_connectSocket.getLocalPort();
        } catch (IOException ex) {
            System.out.println(ex);
        }

        m_runFlag = true;
        
    }
    
    public void shutdown() {
        m_runFlag = false;
    }
    
    public int getLocalPort() {
        return m_listenPort;
    }
    
    public String getParticipantPath() {
        return "/Participant/";
    }
    
    public String getBaseUrl() {
        return "http://"+getHostName()+":"+getLocalPort()+getParticipantPath();
    }
    
    public String getParticipantUrl(String participantId) {
        return getBaseUrl()+"?cpid="+URLEncoder.encode(participantId);
    }
    
    public String getHostName() {
    
        try {
            InetAddress addr = InetAddress.getLocalHost();
            if (null == addr) {
                throw new UnknownHostException("failed call to getLocalHost");
            }
            return addr.getHostAddress(); // Get IP Address
        } catch (UnknownHostException e) {
            System.out.println(e.toString());
            e.printStackTrace();
        } catch (Throwable ex) {
            System.out.println(ex.toString());
            ex.printStackTrace();
        }
        // Reached only when the local host lookup failed; the loopback address is returned
        // instead.
        return "127.0.0.1";
    }
    
    public void run() {  // participant side code
        System.out.println("CP Thread: Listening on port "+getLocalPort());
        Socket requestSocket = null;    // may be passed to request handler thread
        while (m_runFlag) {
            try {
                requestSocket = m_connectSocket.accept();
                HttpRequestDispatcher req = new HttpRequestDispatcher(requestSocket, m_proxyManager, getParticipantPath());
                req.handleRequest();
            } catch (InterruptedIOException ioe) {
                // accept timed out; loop to re-check the run flag
            } catch (IOException e) {
                // Any other I/O error ends the loop for good, after which the socket is closed and
                // the thread exits.
                System.out.println("CP Thread: "+e.toString());
                break;
            }
        }

        try {
            m_connectSocket.close();
        } catch (IOException e) {
        }
        m_proxyManager = null;
        m_connectSocket = null;
        
        System.out.println("CP Thread: exiting.");
    }
    

    private int             m_listenPort;
    private int             m_timeout = 5000;   // mSec. 
    private ProxyManager    m_proxyManager;
    private ServerSocket    m_connectSocket;
    private boolean         m_runFlag;
}
