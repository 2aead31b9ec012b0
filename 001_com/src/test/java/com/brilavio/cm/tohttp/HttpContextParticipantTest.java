package com.brilavio.cm.tohttp;

import com.brilavio.cm.core.ContextParticipantInterface;
import com.brilavio.cm.core.InvalidContextCouponException;
import com.brilavio.cm.core.ProxyInterface;

import java.util.Hashtable;

import junit.framework.TestCase;

public class HttpContextParticipantTest extends TestCase {

    /** An application participant that refuses every coupon. */
    static class RefusingParticipant implements ContextParticipantInterface, ProxyInterface {
        public String contextChangesPending(int coupon, String[] reason) throws InvalidContextCouponException {
            throw new InvalidContextCouponException("coupon " + coupon);
        }
        public void contextChangesAccepted(int coupon) {}
        public void contextChangesCanceled(int coupon) {}
        public void commonContextTerminated() {}
        public void ping() {}
        public void startThread(Thread t) {
            t.start();
        }
        public void release() {}
    }

    public void testReplyNamesTheCcowException() {
        ParticipantProxy proxy = new ParticipantProxy(new ProxyManager(), new RefusingParticipant());
        proxy.registerWithMgr();
        Hashtable args = new Hashtable();
        args.put("contextCoupon", "7");

        String reply = proxy.getHttpRequestHandler().dispatch("ContextChangesPending", args);

        assertEquals("exception=InvalidContextCoupon&exceptionMessage=coupon+7", reply);
    }
}
