package com.brilavio.util.interfaces;

import com.brilavio.util.exceptions.CMAException;

/**
 * The application's mapping agent, called back by the context manager.
 */
public interface MappingAgentProxyInterface
{
    String contextChangesPending(int mappingAgentCoupon, int contextCoupon, String[] reason) throws CMAException;

    void ping() throws CMAException;
}
