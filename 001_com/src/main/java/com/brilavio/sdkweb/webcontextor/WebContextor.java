/*
 * Keeps one participant's session with an HTTP context manager across separate calls by
 * serializing every piece of state into a URL-encoded text blob that the caller holds in slot 0 of
 * a String array. Most public operations follow the same path: readBlob loads the fields and
 * rebuilds mHttpCM, a ContextorState check or transition gates the call, HttpContextManager does
 * the remote work, and a finally block runs writeBlob to return the updated blob and release
 * cached authenticators. run joins the common context and, with a non-empty passcode, performs a
 * secure binding whose key material and privileges travel in the blob. A change goes through
 * startContextChange, endContextChange, and then commitContextChange or cancelContextChange.
 * Errors from the manager, sockets or anything else are funneled through
 * mapThrowableToWebException so callers only see WebContextorException subclasses.
 */
package com.brilavio.sdkweb.webcontextor;

import com.brilavio.cm.tohttp.ContextManagerException;
import com.brilavio.cm.tohttp.HttpContextManager;
import com.brilavio.util.http.URLDecoder;
import com.brilavio.util.misc.MessageDigest;
import com.brilavio.util.platform.AuthenticatorFactory;
import com.brilavio.util.platform.common.AuthenticatorException;
import com.brilavio.util.platform.common.OtherAuthenticator;
import com.brilavio.util.platform.common.SelfAuthenticator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.Random;

/**
 * Non-transient fields mirror the blob lines one to one; the transient ones are rebuilt within a
 * call, by readBlob or run for the manager client and on demand for the authenticators.
 */
public class WebContextor {
	// access privileges returned by getPrivilege
	public static final int ApNone = 1;	
	/**
	 * getPrivilege returns ApGet when the stored privilege equals "Get" ignoring case, ApSet for
	 * "Set", and ApNone for an empty or any other value.
	 */
	public static final int ApGet  = 2;  // read-only indicator
	public static final int ApSet  = 3;
	
	// contextor states
	public static final int CsNotRunning		= 1;	
	/**
	 * These values are compared with ContextorState.getStateEnum(); checkRunning treats every
	 * state except CsNotRunning as running, so a suspended contextor still passes it.
	 */
	public static final int CsParticipating	= 2;
	public static final int CsSuspended		= 3;

	/**
	 * Replaced rather than mutated on each transition, which lets callers keep the previous object
	 * and restore it when the remote call fails.
	 */
	private ContextorState mContextorState = null; // object is not transient

	/**
	 * Saved in the blob; readBlob builds a new HttpContextManager from it on every call.
	 */
	private String		mContextManagerUrl	= "";

	private String		mAppName				= "";

	/**
	 * Returned by joinCommonContext in run and passed on every later request to identify this
	 * participant.
	 */
	private int		mParticipantCoupon	= 0;
	/**
	 * Set by startContextChange and reset to 0 after commit, cancel or undo, so a non-zero value
	 * means a change transaction is open.
	 */
	private int		mProposedContextCoupon = 0;
	/**
	 * Refreshed from mostRecentContextCoupon, advanced by commitContextChange, or raised by
	 * registerListener when the manager reports a newer coupon.
	 */
	private int		mCurrentContextCoupon = 0;

	/**
	 * Becomes true only when bind completes with a non-empty passcode; while true, getContext and
	 * endContextChange sign their requests with the stored key pair.
	 */
	private boolean	mSecureBinding		= false;

	private String		mCmPublicKey		= "";	// CM public key, set by secure binding
	private String 	mMyKeyPair 			= "";	// app keypair, set by secure binding
	/**
	 * Read by getPrivilege as alternating subject and privilege entries, so index 0 pairs with 1,
	 * 2 with 3, and so on.
	 */
	private String[]	mPrivileges			= null;	// null=non secure app, otherwise privileges
	
	private transient HttpContextManager mHttpCM   = null;

	private transient SelfAuthenticator mMyAuth	= null;	// created on demand, cleaned up by writeBlob

	private transient OtherAuthenticator mCmAuth	= null;	// created on demand, cleaned up by writeBlob


	/**
	 * readBlob stores the caller's string exactly as passed and writeBlob stores its URL-encoded
	 * output, so both hold the encoded form.
	 */
	private transient String  mLastcontextorBlob = "";	// last blob read or written
	

	// marks used to delimit the contextor blob
	private static final String CONTEXTOR_BLOB_START = "#CBS#";
	private static final String CONTEXTOR_BLOB_END   = "#CBE#";
	/**
	 * run compares against this encoded form because writeBlob URL-encodes the whole blob text,
	 * including the '#' characters of the start marker.
	 */
	private static final String CONTEXTOR_BLOB_START_ENCODED = "%23CBS%23";

	
	// Binding parameters
	// name=value pairs
	private static final String[] BINDING_NAMES = { 
		"Technology",	
		"PubKeyScheme",	
		"HashAlgo" };	
		
	/**
	 * Paired by index with BINDING_NAMES; both arrays go to initializeBinding and are turned into
	 * Properties for the authenticators.
	 */
	private static final String[] BINDING_VALUES = { 
		"WEB",	
		"RSA", 
		"MD5" };	


	// applabel
	private static final String APPLABEL_SEPARATOR = "#";
	/**
	 * The separator is not in this set, so a label may hold at most one '#': a second one fails
	 * the character check on the suffix.
	 */
	private static final String APPLABEL_LEGAL_CHARS = 
		"ABCDEFGHIJKLMNOPQRSTUVWXYZ" + 
		"abcdefghijklmnopqrstuvwxyz" + 
		"0123456789" + " _.";

	// passcode
	private static final String PASSCODE_LEGAL_CHARS = 
		"ABCDEFGHIJKLMNOPQRSTUVWXYZ" + 
		"abcdefghijklmnopqrstuvwxyz" + 
		"0123456789" + "_-";

