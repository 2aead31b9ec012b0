/*
 * Defines the failure type for context manager calls. It is carried as a text name plus a message,
 * and each name maps to and from a fixed numeric code. Every name constant is paired with one code
 * constant, and the static initializer loads these pairs into two shared tables: hResults, from
 * name to code, and names, from code to name. The long-code constructor looks up the name through
 * nameFromHResult, so a code missing from the table still produces an exception, named
 * "UnknownHResult". The other constructors pass a name and message straight to the superclass,
 * using GENERALFAILURE or the class name of a wrapped Throwable as the name.
 */
package com.brilavio.cm.tohttp;

import com.brilavio.util.http.MappableException;

import java.util.Hashtable;

public class ContextManagerException extends MappableException {
  /**
   * These name strings are all distinct and each has exactly one matching HR_ code below, so
   * hResults and names stay exact inverses of each other.
   */
  public static final String NOTIMPLEMENTED = "NotImplemented";
  public static final String GENERALFAILURE = "GeneralFailure";
  public static final String CHANGESNOTENDED = "ChangesNotEnded";
  public static final String INVALIDCONTEXTCOUPON = "InvalidContextCoupon";
  public static final String RESERVED1 = "reserved1";
  public static final String RESERVED2 = "reserved2";
  public static final String NAMEVALUECOUNTMISMATCH = "NameValueCountMismatch";
  public static final String NOTINTRANSACTION = "NotInTransaction";
  public static final String TRANSACTIONINPROGRESS = "TransactionInProgress";
  public static final String UNKNOWNITEMNAME = "UnknownItemName";
  public static final String UNKNOWNPARTICIPANT = "UnknownParticipant";
  public static final String TOOMANYPARTICIPANTS = "TooManyParticipants";
  public static final String ACCEPTNOTPOSSIBLE = "AcceptNotPossible";
  public static final String BADITEMNAMEFORMAT = "BadItemNameFormat";
  public static final String BADITEMTYPE = "BadItemType";
  public static final String BADITEMVALUE = "BadItemValue";
  public static final String INVALIDTRANSACTION = "InvalidTransaction";
  public static final String UNDONOTPOSSIBLE = "UndoNotPossible";
  public static final String CHANGESNOTPOSSIBLE = "ChangesNotPossible";
  public static final String CHANGESNOTALLOWED = "ChangesNotAllowed";
  public static final String AUTHENTICATIONFAILED = "AuthenticationFailed";
  public static final String SIGNATUREREQUIRED = "SignatureRequired";
  public static final String UNKNOWNAPPLICATION = "UnknownApplication";
  public static final String UNKNOWNCONNECTION = "UnknownConnection";
  public static final String LOGONNOTFOUND = "LogonNotFound";
  public static final String UNKNOWNDATAFORMAT = "UnknownDataFormat";
  public static final String UNKNOWNBINDEE = "UnknownBindee";
  public static final String IMPROPERKEYFORMAT = "ImproperKeyFormat";
  public static final String BINDINGREJECTED = "BindingRejected";
  public static final String IMPROPERMACFORMAT = "ImproperMACFormat";
  public static final String UNKNOWNPROPERTYNAME = "UnknownPropertyName";
  public static final String BADPROPERTYTYPE = "BadPropertyType";
  public static final String BADPROPERTYVALUE = "BadPropertyValue";
  public static final String ALREADYJOINEDCONTEXT = "AlreadyJoined";

