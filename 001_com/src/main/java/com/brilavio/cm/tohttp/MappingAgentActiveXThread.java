/*
 * Runs mapping-agent calls on one worker thread. A caller stores arguments in fields, sets
 * m_nextAction and notifies, then blocks until run has made the call and reset the action to NONE.
 * It then reads the stored result or rethrows the stored exception. The constructor hands the
 * thread to the agent's startThread, and shutdown sets EXIT so run leaves its loop and releases
 * the agent.
 */
package com.brilavio.cm.tohttp;

import com.brilavio.util.exceptions.CMAException;
import com.brilavio.util.exceptions.GeneralFailureException;

public class MappingAgentActiveXThread extends Thread {

    public MappingAgentActiveXThread(com.brilavio.util.interfaces.MappingAgentProxyInterface mappingAgent) {
        m_ma = mappingAgent;
        ((com.brilavio.util.interfaces.ProxyInterface)mappingAgent).startThread(this);
    }

    private synchronized void waitForThreadDone() {
        // Returns once run has finished the task or shutdown has set EXIT. wait releases the
        // monitor so run can take it, and interrupts are ignored.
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
     * The fields hold one call's arguments and results at a time. m_exception is cleared first so
     * an earlier failure is not rethrown.
     */
    public String contextChangesPending(int maCoupon, int contextCoupon, String[] reason) throws CMAException {
        m_maCouponArg = maCoupon;
        m_contextCouponArg = contextCoupon;
        m_exception = null;

        startThreadWorking(PENDING);
        waitForThreadDone();
        if (m_exception != null) {
            throw m_exception;
        }
        reason[0] = m_reasonArg;
        return m_decisionArg;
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
     * Holds the monitor except inside wait, and the 5000 ms timed wait rechecks m_nextAction even
     * without a notify. Results are stored before markThreadDone wakes the caller.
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
                        m_decisionArg = m_ma.contextChangesPending(m_maCouponArg, m_contextCouponArg, reason);
                        m_reasonArg = reason[0];
                        }
                        break;
                    case PING:
                        m_ma.ping();
                        break;
                    default:
                        System.out.println("Unknown action: " + m_nextAction);
                    }
                } catch (CMAException e) {
                    m_exception = e;
                } catch (Throwable e) {
                    // Other throwables are wrapped as GeneralFailureException, so callers only
                    // ever see a CMAException.
                    m_exception = new GeneralFailureException(e.getMessage());
                } finally {
                    markThreadDone();
                }
            }
        }
        ((com.brilavio.util.interfaces.ProxyInterface)m_ma).release();
        m_ma = null;
    }

    private com.brilavio.util.interfaces.MappingAgentProxyInterface m_ma;
    
    private static final int NONE = 0;
    private static final int PENDING = 1;
    private static final int PING = 2;
    private static final int EXIT = 3;
    
    private int             m_nextAction = NONE;
    private String          m_reasonArg;
    private String          m_decisionArg;
    private int             m_maCouponArg;
    private int             m_contextCouponArg;
    private CMAException     m_exception;
}