	/**
	 * A non-empty passcode must be between 128 and 256 characters inclusive.
	 */
	private static final int PASSCODE_MIN_SIZE = 128;
	private static final int PASSCODE_MAX_SIZE = 256;

	// url
	private static final int URL_MIN_SIZE = 15; 
	/**
	 * Matched case-insensitively at the start of the manager URL to detect that it arrived
	 * URL-encoded and must be decoded first.
	 */
	private static final String URL_ENCODED_URL_PREFIX = "http%3A";		
	private static final String URL_ENCODED_SECURE_URL_PREFIX = "https%3A";



	// Constructor
	public WebContextor() {
		mContextorState = new ContextorState();
	}


	// ************************** helpers *******************************

	// read a blob into the member variables
	private void readBlob(String[] contextorBlob) throws BadContextBlobException {
		// read blob
		String blob;
		// Expects one value per line between the markers, in this order: state number, manager
		// URL, app name, participant, proposed and current coupons, secure flag, manager public
		// key, key pair, privilege count, the privileges themselves. writeBlob emits the same
		// order, so the two must change together.
		try {
			if (null == contextorBlob || 0 == contextorBlob.length)
				throw new BadContextBlobException("null or zero length String[]");

			if (null == contextorBlob[0] || 0 == contextorBlob[0].length())
				throw new BadContextBlobException("null or empty blob");

			blob = URLDecoder.decodeString(contextorBlob[0]);
			StringReader sReader = new StringReader(blob);
			BufferedReader bReader = new BufferedReader(sReader);
			BufferedReader in = bReader;

			// readLine returns null once the text runs out, so a truncated blob hits a
			// NullPointerException here or further down, which the catch below turns into "bad
			// blob content".
			if (!in.readLine().equals(CONTEXTOR_BLOB_START))
				throw new BadContextBlobException("no start marker");

			mContextorState = new ContextorState(Integer.valueOf(in.readLine()).intValue());	
			mContextManagerUrl = in.readLine();	
			mAppName = in.readLine();
			mParticipantCoupon = Integer.valueOf(in.readLine()).intValue();	
			mProposedContextCoupon = Integer.valueOf(in.readLine()).intValue();
			mCurrentContextCoupon = Integer.valueOf(in.readLine()).intValue();	
			mSecureBinding = Boolean.valueOf(in.readLine()).booleanValue();
			mCmPublicKey = in.readLine();
			mMyKeyPair = in.readLine();
			int sizePrivileges = Integer.valueOf(in.readLine()).intValue();
			// A count of 0 allocates nothing, which is how a non-secure participant's privileges
			// are read back.
			if (sizePrivileges > 0) {
				mPrivileges = new String[sizePrivileges]; // non-secure privileges are null, not "none" 
				for (int n = 0; n < sizePrivileges; n++)
					mPrivileges[n] =  in.readLine();
			}
			if (!in.readLine().equals(CONTEXTOR_BLOB_END))
				throw new BadContextBlobException("no end marker");

			in.close();
			// The manager client is built only after every field parses, so it always targets the
			// URL that came from the blob.
			mLastcontextorBlob = contextorBlob[0];

		} catch (IOException e) {
			throw new BadContextBlobException(e.getMessage());
		} catch (NullPointerException e) {
			throw new BadContextBlobException("bad blob content");
		}
		try {
			mHttpCM = new HttpContextManager(mContextManagerUrl);
		} catch (MalformedURLException e) {
			throw new BadContextBlobException("Bad context manager Url: " + mContextManagerUrl);
		}
	}

	// Writes a blob based on this contextor's member variables
	// and cleans up the authenticators once the blob is written
	private void writeBlob(String[] contextorBlob) throws WebContextorException {
		// The array serves as both input and output: slot 0 is overwritten with the new encoded
		// blob, and the other slots are ignored.
		if (null != contextorBlob && 0 != contextorBlob.length) {
			try {
				StringWriter sWriter = new StringWriter();
				PrintWriter pWriter = new PrintWriter(sWriter);
				PrintWriter out = pWriter;

				out.println(CONTEXTOR_BLOB_START);
				// Writes the state number that readBlob passes to the ContextorState constructor.
				out.println(mContextorState.getStateEnum());
				out.println(mContextManagerUrl);
				out.println(mAppName);
				out.println(mParticipantCoupon);
				out.println(mProposedContextCoupon);
				out.println(mCurrentContextCoupon);
				out.println(mSecureBinding);
				out.println(mCmPublicKey);
				out.println(mMyKeyPair);
				// A null array is written as count 0 so readBlob skips the privilege lines; a
				// non-null array writes its length followed by one entry per line.
				if (null != mPrivileges) { 
					out.println(mPrivileges.length);
					for (int n = 0; n < mPrivileges.length; n++)
						out.println(mPrivileges[n]);
				}
				else
					out.println(0);
				out.println(CONTEXTOR_BLOB_END);

				out.close();
				mLastcontextorBlob = sWriter.toString();
				// Encoding turns line breaks and '#' into escapes, so the whole blob travels as
				// one string value.
				mLastcontextorBlob = URLEncoder.encode(mLastcontextorBlob);
				contextorBlob[0] = mLastcontextorBlob;
				
				// The authenticators are released after every successful write, so each call
				// recreates them from mCmPublicKey and mMyKeyPair when needed.
				if (null != mCmAuth) {
					AuthenticatorFactory.cleanUp(mCmAuth); 
					mCmAuth = null;
				}
				if (null != mMyAuth) {
					AuthenticatorFactory.cleanUp(mMyAuth); 
					mMyAuth = null;
				}
			}
			catch (Throwable e) {throw mapThrowableToWebException(e);}
		} else {
			throw new BadContextBlobException("null or zero length String[]");
		}
	}