  /**
   * The codes are long literals with an L suffix, so each is a positive value above the int range.
   * A caller passing an int literal such as 0x8000020A gets it sign-extended to a negative long,
   * which matches no key and ends up as "UnknownHResult".
   */
  public static final long HR_NOTIMPLEMENTED = 0x80004001L;
  public static final long HR_GENERALFAILURE = 0x80004005L;
  public static final long HR_CHANGESNOTENDED = 0x80000201L;
  public static final long HR_INVALIDCONTEXTCOUPON = 0x80000203L;
  public static final long HR_RESERVED1 = 0x80000204L;
  public static final long HR_RESERVED2 = 0x80000205L;
  public static final long HR_NAMEVALUECOUNTMISMATCH = 0x80000206L;
  public static final long HR_NOTINTRANSACTION = 0x80000207L;
  public static final long HR_TRANSACTIONINPROGRESS = 0x80000209L;
  public static final long HR_UNKNOWNITEMNAME = 0x8000020AL;
  public static final long HR_UNKNOWNPARTICIPANT = 0x8000020BL;
  public static final long HR_TOOMANYPARTICIPANTS = 0x8000020CL;
  public static final long HR_ACCEPTNOTPOSSIBLE = 0x8000020DL;
  public static final long HR_BADITEMNAMEFORMAT = 0x8000020EL;
  public static final long HR_BADITEMTYPE = 0x8000020FL;
  public static final long HR_BADITEMVALUE = 0x80000210L;
  public static final long HR_INVALIDTRANSACTION = 0x80000211L;
  public static final long HR_UNDONOTPOSSIBLE = 0x80000212L;
  public static final long HR_CHANGESNOTPOSSIBLE = 0x80000213L;
  public static final long HR_CHANGESNOTALLOWED = 0x80000214L;
  public static final long HR_AUTHENTICATIONFAILED = 0x80000215L;
  public static final long HR_SIGNATUREREQUIRED = 0x80000216L;
  public static final long HR_UNKNOWNAPPLICATION = 0x80000217L;
  public static final long HR_UNKNOWNCONNECTION = 0x80000218L;
  public static final long HR_LOGONNOTFOUND = 0x80000219L;
  public static final long HR_UNKNOWNDATAFORMAT = 0x8000021AL;
  public static final long HR_UNKNOWNBINDEE = 0x8000021BL;
  public static final long HR_IMPROPERKEYFORMAT = 0x8000021CL;
  public static final long HR_BINDINGREJECTED = 0x8000021DL;
  public static final long HR_IMPROPERMACFORMAT = 0x8000021EL;
  public static final long HR_UNKNOWNPROPERTYNAME = 0x8000021FL;
  public static final long HR_BADPROPERTYTYPE = 0x80000220L;
  public static final long HR_BADPROPERTYVALUE = 0x80000221L;
  public static final long HR_ALREADYJOINEDCONTEXT = 0x80000222L;

  /**
   * Maps each name string to its code boxed as a Long, is filled once by the static initializer,
   * and is read by hResultFromName; it is a raw Hashtable, so reads need a cast.
   */
  public static Hashtable hResults = new Hashtable();
  /**
   * The inverse of hResults, mapping each boxed Long code to its name for nameFromHResult; a
   * lookup with a fresh Long still finds the entry because Long compares by value in equals and
   * hashCode.
   */
  public static Hashtable names = new Hashtable();

