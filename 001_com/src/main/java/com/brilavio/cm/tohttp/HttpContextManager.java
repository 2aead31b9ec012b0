package com.brilavio.cm.tohttp;

import com.brilavio.cm.core.Variant;
import com.brilavio.util.http.HttpClientRequest;
import com.brilavio.util.http.HttpClientResponse;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
* 
* Client-side context manager that forwards each call as an HTTP request
* to the context manager server.
*  
*/

public class HttpContextManager
{

	/**
	 * Base address for every request. Each call builds a fresh HttpClientRequest from it, so no
	 * request state carries over between calls.
	 */
	protected String mURL;
	private boolean mProxyCreated;

	public HttpContextManager(String serverUrl) throws MalformedURLException
	{
		// Stored as given; nothing here parses or checks it.
		mURL = serverUrl;	
	}
	
	public String getCMUrl()
	{
		return mURL;
	}

	// ----------------------------------------------------------------
	// InterfaceInformation methods
	// ----------------------------------------------------------------


public boolean interrogate(String interfaceName) throws IOException,ContextManagerException
{
	HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "InterfaceInformation");
		req.addParameter("method", "Interrogate");
		req.addParameter("interfaceName", interfaceName);

		HttpClientResponse res = performSend(req);
		String sImpl = res.getParameter("implemented");
		// The Boolean constructor yields true only for "true" in any letter case. A missing
		// parameter, or a value like "yes" or "1", reads as not implemented.
		boolean implemented = new Boolean(sImpl).booleanValue();
	
		return implemented;
}

	// ----------------------------------------------------------------
	// ContextManager methods
	// ----------------------------------------------------------------

	/**
	 * Gets the coupon of the most recent context change.
	 */
	public int mostRecentContextCoupon() throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);
	
		req.addParameter("interface", "ContextManager");
		req.addParameter("method", "GetMostRecentContextCoupon");

		HttpClientResponse res = performSend(req);
		String sCpn = res.getParameter("contextCoupon");
		int cpn = 0;
		// A missing "contextCoupon" parameter also lands in the catch, because the Integer
		// constructor rejects null with NumberFormatException. So does a value past int range,
		// such as "2147483648". Both become GeneralFailure with the raw text in brackets, for
		// example "[null]".
		try {
			cpn = new Integer(sCpn).intValue();
		} catch (NumberFormatException ex) {
			// badly formed number string
			throw new ContextManagerException("GeneralFailure", 
				"non-numeric coupon returned from MostRecentContextCoupon: [" + sCpn + "]");
		}
		return cpn;
	}