	/**
	 * Does nothing if an authenticator is already cached. With createNew true the factory is given
	 * no key pair (bind then saves the one it produced); with false it is rebuilt from mMyKeyPair,
	 * and an empty key pair raises AuthenticationFailedException.
	 */
	private void createMyAuth(boolean createNew) throws 
		AuthenticatorException, AuthenticationFailedException 
	{
		if (null == mMyAuth) {
			// multiple instances require this - allows clean up
			AuthenticatorFactory.setUseSingletonSelf(false);
			AuthenticatorFactory.setSupportMultipleInstances(true);
			Properties bindingProps = AuthenticatorFactory.asProperties(BINDING_NAMES, BINDING_VALUES); // e.g. convert from name/value arrays to property
			if (createNew) {
				mMyAuth = AuthenticatorFactory.getSelf(mAppName, bindingProps);
			}
			else { // reuse existing keypair
				if (null == mMyKeyPair || 0 == mMyKeyPair.length())
					throw new AuthenticationFailedException("createMyAuth - no key pair");
			
				mMyAuth = AuthenticatorFactory.getSelf(mAppName, bindingProps, mMyKeyPair);
			}
		}
	}

	private void createCmAuth() throws 
		AuthenticatorException, AuthenticationFailedException
	{
		if (null == mCmAuth) {
			// The manager's public key comes from bind or from a restored blob; without it the
			// manager's MAC and signatures cannot be checked.
			if (null == mCmPublicKey || 0 == mCmPublicKey.length())
				throw new AuthenticationFailedException("createCmAuth - no CM public key");

			// multiple instances require this - allows clean up
			AuthenticatorFactory.setSupportMultipleInstances(true);
			Properties bindingProps = AuthenticatorFactory.asProperties(BINDING_NAMES, BINDING_VALUES); // e.g. convert from name/value arrays to property
			// "CM" is the label under which the factory knows the context manager's authenticator.
			mCmAuth	= AuthenticatorFactory.getOther(mAppName, "CM", bindingProps, mCmPublicKey);
		}
	}

	
	// *** class methods for mapping exceptions from contextManager classes to contextor classes ***
	//

	// Maps ContextManagerException to WebContextorException
	static WebContextorException mapCMtoWebException(ContextManagerException e) {
		
		// The HRESULT is looked up by exception name, and an unknown name gives 0. The message
		// gets it in hex, e.g. a code of 255 yields "msg (0xff)"; negative codes print as eight
		// hex digits because the Long is narrowed to int first.
		String cmExceptionName = e.getName();
		Long cmHResult = (Long)ContextManagerException.hResults.get(cmExceptionName);
		int hRes = (null == cmHResult) ? 0 : (int)cmHResult.longValue();
		String cmExceptionMsg = e.getMessage() + " (0x" + Integer.toHexString(hRes) + ")";


		// types of exceptions thrown by HttpContextManager
		// lookup by name
		if (		 cmExceptionName.equals("NotInTransaction" )
			||		 cmExceptionName.equals("ChangesNotPossible") 	){
			// Names are matched exactly and case-sensitively; any name not listed here falls
			// through to ContextManagerErrorException, which carries the code.
			return new TransactionNotInProgressException();
		}
		else if (cmExceptionName.equals("TransactionInProgress")			) {
			return new TransactionInProgressException();
		}
		else if (( cmExceptionName.equals("BadItemNameFormat")
			||		cmExceptionName.equals("BadItemType")
			||		cmExceptionName.equals("BadItemValue") 
			||		cmExceptionName.equals("InvalidTransaction") 	)) {
			return new InvalidContextDataException(cmExceptionMsg);
		}
		else if (cmExceptionName.equals("AuthenticationFailed") ) {
			return new AuthenticationFailedException(cmExceptionMsg);
		}
		else if (cmExceptionName.equals("BindingRejected") ) {
			return new InvalidPasscodeException(cmExceptionMsg);
		}	
			
		else {
			return new ContextManagerErrorException(cmExceptionMsg, hRes);
		}
	}

	// Maps any Throwable to WebContextorException
	static WebContextorException mapThrowableToWebException(Throwable e) {
		WebContextorException wc = null;
		// web exceptions are passed through unchanged
		if (e instanceof WebContextorException) {
			wc = (WebContextorException)e;
		} 
		else if (e instanceof ContextManagerException) {
			wc = mapCMtoWebException((ContextManagerException)e);
		}
		else if (e instanceof SocketException) {
			// Socket failures become a manager error with code 0, because no HRESULT exists for
			// them.
			wc = new ContextManagerErrorException(
			"Unable to communicate with Context Manager - " + e.toString(), 0L);
		}
		else {
			// Any other throwable is reported with its full stack trace as the
			// GeneralFailureException message.
			StringWriter sWriter = new StringWriter();
			PrintWriter  pWriter = new PrintWriter(sWriter);
			e.printStackTrace(pWriter);
			pWriter.close();
			wc = new GeneralFailureException(sWriter.toString());
		}
		return wc;
	}


	// **** Public Methods ****
	//

	public String uniqueName(String appName) throws BadApplicationLabelException {
		// Only validates and possibly suffixes the label; it reads and writes no blob and changes
		// no state.
		String result = setApplicationName(appName);
		return result;
	}
	
