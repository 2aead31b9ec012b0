/*
 * Tests that a refusal from the application participant comes back through ParticipantProxy's HTTP
 * handler as a form-encoded reply naming the exception. One test calls the handler's dispatch
 * directly. The other posts to the handler's callback URL over a raw socket and sends the body in
 * two pieces.
 */
package com.brilavio.cm.tohttp;

import com.brilavio.cm.core.ContextParticipantInterface;
import com.brilavio.cm.core.InvalidContextCouponException;
import com.brilavio.cm.core.ProxyInterface;

import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.Hashtable;

import junit.framework.TestCase;

public class HttpContextParticipantTest extends TestCase {

    /** An application participant that refuses every coupon. */
    static class RefusingParticipant implements ContextParticipantInterface, ProxyInterface {
        /**
         * Refuses by throwing, so both tests see the reply path for a CCOW exception.
         */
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

        // The exception's class name appears without its Exception suffix, and the space in
        // "coupon 7" is encoded as a plus.
        assertEquals("exception=InvalidContextCoupon&exceptionMessage=coupon+7", reply);
    }

    public void testAPostBodyInTwoPartsIsReadWholeAndTheReplyEnds() throws Exception {
        ParticipantProxy proxy = new ParticipantProxy(new ProxyManager(), new RefusingParticipant());
        proxy.registerWithMgr();
        URL url = new URL(proxy.getHttpRequestHandler().getCallbackUrl());
        // Reuses the callback URL's query and adds the method and coupon as further form fields.
        String body = url.getQuery() + "&method=ContextChangesPending&contextCoupon=7";

        try (Socket socket = new Socket("127.0.0.1", url.getPort())) {
            socket.setSoTimeout(5000);
            OutputStream out = socket.getOutputStream();
            // Content-Length counts the whole body, but only ten characters follow the headers.
            // The rest comes after a pause, so the server has to keep reading up to the declared
            // length.
            out.write(("POST " + url.getPath() + " HTTP/1.0\r\nContent-Length: " + body.length() + "\r\n\r\n"
                    + body.substring(0, 10)).getBytes());
            out.flush();
            Thread.sleep(300);
            out.write(body.substring(10).getBytes());
            // readAllBytes waits for the server to close the connection, and the five-second
            // timeout turns a hang into a failure.
            String reply = new String(socket.getInputStream().readAllBytes());

            assertTrue(reply, reply.endsWith("\r\n\r\nexception=InvalidContextCoupon&exceptionMessage=coupon+7"));
        }
    }
}