// ----------------------------------------------------------------
// Participant Set Management
// ----------------------------------------------------------------


	/**
	 * Joins the common context as a context participant.
	 * @param iContextParticipant Reference to the participant; must not be null.
	 * @param label Application label; must not be null or empty.
	 * @param surveyMe Sent as the "survey" parameter.
	 * @param haveMeWait Sent as the "wait" parameter.
	 * @return Participant coupon.
     */
	public int joinCommonContext(String iContextParticipant,
								  String label, 
								  boolean surveyMe,
								  boolean haveMeWait)
		throws IOException,ContextManagerException
	{
		// Both checks run before any request is built, so a call with a null participant or an
		// empty label never reaches the server.
		if (iContextParticipant == null) {
			throw new ContextManagerException("GeneralFailure", "Null CP interface reference");
		}
		if (null == label || 0 == label.length()) {
			throw new ContextManagerException("GeneralFailure", "No app label provided");
		}
		HttpClientRequest req = new HttpClientRequest(mURL);
		int cpn = 0;

		req.addParameter("interface", "ContextManager");
		req.addParameter("method", "JoinCommonContext");
		req.addParameter("applicationName", label);
		req.addParameter("contextParticipant", iContextParticipant);
		// The flags travel as the text "true" or "false".
		req.addParameter("survey", new Boolean(surveyMe).toString());
		req.addParameter("wait", new Boolean(haveMeWait).toString());
		HttpClientResponse res = performSend(req);
		String sCpn = res.getParameter("participantCoupon");
		// Same parse rule as mostRecentContextCoupon: a missing, non-numeric or out-of-range
		// coupon becomes GeneralFailure.
		try {
			cpn = new Integer(sCpn).intValue();
		} catch (NumberFormatException ex) {
			// badly formed number string
			throw new ContextManagerException("GeneralFailure", 
				"non-numeric coupon returned from JoinCommonContext: [" + sCpn + "]");
		}

		return cpn;
	}


	/**
	 * Leaves the common context.
     *
     * @param participantCoupon Coupon identifying the participant.
     */
	public void leaveCommonContext(int participantCoupon)
		throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ContextManager");
		req.addParameter("method", "LeaveCommonContext");
		req.addParameter("participantCoupon", String.valueOf(participantCoupon));
		// The reply is not read. A server-side failure still surfaces as a ContextManagerException
		// from performSend.
		performSend(req);
	}


	/**
	 * Starts a group of context changes.
	 * 
	 * @param participantCoupon Coupon identifying the participant.
	 * @return Coupon identifying this set of changes.
     */
	public int startContextChanges(int participantCoupon) 
		throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ContextManager");
		req.addParameter("method", "StartContextChanges");
		req.addParameter("participantCoupon", String.valueOf(participantCoupon));
		HttpClientResponse res = performSend(req);
		String sCpn = res.getParameter("contextCoupon");
		int cpn = 0;
		// The coupon returned here is the one that endContextChanges, undoContextChanges,
		// publishChangesDecision and setItemValues expect as their context coupon.
		try {
			cpn = new Integer(sCpn).intValue();
		} catch (NumberFormatException ex) {
			// badly formed number string
			throw new ContextManagerException("GeneralFailure", 
				"non-numeric coupon returned from StartContextChanges: [" + sCpn + "]");
		}
		return cpn;
	}


	/**
	 * Ends the set of context changes that were started using
	 * StartContextChanges.
	 *
	 * @param coupon	Context coupon previously obtained from a call to 
	 * 						StartContextChanges.
	 * @param noContinue	Output parameter; element 0 receives the
	 * 						"noContinue" value of the response.
	 * 
	 * @return The participant responses.
     */
	public String[] endContextChanges(int coupon, boolean[] noContinue)
		throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ContextManager");
		req.addParameter("method", "EndContextChanges");
		req.addParameter("contextCoupon", String.valueOf(coupon));

		HttpClientResponse res = performSend(req);
		// noContinue must have at least one element. The server has already handled
		// EndContextChanges by the time it is written. A missing "noContinue" parameter reads as
		// false.
		noContinue[0] = Boolean.valueOf(res.getParameter("noContinue")).booleanValue();
		String [] responses = res.getArrayParameter("responses");
		return responses;
	}


	/**
	 * Undoes the set of context changes that were started using
	 * StartContextChanges.
	 *
	 * @param contextCoupon The coupon previously obtained from a 
	 *		  call to <B>startContextChanges()</B>
	 */
	public void undoContextChanges(int contextCoupon) 
		throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ContextManager");
		req.addParameter("method", "UndoContextChanges");
		req.addParameter("contextCoupon", String.valueOf(contextCoupon));
		performSend(req);
	}

	/**
	 * Publishes the decision for a set of context changes.
	 *
	 * @param contextCoupon The coupon previously obtained from a 
	 *		  call to <B>startContextChanges()</B>
	 * @param decision The decision to publish.
	 * @param notifyListeners Whether each returned listener URL should be
	 *                        notified asynchronously.
	 * @return The listener URLs returned by the server.
	 */
	public String[] publishChangesDecision(
				int contextCoupon, String decision, boolean notifyListeners) 
		throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ContextManager");
		req.addParameter("method", "PublishChangesDecision");
		req.addParameter("contextCoupon", String.valueOf(contextCoupon));
		req.addParameter("decision", decision); 
		HttpClientResponse res = performSend(req);
		// When notifyListeners is true, each URL is trimmed and notified on its own thread. This
		// method returns without waiting, and a failing listener neither delays the others nor
		// raises an error here. The URLs are returned either way.
		String [] listenerURLs = res.getArrayParameter("listenerURLs");

		// notify CPs if desired
		if (notifyListeners == true)
			for (int i = 0;  i < listenerURLs.length;  i++)
			{
				// we do this asynchronously
				new NotifyURL(this, listenerURLs[i].trim(), new Integer(contextCoupon).toString()).start();
			}
		return listenerURLs;
	}