	/**
	 * The order of checks matters: restore any existing blob, validate the URLs, label and
	 * passcode, compute the state transition, join, then bind. Every failure leaves through
	 * writeBlob in the finally block, so the caller's array always receives a blob.
	 */
	public void run(String[] contextorBlob, 
							String contextManagerUrl, 
							String participantUrl,
							String appName, 
							String passcode,
							boolean surveyMe) 
	throws 
		BadContextBlobException, 
		BadContextManagerUrlException, 
		BadContextParticipantUrlException,
		BadPasscodeException,
		InvalidActionException,
		InvalidPasscodeException,
		AuthenticationFailedException,
		WebContextorException 
	{
		// begin with blob
		if (null != contextorBlob && 0 != contextorBlob.length) {
			try {
				// we may need to keep previous context information
				if (null != contextorBlob[0] && contextorBlob[0].length() > 0) {
					// Only content that starts with the encoded start marker is restored; any
					// other non-empty string is ignored and then overwritten by writeBlob.
					if (contextorBlob[0].startsWith(CONTEXTOR_BLOB_START_ENCODED)) {
						readBlob(contextorBlob); // restore previous state
					}
				}

				// must do within try-block for writeBlob
				if (null == contextManagerUrl || contextManagerUrl.length() < URL_MIN_SIZE) 
					throw new BadContextManagerUrlException(contextManagerUrl);
 
				// decode the url if it was passed in url-encoded
				if (contextManagerUrl.regionMatches(true, 0, URL_ENCODED_URL_PREFIX, 0, URL_ENCODED_URL_PREFIX.length())
					|| contextManagerUrl.regionMatches(true, 0, URL_ENCODED_SECURE_URL_PREFIX, 0, URL_ENCODED_SECURE_URL_PREFIX.length()))
					contextManagerUrl = URLDecoder.decodeString(contextManagerUrl);
				
				try { 
					// check URL before saving
					new URL(contextManagerUrl);
					mContextManagerUrl = contextManagerUrl;
					mHttpCM = new HttpContextManager(mContextManagerUrl);
				}
				catch (MalformedURLException e) {
					throw new BadContextManagerUrlException(contextManagerUrl);
				}

				// A null participant URL is treated as empty, and an empty one is passed to the
				// manager without validation.
				if (null == participantUrl)
					participantUrl = "";
				else if (participantUrl.length() > 0) {
					try { 
						new URL(participantUrl);
					}
					catch (MalformedURLException e) {
						throw new BadContextParticipantUrlException(participantUrl);
					}
				}
				
				// proposed applabel
				mAppName = setApplicationName(appName);

				// check passcode
				checkForBadPasscode(passcode);
				
				// can we run?
				ContextorState oldState = getContextorState();
				// The new state is computed before any network traffic; if joining or binding
				// fails, the catch below puts back oldState so the blob does not report
				// participation.
				ContextorState newState = oldState.run();
				changeContextorState(newState);
				
				try {				
					mParticipantCoupon = 
						mHttpCM.joinCommonContext(participantUrl, mAppName, surveyMe, true);
					mCurrentContextCoupon = mHttpCM.mostRecentContextCoupon();
					// Once the join succeeds, a binding failure must leave the common context
					// again, so that the manager does not keep a participant the caller believes
					// was never started.
					try {
						bind(passcode); // possible AuthenticationFailedException
					}
					catch (Throwable e) {
						mHttpCM.leaveCommonContext(mParticipantCoupon);
						throw mapThrowableToWebException(e);
					}
				} catch (Throwable e) {
					changeContextorState(oldState);
					throw mapThrowableToWebException(e);
				}
			}
			catch (Throwable e) {throw mapThrowableToWebException(e);}
			finally {
				// In Java, an exception thrown by writeBlob here replaces whatever exception the
				// try block was already propagating.
				writeBlob(contextorBlob);
			}
		} else {
			throw new BadContextBlobException("null or zero length String[]");
		}
	}


	/**
	 * Runs only for a non-empty passcode. initializeBinding returns the manager's MAC and public
	 * key, the MAC is checked against the passcode, this side's public key and MAC go to
	 * finalizeBinding, and the granted privileges and key pair are then stored for later signing.
	 */
	private void bind(String passcode) throws AuthenticationFailedException, InvalidPasscodeException, ContextManagerException, IOException {
		try { // map authenticator exceptions
			if (null != passcode && passcode.length() > 0) {
				String[] cmPubKey = new String[1];
				String cmMAC = 
					mHttpCM.initializeBinding(mParticipantCoupon, BINDING_NAMES, BINDING_VALUES, cmPubKey);
				// Stored before verification because createCmAuth reads it from the field.
				mCmPublicKey = cmPubKey[0];
				//Authenticate CM  
				createCmAuth();
				// The exception carries only the abbreviated passcode, so the full value never
				// appears in the message.
				if (!mCmAuth.verifyMAC(passcode, cmMAC)) 
					throw new InvalidPasscodeException(abbreviatePasscode(passcode));

				//Identify and authenticate myself to CM
				createMyAuth(true);
				String myPubKey = mMyAuth.getPublicKey();
				String myMAC = mMyAuth.computeMAC(passcode);
				mPrivileges = mHttpCM.finalizeBinding(mParticipantCoupon, myPubKey, myMAC);

				// keep the keypair so later requests can sign with it
				mMyKeyPair = mMyAuth.getKeyPair();
				mSecureBinding = true;
			}
		}
		catch (AuthenticatorException e) {
			throw new AuthenticationFailedException(e.getMessage());
		}
	}

	

	/**
	 * Follows the same pattern as suspend and resume: transition first, then the remote call, and
	 * restore the old state if the call fails. The participant coupon stays in the blob after
	 * leaving.
	 */
	public void stop(String[] contextorBlob) 
	throws 
		BadContextBlobException, InvalidActionException, WebContextorException 
	{
		try {
			
			readBlob(contextorBlob);
			ContextorState oldState = getContextorState();
			ContextorState newState = oldState.stop(); // may throw
			changeContextorState(newState);
			try {
				mHttpCM.leaveCommonContext(mParticipantCoupon);	
			} catch (Throwable e) {
				changeContextorState(oldState);
				throw mapThrowableToWebException(e);
			}
		} catch (Throwable e) {
			throw mapThrowableToWebException(e);
		} finally {
			writeBlob(contextorBlob);
		}
	}
	

	/**
	 * Requires the participating state; the coupon the manager returns is kept in the blob so that
	 * endContextChange, commit and cancel can refer to the transaction.
	 */
	public void startContextChange(String[] contextorBlob) 
	throws 
		BadContextBlobException, InvalidActionException, TransactionInProgressException, WebContextorException 
	{
		try {
			readBlob(contextorBlob);
			checkParticipating(true);
			mProposedContextCoupon = mHttpCM.startContextChanges(mParticipantCoupon);
		} catch (ContextManagerException e) {
			throw mapCMtoWebException(e);
		} catch (Throwable e) {
			throw mapThrowableToWebException(e);
		} finally {
			writeBlob(contextorBlob);
		}
	}
	

