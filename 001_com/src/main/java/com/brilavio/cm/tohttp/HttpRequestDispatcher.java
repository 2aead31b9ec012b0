/*
 * Handles one HTTP connection on the participant callback port, on its own thread. run reads the
 * request line and takes the url-encoded argument string from a POST body or a GET query.
 * dispatchRequest parses it and routes it to the request handler of the proxy named by cpid, and
 * the handler's reply string is written back as a 200 response. Routing failures become exception
 * reply strings inside that response, not HTTP error codes, and the socket is closed in finally.
 */
package com.brilavio.cm.tohttp;

import com.brilavio.util.http.URLDecoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class HttpRequestDispatcher extends Thread {
        
    public HttpRequestDispatcher(Socket socket, ProxyManager proxyManager, String participantPath) {
        m_socket = socket;
        m_proxyManager = proxyManager;
        m_participantPath = participantPath;
    }
    
    /**
     * Calls start, so run executes on a new thread and the accepting loop in ParticipantThread is
     * not held up by this request.
     */
    public void handleRequest() {
        start();    // start in new thread
    }
    
    public void run() {

        // participant side code

        String argContent = null;
        try {

            String line;
            System.out.println("\r\n---CP Thread: Reading request InputStream---");
            DataInputStream dataIn = new DataInputStream(m_socket.getInputStream());
            
            // The request line looks like POST /Participant/ HTTP/1.0, and its first
            // space-separated token selects the branch below.
            line = dataIn.readLine();
            System.out.println("\r\n---CP Thread: Receiving Request---");
            System.out.println(line);
            // line contains e.g. GET /request_uri?arg1=val1&arg2=val2... HTTP/1.1

            byte[] dataBuf = null;
            StringTokenizer tokenizer = new StringTokenizer(line, " ");
            String command = tokenizer.nextToken();
            if (command.equals("POST")) {
                int iLen = 0;
                // Scans header lines for Content-Length and only logs the others. Splitting on
                // space and colon turns Content-Length: 42 into the tokens Content-Length and 42.
                while ((line = dataIn.readLine()) != null) {
                    System.out.println(line);
                    tokenizer = new StringTokenizer(line, " :");
                    String contLen = tokenizer.nextToken();
                    if (contLen.equalsIgnoreCase("Content-Length")) {
                        String strLen = tokenizer.nextToken();
                        strLen = strLen.trim();
                        iLen = Integer.valueOf(strLen).intValue();
                        // Consumes the remaining headers through the blank line that ends them, so
                        // readFully starts exactly at the body.
                        do {
                            line = dataIn.readLine();
                            System.out.println(line);
                        } while (line.length() != 0);
                        
                        dataBuf = new byte[iLen];
                        // Blocks until exactly iLen bytes have arrived; the body is then decoded
                        // with the platform default charset.
                        dataIn.readFully(dataBuf);
                        argContent = new String(dataBuf);
                        break;
                    }
                }
                // If the stream ended without a Content-Length header, nothing is replied and
                // finally closes the socket.
                if (null == argContent) {
                    System.out.println("\r\n---CP Thread: unable to locate Content-Length in header");
                    return;
                }

            } else
            if (command.equals("GET")) {
                String url = tokenizer.nextToken();

                // The url must be the participant path followed directly by '?'. With path
                // /Participant/, the url /Participant/?cpid=7&method=Ping passes, and skipping
                // length+1 = 14 characters leaves cpid=7&method=Ping.
                if (!url.startsWith(m_participantPath+"?")) {
                    System.out.println("\r\n---CP Thread: Unexpected URL for get: " + url);
                    return;
                }
                int argPos = m_participantPath.length()+1;
                argContent = url.substring(argPos);
                
            } else {
                System.out.println("\n---CP Thread: unexpected request: " + line);
                return;
            }
            System.out.println(argContent);            
            String args = dispatchRequest(argContent);
            // A null reply is sent as an empty body, so Content-length is 0 and nothing follows
            // the header.
            if (null == args) {
                args = "";
            }
            
            Date now = new Date();
            // Content-length counts chars, and writeBytes sends the low byte of each char, so the
            // count matches the bytes written.
            String hdr = "HTTP/1.0 200 OK\r\n" +
                "Date: " + now + "\r\n" +
                "Server: httpCMClient/1.0\r\n" +
                "MIME-version: 1.0\r\n" +
                "Content-type:  application/x-www-form-urlencoded\r\n" +
                "Content-length: " + args.length() + "\r\n\r\n";

            DataOutputStream dataOut = new DataOutputStream(m_socket.getOutputStream());

            System.out.println("\n---CP Thread: Sending Reply---");
            System.out.print(hdr);
            dataOut.writeBytes(hdr);
            if (args.length() > 0) {
                System.out.print(args);
                dataOut.writeBytes(args);
            }
            dataOut.flush();

        } catch (IOException e) {
            System.out.println("CP Request Handler: " + e.toString());
            e.printStackTrace();
        } finally {
            try {
                // Reached on every exit path, including the early returns above, so each accepted
                // socket is closed here.
                m_socket.close();
            } catch (IOException e) {
                System.out.println("CP Request Handler: " + e.toString());
            }
        }
    }

    /**
     * Always returns a reply string. A parse error, a missing method or cpid, or an unknown
     * participant gives a GeneralFailure reply; otherwise the handler's dispatch result is
     * returned unchanged.
     */
    public String dispatchRequest(String requestArgs) {
        Hashtable args = null;
        try {
            args = parseHttpArguments(requestArgs);
        } catch (IOException ex) {
            return HttpRequestHandler.httpException("GeneralFailure", ex.toString());
        }
        String method = (String)args.get("method");
        if (null == method) {
            return HttpRequestHandler.httpException("GeneralFailure", "No method specified");
        }

        String cpid = (String)args.get("cpid");
        if (null == cpid) {
            return HttpRequestHandler.httpException("GeneralFailure", "No embedded cpid in url.");
        }

        Proxy proxy = m_proxyManager.getProxyByUniqueId(cpid);
        if (null == proxy) {
            return HttpRequestHandler.httpException("GeneralFailure", "Context Participant does not exist.");
        }
        HttpRequestHandler handler = proxy.getHttpRequestHandler();
        String results = handler.dispatch(method, args);
        return results;
    }

    // Parses name=value pairs separated by '&'; values containing '|' become String arrays.
    public static Hashtable parseHttpArguments(String args) throws IOException {
    
        // Null or empty input gives an empty table, a pair without '=' throws IOException, and a
        // repeated name keeps its last value. Names and value pieces are URL-decoded only after
        // splitting, so an encoded '&' or '|' stays inside its value.
        Hashtable argTable = new Hashtable();
    
        if (null == args || 0 == args.length()) {
            // nothing to do
            return argTable;
        }
        StringTokenizer tokenizer = new StringTokenizer(args, "&");
        String name = null;
        boolean array = false;
        int count = 1;
        int tok = 0;
        while (tokenizer.hasMoreElements()) {
            String sval = tokenizer.nextToken();
            int sep = sval.indexOf("=");
            if (sep >= 0 && sep < sval.length()) {
                name = URLDecoder.decodeString(sval.substring(0, sep));
                Vector strings = new Vector();
                // Returning the delimiters lets empty slots be seen. a=x||y tokenizes to x, |, |,
                // y: the first | sets expectingValue, so the second | adds "", giving {x, "", y}.
                // A trailing | adds nothing, so a=x| yields just x.
                StringTokenizer tokens = new StringTokenizer(sval.substring(sep+1), "|", true);
                boolean expectingValue = true;
                while (tokens.hasMoreElements()) {   //foreach sub token
                    String nextToken = tokens.nextToken();

                    // if the sub token is a delimiter, and is expected to have a value,
                    // then set value to null string "", else save it.
                    if (nextToken.length() == 1 && nextToken.charAt(0) == '|') {
                        if (expectingValue) {
                            strings.addElement("");
                        }
                        expectingValue = true;
                    } else {
                        strings.addElement(URLDecoder.decodeString(nextToken));
                        expectingValue = false;
                    }
                }

                // Take array we just made and store it in the return Hashtable.
                String[] values = new String[strings.size()];
                strings.copyInto(values);
                // One piece is stored as a String, none (as in a=) as "", and two or more as a
                // String[], so each entry must be type-checked by whoever reads it.
                if (values.length == 1) {
                    argTable.put(name, values[0]);
                } else
                if (values.length == 0) {
                    argTable.put(name, "");
                } else {
                    argTable.put(name, values);
                }
            } else {
                throw new IOException("Parse error: Expected <name>=" + sval);
            }
        }
        return argTable;
    }

    
    private Socket                  m_socket;
    private ProxyManager            m_proxyManager;
    private String                  m_participantPath;
}
