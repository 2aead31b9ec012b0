/*
 * Serves the participant side of the HTTP context protocol. dispatch matches the method name
 * case-insensitively and routes it to one handler. That handler reads its arguments from the
 * request's parameter table, calls the matching ParticipantProxy method and returns the response
 * body: URL-encoded text, or an empty string when there is nothing to report. Exceptions from a
 * handler are caught in dispatch and turned into an error response.
 */
package com.brilavio.cm.tohttp;

import com.brilavio.util.exceptions.CMAException;

import java.net.URLEncoder;
import java.util.Hashtable;

/**
 * Dispatches incoming HTTP context participant requests to a
 * ParticipantProxy and encodes the results.
 */

public class HttpContextParticipant extends HttpRequestHandler
{
	protected ParticipantProxy m_proxy;

	public HttpContextParticipant(ParticipantProxy proxy)
	{
		m_proxy = proxy;
	}

	public Proxy getProxy()
	{
		return m_proxy;
	}

	public String dispatch(String method, Hashtable args)
	{
		String results = null;
		try {
			if (method.equalsIgnoreCase("ContextChangesPending")) {
				results = contextChangesPending(args);
			} else if (method.equalsIgnoreCase("ContextChangesAccepted")) {
				results = contextChangesAccepted(args);
			} else if (method.equalsIgnoreCase("ContextChangesCanceled")) {
				results = contextChangesCancelled(args);
			} else if (method.equalsIgnoreCase("CommonContextTerminated")) {
				results = commonContextTerminated(args);
			} else if (method.equalsIgnoreCase("Ping")) {
				results = ping(args);
			} else {
				// A name matching none of the five methods is answered as a GeneralFailure error,
				// not thrown.
				results = httpException("GeneralFailure", "Unknown method: " + method);
			}
		} catch (CMAException e) {
			results = httpCMAException(e);
		} catch (ContextManagerException e) {
			results = httpException(e.getName(), e.getMessage());
		} catch(Exception e) {
			System.out.println("CP Thread: Unexpected exception:");
			System.out.println(e.toString());
			// This also catches the NumberFormatException from a missing or non-numeric
			// contextCoupon.
			results = httpException(e);
		}

		return results;
	}

	public String contextChangesPending(Hashtable args) throws Exception
	{
		String sCpn = (String)args.get("contextCoupon");
		int iCpn = Integer.parseInt(sCpn);
		// This one-element array is an output slot for the proxy. It starts as an empty string, so
		// if the proxy leaves it alone the reply still ends with an empty reason, e.g.
		// "decision=accept&reason=". Only a null element leaves the reason out.
		String[] reason = new String[] {""};
		String decision = m_proxy.ContextChangesPending(iCpn,reason);
		String result = "decision=" + URLEncoder.encode(decision);
		if (reason[0] != null) {
			result = result + "&reason=" + URLEncoder.encode(reason[0]);
		}
		return result;
	}

	public String contextChangesAccepted(Hashtable args) throws Exception
	{
		String sCpn = (String)args.get("contextCoupon");
		int iCpn = Integer.parseInt(sCpn);
		m_proxy.ContextChangesAccepted(iCpn);
		return "";
	}

	public String contextChangesCancelled(Hashtable args) throws Exception
	{
		String sCpn = (String)args.get("contextCoupon");
		int iCpn = Integer.parseInt(sCpn);
		m_proxy.ContextChangesCanceled(iCpn);
		return "";
	}

	public String commonContextTerminated(Hashtable args) throws Exception
	{
		m_proxy.CommonContextTerminated();
		return "";
	}

	public String ping(Hashtable args) throws Exception
	{
		m_proxy.Ping();
		return "";
	}
}