	/**
	 * Returns the manager's responses to the proposed items. noContinue[0] is preset to true so
	 * early exits report true; endContextChanges may overwrite it.
	 */
	public String[] endContextChange(String[] contextorBlob, 
												boolean applyProposed,
								        				ContextItemCollection collection, 
								        				boolean[] noContinue) 
	throws 
		BadArgumentException, BadContextBlobException, InvalidActionException,
		TransactionNotInProgressException, WebContextorException 
	{
		try {
			readBlob(contextorBlob);

			if(null == noContinue || 0 == noContinue.length)
				throw new BadArgumentException("noContinue - null or zero length boolean[]");

			noContinue[0] = true;

			try {
				checkParticipating(true);
			} catch (Throwable e) {
				// A contextor that is not participating still undoes the pending transaction by
				// its stored coupon before the error propagates.
				undoChanges();
				throw e;
			}
	
			// Declining the proposal undoes the transaction and returns an empty array without
			// sending any items.
			if(!applyProposed) {
				undoChanges();
				noContinue[0] = true;
				return new String[0];
			}

			try {
				if(null == collection || 0 == collection.count())
					throw new EmptyCollectionException();

				// convert collection to two arrays
				String[] names = new String[collection.count()];
				String[] values = new String[collection.count()];
				// The collection is 1-based, so with count 2 items 1 and 2 land at array indexes 0
				// and 1.
				for (int n = 1; n <= collection.count(); n++) {
					ContextItem item = collection.item(n); // collection is 1-based
					names[n - 1] = item.getName();
					values[n - 1] = item.getValue();
				}

				String appSignature = ""; // default;
				if (mSecureBinding) { 
					// sign the array of names and values with the app keypair
					MessageDigest msgBlob = new MessageDigest(); // a non-encoded blob holder
					msgBlob.append(mParticipantCoupon);
					msgBlob.append(names);
					msgBlob.append(values);
					msgBlob.append(mProposedContextCoupon);

					createMyAuth(false); // false = reuse existing keypair
					appSignature = mMyAuth.createSignature(msgBlob.getString());
				}

				mHttpCM.setItemValues(mParticipantCoupon, names, values, mProposedContextCoupon, appSignature);

				String[] responses = new String[0];
				responses = mHttpCM.endContextChanges(mProposedContextCoupon, noContinue);
				return responses;
			} catch (Throwable e) {
				// Any failure after validation undoes the transaction, which also resets
				// mProposedContextCoupon to 0 before the error is mapped.
				undoChanges();
				throw e;
			}
		} catch (ContextManagerException e) {
			throw mapCMtoWebException(e); 
		} catch (Throwable e) {
			throw mapThrowableToWebException(e); 
		} finally {
			writeBlob(contextorBlob); 
		}
	}
	

	/**
	 * Undoes the transaction on the manager by its proposed coupon, then zeroes the coupon to mark
	 * that no transaction is open.
	 */
	private void undoChanges() throws IOException, ContextManagerException {
		mHttpCM.undoContextChanges(mProposedContextCoupon);
		mProposedContextCoupon = 0;
	}
	

	/**
	 * Accepts the open transaction and returns the listener URLs the manager reports.
	 * contextCoupon[0] is preset to "0", so it holds the new current coupon only on success.
	 */
	public String commitContextChange(String[] contextorBlob, 
       										       String[] contextCoupon) 
	throws 
		BadContextBlobException, BadArgumentException,
		InvalidActionException, WebContextorException 
	{
		try {
			readBlob(contextorBlob);
			if (null == contextCoupon || 0 == contextCoupon.length)
				throw new BadArgumentException("contextCoupon - null or zero length String[]");

			contextCoupon[0] = "0";

			checkParticipating(true);
			String[] listeners = 
				mHttpCM.publishChangesDecision(mProposedContextCoupon, "accept", false);
			// listener urls joined with '|'
			String result = "";
			if (null != listeners && listeners.length > 0) {
				StringBuffer buff = new StringBuffer(listeners.length * 25);
				for (int n = 0; n < listeners.length; n++) {
					// Null entries are skipped without adding a separator, e.g. {"a", null, "b"}
					// yields "a|b".
					if (null != listeners[n]) {
						if (buff.length() > 0)
							buff.append('|');
						buff.append(listeners[n]);
					}
				}
				result = buff.toString();
			}
			// The accepted proposal becomes the current context, and the proposed coupon is
			// cleared because the transaction is finished.
			mCurrentContextCoupon = mProposedContextCoupon;
			contextCoupon[0] = String.valueOf(mCurrentContextCoupon);
			mProposedContextCoupon = 0; // we are done with this		
			return result;
		} catch (ContextManagerException e) {
			throw mapCMtoWebException(e); 
		} catch (Throwable e) {
			throw mapThrowableToWebException(e); 
		} finally {
			writeBlob(contextorBlob); 
		}
	}


	/**
	 * Publishes a cancel decision for the open transaction and clears the proposed coupon; the
	 * current coupon is left unchanged.
	 */
	public void cancelContextChange(String[] contextorBlob) 
	throws 
		BadContextBlobException, InvalidActionException,
		TransactionNotInProgressException, WebContextorException 
	{
		try {
			readBlob(contextorBlob);
			checkParticipating(true);
			mHttpCM.publishChangesDecision(mProposedContextCoupon, "cancel", false);
			mProposedContextCoupon = 0;
		} catch (ContextManagerException e) {
			throw mapCMtoWebException(e);
		} catch (Throwable e) {
			throw mapThrowableToWebException(e); 
		} finally {
			writeBlob(contextorBlob); 
		}
	}


