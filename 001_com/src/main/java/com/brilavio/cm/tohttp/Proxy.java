package com.brilavio.cm.tohttp;

import com.brilavio.cm.core.ContextParticipantInterface;
import com.brilavio.cm.core.Variant;
import com.brilavio.util.exceptions.GeneralFailureException;
import com.brilavio.util.http.HttpClientRequest;
import com.brilavio.util.http.HttpClientResponse;
import com.brilavio.util.platform.win32.SessionInfo;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Base for proxies that talk to the context manager over HTTP. Each instance gets its own id,
 * finds the context manager on first use, keeps it cached, and forwards the interface calls to it.
 */
public abstract class Proxy {

	/**
	 * Coupon value used until a join succeeds. getProxyByCoupon compares against the stored
	 * coupon, so a query for -1 matches a proxy that has not joined.
	 */
	static final private int UNSET_COUPON = -1;
	/**
	 * Counter shared by all proxies. The first proxy built gets id "p1", the next "p2", and so on.
	 */
	static private int s_nextUniqueId = 1;

	private ProxyManager m_mgr;
	private String m_uniqueId;
	private int m_participantCoupon = UNSET_COUPON;
	private HttpContextManager m_httpCm;
	private HttpRequestHandler m_httpHandler;

	public Proxy(ProxyManager mgr) {
		m_mgr = mgr;
		// This id is the key under which ProxyManager stores the proxy.
		m_uniqueId = "p" + String.valueOf(s_nextUniqueId++);
	}

	/**
	* @return Boolean indicating whether or not this proxy represents a context participant.
	*/
	public abstract boolean isContextParticipant();

	/**
	* Locates the context manager through the local registry, then creates and caches the
	* <b>HttpContextManager</b> object that represents it to this proxy.
	* @return HttpContextManager object
	* @throws ContextManagerException When the context manager cannot be located.
	*/
	public HttpContextManager getContextManager() throws ContextManagerException {
		// Once found, the manager is reused with no further registry request. dispose() clears the
		// cache, so the next call does a new lookup.
		if (m_httpCm != null)
			return m_httpCm;
		try {
			// The registry is always reached on the loopback address. The Locate request names the
			// wanted component and interface version.
			HttpClientRequest req = new HttpClientRequest( "http://127.0.0.1:2116/" );
	        req.addParameter("interface", "ContextManagementRegistry");
	        req.addParameter("method", "Locate");
	        req.addParameter("version", "1.3");
	        req.addParameter("componentName", "CCOW.ContextManager");
			HttpRequestHandler handler = getHttpRequestHandler();
			// With no handler set, an empty callback URL is still sent, so the parameter is always
			// present.
			String cpUrl = "";
			if (handler != null) {
				cpUrl = handler.getCallbackUrl();
			 }
			req.addParameter("contextParticipant", cpUrl);

			// Only inside a terminal-services session is the client session id added, e.g.
			// "wtsSessionId:3". If it can't be read, the lookup fails rather than going ahead
			// without it.
			if ( SessionInfo.isRunningInWTS() == true )
			{
				try
				{
					int sessionId = com.brilavio.util.platform.win32.SessionInfo.getClientSessionId();
					String descriptiveData = "wtsSessionId:" + new Integer(sessionId).toString();
					req.addParameter("descriptiveData", descriptiveData);
				}
				catch ( GeneralFailureException ex )
				{
					throw new ContextManagerException("Unable to get wts/citrix client session id. " + ex.toString());
				}
			}
	        
	        // A remote exception in the response becomes a ContextManagerException carrying the
	        // remote message.
	        HttpClientResponse res = req.send();
			if (res.isException()) {
				res.getExceptionName();
				String excMsg = res.getExceptionMsg();
				throw new ContextManagerException(excMsg);
			}
			String serverUrl = res.getParameter("componentUrl");
			String componentParameters = res.getParameter("componentParameters");
			if (componentParameters != null) {
				if (serverUrl.endsWith("?"))
					serverUrl = serverUrl + componentParameters;
				else
					serverUrl = serverUrl + "?" + componentParameters;
			}
			// The cache is set only after every step has worked. After any failure it stays null
			// and the next call tries again.
			m_httpCm = new HttpContextManager(serverUrl);
		}
		catch ( MalformedURLException e )
		{
			// MalformedURLException is a subclass of IOException, so it must be caught first to
			// get the "GeneralFailure" name. Other I/O errors keep only their text.
			throw new ContextManagerException("GeneralFailure", e.toString());
		}
		catch ( java.io.IOException e ) {
			throw new ContextManagerException(e.toString());
		}
		return m_httpCm;
	}

