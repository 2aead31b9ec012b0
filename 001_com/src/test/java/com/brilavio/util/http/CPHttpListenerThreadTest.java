/*
 * Checks that a client which connects and closes without sending a request does not stop the
 * listener from answering the next one.
 */
package com.brilavio.util.http;

import java.io.OutputStream;
import java.net.Socket;

import junit.framework.TestCase;

public class CPHttpListenerThreadTest extends TestCase {

    public void testAConnectionClosedUnsentLeavesTheListenerAnswering() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getLocalPort.
        CPHttpListenerThread listener = new CPHttpListenerThread(0, false);
        try {
            new Socket("127.0.0.1", listener.getLocalPort()).close();

            try (Socket socket = new Socket("127.0.0.1", listener.getLocalPort())) {
                socket.setSoTimeout(5000);
                OutputStream out = socket.getOutputStream();
                out.write("GET /?interface=ContextParticipant&method=ContextChangesPending&contextCoupon=3 HTTP/1.0\r\n\r\n".getBytes());
                out.flush();
                String reply = new String(socket.getInputStream().readAllBytes());

                assertTrue(reply, reply.startsWith("HTTP/1.0 200 OK") && reply.endsWith("decision=accept&"));
            }
        } finally {
            // Runs in finally so the listener stops even when the assertion fails.
            listener.shutdown();
        }
    }
}