	/**
	 * Uses the same transition, call and rollback pattern as stop, with suspendParticipation as
	 * the remote call.
	 */
	public void suspend(String[] contextorBlob) 
	throws 
		BadContextBlobException, InvalidActionException, WebContextorException 
	{
		try {
			readBlob(contextorBlob);
			ContextorState oldState = getContextorState();
			ContextorState newState = oldState.suspend(); // may throw
			changeContextorState(newState);
			try {
				mHttpCM.suspendParticipation(mParticipantCoupon);
			} catch (Throwable e) {
				changeContextorState(oldState);
				throw mapThrowableToWebException(e);
			}
		} catch (Throwable e) {
			throw mapThrowableToWebException(e);
		} finally {
			writeBlob(contextorBlob);
		}
	}
	

	/**
	 * Uses the same transition, call and rollback pattern as suspend, and also refreshes the
	 * current coupon.
	 */
	public void resume(String[] contextorBlob) 
	throws 
		BadContextBlobException, InvalidActionException, WebContextorException 
	{
		try {
			readBlob(contextorBlob);
			ContextorState oldState = getContextorState();
			ContextorState newState = oldState.resume(); // may throw
			changeContextorState(newState);
			try {
				mHttpCM.resumeParticipation(mParticipantCoupon, true);
				// refresh the coupon, it may have changed while suspended
				mCurrentContextCoupon = mHttpCM.mostRecentContextCoupon();
			} catch (Throwable e) {
				changeContextorState(oldState);
				throw mapThrowableToWebException(e);
			}
		} catch (Throwable e) {
			throw mapThrowableToWebException(e);
		} finally {
			writeBlob(contextorBlob);
		}
	}


	/**
	 * Retries only on InvalidContextCoupon and makes at most four attempts: failures one to three
	 * loop again, and at the fourth numTries reaches 4 and the exception is thrown. A coupon of 0
	 * means no context exists yet, so an empty collection is returned.
	 */
	public ContextItemCollection getCurrentContext(String[] contextorBlob) 
	throws 
		BadContextBlobException, InvalidActionException, WebContextorException 
	{
		final int MAX_TRIES = 4;
		int numTries = 0;
		ContextItemCollection result = null;
		try {
			readBlob(contextorBlob);
			checkRunning(true);
			while (true) {
				try {
					mCurrentContextCoupon = mHttpCM.mostRecentContextCoupon();
					if ( 0 == mCurrentContextCoupon)
						result = new ContextItemCollection(); // return empty
					else
						result = getContext(mCurrentContextCoupon);
					break;
				} catch (ContextManagerException e) {
					numTries++;		// some exceptions we need to retry
					if ((!e.getName().equals("InvalidContextCoupon")) || (numTries >= MAX_TRIES) )
						throw e;		// no retry
				}
			}
		} catch (ContextManagerException e) {
			throw mapCMtoWebException(e); 
		} catch (Throwable e) {
			throw mapThrowableToWebException(e); 
		} finally {
			writeBlob(contextorBlob);
		}	
		return result;
	}


	/**
	 * Any state other than not running is accepted. The coupon text is parsed by checkCoupon, and
	 * getContext maps remote errors itself.
	 */
	public ContextItemCollection getPendingContext(String[] contextorBlob, String pendingContextCoupon) 
	throws 
		BadContextBlobException, InvalidActionException, WebContextorException
	{
		try {
			readBlob(contextorBlob);
			checkRunning(true);
			int cpn = checkCoupon("pendingContextCoupon", pendingContextCoupon);
			return getContext(cpn);
		}
		catch (Throwable e) {
			throw e;
		} finally {
			writeBlob(contextorBlob);
		}
	}
		

	/**
	 * Fetches the item names, signs the request when bound securely, then fetches the values with
	 * the manager's signature returned through a one-slot out array, checks that signature, and
	 * builds the collection.
	 */
	private ContextItemCollection getContext(int contextCoupon)
	throws
		AuthenticationFailedException,
		WebContextorException
	{
		try  {
			String[] names = mHttpCM.getItemNames(contextCoupon);

			// check that there are secure subjects (start with 'user.')
			boolean secureSubjectPresent = isSecureSubjectPresent(names);
	
			// sign the request with the app keypair

			String appSignature = ""; // default;
			if (mSecureBinding) { 
				MessageDigest msgBlob = new MessageDigest(); // a non-encoded blob holder
				msgBlob.append(mParticipantCoupon);
				msgBlob.append(names);
				msgBlob.append(false); // false = not pending
				msgBlob.append(contextCoupon);

				createMyAuth(false); // false = reuse existing keypair
				appSignature = mMyAuth.createSignature(msgBlob.getString());
			}

			String[] cmSignature = new String[1]; // notice the array and that this is handled "out of band" (does not use the same MessageDigest object as the rest of the message)		
			String[] namesAndValues = 
				mHttpCM.getItemValues(mParticipantCoupon, names, false, contextCoupon, appSignature, cmSignature);

			// A present signature is verified only under a secure binding; an absent one is
			// rejected only when the binding is secure and some name starts with "user.", and is
			// accepted otherwise.
			boolean cmSignaturePresent = (null != cmSignature[0] && cmSignature[0].length() > 0);
			if (cmSignaturePresent) {
				if (mSecureBinding) { // verify signature against blob

					MessageDigest msgBlob = new MessageDigest(); // a non-encoded blob holder
					msgBlob.append(namesAndValues);
					msgBlob.append(contextCoupon);

					createCmAuth(); // cached in webcontextor 
					if (!mCmAuth.verifySignature(msgBlob.getString(), cmSignature[0]))
						throw new AuthenticationFailedException(
							"Context Manager's signature for item values does not verify"); 
				}
			} else if (mSecureBinding && secureSubjectPresent) {
				throw new AuthenticationFailedException(
					"Context Manager's signature for item values is missing"); 
			}	

			ContextItemCollection collection = new ContextItemCollection();
			// Values arrive as alternating name and value entries, so {"a","1","b","2"} becomes
			// two items, a=1 and b=2.
			for (int n = 0; n < namesAndValues.length; n += 2) {
				ContextItem item = new ContextItem(namesAndValues[n], namesAndValues[n + 1]);
				collection.add(item); 
			}
			return collection;
		} catch (ContextManagerException e) {
			throw mapCMtoWebException(e); 
		} catch (AuthenticatorException e) {
			throw new AuthenticationFailedException(e.getMessage());
		} catch (Throwable e) {
			throw mapThrowableToWebException(e); 
		} 
	}