	/**
	* @return ProxyManager object.
	*/
	public ProxyManager getProxyManager() {
		return m_mgr;
	}

	/**
	* @return Http request handler of the Proxy.
	*/
	public HttpRequestHandler getHttpRequestHandler() {
		return m_httpHandler;
	}

	/**
	* Assigns an Http request handler to the Proxy.
	* @param handler The new Http request handler for the Proxy.
	*/
	protected void setHttpRequestHandler(HttpRequestHandler handler) {
		m_httpHandler = handler;
	}

	/**
	* Clears all Proxy data.
	*/
	public void dispose() {
		// The handler is disposed before the reference is dropped. After this, m_mgr is null, so
		// registerWithMgr and unregisterFromMgr can no longer be used.
		if (m_httpHandler != null) {
			m_httpHandler.dispose();
			m_httpHandler = null;
		}
		m_httpCm = null;
		m_mgr = null;
	}

	/**
	* Registers the Proxy with the ProxyManager.
	*/
	protected void registerWithMgr() {
		// The manager counts this proxy as a participant only if isContextParticipant() returns
		// true.
		m_mgr.registerProxy(this, m_uniqueId);
	}

	/**
	* Unregisters the Proxy from the ProxyManager.
	*/
	protected void unregisterFromMgr() {
		m_mgr.unregisterProxy(m_uniqueId);
	}

	/**
	 * The stored coupon is what ProxyManager.getProxyByCoupon searches by.
	 */
	protected void setParticipantCoupon(int coupon) {
		m_participantCoupon = coupon;
	}
	
	public int getParticipantCoupon() {
		return m_participantCoupon;
	}

	public String getUniqueId() {
		return m_uniqueId;
	}

	/*****************************************************************
	/* Delegations to the context manager
	/*****************************************************************/

	

