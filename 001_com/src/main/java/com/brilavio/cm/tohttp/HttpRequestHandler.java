/*
 * Base for per-proxy HTTP request handlers: subclasses supply dispatch and getProxy. All instances
 * share one static ParticipantThread listener, created and started on first use and shut down when
 * the instance count falls to zero. The static httpException helpers build the url-encoded
 * exception=...&exceptionMessage=... reply strings, and a null message is sent as the text null.
 */
package com.brilavio.cm.tohttp;

import com.brilavio.util.exceptions.CMAException;

import java.net.URLEncoder;
import java.util.Hashtable;

public abstract class HttpRequestHandler {
    public HttpRequestHandler() {
        synchronized(m_classLock) {
            m_instanceCount++;
        }
    }

    public abstract String dispatch(String method, Hashtable args);
    protected abstract Proxy  getProxy();
    
    /**
     * Each handler must be disposed once to balance its constructor's increment. The last dispose
     * stops the shared listener, and a later getParticipantThread starts a new one.
     */
    public void dispose() {
        synchronized(m_classLock) {
            m_instanceCount--;
            if (m_instanceCount <= 0 && m_ParticipantThread != null) {
                m_ParticipantThread.shutdown();
                m_ParticipantThread = null;
            }
        }
    }

    public synchronized ParticipantThread getParticipantThread() {
        synchronized(m_classLock) {
            if (null == m_ParticipantThread) {
                m_ParticipantThread = new ParticipantThread(getProxy().getProxyManager());
                m_ParticipantThread.start();
            }
        }
        return m_ParticipantThread;
    }
    
    public String getCallbackUrl() {
        return getParticipantThread().getParticipantUrl(getProxy().getUniqueId());
    }
    
    public static String httpCMAException(CMAException e) {
        return httpException(e.getName(), e.getMessage());
    }

    public static String httpException(String name, String msg) {
        if (null == msg) {
            msg = "null";
        }
        String ex = "exception="+URLEncoder.encode(name)+"&exceptionMessage="+URLEncoder.encode(msg);
        return ex;
    }

    public static String httpException(Exception e) {
        return httpException(e.getClass().getName(), e.getMessage());
    }
    
    private static int              m_instanceCount = 0;
    private static Object           m_classLock = new Object();
    private static ParticipantThread m_ParticipantThread;
}