	/**
	 * Reads the blob but never writes it back. A non-secure participant gets
	 * NonsecureParticipantException rather than a privilege.
	 */
	public int getPrivilege(String[] contextorBlob, String subject) 
	throws 
		BadContextBlobException, InvalidActionException, BadSubjectNameException, NonsecureParticipantException, UnknownSubjectException, WebContextorException 
	{
		try {
			readBlob(contextorBlob);
			checkRunning(true);

			if (null == subject || 0 == subject.length())
				throw new BadSubjectNameException("null or empty");
			// A false result from NameUtils rejects the subject name.
			if (!NameUtils.checkForBadNameWithoutW3C(subject))
				throw new BadSubjectNameException(subject);
	
			if (null == mPrivileges)
				throw new NonsecureParticipantException();
			// privileges are subject/privilege pairs, match + 1 if found
			for (int n = 0; n < mPrivileges.length; n++) {
				if (null != mPrivileges[n] && mPrivileges[n].equalsIgnoreCase(subject)) {
					String priv = mPrivileges[n+1];
					if (null == priv || 0 == priv.length())
						return ApNone;
					else if (priv.equalsIgnoreCase("Get"))
						return ApGet;
					else if (priv.equalsIgnoreCase("Set"))
						return ApSet;
					else
						return ApNone;
				}
				n++;
			}
			// A "user" subject missing from the list reports ApNone; any other missing subject is
			// an error.
			if (subject.equalsIgnoreCase("user"))
				return ApNone;
			else
				throw new UnknownSubjectException(subject);
		} catch (Throwable e) {
			throw e;
		}
	}

