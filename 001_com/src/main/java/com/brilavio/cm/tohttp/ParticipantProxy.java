/*
 * Proxy side of a context participant. Calls from the context manager are logged and forwarded to
 * a StdContextParticipant that wraps the participant. A ContextManagerException makes the proxy
 * unregister from its manager before rethrowing. The full constructor also installs an
 * HttpContextParticipant as the HTTP request handler.
 */
package com.brilavio.cm.tohttp;

import com.brilavio.cm.core.ContextParticipantInterface;

public class ParticipantProxy extends Proxy implements ContextParticipantProxyInterface {

    public ParticipantProxy(ProxyManager proxyManager, ContextParticipantInterface contextParticipant) {
        // Neither constructor sets a participant coupon or registers with the manager, unlike
        // MappingAgentProxy.
        super(proxyManager);

        setHttpRequestHandler(new HttpContextParticipant(this));
        m_stdCp = new StdContextParticipant(contextParticipant);
    }

    /**
     * Builds a proxy with neither an HTTP handler nor a wrapped participant.
     * getStdContextParticipant then returns null, and dispose has nothing of its own to release.
     */
    public ParticipantProxy(ProxyManager proxyManager) {
        super(proxyManager);
        setHttpRequestHandler(null);
        m_stdCp = null;
    }

    public boolean isContextParticipant() {
        return true;
    }
        
    protected StdContextParticipant getStdContextParticipant() {
        return m_stdCp;
    }
    
    /**
     * Nulling m_stdCp after disposing it makes a repeat dispose skip it.
     */
    public void dispose() {
        super.dispose();
        if ( m_stdCp != null ) {
            m_stdCp.dispose();
            m_stdCp = null;
        }
    }
    
    public String ContextChangesPending(int contextCoupon, String[] reason) throws ContextManagerException {
        System.out.println("Proxy::ContextChangesPending(" + contextCoupon + ", \"" + reason + "\")");
        String decision = null;
        try {
            decision = getStdContextParticipant().contextChangesPending(contextCoupon, reason);
        } catch (ContextManagerException e) {
            unregisterFromMgr();
            throw e;
        }
        return decision;
    }

    public void ContextChangesAccepted(int contextCoupon) throws ContextManagerException {
        System.out.println("Proxy::ContextChangesAccepted(" + contextCoupon + ")");
        try {
            getStdContextParticipant().contextChangesAccepted(contextCoupon);
        } catch (ContextManagerException e) {
            unregisterFromMgr();
            throw e;
        }
    }
    
    public void ContextChangesCanceled(int contextCoupon) throws ContextManagerException {
        System.out.println("Proxy::ContextChangesCancelled(" + contextCoupon + ")");
        try {
            getStdContextParticipant().contextChangesCanceled(contextCoupon);
        } catch (ContextManagerException e) {
            unregisterFromMgr();
            throw e;
        }
    }
    
    /**
     * Unregisters after a successful call rather than only on failure. If the call throws, the
     * exception passes up and the proxy stays registered.
     */
    public void CommonContextTerminated() throws ContextManagerException {
        System.out.println("Proxy::CommonContextTerminated()");
        getStdContextParticipant().commonContextTerminated();
        unregisterFromMgr();
    }

    public void Ping() throws ContextManagerException {
        System.out.println("Proxy::Ping()");
        try {
            getStdContextParticipant().ping();
        } catch (ContextManagerException e) {
            unregisterFromMgr();
            throw e;
        }
    }
    
    
    private StdContextParticipant    m_stdCp;
}
