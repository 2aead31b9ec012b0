/*
 * Gives Context Manager errors a fixed set of string names and pairs each name with an integer
 * HRESULT in two static Hashtables, one per direction. The static initializer fills both tables
 * once when the class loads, and nameFromHResult and hResultFromName read them, with a fallback
 * for anything not in the table. The constructors settle the exception name directly, by
 * defaulting to GeneralFailure, by translating an HRESULT, or by taking another Throwable's class
 * name, and hand name and message to MappableException.
 */
package com.brilavio.util.http;

import java.util.Hashtable;

/**
 * A MappableException carrying Context Manager exception names.
 *
 * This class exists to allow Exceptions to be created with ContextManager names
 * and Context Manager HRESULT values.
 */
public class ContextManagerException extends com.brilavio.util.http.MappableException
{
	// ------------------------------------------
	// Context Manager exception names

	public final static String NOTIMPLEMENTED    		= "NotImplemented";
	public final static String GENERALFAILURE    		= "GeneralFailure";
	public final static String CHANGESNOTENDED   		= "ChangesNotEnded";
	public final static String INVALIDCONTEXTCOUPON		= "InvalidContextCoupon";
    /**
     * The two reserved names are lower-case, unlike the rest, and still get their own codes below;
     * lookups are case-sensitive, so "Reserved1" would not match.
     */
    public final static String RESERVED1                = "reserved1";
    public final static String RESERVED2                = "reserved2";
	public final static String NAMEVALUECOUNTMISMATCH	= "NameValueCountMismatch";
	public final static String NOTINTRANSACTION			= "NotInTransaction";
	public final static String TRANSACTIONINPROGRESS	= "TransactionInProgress";
	public final static String UNKNOWNITEMNAME			= "UnknownItemName";
	public final static String UNKNOWNPARTICIPANT		= "UnknownParticipant";
	public final static String TOOMANYPARTICIPANTS		= "TooManyParticipants";
	public final static String ACCEPTNOTPOSSIBLE		= "AcceptNotPossible";
	public final static String BADITEMNAMEFORMAT		= "BadItemNameFormat";
	public final static String BADITEMTYPE				= "BadItemType";
	public final static String BADITEMVALUE				= "BadItemValue";
	public final static String INVALIDTRANSACTION		= "InvalidTransaction";
	public final static String UNDONOTPOSSIBLE			= "UndoNotPossible";
	public final static String CHANGESNOTPOSSIBLE		= "ChangesNotPossible";
	public final static String CHANGESNOTALLOWED		= "ChangesNotAllowed";
	public final static String AUTHENTICATIONFAILED		= "AuthenticationFailed";
	public final static String SIGNATUREREQUIRED		= "SignatureRequired";
	public final static String UNKNOWNAPPLICATION		= "UnknownApplication";
	public final static String UNKNOWNCONNECTION		= "UnknownConnection";
	public final static String LOGONNOTFOUND		    = "LogonNotFound";
	public final static String UNKNOWNDATAFORMAT		= "UnknownDataFormat";
	public final static String UNKNOWNBINDEE			= "UnknownBindee";
	public final static String IMPROPERKEYFORMAT		= "ImproperKeyFormat";
	public final static String BINDINGREJECTED			= "BindingRejected";
	public final static String IMPROPERMACFORMAT		= "ImproperMACFormat";
	public final static String UNKNOWNPROPERTYNAME		= "UnknownPropertyName";
	public final static String BADPROPERTYTYPE			= "BadPropertyType";
	public final static String BADPROPERTYVALUE			= "BadPropertyValue";
	/**
	 * The field is named ALREADYJOINEDCONTEXT but its text, and so the key in both tables, is
	 * "AlreadyJoined".
	 */
	public final static String ALREADYJOINEDCONTEXT		= "AlreadyJoined";
	
	// ------------------------------------------
	// Support conversion to HRESULT constants
	
	/** a simple hash of names->hresults. */
	public static Hashtable hResults = new Hashtable();
	
	/** a simple hash of hresults->names. */
	public static Hashtable names = new Hashtable();
	