	/**
	* Asks the context manager whether it supports the given interface.
	* @param interfaceName Name of the interface.
	* @return Result reported by the context manager.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public boolean interrogate(String interfaceName) throws IOException, ContextManagerException {
		// Like every delegation below, this first finds the context manager if it is not cached,
		// so a failed lookup shows up here as ContextManagerException.
		return getContextManager().interrogate(interfaceName);
	}

	public int getMostRecentContextCoupon() throws IOException, ContextManagerException{
		return getContextManager().mostRecentContextCoupon();
	}

	/**
	* Registers this proxy with the manager and joins the common context.
	* The proxy is unregistered again if joining fails.
	* @param applicationName Application name for the participant.
	* @param iContextParticipant Context participant interface.
	* @param survey Passed on to the context manager.
	* @param wait Passed on to the context manager.
	* @return Participant coupon.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public int joinCommonContext(String applicationName, ContextParticipantInterface iContextParticipant, boolean survey, boolean wait) throws IOException, ContextManagerException {
		// The proxy is registered before joining. Only ContextManagerException and IOException
		// undo the registration, which keeps the manager's participant count right.
		try {
			registerWithMgr();
			HttpRequestHandler httpCp = getHttpRequestHandler();
			// A handler must be set before joining; its callback URL is what the context manager
			// is given.
			String callbackUrl = httpCp.getCallbackUrl();
			int coupon = getContextManager().joinCommonContext(callbackUrl, applicationName, survey, wait);
			// Saved so that callbacks carrying this coupon can be routed back to this proxy.
			setParticipantCoupon(coupon);
			return coupon;
		}
		catch (ContextManagerException ex) {
			unregisterFromMgr();
			throw ex;
		}
		catch (IOException ex) {
			unregisterFromMgr();
			throw ex;
		}
	}

	/**
	* Causes a context participant to leave a common context and unregisters this proxy.
	* @param participantCoupon Participant coupon that the context manager provided when the participant joined the common context.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public void leaveCommonContext(int participantCoupon) throws IOException, ContextManagerException {
		// Leaving must come before unregistering. For a participant, unregistering disposes this
		// proxy and clears its cached manager. If leaving throws, the proxy stays registered.
		getContextManager().leaveCommonContext(participantCoupon);
		unregisterFromMgr();
	}

	/**
	* Causes a context participant to start a context change transaction.
	* @param participantCoupon Participant coupon that the context
	* manager provided when the participant joined the common context
	*
	* @return Context coupon for the transaction.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public int startContextChanges(int participantCoupon) throws IOException, ContextManagerException {
		return getContextManager().startContextChanges(participantCoupon);
	}

	/**
	* Ends a context change transaction.
	* @see #publishChangesDecision
	* @param contextCoupon Context coupon that the context manager provided when the participant started to make changes.
	* @param noContinue Array of boolean passed on to the context manager.
	* @return Result of the context manager.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public String[] endContextChanges(int contextCoupon, boolean[] noContinue) throws IOException, ContextManagerException {
		return getContextManager().endContextChanges(contextCoupon, noContinue);
	}

	/**
	* Undoes the pending context changes.
	* @param contextCoupon Context coupon that the context manager provided when the context participant started the transaction.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public void undoContextChanges(int contextCoupon) throws IOException, ContextManagerException {
		getContextManager().undoContextChanges(contextCoupon);
	}

	/**
	* Publishes the participant's decision about the context change transaction.
	*
	* @see #endContextChanges
	* @param contextCoupon Context coupon that the context manager provided when the context participant started the transaction.
	* @param decision The participant's decision about whether to accept or cancel the transaction.
	* @return Result of the context manager.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public String[] publishChangesDecision(int contextCoupon, String decision) throws IOException, ContextManagerException {
		// The third argument is always true here.
		return getContextManager().publishChangesDecision(contextCoupon, decision, true);
	}

	/**
	* Causes a context participant to suspend its participation in context management.
	*
	* @param participantCoupon Participant coupon that the context manager provided when the participant joined the common context.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public void suspendParticipation(int participantCoupon) throws IOException, ContextManagerException {
		getContextManager().suspendParticipation(participantCoupon);
	}

	/**
	* Causes a context participant to resume its participation in context management.
	*
	* @param participantCoupon Participant coupon that the context manager provided when the participant joined the common context.
	* @param wait Passed on to the context manager.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public void resumeParticipation(int participantCoupon, boolean wait) throws IOException, ContextManagerException {
		getContextManager().resumeParticipation(participantCoupon, wait);
	}

	/**
	* Starts a binding with the context manager.
	*
	* @see #finalizeBinding
	*
	* @param bindeeCoupon Coupon of the bindee.
	* @param arrayPropertyNames Array of binding property names.
	* @param arrayPropertyValues Array of binding property values.
	* @param binderPublicKey Array holding the binder's public key.
	* @return Result of the context manager.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public String initializeBinding(int bindeeCoupon, String[] arrayPropertyNames, String[] arrayPropertyValues,
			String[] binderPublicKey) throws IOException, ContextManagerException {
		return getContextManager().initializeBinding(bindeeCoupon, arrayPropertyNames, arrayPropertyValues, binderPublicKey);
	}

	/**
	* Completes a binding with the context manager.
	*
	* @param bindeeCoupon Coupon of the bindee.
	* @param bindeePublicKey The bindee's public key.
	* @param mac Message authentication code.
	* @return Result of the context manager.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public String[] finalizeBinding(int bindeeCoupon, String bindeePublicKey, String mac) throws IOException, ContextManagerException {
		return getContextManager().finalizeBinding(bindeeCoupon, bindeePublicKey, mac);
	}

	/**
	* Returns an array of item names.
	* @param contextCoupon Context coupon.
	* @return Array of string item names.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public String[] getItemNames(int contextCoupon) throws IOException, ContextManagerException {
		return getContextManager().getItemNames(contextCoupon);
	}

	/**
	* Sets item values in the context.
	*
	* @param participantCoupon  Participant coupon that the context manager provided when the participant joined the common context.
	* @param itemNames Array of item names.
	* @param itemValues Array of values, each mapped to the corresponding name in itemNames.
	* @param newContextCoupon Context coupon produced by the context manager when the participant started the transaction.
	* @param appSignature Signature of the application.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public void setItemValues(int participantCoupon, String[] itemNames, String[] itemValues, int newContextCoupon, String appSignature) throws IOException, ContextManagerException {
		getContextManager().setItemValues(participantCoupon, itemNames, itemValues, newContextCoupon, appSignature);
	}

	/**
	 * Returns an array of item values based on an array of item names.
	 * The first element of managerSignature is reset to an empty string before the call.
	 *
	 * @param participantCoupon Participant coupon that the context manager provided when the participant joined the common context.
	 * @param valueNames Array of item names.
	 * @param onlyChangedValues If true, return only values that changed.  If false, return all values.
	 * @param contextCoupon Context coupon.
	 * @param appSignature Signature of the application.
	 * @param managerSignature Holder for the signature of the context manager.
	 * @return Array of item values mapped to the corresponding name in the valueNames parameter.
	 * @throws ContextManagerException
	 * @throws IOException 
	*/
	public String[] getItemValues(int participantCoupon, String[] valueNames, boolean onlyChangedValues,
			int contextCoupon, String appSignature, String[] managerSignature) throws IOException, ContextManagerException {
		// managerSignature must be non-null and have at least one slot. The slot is emptied first,
		// so a stale value never survives a call that does not set it.
		managerSignature[0] = "";

		return getContextManager().getItemValues(participantCoupon, valueNames, onlyChangedValues, contextCoupon,
				appSignature, managerSignature);
	}