  static {
    // In each pair the hResults put must come before the names put, because the names key is
    // fetched back from hResults; if reversed, get returns null and Hashtable.put throws
    // NullPointerException for a null key.
    hResults.put(NOTIMPLEMENTED, new Long(HR_NOTIMPLEMENTED));
    names.put(hResults.get(NOTIMPLEMENTED), NOTIMPLEMENTED);
    hResults.put(GENERALFAILURE, new Long(HR_GENERALFAILURE));
    names.put(hResults.get(GENERALFAILURE), GENERALFAILURE);
    hResults.put(CHANGESNOTENDED, new Long(HR_CHANGESNOTENDED));
    names.put(hResults.get(CHANGESNOTENDED), CHANGESNOTENDED);
    hResults.put(INVALIDCONTEXTCOUPON, new Long(HR_INVALIDCONTEXTCOUPON));
    names.put(hResults.get(INVALIDCONTEXTCOUPON), INVALIDCONTEXTCOUPON);
    hResults.put(RESERVED1, new Long(HR_RESERVED1));
    names.put(hResults.get(RESERVED1), RESERVED1);
    hResults.put(RESERVED2, new Long(HR_RESERVED2));
    names.put(hResults.get(RESERVED2), RESERVED2);
    hResults.put(NAMEVALUECOUNTMISMATCH, new Long(HR_NAMEVALUECOUNTMISMATCH));
    names.put(hResults.get(NAMEVALUECOUNTMISMATCH), NAMEVALUECOUNTMISMATCH);
    hResults.put(NOTINTRANSACTION, new Long(HR_NOTINTRANSACTION));
    names.put(hResults.get(NOTINTRANSACTION), NOTINTRANSACTION);
    hResults.put(TRANSACTIONINPROGRESS, new Long(HR_TRANSACTIONINPROGRESS));
    names.put(hResults.get(TRANSACTIONINPROGRESS), TRANSACTIONINPROGRESS);
    hResults.put(UNKNOWNITEMNAME, new Long(HR_UNKNOWNITEMNAME));
    names.put(hResults.get(UNKNOWNITEMNAME), UNKNOWNITEMNAME);
    hResults.put(UNKNOWNPARTICIPANT, new Long(HR_UNKNOWNPARTICIPANT));
    names.put(hResults.get(UNKNOWNPARTICIPANT), UNKNOWNPARTICIPANT);
    hResults.put(TOOMANYPARTICIPANTS, new Long(HR_TOOMANYPARTICIPANTS));
    names.put(hResults.get(TOOMANYPARTICIPANTS), TOOMANYPARTICIPANTS);
    hResults.put(ACCEPTNOTPOSSIBLE, new Long(HR_ACCEPTNOTPOSSIBLE));
    names.put(hResults.get(ACCEPTNOTPOSSIBLE), ACCEPTNOTPOSSIBLE);
    hResults.put(BADITEMNAMEFORMAT, new Long(HR_BADITEMNAMEFORMAT));
    names.put(hResults.get(BADITEMNAMEFORMAT), BADITEMNAMEFORMAT);
    hResults.put(BADITEMTYPE, new Long(HR_BADITEMTYPE));
    names.put(hResults.get(BADITEMTYPE), BADITEMTYPE);
    hResults.put(BADITEMVALUE, new Long(HR_BADITEMVALUE));
    names.put(hResults.get(BADITEMVALUE), BADITEMVALUE);
    hResults.put(INVALIDTRANSACTION, new Long(HR_INVALIDTRANSACTION));
    names.put(hResults.get(INVALIDTRANSACTION), INVALIDTRANSACTION);
    hResults.put(UNDONOTPOSSIBLE, new Long(HR_UNDONOTPOSSIBLE));
    names.put(hResults.get(UNDONOTPOSSIBLE), UNDONOTPOSSIBLE);
    hResults.put(CHANGESNOTPOSSIBLE, new Long(HR_CHANGESNOTPOSSIBLE));
    names.put(hResults.get(CHANGESNOTPOSSIBLE), CHANGESNOTPOSSIBLE);
    hResults.put(CHANGESNOTALLOWED, new Long(HR_CHANGESNOTALLOWED));
    names.put(hResults.get(CHANGESNOTALLOWED), CHANGESNOTALLOWED);
    hResults.put(AUTHENTICATIONFAILED, new Long(HR_AUTHENTICATIONFAILED));
    names.put(hResults.get(AUTHENTICATIONFAILED), AUTHENTICATIONFAILED);
    hResults.put(SIGNATUREREQUIRED, new Long(HR_SIGNATUREREQUIRED));
    names.put(hResults.get(SIGNATUREREQUIRED), SIGNATUREREQUIRED);
    hResults.put(UNKNOWNAPPLICATION, new Long(HR_UNKNOWNAPPLICATION));
    names.put(hResults.get(UNKNOWNAPPLICATION), UNKNOWNAPPLICATION);
    hResults.put(UNKNOWNCONNECTION, new Long(HR_UNKNOWNCONNECTION));
    names.put(hResults.get(UNKNOWNCONNECTION), UNKNOWNCONNECTION);
    hResults.put(LOGONNOTFOUND, new Long(HR_LOGONNOTFOUND));
    names.put(hResults.get(LOGONNOTFOUND), LOGONNOTFOUND);
    hResults.put(UNKNOWNDATAFORMAT, new Long(HR_UNKNOWNDATAFORMAT));
    names.put(hResults.get(UNKNOWNDATAFORMAT), UNKNOWNDATAFORMAT);
    hResults.put(UNKNOWNBINDEE, new Long(HR_UNKNOWNBINDEE));
    names.put(hResults.get(UNKNOWNBINDEE), UNKNOWNBINDEE);
    hResults.put(IMPROPERKEYFORMAT, new Long(HR_IMPROPERKEYFORMAT));
    names.put(hResults.get(IMPROPERKEYFORMAT), IMPROPERKEYFORMAT);
    hResults.put(BINDINGREJECTED, new Long(HR_BINDINGREJECTED));
    names.put(hResults.get(BINDINGREJECTED), BINDINGREJECTED);
    hResults.put(IMPROPERMACFORMAT, new Long(HR_IMPROPERMACFORMAT));
    names.put(hResults.get(IMPROPERMACFORMAT), IMPROPERMACFORMAT);
    hResults.put(UNKNOWNPROPERTYNAME, new Long(HR_UNKNOWNPROPERTYNAME));
    names.put(hResults.get(UNKNOWNPROPERTYNAME), UNKNOWNPROPERTYNAME);
    hResults.put(BADPROPERTYTYPE, new Long(HR_BADPROPERTYTYPE));
    names.put(hResults.get(BADPROPERTYTYPE), BADPROPERTYTYPE);
    hResults.put(BADPROPERTYVALUE, new Long(HR_BADPROPERTYVALUE));
    names.put(hResults.get(BADPROPERTYVALUE), BADPROPERTYVALUE);
    hResults.put(ALREADYJOINEDCONTEXT, new Long(HR_ALREADYJOINEDCONTEXT));
    names.put(hResults.get(ALREADYJOINEDCONTEXT), ALREADYJOINEDCONTEXT);
  }

