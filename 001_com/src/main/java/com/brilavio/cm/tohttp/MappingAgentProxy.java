/*
 * Wraps a mapping agent for the context manager. The constructor sets the coupon, installs an
 * HttpMappingAgent as the HTTP handler, wraps the agent in a StdMappingAgent and registers with
 * the manager. Each call is logged and forwarded to the StdMappingAgent, and a
 * ContextManagerException makes the proxy unregister before rethrowing.
 */
package com.brilavio.cm.tohttp;

public class MappingAgentProxy extends Proxy implements MappingAgentProxyInterface {
    
    MappingAgentProxy(ProxyManager proxyManager, int participantCoupon, String progId, com.brilavio.util.interfaces.MappingAgentProxyInterface ima) {
        super(proxyManager);
        setParticipantCoupon(participantCoupon);
        setHttpRequestHandler(new HttpMappingAgent(this));
        m_stdMA = new StdMappingAgent(ima);
        m_progId = progId;
        registerWithMgr();
    }
    
    public boolean isContextParticipant() {
        return false;
    }
        
    protected StdMappingAgent getStdMappingAgent() {
        return m_stdMA;
    }

    /**
     * Disposes the base first, then the wrapped agent; nulling m_stdMA stops a second dispose from
     * disposing it again.
     */
    public void dispose() {
        super.dispose();
        if (null != m_stdMA) {
            m_stdMA.dispose();
            m_stdMA = null;
        }
    }

    public String ContextChangesPending(int mappingAgentCoupon, int contextCoupon, String[] reason)
        throws ContextManagerException {

        System.out.println("Proxy::ContextChangesPending(" + contextCoupon + ", \"" + reason + "\")");
        String decision = null;
        try {
            decision = getStdMappingAgent().contextChangesPending(mappingAgentCoupon, contextCoupon, reason);
        } catch (ContextManagerException e) {
            unregisterFromMgr();
            throw e;
        }
        return decision;
    }

    public void Ping() throws ContextManagerException {
        System.out.println("Proxy::Ping()");
        try {
            getStdMappingAgent().ping();
        } catch (ContextManagerException e) {
            unregisterFromMgr();
            throw e;
        }
    }
    
    private String                      m_progId;
    private StdMappingAgent              m_stdMA;
}
