/*
 * Puts in one Java interface the CCOW context manager services an application calls: joining and
 * leaving the common context, change transactions, reading and writing items, secure binding,
 * management, and implementation information. Following CCOW, joinCommonContext yields a
 * participant coupon for the participant-scoped calls. startContextChanges yields a context coupon
 * for setItemValues, endContextChanges, publishChangesDecision and undoContextChanges. The
 * listener and mapping-agent methods register local callbacks instead of making CCOW calls.
 * Failures come back only as the checked exceptions each signature declares.
 */
package com.brilavio.cm.core;

import com.brilavio.util.exceptions.GeneralFailureException;
import com.brilavio.util.exceptions.NotImplementedException;
import com.brilavio.util.interfaces.MappingAgentProxyInterface;

/**
 * The CCOW context manager as the application sees it (ContextManager, SecureBinding,
 * ContextData, SecureContextData, management and implementation information).
 */
public interface ContextManagerInterface
{
    void shutdown();

    /**
     * State listeners get a StateChangeEvent that carries the old and new state as shorts.
     */
    void addStateChangeListener(StateChangeListener l);

    void removeStateChangeListener(StateChangeListener l);

    /**
     * Status listeners are keyed by an item name, so removal takes the name as well as the
     * listener.
     */
    void addStatusChangeListener(String itemName, StatusChangeListener listener);

    void removeStatusChangeListener(String itemName, StatusChangeListener listener);

    /**
     * The agent is registered under a numeric id, a name and progID. MappingAgentProxyInterface is
     * the callback through which the agent is asked about pending changes and pinged.
     */
    void addMappingAgent(int mappingAgentID, String mappingAgentName, MappingAgentProxyInterface agent, String progID);

    /**
     * In CCOW this asks whether the manager supports the named interface.
     */
    boolean interrogate(String interfaceName)
        throws GeneralFailureException,
               NotImplementedException;

    int getMostRecentContextCoupon()
        throws GeneralFailureException,
               NotImplementedException;

    /**
     * In CCOW the returned int is the participant coupon. surveyMe asks to be polled through
     * contextChangesPending, and haveMeWait asks the manager to wait for this participant.
     * TransactionInProgressException is declared, so joining can fail while a change is under way.
     */
    int joinCommonContext(ContextParticipantInterface iContextParticipant, String applicationName, boolean surveyMe, boolean haveMeWait)
        throws GeneralFailureException,
               AlreadyJoinedException,
               NotImplementedException,
               TooManyParticipantsException,
               TransactionInProgressException;

    void leaveCommonContext(int participantCoupon)
        throws GeneralFailureException,
               UnknownParticipantException;

    /**
     * Takes the coupon from joinCommonContext and returns the context coupon of the new
     * transaction. TransactionInProgressException covers a transaction that is already open.
     */
    int startContextChanges(int participantCoupon)
        throws GeneralFailureException,
               InvalidTransactionException,
               NotImplementedException,
               TransactionInProgressException,
               UnknownParticipantException;

    /**
     * The boolean array is an out slot beside the returned String[], which in CCOW holds the
     * surveyed participants' responses.
     */
    String[] endContextChanges(int contextCoupon, boolean[] canTransContinue)
        throws GeneralFailureException,
               InvalidContextCouponException,
               InvalidTransactionException,
               NotInTransactionException;

    /**
     * Drops a transaction by its context coupon. UndoNotPossibleException is the declared case
     * where that can't be done.
     */
    void undoContextChanges(int contextCoupon)
        throws GeneralFailureException,
               InvalidContextCouponException,
               NotInTransactionException,
               UndoNotPossibleException;

    /**
     * In CCOW the decision is accept or cancel. ChangesNotEndedException covers a decision made
     * before endContextChanges, and AcceptNotPossibleException covers an accept that cannot be
     * carried out.
     */
    String[] publishChangesDecision(int contextCoupon, String decision)
        throws AcceptNotPossibleException,
               ChangesNotEndedException,
               GeneralFailureException,
               InvalidContextCouponException,
               NotInTransactionException;

    void suspendParticipation(int participantCoupon)
        throws GeneralFailureException,
               UnknownParticipantException;

    /**
     * Takes haveMeWait again, as joinCommonContext does, and can run into a transaction in
     * progress.
     */
    void resumeParticipation(int participantCoupon, boolean haveMeWait)
        throws GeneralFailureException,
               TransactionInProgressException,
               UnknownParticipantException;

    /**
     * Starts CCOW secure binding. Property names and values are parallel arrays, with
     * NameValueCountMismatchException when they differ, and binderPublicKey is an out slot beside
     * the returned string.
     */
    String initializeBinding(int bindeeCoupon, String[] arrayPropertyNames, String[] arrayPropertyValues, String[] binderPublicKey)
        throws BadPropertyTypeException,
               BadPropertyValueException,
               BindingRejectedException,
               GeneralFailureException,
               NameValueCountMismatchException,
               UnknownBindeeException,
               UnknownPropertyNameException;

