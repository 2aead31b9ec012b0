/*
 * Serves mapping-agent calls that arrive over HTTP. dispatch selects a handler by case-insensitive
 * method name, and each handler reads its arguments from the parsed table and calls the
 * MappingAgentProxy. The result goes back as a url-encoded name=value string. Exceptions from the
 * handlers are turned into exception=...&exceptionMessage=... replies instead of propagating.
 */
package com.brilavio.cm.tohttp;

import com.brilavio.util.exceptions.CMAException;

import java.net.URLEncoder;
import java.util.Hashtable;

public class HttpMappingAgent extends HttpRequestHandler {

    public HttpMappingAgent(MappingAgentProxy proxy) {
        m_proxy = proxy;
    }

    public Proxy getProxy() {
        return m_proxy;
    }

    public String dispatch(String method, Hashtable args) {
        String results = null;
        try {
            if (method.equalsIgnoreCase("ContextChangesPending")) {
                results = contextChangesPending(args);
            } else
            if (method.equalsIgnoreCase("Ping")) {
                results = ping(args);
            } else {
                results = httpException("GeneralFailure", "Unknown method: " + method);
            }
        } catch (CMAException e) {
            results = httpCMAException(e);
        } catch (ContextManagerException e) {
            results = httpException(e.getName(), e.getMessage());
        } catch (Exception e) {
            System.out.println("CP Thread: Unexpected exception:");
            System.out.println(e.toString());
            results = httpException(e);
        }
        return results;
    }

    /**
     * Coupons arrive as decimal strings, and a missing or non-numeric one makes parseInt throw,
     * which dispatch turns into an exception reply. The proxy takes the mapping-agent coupon
     * first: contextCoupon=12&mappingAgentCoupon=3 calls ContextChangesPending(3, 12, reason).
     */
    public String contextChangesPending(Hashtable args) throws Exception {
        String sCpn = (String)args.get("contextCoupon");
        int iCpn = Integer.parseInt(sCpn);
        sCpn = (String)args.get("mappingAgentCoupon");
        int iMaCpn = Integer.parseInt(sCpn);
      
        String []reason = new String[] {""};
        String decision = m_proxy.ContextChangesPending(iMaCpn, iCpn, reason);

        String result = "decision="+URLEncoder.encode(decision)+"&reason="+URLEncoder.encode(reason[0]);
        return result;
    }

    public String ping(Hashtable args) throws Exception {
        m_proxy.Ping();
        return "";
    }


    protected MappingAgentProxy m_proxy;
}