	/**
	 * Obtains configuration values from the context manager.
	 *
	 * @param configNames Array of configuration names.
	 * @return Configuration values reported by the context manager.
	 * @throws ContextManagerException
	 * @throws IOException 
	*/
	public String getConfiguration(String[] configNames) throws IOException, ContextManagerException {
		return getContextManager().getConfiguration(configNames);
	}

	/**
	 * Obtains status values from the context manager.
	 *
	 * @param configNames Array of status names.
	 *
	 * @return Status values reported by the context manager.
	 * @throws ContextManagerException
	 * @throws IOException 
	*/
	public String getStatus(String[] configNames) throws IOException, ContextManagerException {
		return getContextManager().getStatus(configNames);
	}

	/**
	* Returns information about the context manager implementation.
	*
	* @return Implementation information reported by the context manager.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public String getImplInfo() throws IOException, ContextManagerException {
		return getContextManager().getImplInfo();
	}

	/**
	* Returns the context manager log, either entirely or for the last minutes.
	*
	* @return String for the log.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public String getLog(boolean entireLog, int numMinutes) throws IOException, ContextManagerException {
		return getContextManager().getLog(entireLog, numMinutes);
	}

	/**
	* Sends configuration properties to the Context Manager.
	*
	* @param configNames Array of configuration property names.
	* @param configValues Array of configuration property values.
	* @param nonce Nonce for the signature.
	* @param signature Signature of the request.
	*
	* @return Result of the context manager.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public String configure(String[] configNames, String[] configValues, final int nonce, final String signature)
			throws IOException, ContextManagerException {
		return getContextManager().configure(configNames, configValues, nonce, signature);
	}

	/**
	* Sends configuration properties to the Context Manager.
	*
	* @param configNames Array of configuration property names.
	* @param configValues Array of configuration property values.
	*
	* @return Result of the context manager.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public String configure(String[] configNames, String[] configValues) throws IOException, ContextManagerException {
		return getContextManager().configure(configNames, configValues);
	}

	/**
	* Asks the Context Manager to perform an implementation specific action.
	*
	* @param action An implementation specific action name.
	* @param args Arguments of the action.
	* @param nonce Nonce for the signature.
	* @param signature Signature of the request.
	*
	* @return Result of the context manager.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public String perform(String action, String[] args, final int nonce, final String signature)
			throws IOException, ContextManagerException {
		return getContextManager().perform(action, args, nonce, signature);
	}

	/**
	* Asks the Context Manager to perform an implementation specific action.
	*
	* @param action An implementation specific action name.
	* @param args Arguments of the action.
	*
	* @return Result of the context manager.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public String perform(String action, String[] args) throws IOException, ContextManagerException {
		return getContextManager().perform(action, args);
	}

	/**
	* Submits a message to the log of the context manager.
	*
	* @param msg The message to be logged.
	* @param type Type of message.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public void logMsg(String msg, short type) throws IOException, ContextManagerException {
		getContextManager().logMsg(msg, type);
	}

	/**
	* get config value as string
	* @param configName name
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public String getConfigValueAsString(String configName) throws IOException, ContextManagerException {
		return getContextManager().getConfigValueAsString(configName);
	}

	/**
	* get config value as Variant
	* @param configName name
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public Variant getConfigValue(String configName) throws IOException, ContextManagerException {
		return getContextManager().getConfigValue(configName);
	}

	/**
	* Adds a mapping agent to the context manager.
	* @param mappingAgent The mapping agent.
	* @param coupon Coupon of the mapping agent.
	* @param label Label passed on to the context manager.
	* @param subject Subject passed on to the context manager.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public void addMappingAgent(String mappingAgent, int coupon, String label, String subject)
			throws IOException, ContextManagerException {
		getContextManager().addMappingAgent(mappingAgent, coupon, label, subject);
	}

	/**
	* @return Name of the component for the context management implementation.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public String getComponentName() throws IOException, ContextManagerException {
		return getContextManager().getComponentName();
	}

	/**
	* @return Manufacturer of the component for the context management implementation.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public String getManufacturer() throws IOException, ContextManagerException {
		return getContextManager().getManufacturer();
	}

	/**
	* @return Part number of the component for the context management implementation.
	* @throws ContextManagerException
	* @throws IOException 
	 */
	public String getPartNumber() throws IOException, ContextManagerException {
		return getContextManager().getPartNumber();
	}

	/**
	* @return Major revision number for the component for the context management implementation.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public String getRevMajorNum() throws IOException, ContextManagerException {
		return getContextManager().getRevMajorNum();
	}

	/**
	* @return Minor revision number for the component for the context management implementation.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public String getRevMinorNum() throws IOException, ContextManagerException {
		return getContextManager().getRevMinorNum();
	}

	/**
	* @return Target operating system that the component runs on.
	* @throws ContextManagerException
	* @throws IOException 
	 */
	public String getTargetOS() throws IOException, ContextManagerException {
		return getContextManager().getTargetOS();
	}

	/**
	* @return Revision number of the target operating system that the component runs on.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public String getTargetOSRev() throws IOException, ContextManagerException {
		return getContextManager().getTargetOSRev();
	}

	/**
	* @return Time-stamp of install time for the component for the context management implementation.
	* @throws ContextManagerException
	* @throws IOException 
	*/
	public String getWhenInstalled() throws IOException, ContextManagerException {
		return getContextManager().getWhenInstalled();
	}
}
