/*
 * Runs context-participant calls on one worker thread. Each public call stores its coupon, sets
 * m_nextAction to its task and blocks until run has made the matching call on the participant and
 * reset the action to NONE. It then returns the stored strings or rethrows the stored exception.
 * The constructor hands the thread to the participant's startThread, and shutdown sets EXIT so run
 * ends its loop and releases the participant.
 */
package com.brilavio.cm.tohttp;

import com.brilavio.cm.core.ContextParticipantInterface;
import com.brilavio.util.exceptions.CMAException;
import com.brilavio.util.exceptions.GeneralFailureException;

public class ParticipantActiveXThread extends Thread {

    public ParticipantActiveXThread(ContextParticipantInterface contextParticipant) {
        m_cp = contextParticipant;
        ((com.brilavio.cm.core.ProxyInterface)contextParticipant).startThread(this);
    }

    /**
     * Returns once run has set NONE or shutdown has set EXIT. wait hands the monitor to run, and
     * an interrupt just resumes waiting.
     */
    private synchronized void waitForThreadDone() {
        while (m_nextAction != NONE && m_nextAction != EXIT) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }
    
    synchronized void markThreadDone() {
        m_nextAction = NONE;
        notifyAll();
    }
    
    synchronized void startThreadWorking(int task) {
        m_nextAction = task;
        notifyAll();
    }
    
    synchronized void shutdown() {
        m_nextAction = EXIT;
        notifyAll();
    }

    /**
     * m_stringArg1 and m_stringArg2 carry the decision and the reason back from run. Clearing
     * m_exception first keeps an earlier failure from being rethrown.
     */
    public String contextChangesPending(int contextCoupon, String[] reason) throws CMAException {
        m_couponArg = contextCoupon;
        m_exception = null;

        startThreadWorking(PENDING);
        waitForThreadDone();
        if (m_exception != null) {
            throw m_exception;
        }
        reason[0] = m_stringArg2;
        return m_stringArg1;
    }
    
    public void contextChangesAccepted(int contextCoupon) throws CMAException {
        m_couponArg = contextCoupon;
        m_exception = null;
        startThreadWorking(ACCEPTED);
        waitForThreadDone();
        if (m_exception != null) {
            throw m_exception;
        }
    }
    
    public void contextChangesCanceled(int contextCoupon) throws CMAException {
        m_couponArg = contextCoupon;
        m_exception = null;
        startThreadWorking(CANCELED);
        waitForThreadDone();
        if (m_exception != null) {
            throw m_exception;
        }
    }
    
    public void commonContextTerminated() throws CMAException {
        m_exception = null;
        startThreadWorking(TERMINATED);
        waitForThreadDone();
        if (m_exception != null) {
            throw m_exception;
        }
    }

    public void ping() throws CMAException {
        m_exception = null;
        startThreadWorking(PING);
        waitForThreadDone();
        if (m_exception != null) {
            throw m_exception;
        }
    }

    /**
     * Keeps the monitor while calling the participant and gives it up only in wait, so a caller's
     * startThreadWorking can only run between tasks. The 5000 ms timed wait rechecks m_nextAction
     * even without a notify.
     */
    public synchronized void run() {
        while (m_nextAction != EXIT) {
            if (m_nextAction == NONE) {
                try {
                    wait(5000);
                } catch (InterruptedException e) {}
            } else {
                try {
                    switch (m_nextAction) {
                    case PENDING:
                        {
                        String[] reason = new String[] {""}; 
                        // Copying reason[0] into a field before markThreadDone lets the caller
                        // read it after waking.
                        m_stringArg1 = m_cp.contextChangesPending(m_couponArg, reason);
                        m_stringArg2 = reason[0];
                        }
                        break;
                    case ACCEPTED:
                        m_cp.contextChangesAccepted(m_couponArg);
                        break;
                    case CANCELED:
                        m_cp.contextChangesCanceled(m_couponArg);
                        break;
                    case TERMINATED:
                        m_cp.commonContextTerminated();
                        break;
                    case PING:
                        m_cp.ping();
                        break;
                    default:
                        System.out.println("Unknown action: " + m_nextAction);
                    }
                } catch (CMAException e) {
                    m_exception = e;
                } catch (Throwable e) {
                    // Other throwables become GeneralFailureException with the same message, so
                    // callers see only CMAException.
                    m_exception = new GeneralFailureException(e.getMessage());
                } finally {
                    // In finally, so the waiting caller is woken whether the call succeeded or
                    // failed.
                    markThreadDone();
                }
            }
        }
        ((com.brilavio.cm.core.ProxyInterface)m_cp).release();
        // Cleared after the release just above, which runs on this worker thread once EXIT ends
        // the loop.
        m_cp = null;
    }

    private ContextParticipantInterface m_cp;
    
    /**
     * Task codes for m_nextAction; NONE means idle and EXIT stops run.
     */
    private static final int NONE = 0;
    private static final int PENDING = 1;
    private static final int ACCEPTED = 2;
    private static final int CANCELED = 3;
    private static final int TERMINATED = 4;
    private static final int PING = 5;
    private static final int EXIT = 6;
    
    private int             m_nextAction = NONE;
    private String          m_stringArg1;
    private String          m_stringArg2;
    private int             m_couponArg;
    private CMAException     m_exception;
}