// ----------------------------------------------------------------
// Participant Navigation Services
// ----------------------------------------------------------------


	/**
	 * Suspends participation until <B>resumeParticipation</B> is called.
	 *
	 * @param participantCoupon Coupon identifying the participant.
	 */
	public void suspendParticipation(int participantCoupon) 
		throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ContextManager");
		req.addParameter("method", "SuspendParticipation");
		req.addParameter("participantCoupon", String.valueOf(participantCoupon));
		performSend(req);
	}


	/**
	 * Resumes participation after a call to <B>suspendParticipation</B>.
	 * 
	 * @param participantCoupon Coupon identifying the participant.
	 * @param haveMeWait Sent as the "wait" parameter.
     */
	public void resumeParticipation(int participantCoupon, boolean haveMeWait) 
		throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ContextManager");
		req.addParameter("method", "ResumeParticipation");
		req.addParameter("participantCoupon", String.valueOf(participantCoupon));
		req.addParameter("wait", String.valueOf(haveMeWait));
		performSend(req);
	}



// ----------------------------------------------------------------
// Secure Binding methods
// ----------------------------------------------------------------


	/**
	 * Begins the secure binding.
     *
	 * @param bindeeCoupon	Coupon of the bindee.
	 * @param propertyNames Names of the binding properties.
	 * @param propertyValues Values of the binding properties.
	 * @param binderPublicKey Output parameter; element 0 receives the
	 *                        binder's public key.
	 * @return The mac returned by the server.
	 */
	public String initializeBinding(int bindeeCoupon, String[] propertyNames, 
			String[] propertyValues, String[] binderPublicKey) 
		throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "SecureBinding");
		req.addParameter("method", "InitializeBinding");
		req.addParameter("bindeeCoupon", bindeeCoupon);
		req.addParameter("propertyNames", propertyNames);
		req.addParameter("propertyValues", propertyValues);
		HttpClientResponse res = performSend(req);
		// binderPublicKey must have at least one element. It is filled only after a successful
		// reply, and the mac is returned separately.
		binderPublicKey[0] = res.getParameter("binderPublicKey");
		String mac = res.getParameter("mac");

		return mac;
	}

	
	public String[] finalizeBinding(int bindeeCoupon, 
			String bindeePublicKey, String mac) 
		throws IOException,ContextManagerException
	{
		// Completes a binding started by initializeBinding, sending the bindee's key and the mac.
		// Returns the privileges the server lists.
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "SecureBinding");
		req.addParameter("method", "FinalizeBinding");
		req.addParameter("bindeeCoupon", bindeeCoupon);
		req.addParameter("bindeePublicKey", bindeePublicKey);
		req.addParameter("mac", mac);
		HttpClientResponse res = performSend(req);
		String [] privileges = res.getArrayParameter("privileges");
		return privileges;
	}

	