	/** This map must be kept in sync with ContextManagerException strings above. */
	static
	{
		// Each pair of lines first stores name->code and then reads that same Integer back out of
		// hResults to key the reverse entry, so the two puts must stay in this order.
		hResults.put(NOTIMPLEMENTED,   		    new Integer(0x80004001));
		names.put(hResults.get(NOTIMPLEMENTED), NOTIMPLEMENTED);

		hResults.put(GENERALFAILURE,   		    new Integer(0x80004005));
		names.put(hResults.get(GENERALFAILURE), GENERALFAILURE);

		// Codes must be distinct: if two names shared one, the later put into names would replace
		// the earlier and nameFromHResult would return only the later name; some values in the run
		// are skipped, so check a new code against the whole list.
		hResults.put(CHANGESNOTENDED,   		new Integer(0x80000201));
		names.put(hResults.get(CHANGESNOTENDED), CHANGESNOTENDED);

		hResults.put(INVALIDCONTEXTCOUPON,  	new Integer(0x80000203));
		names.put(hResults.get(INVALIDCONTEXTCOUPON), INVALIDCONTEXTCOUPON);

		// Reserved names get real codes, so nameFromHResult(0x80000204) returns "reserved1", not
		// "UnknownHResult".
		hResults.put(RESERVED1,   		        new Integer(0x80000204));
		names.put(hResults.get(RESERVED1), RESERVED1);

		hResults.put(RESERVED2,   		        new Integer(0x80000205));
		names.put(hResults.get(RESERVED2), RESERVED2);

		hResults.put(NAMEVALUECOUNTMISMATCH,    new Integer(0x80000206));
		names.put(hResults.get(NAMEVALUECOUNTMISMATCH), NAMEVALUECOUNTMISMATCH);

		hResults.put(NOTINTRANSACTION,   		new Integer(0x80000207));
		names.put(hResults.get(NOTINTRANSACTION), NOTINTRANSACTION);

		hResults.put(TRANSACTIONINPROGRESS,  	new Integer(0x80000209));
		names.put(hResults.get(TRANSACTIONINPROGRESS), TRANSACTIONINPROGRESS);

		hResults.put(UNKNOWNITEMNAME,   		new Integer(0x8000020a));
		names.put(hResults.get(UNKNOWNITEMNAME), UNKNOWNITEMNAME);

		hResults.put(UNKNOWNPARTICIPANT,  	    new Integer(0x8000020b));
		names.put(hResults.get(UNKNOWNPARTICIPANT), UNKNOWNPARTICIPANT);

		hResults.put(TOOMANYPARTICIPANTS,   	new Integer(0x8000020c));
		names.put(hResults.get(TOOMANYPARTICIPANTS), TOOMANYPARTICIPANTS);

		hResults.put(ACCEPTNOTPOSSIBLE,  	    new Integer(0x8000020d));
		names.put(hResults.get(ACCEPTNOTPOSSIBLE), ACCEPTNOTPOSSIBLE);

		hResults.put(BADITEMNAMEFORMAT,   		new Integer(0x8000020e));
		names.put(hResults.get(BADITEMNAMEFORMAT), BADITEMNAMEFORMAT);

		hResults.put(BADITEMTYPE,  	            new Integer(0x8000020f));
		names.put(hResults.get(BADITEMTYPE), BADITEMTYPE);

		hResults.put(BADITEMVALUE,   		    new Integer(0x80000210));
		names.put(hResults.get(BADITEMVALUE), BADITEMVALUE);

		hResults.put(INVALIDTRANSACTION,  	    new Integer(0x80000211));
		names.put(hResults.get(INVALIDTRANSACTION), INVALIDTRANSACTION);

		hResults.put(UNDONOTPOSSIBLE,   		new Integer(0x80000212));
		names.put(hResults.get(UNDONOTPOSSIBLE), UNDONOTPOSSIBLE);

		hResults.put(CHANGESNOTPOSSIBLE,  	    new Integer(0x80000213));
		names.put(hResults.get(CHANGESNOTPOSSIBLE), CHANGESNOTPOSSIBLE);

		hResults.put(CHANGESNOTALLOWED,   		new Integer(0x80000214));
		names.put(hResults.get(CHANGESNOTALLOWED), CHANGESNOTALLOWED);

		hResults.put(AUTHENTICATIONFAILED,  	new Integer(0x80000215));
		names.put(hResults.get(AUTHENTICATIONFAILED), AUTHENTICATIONFAILED);

		hResults.put(SIGNATUREREQUIRED,    	    new Integer(0x80000216));
		names.put(hResults.get(SIGNATUREREQUIRED), SIGNATUREREQUIRED);

		hResults.put(UNKNOWNAPPLICATION,        new Integer(0x80000217));
		names.put(hResults.get(UNKNOWNAPPLICATION), UNKNOWNAPPLICATION);

		hResults.put(UNKNOWNCONNECTION,   		new Integer(0x80000218));
		names.put(hResults.get(UNKNOWNCONNECTION), UNKNOWNCONNECTION);

		hResults.put(LOGONNOTFOUND,   		    new Integer(0x80000219));
		names.put(hResults.get(LOGONNOTFOUND), LOGONNOTFOUND);

		hResults.put(UNKNOWNDATAFORMAT,   		new Integer(0x8000021a));
		names.put(hResults.get(UNKNOWNDATAFORMAT), UNKNOWNDATAFORMAT);

		hResults.put(UNKNOWNBINDEE,  	        new Integer(0x8000021b));
		names.put(hResults.get(UNKNOWNBINDEE), UNKNOWNBINDEE);

		hResults.put(IMPROPERKEYFORMAT,   	    new Integer(0x8000021c));
		names.put(hResults.get(IMPROPERKEYFORMAT), IMPROPERKEYFORMAT);

		hResults.put(BINDINGREJECTED,  	        new Integer(0x8000021d));
		names.put(hResults.get(BINDINGREJECTED), BINDINGREJECTED);

		hResults.put(IMPROPERMACFORMAT,   	    new Integer(0x8000021e));
		names.put(hResults.get(IMPROPERMACFORMAT), IMPROPERMACFORMAT);

		hResults.put(UNKNOWNPROPERTYNAME,  	    new Integer(0x8000021f));
		names.put(hResults.get(UNKNOWNPROPERTYNAME), UNKNOWNPROPERTYNAME);

		hResults.put(BADPROPERTYTYPE,   		new Integer(0x80000220));
		names.put(hResults.get(BADPROPERTYTYPE), BADPROPERTYTYPE);

		hResults.put(BADPROPERTYVALUE,  		new Integer(0x80000221));
		names.put(hResults.get(BADPROPERTYVALUE), BADPROPERTYVALUE);

		// A new name needs a constant above plus both puts here; a constant without its puts makes
		// hResultFromName return 0 for it.
		hResults.put(ALREADYJOINEDCONTEXT,		new Integer(0x80000222));
		names.put(hResults.get(ALREADYJOINEDCONTEXT), ALREADYJOINEDCONTEXT);

	}

