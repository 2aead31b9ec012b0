package com.brilavio.cm.core;

import com.brilavio.util.exceptions.CMAException;

/**
 * The application's context participant, called back by the context manager.
 */
public interface ContextParticipantInterface
{
    String contextChangesPending(int contextCoupon, String[] reason) throws CMAException;

    void contextChangesAccepted(int contextCoupon) throws CMAException;

    void contextChangesCanceled(int contextCoupon) throws CMAException;

    void commonContextTerminated() throws CMAException;

    void ping() throws CMAException;
}
