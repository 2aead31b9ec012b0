/*
 * Holds the parameter names used in the query part of HTTP context manager requests as shared
 * string constants, so every user of a key spells it the same way.
 */
package com.brilavio.cm.tohttp;

// the class for the names used for arguments in the query portion of HTTP
public class HttpCMArgument {
	public static final String CONTEXT_COUPON  = "contextCoupon";
	public static final String PARTICIPANT_COUPON  = "participantCoupon";
	public static final String NO_CONTINUE = "noContinue";

	public static final String RESPONSES = "responses";

	public static final String APPLICATION_NAME = "applicationName";
	public static final String CONTEXT_PARTICIPANT = "contextParticipant";
	public static final String SURVEY = "survey";

	public static final String WAIT = "wait";

	public static final String DECISION = "decision";

	// names and values of items in the context
	public static final String NAMES  = "names";
	public static final String ONLY_CHANGES  = "onlyChanges";

	/**
	 * ITEM_NAMES and ITEM_VALUES name a pair of parallel name and value arguments, as do
	 * PROPERTY_NAMES and PROPERTY_VALUES below.
	 */
	public static final String ITEM_NAMES  = "itemNames";
	public static final String ITEM_VALUES  = "itemValues";

	public static final String MANAGER_SIGNATURE  = "managerSignature";
	public static final String PRIVILEGES  = "privileges";

	public static final String APP_SIGNATURE  = "appSignature";
	public static final String MAC = "mac";

	public static final String BINDEE_COUPON = "bindeeCoupon";
	public static final String BINDEE_PUBLIC_KEY = "bindeePublicKey";
	public static final String BINDER_PUBLIC_KEY = "binderPublicKey";
	public static final String PROPERTY_NAMES = "propertyNames";
	public static final String PROPERTY_VALUES = "propertyValues";
}