// ----------------------------------------------------------------
// ContextData methods
// ----------------------------------------------------------------


	/**
	 * Sets the values of the named context data items. Each item in
	 * itemValues is the value of the item in itemNames with the
	 * corresponding index.
     *
	 * @param participantCoupon Coupon identifying the participant.
     * @param itemNames  Names of the items.
     * @param itemValues The values to which to set the corresponding names.
	 * @param contextCoupon The coupon previously obtained from a call to 
	 *          		StartContextChanges.
	 */
	public void setItemValues(int participantCoupon, 
			String[] itemNames, String[] itemValues, int contextCoupon)
		throws IOException,ContextManagerException
	{
		// Names and values go as two parallel arrays paired only by index, so both must be in the
		// same order.
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ContextData");
		req.addParameter("method", "SetItemValues");
		req.addParameter("participantCoupon", String.valueOf(participantCoupon));
		req.addParameter("itemNames", itemNames);
		req.addParameter("itemValues", itemValues);
		req.addParameter("contextCoupon", String.valueOf(contextCoupon));

		performSend(req);
	}



	/**
	 * Secure version of setItemValues, which also sends the application's
	 * signature.
	 * 
	 * @param participantCoupon Coupon identifying the participant.
	 * @param itemNames  Names of the items.
     * @param itemValues The values to which to set the corresponding names.
	 * @param contextCoupon The coupon previously obtained from a call to 
	 *          		StartContextChanges.
	 * @param signature Signature produced by the calling application.
	 */
	public void setItemValues(int participantCoupon, 
			String[] itemNames, String[] itemValues, int contextCoupon,
			String signature)
		throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		// The signed overload targets SecureContextData instead of ContextData and adds
		// "appSignature". Otherwise the request is identical.
		req.addParameter("interface", "SecureContextData");
		req.addParameter("method", "SetItemValues");
		req.addParameter("participantCoupon", String.valueOf(participantCoupon));
		req.addParameter("itemNames", itemNames);
		req.addParameter("itemValues", itemValues);
		req.addParameter("contextCoupon", String.valueOf(contextCoupon));
		req.addParameter("appSignature", signature);

		performSend(req);
	}

	/**
	 * Not implemented; always throws a "NotImplemented" exception.
	 */
	public void deleteItems(int participantCouponValue, String[] names, int contextCouponValue)
	throws IOException,ContextManagerException
	{
		throw new ContextManagerException("NotImplemented", "ContextManager.deleteItems");
	}

	/**
	 * Gets values of the named context data items.
     *
     * @return The values requested.
	 */
	public String[] getItemValues(
			int participantCoupon, String[] valueNames, 
			boolean onlyChangedValues, int contextCoupon)
		throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ContextData");
		req.addParameter("method", "GetItemValues");
		req.addParameter("participantCoupon", String.valueOf(participantCoupon));
		req.addParameter("itemNames", valueNames);
		// When onlyChangedValues is true, the server is asked for changed items only; the flag is
		// sent as "true" or "false".
		req.addParameter("onlyChanges", String.valueOf(onlyChangedValues));
		req.addParameter("contextCoupon", String.valueOf(contextCoupon));

		HttpClientResponse res = performSend(req);
		String [] values = res.getArrayParameter("itemValues");
		return values;
	}

	/**
	 * Secure version of getItemValues.
	 *
	 * @param appSignature   Signature produced by the calling application.  
	 * @param signature      Output parameter; element 0 receives the
	 *                       manager's signature.
	 * @return The values requested.
	 */
	public String[] getItemValues(int participantCoupon,
			String[] valueNames, boolean onlyChangedValues, 
			int contextCoupon, String appSignature, 
			String[] signature)
	throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "SecureContextData");
		req.addParameter("method", "GetItemValues");
		req.addParameter("participantCoupon", String.valueOf(participantCoupon));
		req.addParameter("itemNames", valueNames);
		req.addParameter("onlyChanges", String.valueOf(onlyChangedValues));
		req.addParameter("contextCoupon", String.valueOf(contextCoupon));
		req.addParameter("appSignature", appSignature);

		HttpClientResponse res = performSend(req);
		String managerSignature = res.getParameter("managerSignature");
		// signature must have at least one element. It receives the manager's signature before the
		// values are read.
		signature[0] = managerSignature;
		String [] values = res.getArrayParameter("itemValues");
		return values;
	}

	/**
	 * Gets the names of the items stored in the context.
     * 
     * @return The names stored in the context.
     */
	public String[] getItemNames(int contextCoupon)
	throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "SecureContextData");
		req.addParameter("method", "GetItemNames");
		req.addParameter("contextCoupon", String.valueOf(contextCoupon));

		HttpClientResponse res = performSend(req);
		String [] names = res.getArrayParameter("names");
		return names;
	}


// ----------------------------------------------------------------
// ListenerRegistrar methods
// ----------------------------------------------------------------


	/**
	 * Registers a change listener URL.
	 *
	 * @param listenerURL URL of the listener.
	 * @param participantCoupon Coupon identifying the participant.
	 * @return The context coupon returned by the server.
	 */
	public int register(String listenerURL, int participantCoupon)
		throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);
		int cpn = 0;

		req.addParameter("interface", "ListenerRegistrar");
		req.addParameter("method", "Register");
		req.addParameter("url", listenerURL);
		req.addParameter("participantCoupon", String.valueOf(participantCoupon));
		HttpClientResponse res = performSend(req);
		String sCpn = res.getParameter("contextCoupon");
		// Same parse rule as the other coupon replies.
		try {
			cpn = new Integer(sCpn).intValue();
		} catch (NumberFormatException ex) {
			// badly formed number string
			throw new ContextManagerException("GeneralFailure", 
				"non-numeric coupon returned from Register: [" + sCpn + "]");
		}

		return cpn;
	}


	/**
	 * Unregisters a change listener URL.
	 *
	 * @param listenerURL URL of the listener.
	 */
	public void unregister(String listenerURL) 
		throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ListenerRegistrar");
		req.addParameter("method", "Unregister");
		req.addParameter("url", listenerURL);
		performSend(req);
	}


// ----------------------------------------------------------------
// ManagementInfo methods
// ----------------------------------------------------------------