	// Returns the application name 
	// Throws if not running
	public String getName(String[] contextorBlob) 
	throws 
		BadContextBlobException, InvalidActionException, WebContextorException 
	{
		// Like the other read-only getters, this one never calls writeBlob, so the caller's blob
		// and mLastcontextorBlob stay as passed.
		try {
			readBlob(contextorBlob);
			checkRunning(true);
			return mAppName;
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Skips the running check, so it answers in every state, including not running.
	 */
	public int getState(String[] contextorBlob) 
	throws 
		BadContextBlobException, InvalidActionException, WebContextorException 
	{
		try {
			readBlob(contextorBlob);
			return mContextorState.getStateEnum();
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Unlike the plain getters, this one contacts the manager and writes the refreshed coupon back
	 * into the blob.
	 */
	public String getContextCoupon(String[] contextorBlob) 
	throws 
		BadContextBlobException, InvalidActionException, WebContextorException 
	{
		String result = "";
		try {
			readBlob(contextorBlob);
			checkRunning(true);
			mCurrentContextCoupon = mHttpCM.mostRecentContextCoupon();
			result = String.valueOf(mCurrentContextCoupon);
		} catch (ContextManagerException e) {
			throw mapCMtoWebException(e);
		} catch (Throwable e) {
			throw mapThrowableToWebException(e);
		} finally {
			writeBlob(contextorBlob);
		}	
		return result;
	}
	
	public String getParticipantCoupon(String[] contextorBlob) 
	throws 
		BadContextBlobException, InvalidActionException, WebContextorException 
	{
		try {
			readBlob(contextorBlob);
			checkRunning(true);
			return String.valueOf(mParticipantCoupon);
		} catch (Throwable e) {
			throw e;
		}	
	}

	public String getContextManagerUrl(String[] contextorBlob) 
	throws 
		BadContextBlobException, InvalidActionException, WebContextorException
	{
		try {
			readBlob(contextorBlob);
			checkRunning(true);
			return mContextManagerUrl;
		} catch (Throwable e) {
			throw e;
		}
	}
	
	/**
	 * The URL is validated before the state check, so a bad URL is reported even when the
	 * contextor is not running.
	 */
	public boolean registerListener(String[] contextorBlob, String listenerUrl) 
	throws 
		BadContextBlobException, InvalidActionException, BadListenerUrlException, WebContextorException 
	{
		boolean contextHasChanged = false;
		try {
			readBlob(contextorBlob);
			if (null == listenerUrl || 0 == listenerUrl.length())
				throw new BadListenerUrlException("null or empty");
			try {
				new URL(listenerUrl);
			} catch (MalformedURLException e) {
				throw new BadListenerUrlException(listenerUrl);
			}
			checkRunning(true);
			int cpn = mHttpCM.register(listenerUrl, mParticipantCoupon);
			// For example, with 5 stored and 7 returned by register, the stored value becomes 7
			// and the method returns true; an equal or lower value leaves both unchanged.
			if (cpn > mCurrentContextCoupon) {
				mCurrentContextCoupon = cpn;
				contextHasChanged = true;
			}
		} catch (ContextManagerException e) {
			throw mapCMtoWebException(e); 
		} catch (Throwable e) {
			throw mapThrowableToWebException(e); 
		} finally {
			writeBlob(contextorBlob);
		}
		return contextHasChanged;
	}

	/**
	 * Validates the URL just as registerListener does; the participant coupon is not sent with the
	 * unregister call.
	 */
	public void unregisterListener(String[] contextorBlob, String listenerUrl) 
	throws 
		BadContextBlobException, InvalidActionException, BadListenerUrlException, WebContextorException 
	{
		try {
			readBlob(contextorBlob);
			if (null == listenerUrl || 0 == listenerUrl.length())
				throw new BadListenerUrlException("null or empty");
			try {
				new URL(listenerUrl);
			} catch (MalformedURLException e) {
				throw new BadListenerUrlException(listenerUrl);
			}
			checkRunning(true);
			mHttpCM.unregister(listenerUrl);

		} catch (ContextManagerException e) {
			throw mapCMtoWebException(e); 
		} catch (Throwable e) {
			throw mapThrowableToWebException(e); 
		} finally {
			writeBlob(contextorBlob);
		}
	}
	
	// returns the last blob read or written
	public String getLastContextBlob()
	{
		// Holds the encoded blob from the most recent readBlob or writeBlob on this instance, or
		// "" if neither has run.
		return mLastcontextorBlob;
	}

	
	// ************************** helpers *******************************
	
	// validates the app label; a trailing separator gets a random suffix
	private static String setApplicationName(String appName)
	throws BadApplicationLabelException
	{
		// The label is trimmed before checks, and a separator in first position is rejected. The
		// characters before and after the single '#' must come from APPLABEL_LEGAL_CHARS, so
		// "a#b#c" fails on the second '#'.
		if (null != appName && 0 != appName.length()) { 
			appName = appName.trim();
			int separatorPos = appName.indexOf(APPLABEL_SEPARATOR);
			if (0 == separatorPos)
				throw new BadApplicationLabelException("null", appName);
			// The index of the last character before the separator, e.g. 2 for "Lab#1"; with no
			// separator it is the last index of the label.
			int endLabelPos = (( -1 == separatorPos) ? appName.length() : separatorPos) - 1;
			for (int n = 0; n <= endLabelPos; n++) {
				if (-1 == APPLABEL_LEGAL_CHARS.indexOf(appName.charAt(n)))
					throw new BadApplicationLabelException("invalid character", appName);
			}
			if (-1 != separatorPos) {
				for (int n = separatorPos + 1; n < appName.length(); n++) {
					if (-1 == APPLABEL_LEGAL_CHARS.indexOf(appName.charAt(n)))
						throw new BadApplicationLabelException("invalid character", appName);
				}
			}
			if (appName.endsWith(APPLABEL_SEPARATOR)) {
				Random rand = new Random();
				// The remainder of nextInt() by 100000 lies between -99999 and 99999, so the
				// absolute value appends 0 to 99999, e.g. "App#" becomes "App#4211".
				appName +=  String.valueOf(Math.abs(rand.nextInt() % 100000));
			}
			return appName;
		} else {
			throw new BadApplicationLabelException("null or empty", appName);
		}
	}


	// empty passcode means no secure binding
	private static void checkForBadPasscode(String passcode)
	throws WebContextorException
	{
		// Rejects null, while an empty passcode returns early as valid. Otherwise the length must
		// fall in the allowed range and every character must be in PASSCODE_LEGAL_CHARS.
		if (null == passcode)
			throw new BadPasscodeException("null", "null");
		int plen = passcode.length();
		if (0 == plen)
			return;
		if (plen < PASSCODE_MIN_SIZE || plen > PASSCODE_MAX_SIZE)	
			throw new BadPasscodeException("invalid length", abbreviatePasscode(passcode));
		for (int n = 0; n < plen; n++)	 {
			if (-1 == PASSCODE_LEGAL_CHARS.indexOf(passcode.charAt(n)))
				throw new BadPasscodeException("invalid character", abbreviatePasscode(passcode));
		}
	}


	/**
	 * Passcodes longer than 8 characters keep only their first and last four, e.g. "abcdefghij"
	 * becomes "abcd...ghij"; shorter ones are returned whole.
	 */
	private static String abbreviatePasscode(String passcode) {
		String result = "";
		int len = passcode.length();
		if (len > 8)
			result = passcode.substring(0, 4) + "..." + passcode.substring(len - 4);
		else
			result = String.valueOf(passcode);
		return result;
	}
		
	/**
	 * Null, empty or non-integer text all raise BadCouponException with a "name = value" message;
	 * ("c", "12") returns 12.
	 */
	static int checkCoupon(String couponName, String couponValue)
	throws BadCouponException
	{
		int cpn = 0;
		if (null != couponValue && 0 != couponValue.length()) { 
			try {
				cpn = Integer.valueOf(couponValue).intValue();
			}
			catch (NumberFormatException e) {
				throw new BadCouponException(couponName + " = " + couponValue);
			}
		}
		else
			throw new BadCouponException(couponName + " = " + couponValue);
		return cpn;	
	}

	
	/**
	 * The XOR throws when the actual running status differs from the one required, so
	 * checkRunning(true) fails only in CsNotRunning.
	 */
	private void checkRunning(boolean isRunning) throws InvalidActionException {
		if ((mContextorState.getStateEnum() != CsNotRunning) ^ isRunning)
			throw new InvalidActionException(mContextorState.getStateString());
	}

	
	/**
	 * checkParticipating(true) throws in both CsNotRunning and CsSuspended.
	 */
	private void checkParticipating(boolean isParticipating) throws InvalidActionException {
		if ((mContextorState.getStateEnum() == CsParticipating) ^ isParticipating)
			throw new InvalidActionException(mContextorState.getStateString());
	}


	/**
	 * Follows the same XOR rule for the suspended state.
	 */
	private void checkSuspended(boolean isSuspended) throws InvalidActionException {
		if ((mContextorState.getStateEnum() == CsSuspended) ^ isSuspended)
			throw new InvalidActionException(mContextorState.getStateString());
	}


	private ContextorState getContextorState() {
		return mContextorState;
	}


	private void changeContextorState(ContextorState state) {
		mContextorState = state;
	}

	// check that there are secure subjects (start with 'user.')
	// callers uses this to determine whether or not to enforce secure rules
	private boolean isSecureSubjectPresent(String[] names) {
		// The prefix is matched ignoring case, so "USER.x" counts while "user" alone does not; a
		// null or empty array gives false.
		boolean secureSubjectPresent = false;
		if (null != names && 0 != names.length) {
			for (int n = 0; n < names.length; n++) {
				if (names[n].regionMatches(true, 0, "user.", 0, "user.".length())) {
					secureSubjectPresent = true;
					break;
				}
			}
		}
		return secureSubjectPresent;
	}


}