	/** Returns the exception name for an HRESULT, or "UnknownHResult". */
	public static String nameFromHResult(int hResult)
	{
		// The int is boxed so it equals the Integer keys; 0x80000203 finds "InvalidContextCoupon",
		// while 0 or any code not put above finds nothing.
		String name = (String)names.get(new Integer(hResult));
		if (name == null)
		{
			// Unknown codes yield this placeholder rather than null, so the int constructor never
			// passes a null name upward.
			name = "UnknownHResult";
		}
		return name;
	}

	/** Returns the HRESULT for an exception name, or 0 if the name is unknown. */
	public static int hResultFromName(String name)
	{
		// Lookup is exact and case-sensitive, so "generalfailure" is not found; Hashtable rejects
		// null keys, so a null name throws NullPointerException here.
		Integer hResult = (Integer)hResults.get(name);
		if (hResult == null)
		{
			// 0 cannot be mistaken for a real code, since every code in the table has its top bit
			// set and is negative as an int.
			hResult = new Integer(0);
		}
		return hResult.intValue();
	}
	
	/**
	 * name is not checked against the table, so any string, known or not, becomes the exception
	 * name.
	 */
	public ContextManagerException(String name, String sWhat)
	{
        super(name, sWhat);
	}

	public ContextManagerException(String sWhat)
	{
		// A message alone is reported under the GeneralFailure name.
		this (GENERALFAILURE, sWhat);
	}

	public ContextManagerException(int hresult, String sWhat)
	{
        // An HRESULT not in the table gives an exception named "UnknownHResult"; the numeric code
        // itself is not passed on.
        super(nameFromHResult(hresult), sWhat);
	}

    public ContextManagerException(Throwable thr)
    {
        // Uses the fully qualified class name, such as "java.io.IOException", which is not in the
        // table, so hResultFromName gives 0 for it; a null thr throws NullPointerException.
        super (thr.getClass().getName(), thr.getMessage());        
    }

}