  /**
   * Boxes the code into a Long and looks up its name. For example 0x8000020AL finds
   * "UnknownItemName", while a code missing from the table, such as 0L, falls back to
   * "UnknownHResult", so the result is never null.
   */
  static private String nameFromHResult(long hResult) {
    String result = (String)names.get(new Long(hResult));
    if (result == null)
      result = "UnknownHResult";
    return result;
  }

  /**
   * Reverse lookup from name to code. A name missing from the table, including a differently cased
   * one such as "unknownItemName", returns 0 instead of throwing, while a null name makes
   * Hashtable.get throw NullPointerException.
   */
  static private long hResultFromName(String name) {
    Long result = (Long)hResults.get(name);
    if (result == null)
      result = new Long(0);
    return result.longValue();
  }

  /**
   * The name is passed on without checking it against the table, so any string, not only the
   * constants above, can become the exception's name.
   */
  public ContextManagerException(String name, String msg) {
    super(name, msg);
  }

  /**
   * Uses GENERALFAILURE as the name when the caller only has a message.
   */
  public ContextManagerException(String msg) {
    this(GENERALFAILURE, msg);
  }

  /**
   * Translates the numeric code into its name before calling the superclass; this class does not
   * store the numeric value itself.
   */
  public ContextManagerException(long hresult, String message) {
    super(nameFromHResult(hresult), message);
  }

  /**
   * Uses the fully qualified class name of the wrapped exception, for example
   * "java.io.IOException", as the name and its message, which may be null, as the message; a null
   * throwable throws NullPointerException here.
   */
  public ContextManagerException(Throwable throwable) {
    super(throwable.getClass().getName(), throwable.getMessage());
  }


}