    /**
     * This second binding step follows initializeBinding for the same bindee coupon. Key format,
     * MAC format and authentication are the declared failures.
     */
    String[] finalizeBinding(int bindeeCoupon, String bindeePublicKey, String mac)
        throws AuthenticationFailedException,
               GeneralFailureException,
               ImproperKeyFormatException,
               ImproperMACFormatException,
               UnknownBindeeException;

    /**
     * Declares only NotImplementedException, unlike the other item operations.
     */
    void deleteItems(int participantCouponValue, String[] names, int contextCouponValue)
        throws NotImplementedException;

    /**
     * itemNames and itemValues are parallel arrays. The context coupon must name an open
     * transaction, as NotInTransactionException shows.
     */
    void setItemValues(int participantCoupon, String[] itemNames, Variant[] itemValues, int contextCoupon)
        throws BadItemNameFormatException,
               BadItemTypeException,
               BadItemValueException,
               ChangesNotAllowedException,
               ChangesNotPossibleException,
               GeneralFailureException,
               InvalidContextCouponException,
               NameValueCountMismatchException,
               NotImplementedException,
               NotInTransactionException,
               UnknownParticipantException;

    /**
     * Signed variant: appSignature authenticates the write, and SignatureRequired and
     * AuthenticationFailed are the extra declared failures.
     */
    void setItemValues(int participantCoupon, String[] itemNames, Variant[] itemValues, int contextCoupon, String appSignature)
        throws AuthenticationFailedException,
               BadItemNameFormatException,
               BadItemTypeException,
               BadItemValueException,
               ChangesNotAllowedException,
               ChangesNotPossibleException,
               GeneralFailureException,
               InvalidContextCouponException,
               NameValueCountMismatchException,
               NotInTransactionException,
               SignatureRequiredException,
               UnknownParticipantException;

    /**
     * onlyChangedValues limits the result to items changed under that context coupon.
     */
    Variant[] getItemValues(int participantCoupon, String[] itemNames, boolean onlyChangedValues, int contextCoupon)
        throws GeneralFailureException,
               InvalidContextCouponException,
               NotImplementedException,
               BadItemNameFormatException,
               UnknownItemNameException;

    /**
     * Signed variant; managerSignature is an out slot for the manager's signature over the values
     * returned.
     */
    Variant[] getItemValues(int participantCoupon, String[] itemNames, boolean onlyChangedValues, int contextCoupon, String appSignature, String[] managerSignature)
        throws AuthenticationFailedException,
               BadItemNameFormatException,
               GeneralFailureException,
               InvalidContextCouponException,
               NotImplementedException,
               SignatureRequiredException,
               UnknownItemNameException,
               UnknownParticipantException;

    String[] getItemNames(int contextCoupon)
        throws GeneralFailureException,
               InvalidContextCouponException;

    String getConfiguration(String[] configNames)
        throws GeneralFailureException,
               NotImplementedException;

    String getStatus(String[] configNames)
        throws NotImplementedException,
               GeneralFailureException;

    String getImplInfo()
        throws GeneralFailureException,
               NotImplementedException;

    String getLog(boolean entireLog, int numMinutesToGet)
        throws GeneralFailureException,
               NotImplementedException;

    /**
     * Each management call comes in two forms: one with nonce and signature, and one without.
     */
    String configure(String[] configNames, String[] configValues, int nonce, String signature)
        throws GeneralFailureException,
               NotImplementedException;

    String configure(String[] configNames, String[] configValues)
        throws GeneralFailureException,
               NotImplementedException;

    String perform(String action, String[] args, int nonce, String signature)
        throws GeneralFailureException,
               NotImplementedException;

    String perform(String action, String[] args)
        throws GeneralFailureException,
               NotImplementedException;

    void logMsg(String msg, short type, int nonce, String signature)
        throws NotImplementedException,
               GeneralFailureException;

    void logMsg(String logmsg, short type)
        throws GeneralFailureException,
               NotImplementedException;

    /**
     * Returns the same configuration value that getConfigValue returns, but as text instead of a
     * Variant.
     */
    String getConfigValueAsString(String configName)
        throws GeneralFailureException,
               NotImplementedException;

    Variant getConfigValue(String configName)
        throws GeneralFailureException,
               NotImplementedException;

    /**
     * These eight getters have the same names as ImplementationInformation's, though this
     * interface does not extend it.
     */
    String getComponentName()
        throws GeneralFailureException,
               NotImplementedException;

    String getManufacturer()
        throws GeneralFailureException,
               NotImplementedException;

    String getPartNumber()
        throws GeneralFailureException,
               NotImplementedException;

    String getRevMajorNum()
        throws GeneralFailureException,
               NotImplementedException;

    String getRevMinorNum()
        throws GeneralFailureException,
               NotImplementedException;

    String getTargetOS()
        throws GeneralFailureException,
               NotImplementedException;

    String getTargetOSRev()
        throws GeneralFailureException,
               NotImplementedException;

    String getWhenInstalled()
        throws GeneralFailureException,
               NotImplementedException;
}