public String getConfiguration(String[] configNames) 
		throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ManagementInfo");
		req.addParameter("method", "GetConfiguration");
		req.addParameter("configNames", configNames);
		HttpClientResponse res = performSend(req);
		String report = res.getParameter("report");

		return report;
	}


	
	public String getStatus(String[] configNames) 
		throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ManagementInfo");
		req.addParameter("method", "GetStatus");
		req.addParameter("configNames", configNames);
		HttpClientResponse res = performSend(req);
		String report = res.getParameter("report");

		return report;
	}


	public String getImplInfo() 
		throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ManagementInfo");
		req.addParameter("method", "GetImplInfo");
		HttpClientResponse res = performSend(req);
		String report = res.getParameter("report");

		return report;
	}

	public String getLog(boolean entireLog, int numMinutes) 
		throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ManagementInfo");
		req.addParameter("method", "GetLog");
		req.addParameter("entireLog", entireLog);
		req.addParameter("numMinutes", numMinutes);
		HttpClientResponse res = performSend(req);
		String report = res.getParameter("report");

		return report;
	}


// ----------------------------------------------------------------
// ManagementControl methods
// ----------------------------------------------------------------


	public String configure(String[] configNames, String[] configValues, 
											int nonce, String signature) 
		throws IOException,ContextManagerException
	{
		// The signed form goes to ManagementControl and sends the nonce and signature along with
		// the names and values.
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ManagementControl");
		req.addParameter("method", "Configure");
		req.addParameter("configNames", configNames);
		req.addParameter("configValues", configValues);
		req.addParameter("nonce", nonce);
		req.addParameter("signature", signature);
		HttpClientResponse res = performSend(req);
		String report = res.getParameter("report");

		return report;
	}

	public String configure(String[] configNames, String[] configValues)
		    throws IOException,ContextManagerException
	{
		// The unsigned form goes to ManagementControl2 and sends no nonce or signature.
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ManagementControl2");
		req.addParameter("method", "Configure");
		req.addParameter("configNames", configNames);
		req.addParameter("configValues", configValues);
		HttpClientResponse res = performSend(req);
		String report = res.getParameter("report");

		return report;
	}

	public String perform(String action, String[] args, 
											int nonce, String signature) 
		throws IOException,ContextManagerException
	{
		// The signed perform goes to ManagementControl. The two-argument form below does not
		// contact the server.
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ManagementControl");
		req.addParameter("method", "Perform");
		req.addParameter("action", action);
		req.addParameter("args", args);
		req.addParameter("nonce", nonce);
		req.addParameter("signature", signature);
		HttpClientResponse res = performSend(req);
		String report = res.getParameter("report");

		return report;
	}

	public String perform(String action, String[] args)
	    throws IOException,ContextManagerException
	{
        // returns an empty report without contacting the server
        return "";
	}

	public void logMsg(String msg, short type) 
		throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ManagementControl2");
		req.addParameter("method", "LogMsg");
		req.addParameter("msg", msg);
		req.addParameter("type", type);

		performSend(req);
	}
	
	public String getConfigValueAsString(String configName) 
		 throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ManagementControl2");
		req.addParameter("method", "GetConfigValueAsString");
		req.addParameter("configName", configName);
		HttpClientResponse res = performSend(req);
		String configValue = res.getParameter("configValue");

		return configValue;
	}

	
	public Variant getConfigValue(String configName) 
		 throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ManagementControl2");
		req.addParameter("method", "GetConfigValue");
		req.addParameter("configName", configName);
		HttpClientResponse res = performSend(req);
		String configValue = res.getParameter("configValue");
		// The value arrives as text and is wrapped in a Variant as is. getConfigValueAsString
		// sends the same request and returns the raw text.
		Variant configVar = new Variant(configValue);

		return configVar;
	}

	public void addMappingAgent(String mappingAgent, int coupon, String label, 
			String subject)	throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ManagementControl2");
		req.addParameter("method", "AddMappingAgent");
		req.addParameter("mappingAgent", mappingAgent);
		req.addParameter("coupon", coupon);
		req.addParameter("label", label);
		req.addParameter("subject", subject);
		performSend(req);
	}


