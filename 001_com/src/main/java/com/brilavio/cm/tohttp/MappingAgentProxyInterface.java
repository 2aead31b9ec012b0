package com.brilavio.cm.tohttp;

/**
 * Implemented by MappingAgentProxy and called by HttpMappingAgent to serve ContextChangesPending
 * and Ping requests.
 */
public interface MappingAgentProxyInterface {
    /**
     * Returns a decision about a pending context change; the reason is returned in reason[0].
     */
    public String ContextChangesPending(int mappingAgentCoupon, int contextCoupon, String[] reason)
        throws ContextManagerException;

    /**
     * Pings the mapping agent. Throws ContextManagerException if the ping fails.
     */
    public void Ping() throws ContextManagerException;

}