// ----------------------------------------------------------------
// ImplementationInformation methods
// ----------------------------------------------------------------

	/**
	 * Returns the name of the component
	 */
	public String getComponentName() 
		 throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ImplementationInformation");
		req.addParameter("method", "ComponentName");
		HttpClientResponse res = performSend(req);
		String componentName = res.getParameter("componentName");

		return componentName;
	}

	public String getManufacturer() 
		 throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ImplementationInformation");
		req.addParameter("method", "Manufacturer");
		HttpClientResponse res = performSend(req);
		String manufacturer = res.getParameter("manufacturer");

		return manufacturer;
	}

	public String getPartNumber() 
		 throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ImplementationInformation");
		req.addParameter("method", "PartNumber");
		HttpClientResponse res = performSend(req);
		String partNumber = res.getParameter("PartNumber");

		return partNumber;
	}

	public String getRevMajorNum() 
		 throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ImplementationInformation");
		req.addParameter("method", "RevMajorNum");
		HttpClientResponse res = performSend(req);
		String revMajorNum = res.getParameter("revMajorNum");

		return revMajorNum;
	}

	public String getRevMinorNum() 
		 throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ImplementationInformation");
		req.addParameter("method", "RevMinorNum");
		HttpClientResponse res = performSend(req);
		String revMinorNum = res.getParameter("revMinorNum");

		return revMinorNum;
	}

	public String getTargetOS() 
		 throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ImplementationInformation");
		req.addParameter("method", "TargetOS");
		HttpClientResponse res = performSend(req);
		String targetOS = res.getParameter("targetOS");

		return targetOS;
	}

	public String getTargetOSRev() 
		 throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ImplementationInformation");
		req.addParameter("method", "TargetOSRev");
		HttpClientResponse res = performSend(req);
		String targetOSRev = res.getParameter("targetOSRev");

		return targetOSRev;
	}

	public String getWhenInstalled() 
		 throws IOException,ContextManagerException
	{
		HttpClientRequest req = new HttpClientRequest(mURL);

		req.addParameter("interface", "ImplementationInformation");
		req.addParameter("method", "WhenInstalled");
		HttpClientResponse res = performSend(req);
		String whenInstalled = res.getParameter("whenInstalled");

		return whenInstalled;
	}


	/**
	 * Every remote call goes through here. A reply flagged as an exception never reaches the
	 * caller: its name and message are rethrown as a ContextManagerException, so callers only ever
	 * parse successful replies. An IOException from send passes straight through.
	 */
	protected HttpClientResponse performSend(HttpClientRequest req)
		throws IOException, ContextManagerException
		{
			HttpClientResponse reply = null;

			// Send the request.
			reply = req.send();

			// Check for exception
			if (!reply.isException())
				return reply;

			// We got an exception; throw the appropriate type.
			String exceptionName = reply.getExceptionName();
			String exceptionMsg = reply.getExceptionMsg();
			ContextManagerException ex =
				new ContextManagerException(exceptionName, exceptionMsg);
			throw ex;
		}



// nested class - sends an http notification asynchronously

static class NotifyURL extends Thread
{

	/**
	 * Notifies one listener URL on its own thread. One instance is started per URL for each
	 * published decision.
	 */
	private String strURL;
	private String mCoupon;
	
	private final HttpContextManager contextManager;
	
	public NotifyURL(HttpContextManager contextManager, String url, String coupon)
	{
		this.contextManager = contextManager;
		strURL = url;
		mCoupon = coupon;
	}
	
	public void run()
	{
		
		try
		{
			// check if URL ends in '/', if so, remove it before adding the '?'
			if (strURL.endsWith("/"))
				strURL = strURL.substring(0,strURL.length()-1);
			// Examples with coupon 7: "x/" becomes "x?contextChangeCoupon=7", "x?a=1" becomes
			// "x?a=1&contextChangeCoupon=7", and "x?" becomes "x?contextChangeCoupon=7". Only one
			// trailing slash is removed.
			StringBuffer sbURL =	new StringBuffer(strURL);
			if (strURL.endsWith("?") == false)
				sbURL.append(strURL.indexOf('?') < 0 ? "?" : "&");
			sbURL.append("contextChangeCoupon=");
			sbURL.append(mCoupon);
			
			// generate and send the URL request
		
			URL url = new URL(sbURL.toString());
			// Opening the content issues the request. The response body is discarded; only
			// reaching the listener matters.
			url.getContent();
		}
		catch (Exception e)
		{
			// Any failure, including a malformed URL, is printed and dropped. The thread ends, and
			// nothing reports back to publishChangesDecision.
			System.out.println("Exception in NotifyURL::Run - " + e.toString());
		}
	}

}


}  // end class HttpContextManager
