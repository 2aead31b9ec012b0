package com.brilavio.cm.tohttp;

import com.brilavio.cm.core.ContextParticipantInterface;
import com.brilavio.cm.core.StateChangeEvent;
import com.brilavio.cm.core.StateChangeListener;
import com.brilavio.cm.core.StatusChangeListener;
import com.brilavio.cm.core.Variant;

import java.io.IOException;
import java.util.Vector;

/**
 * Context manager that forwards each ContextManagerInterface call to a proxy held by its
 * ProxyManager. Remote errors arrive as ContextManagerException carrying a name, and each method
 * maps the names it knows, ignoring case, to the matching typed exception. Any name a method does
 * not list becomes GeneralFailureException with the remote message. Calls tied to one participant
 * (leave, start changes, suspend, resume) use the proxy registered for the participant coupon, and
 * all other calls use the shared proxy. In every forwarding method except interrogate, an
 * IOException shuts this manager down before GeneralFailureException is thrown. A few calls are
 * answered locally: perform without a signature, logMsg, deleteItems, and the COMModeEnabled
 * config value.
 */
public class StdContextManager
    implements com.brilavio.cm.core.ContextManagerInterface
{
    /**
     * Created in the constructor and reached through getProxyManager. Shutting this manager down
     * shuts it down as well.
     */
    protected ProxyManager mProxyManager;

    /**
     * Guarded by this object's monitor for add, remove and the snapshot taken in
     * notifyStateChangeListeners. Duplicates are allowed, matching the documented rule that one
     * listener may be registered several times.
     */
    private Vector mStateChangeListeners = new Vector();

    /**
     * Item values equal to this constant are turned into null Variants by httpValuesToComValues,
     * which is how both getItemValues overloads report an empty item.
     */
    private static final String WEB_CLEAR_ITEM_VALUE = "";
    /**
     * Used by the retry loops with a post-increment > test. A value of n allows n + 2 calls and n
     * + 1 shared-proxy recreations before the last error is reported.
     */
    private static final int NUM_OF_RETRY = 2;

    public StdContextManager (com.brilavio.util.interfaces.MappingAgentLocatorInterface mal)
        throws IOException
    {
        // Each instance builds its own ProxyManager, so proxies are never shared between context
        // manager instances.
        mProxyManager = new ProxyManager();
    }

    // --------------------------
    // |  Mapping Agent Utility |
    // --------------------------

    private MappingAgentProxy findMappingAgent (
        com.brilavio.util.interfaces.MappingAgentLocatorInterface mal,
        String mappingAgentType,
        int mappingAgentCoupon,
        String mappingAgentProgId)
        throws IOException
    {
        // Returns null when the locator has no agent of the requested type. A proxy is created
        // only for an agent that was found, tied to the given coupon and prog id.
        MappingAgentProxy maProxy = null;
        com.brilavio.util.interfaces.MappingAgentProxyInterface ma =
            mal.findMappingAgent (mappingAgentType);
        if (null != ma)
        {
            maProxy = mProxyManager.createMappingAgentProxy (mappingAgentCoupon, mappingAgentProgId, ma);
        }
        return maProxy;
    }

    // -------------------------------
    // |  ContextManagerInterface impl |
    // -------------------------------

    /**
     * Shuts down the ContextManager: notifies the state change listeners
     * and shuts down the proxy manager.
     * From MS Documentation:
     *      void Shutdown(void);
     * Effects:
     *      This method shuts down the ContextManager and calls Shutdown on all
     *      MappingAgents that are registered with it. After calling Shutdown, the only
     *      ContextManager method that the implementation must allow to succeed is Shutdown.
     *      This method frees all COM references to the ContextParticipants and
     *      MappingAgents registered with the ContextManager. Once all the COM
     *      references are freed, the ContextManager should be unloaded from memory.
     */
    public void shutdown()
    {
        // Listeners are told about the state change before mProxyManager.shutdown() runs. Every
        // IOException handler in this class also calls shutdown(), so each such failure notifies
        // the listeners again. A run of failures can produce the same notification more than once.
        notifyStateChangeListeners ((short)1,
                                    (short)6);
        mProxyManager.shutdown();
    }

    /**
     * Add an instance of a StateChangeListener.
     * From MS Documentation:
     *      void AddStateChangeListener(
     *                IStateChangeListener *pListener);
     * Effects:
     *      This method adds the given IStateChangeListener to the set of listeners to
     *      be notified upon a state change. The same listener can be registered multiple
     *      times.
     * Parameters:
     *      pListener -> The IStateChangeListener to add.
     * Returns:
     *      OK - The operation is successful.
     */
    public synchronized void addStateChangeListener (StateChangeListener l)
    {
        // Duplicates are kept on purpose. A listener added twice receives every notification twice
        // until it is removed twice.
        mStateChangeListeners.addElement (l);
    }

    /**
     * Remove an instance of a StateChangeListener.
     * From MS Documentation:
     *      void RemoveStateChangeListener(
     *                IStateChangeListener *pListener);
     * Effects:
     *      This method removes a single instance of the given IStateChangeListener
     *      from the set of listeners to be notified upon a state change. If the listener has
     *      been added multiple times, then this method will need to be called multiple
     *      times to remove it as a listener.
     * Parameters:
     *      pListener -> The IStateChangeListener to remove.
     */
    public synchronized void removeStateChangeListener (StateChangeListener l)
    {
        // removeElement drops only the first entry equal to the argument, so each earlier add
        // needs its own remove. Removing a listener that was never added changes nothing.
        mStateChangeListeners.removeElement (l);
    }

    /**
     * Delivers one StateChangeEvent, built once and shared, to every listener registered at the
     * moment of the snapshot, in registration order. A listener registered twice is called twice.
     */
    private void notifyStateChangeListeners (short oldState, short newState)
    {
        StateChangeEvent e = new StateChangeEvent (
                                    this,
                                    oldState,
                                    newState);
        Vector lv = null;
        synchronized (this)
        {
            // The listener list is copied while holding the same monitor that
            // addStateChangeListener and removeStateChangeListener lock. Listeners then run on the
            // copy with no lock held. A listener may therefore add or remove listeners during the
            // callback without disturbing this pass. Such a change only shows up at the next
            // notification.
            lv = (Vector)mStateChangeListeners.clone();
        }
        for (int i=0; i < lv.size(); ++i)
        {
           StateChangeListener scl =
               (StateChangeListener) lv.elementAt(i);
           scl.stateChanged (e);
        }
    }

    /**
     * Status change listeners are not supported; this does nothing.
     */
    public void addStatusChangeListener (
        String itemName,
        StatusChangeListener listener)
    {
    }

    /**
     * Status change listeners are not supported; this does nothing.
     */
    public void removeStatusChangeListener (
        String itemName, 
        StatusChangeListener listener)
    {
    }

    /**
     * Mapping agents are not registered here; this does nothing.
     */
    public void addMappingAgent (
        int mappingAgentID,
        String mappingAgentName,
        com.brilavio.util.interfaces.MappingAgentProxyInterface agent,
        String progID)
    {
    }

    //              Helper ContextManager methods

    /**
     * Returns the proxy manager for package-internal use.
     */
    ProxyManager getProxyManager()
    {
        // Package-private, so other classes in this package reach the same ProxyManager that
        // shutdown() closes.
        return mProxyManager;
    }

    // -----------------------------------------------
    // |  ContextManagerInterface : Common Context mgmt |
    // -----------------------------------------------

    /**
     * interrogate takes the name of an interface as input.  If we support that interface
     *   it returns TRUE, else returns FALSE.
     * From MS Documentation:
     * pAns = Interrogate(ifName)
     * Effects:
     *      This method allows the ContextManager to check whether it supports specific interfaces.
     * Parameters:
     *      BSTR ifName -> name of the interface to check
     *      IDispatch **pAns -> a pointer to a BOOL on completion
     * Returns:
     *      OK - The operation is successful.
     *      E_UNEXPECTED - The ContextManager is in an invalid state.
     *      E_POINTER - The answer pointer is NULL.
     */
    public boolean interrogate (String interfaceName)
        throws com.brilavio.util.exceptions.GeneralFailureException,
               com.brilavio.util.exceptions.NotImplementedException
    {
        try
        {
            ProxyManager mgr = this.getProxyManager();
            // Interface queries go through the shared proxy. No participant coupon is involved.
            Proxy proxy = mgr.getSharedProxy();
            boolean implemented = proxy.interrogate (interfaceName);
            return implemented;
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            // Only NotImplemented gets its own exception type here. Any other remote name,
            // whatever its case, becomes GeneralFailureException with the remote message.
            if (name.equalsIgnoreCase ("NotImplemented"))
            {
                throw new com.brilavio.util.exceptions.NotImplementedException(msg);
            }
            else
            {
                throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
            }
        }
        catch (IOException ex)
        {
            // Unlike the other forwarding methods, interrogate reports an IOException without
            // calling shutdown(). The manager and its listeners are left as they were.
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Returns the coupon key for the most recent ContextTransaction that
     *   has been completed and published.
     * From MS Documentation:
     * pContextCoupon = GetMostRecentContextCoupon();
     * Effects:
     *      This method returns the coupon key for the most recent ContextTransaction
     *      that has been completed and published. This method is necessary for
     *      ContextParticipants that need to catch up to the ContextManager’s state after they
     *      have broken the ContextManager connection. To get the full set of changes that
     *       happened since the last ContextTransaction the ContextParticipant was
     *      connected for, the ContextParticipant calls this method, then calls ListContextChanges
     *       with the returned coupon.
     * Parameters:
     *      [retval,out] long *pContextCoupon -> The most recent Context Coupon
     * Returns:
     *      S_OK - The operation completed successfully.
     *      OK - Operation successful. Used by Web Version.
     *          E_POINTER - There is no recent context change.
     */
    public int getMostRecentContextCoupon()
        throws com.brilavio.util.exceptions.GeneralFailureException,
               com.brilavio.util.exceptions.NotImplementedException
    {
        try
        {
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            // The coupon comes straight from the remote side. Per the method comment, it is meant
            // for a later call that lists context changes.
            int contextCoupon = proxy.getMostRecentContextCoupon();
            return contextCoupon;
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("NotImplemented"))
            {
                throw new com.brilavio.util.exceptions.NotImplementedException(msg);
            }
            else
            {
                throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
            }
        }
        catch (IOException ex)
        {
            // shutdown() runs before the exception is built. By the time the caller sees
            // GeneralFailureException carrying the IOException message, listeners have already
            // been notified and the proxy manager has been shut down.
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Causes a ContextParticipant to join with the Common Context, allowing
     *   it to send and receive Context Items and Context Change Notifications.
     * From MS Documentation:
     * pPartCoupon = JoinCommonContext(iPartObj, label);
     * Effects:
     *      This method causes the participant to join with the Common Context, allowing
     *      it to send and receive Context Items and Context Change Notifications. The
     *      ContextManager saves participant references as strong references to avoid
     *      the possibility that a faulty implementation may inadvertently cause the
     *      Common Context to lose a participant.
     * Parameters:
     *          [in] IDispatch * iPartObj ->  ContextParticipant object
     *          [in] BSTR label ->  Label of ContextParticipant
     *          [out] long * pPartCoupon -> Returned participant coupon
     * Returns:
     *  - [operation successful]
     *  -   [already joined] If the participant is already joined to the Common Context.
     *  -   [too many participants] If adding the participant would exceed the limit of the ContextManager.
     *  -   [bad label].
     */
    public int joinCommonContext (
        ContextParticipantInterface iContextParticipant,
        String applicationName,
        boolean surveyMe,
        boolean haveMeWait)
        throws com.brilavio.util.exceptions.GeneralFailureException,
               com.brilavio.cm.core.AlreadyJoinedException,
               com.brilavio.util.exceptions.NotImplementedException,
               com.brilavio.cm.core.TooManyParticipantsException,
               com.brilavio.cm.core.TransactionInProgressException
    {
        // Both arguments are checked before any proxy is created, so a bad call never reaches the
        // remote side or leaves a participant proxy behind. The label test covers only null and
        // length 0: a label made only of spaces passes.
        if (iContextParticipant == null) 
			throw new com.brilavio.util.exceptions.GeneralFailureException("Null interface reference");

        if ((null == applicationName) || (0 == applicationName.length())) 
			throw new com.brilavio.util.exceptions.GeneralFailureException("No label provided");

        try
        {
            ProxyManager mgr = this.getProxyManager();
            // Joining goes through a proxy made for this participant rather than the shared proxy.
            // The participant object is passed both to create the proxy and to the join call
            // itself.
            ParticipantProxy participantProxy = mgr.createParticipantProxy (iContextParticipant);
            int participantCoupon = participantProxy.joinCommonContext (applicationName, iContextParticipant, surveyMe, haveMeWait);
            return participantCoupon;
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            // Four remote names have their own types here. UnknownParticipant, which leave,
            // suspend and resume map, is not among them and becomes GeneralFailureException on a
            // join.
            if (name.equalsIgnoreCase ("AlreadyJoined"))
            {
                throw new com.brilavio.cm.core.AlreadyJoinedException(msg);
            }
            else if (name.equalsIgnoreCase ("NotImplemented"))
            {
                throw new com.brilavio.util.exceptions.NotImplementedException(msg);
            }
            else if (name.equalsIgnoreCase ("TooManyParticipants"))
            {
                throw new com.brilavio.cm.core.TooManyParticipantsException(msg);
            }
            else if (name.equalsIgnoreCase ("TransactionInProgress"))
            {
                throw new com.brilavio.cm.core.TransactionInProgressException(msg);
            }
            // Any remote name not matched above ends here as GeneralFailureException with the
            // remote message kept.
            throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Causes a ContextParticipant to leave the Common Context.
     * From MS Documentation:
     * LeaveCommonContext(partCoupon);
     * Effects:
     *      This method causes the participant to exit the Common Context.
     * Parameters:
     *      [in] long partCoupon -> Participant Coupon
     * Returns:
     *      [operation successful]
     *      [unknown participant] The specified coupon is invalid.
     */
    public void leaveCommonContext (
        int participantCoupon)
        throws com.brilavio.util.exceptions.GeneralFailureException,
                com.brilavio.cm.core.UnknownParticipantException
    {
        try
        {
            ProxyManager mgr = this.getProxyManager();
            // A coupon with no registered proxy fails locally, with no remote call. The
            // UnknownParticipantException message is the operation name, not a remote message.
            Proxy proxy = mgr.getProxyByCoupon (participantCoupon);
            if (proxy == null) throw new
                com.brilavio.cm.core.UnknownParticipantException ("LeaveCommonContext");
            // The coupon is sent again to the proxy found for it, so the remote side can still
            // reject it. That case arrives as the UnknownParticipant name and is mapped just
            // below.
            proxy.leaveCommonContext (participantCoupon);
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("UnknownParticipant"))
            {
                throw new com.brilavio.cm.core.UnknownParticipantException(msg);
            }
            else
            {
                throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
            }
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Called by a ContextParticipant. Causes the ContextManager to enter
     *  ChangesPending state and start a ContextTransaction, allowing other
     *  ContextParticipants to communicate changes in their state to the other
     *  ContextParticipants in the Common Context.
     *
     * From MS Documentation:
     *  pContextCoupon = StartContextChanges(partCoupon);
     * Effects:
     *      This method causes the ContextManager to enter
     *      ChangesPending state and start a ContextTransaction, allowing
     *      other ContextParticipants to communicate changes in their state to the
     *      other ContextParticipants in the Common Context.  (May be suppressed or
     *      deferred by the ContextManager, if the interface is unavailable due to the
     *      settings of configuration parameters or to the state of the ContextManager.) 
     *      The CoupleKey resulting from this call is then supplied by the
     *      ContextParticipant to all Context Items set using that coupon.
     * Parameters:
     *      [in] long partCoupon -> Participant Coupon
     *      [out] long * pContextCoupon -> Returned context coupon
     * Returns:
     *      [operation successful] 
     *      [transaction in progress] A transaction is already in progress.
     *      [unknown participant] The specified coupon is invalid.
     */
    public int startContextChanges (
        int participantCoupon)
        throws com.brilavio.util.exceptions.GeneralFailureException,
               com.brilavio.cm.core.InvalidTransactionException,
               com.brilavio.util.exceptions.NotImplementedException,
               com.brilavio.cm.core.TransactionInProgressException,
               com.brilavio.cm.core.UnknownParticipantException
    {
        try
        {
            ProxyManager mgr = this.getProxyManager();
            // Same local check as in leaveCommonContext. An unknown coupon fails with the
            // operation name as its message before any remote call.
            Proxy proxy = mgr.getProxyByCoupon (participantCoupon);
            if (proxy == null) throw new
                com.brilavio.cm.core.UnknownParticipantException ("StartContextChanges");
            // The returned context coupon comes straight from the remote side. Callers pass it
            // later to setItemValues, endContextChanges, undoContextChanges and
            // publishChangesDecision.
            int contextCoupon = proxy.startContextChanges (participantCoupon);
            return contextCoupon;
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            // Four remote names are mapped here, InvalidTransaction among them. Any other name,
            // including InvalidContextCoupon, becomes GeneralFailureException.
            if (name.equalsIgnoreCase ("InvalidTransaction"))
            {
                throw new com.brilavio.cm.core.InvalidTransactionException(msg);
            }
            else if (name.equalsIgnoreCase ("NotImplemented"))
            {
                throw new com.brilavio.util.exceptions.NotImplementedException(msg);
            }
            else if (name.equalsIgnoreCase ("TransactionInProgress"))
            {
                throw new com.brilavio.cm.core.TransactionInProgressException(msg);
            }
            else if (name.equalsIgnoreCase ("UnknownParticipant"))
            {
                throw new com.brilavio.cm.core.UnknownParticipantException(msg);
            }
            // Any remote name not matched above ends here as GeneralFailureException with the
            // remote message kept.
            throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Allows all ContextParticipants to communicate to all other
     *  ContextParticipants their desire to commit (accept or reject) the
     *  changes to the Common Context proposed by the ContextParticipant that
     *  called startContextChanges.
     * From MS Documentation:
     *  pArray = EndContextChanges(pContextCoupon, timeOut);
     * Effects:
     *      This method allows all ContextParticipants to communicate to all other
     *      ContextParticipants their desire to commit (accept or reject) the
     *      changes to the Common Context proposed by the ContextParticipant that
     *      called startContextChanges. The parameter is an array consisting of all
     *      descriptions of failures; each failure is represented by a two-element
     *      SAFEARRAY. The first element is the object reference, and the second is
     *      the string that describes the reason for the failure.
     * Parameters:
     *  [in] long contextCoupon -> Context Coupon
     *  [out] boolean[] canTransContinue -> whether the transaction can continue
     *  [out, retval] VARIANT * pArray -> Returned array of strings describing the failure
     * Returns:
     *  [operation successful] 
     *  [invalid context coupon] The context coupon ID that does not refer to a currently active ContextTransaction.
     *  [invalid transaction] The current transaction was not initiated by the ContextParticipant.
     *  [not in transaction] The caller is not inside a Transaction.
     */
    public String[] endContextChanges (
        int contextCoupon, boolean[] canTransContinue)
        throws com.brilavio.util.exceptions.GeneralFailureException,
               com.brilavio.cm.core.InvalidContextCouponException,
               com.brilavio.cm.core.InvalidTransactionException,
               com.brilavio.cm.core.NotInTransactionException
    {
        try
        {
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            // The caller's canTransContinue array is handed to the proxy as it is. This method
            // neither allocates it nor reads it, so the caller must supply an array of the length
            // the proxy expects.
            String[] responses = proxy.endContextChanges (contextCoupon, canTransContinue);
            return responses;
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            // Only the three names this method declares get their own types. An UnknownParticipant
            // or TransactionInProgress name from the remote side becomes GeneralFailureException.
            if (name.equalsIgnoreCase ("InvalidContextCoupon"))
            {
                throw new com.brilavio.cm.core.InvalidContextCouponException(msg);
            }
            else if (name.equalsIgnoreCase ("InvalidTransaction"))
            {
                throw new com.brilavio.cm.core.InvalidTransactionException(msg);
            }
            else if (name.equalsIgnoreCase ("NotInTransaction"))
            {
                throw new com.brilavio.cm.core.NotInTransactionException(msg);
            }
            throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Allows ContextParticipants, under rare circumstances, to undo the
     *  last setting of a Context item within a ContextTransaction.
     * From MS Documentation:
     *  UndoContextChanges(pContextCoupon);
     * Effects:
     *      This method allows ContextParticipants, under rare circumstances, to
     *      undo the last setting of a Context item within a ContextTransaction. (Would
     *      be used if a ContextParticipant found that an anomalous value was written
     *      to the Common Context and wanted to clean up the value for robustness,
     *      without the need to forcibly remove the value.)  (Undo can be undone,
     *      but not a second time.)
     * Parameters:
     *      [in] VARIANT coupleKey -> Context Coupon
     * Returns:
     *      [operation successful] If undo was successful and the recipient will
     *          know the original value.
     *      [invalid context coupon] If the coupon does not match a pending Context Transaction. 
     *      [not in transaction] The caller is not inside a Transaction.
     *      [undo not possible] If recent changes were not undoable for some
     *           other reason, such as too many changes or the recipient might not get the Undo.
     */
    public void undoContextChanges (
        int contextCoupon)
        throws com.brilavio.util.exceptions.GeneralFailureException,
               com.brilavio.cm.core.InvalidContextCouponException,
               com.brilavio.cm.core.NotInTransactionException,
               com.brilavio.cm.core.UndoNotPossibleException
    {
        try
        {
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            // Undo always goes through the shared proxy. It does not look up a proxy by
            // participant, because only a context coupon is given.
            proxy.undoContextChanges (contextCoupon);
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("InvalidContextCoupon"))
            {
                throw new com.brilavio.cm.core.InvalidContextCouponException(msg);
            }
            else if (name.equalsIgnoreCase ("NotInTransaction"))
            {
                throw new com.brilavio.cm.core.NotInTransactionException(msg);
            }
            else if (name.equalsIgnoreCase ("UndoNotPossible"))
            {
                throw new com.brilavio.cm.core.UndoNotPossibleException(msg);
            }
            throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }    
    }

    /**
     * Allows all suppressed ContextParticipants to communicate to all other
     *  suppressed ContextParticipants their exit or remain decisions for the
     *  changes to the Common Context proposed by the Context participant
     *  that called startContextChanges.
     * From MS Documentation:
     *  pArray = PublishChangesDecision(pContextCoupon, partDecision);
     * Effects:
     *      This method allows all suppressed ContextParticipants to communicate to
     *      all other suppressed ContextParticipants their exit or remain decisions for
     *      the changes to the Common Context proposed by the Context participant
     *      that called startContextChanges. The parameter is an array consisting of all
     *      descriptions of failures; each failure is represented by a two-element
     *      SAFEARRAY. The first element is the object reference, and the second is the
     *      string that describes the reason for the failure. (Or consists of application
     *      ‘status’ data, according to implementation in the version of the package.)
     * Parameters:
     *      [in] long contextCoupon -> Context Coupon
     *      [in] BSTR decision-> Decision: "accept" or "reject"
     *      [out, retval] VARIANT * pArray -> Returned array of strings describing the failure
     * Returns:
     *      [operation successful] 
     *      [changes not ended] listing those participants that have
     *           not called EndContextChanges when the timeout period expires.
     *      [accept not possible] If the participant is no longer suppressed.
     *              (In the web implementation, this could mean that another
     *              participant has already colored the decision as an 'abort.')
     *      [invalid context coupon] If the coupon does not match a pending Context Transaction. 
     *      [not in transaction] The caller is not inside a Transaction.
     */
    public String[] publishChangesDecision (
        int contextCoupon, String decision)
        throws com.brilavio.cm.core.AcceptNotPossibleException,
               com.brilavio.cm.core.ChangesNotEndedException,
               com.brilavio.util.exceptions.GeneralFailureException,
               com.brilavio.cm.core.InvalidContextCouponException,
               com.brilavio.cm.core.NotInTransactionException
    {
        try
        {
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            // The decision string is forwarded unchanged, with no local check of its value. The
            // returned array comes straight from the proxy.
            String[] participantURLs = proxy.publishChangesDecision (contextCoupon, decision);
            return participantURLs;
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("AcceptNotPossible"))
            {
                // AcceptNotPossibleException is the one mapped error built without the remote
                // message. Whatever text the remote side sent is dropped.
                throw new com.brilavio.cm.core.AcceptNotPossibleException();
            }
            else if (name.equalsIgnoreCase ("ChangesNotEnded"))
            {
                throw new com.brilavio.cm.core.ChangesNotEndedException(msg);
            }
            else if (name.equalsIgnoreCase ("InvalidContextCoupon"))
            {
                throw new com.brilavio.cm.core.InvalidContextCouponException(msg);
            }
            else if (name.equalsIgnoreCase ("NotInTransaction"))
            {
                throw new com.brilavio.cm.core.NotInTransactionException(msg);
            }
            throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Causes a ContextParticipant to suspend its access to Context Items
     * From MS Documentation:
     *  SuspendParticipation(partCoupon);
     * Effects:
     *      This method causes the participant to suspend its access to Context Items.
     *      The participant remains logically a member of the Common Context, but does
     *      not see any new Context Items or Context Change Notifications until it
     *      has resumed participation in the Common Context by calling
     *      resumeParticipation.
     * Parameters:
     *      [in] long partCoupon -> Participant Coupon
     * Returns:
     *      [operation successful]
     *      [unknown participant] The specified coupon is invalid.
     */
    public void suspendParticipation (
        int participantCoupon)
        throws com.brilavio.util.exceptions.GeneralFailureException,
               com.brilavio.cm.core.UnknownParticipantException
    {
        try
        {
            ProxyManager mgr = this.getProxyManager();
            // Same local coupon check as leaveCommonContext. An unknown coupon fails with the
            // operation name as its message and no remote call.
            Proxy proxy = mgr.getProxyByCoupon (participantCoupon);
            if (proxy == null) throw new
                com.brilavio.cm.core.UnknownParticipantException ("SuspendParticipation");
            // After suspend, the coupon still resolves to the same proxy. resumeParticipation
            // depends on that lookup to find the participant again.
            proxy.suspendParticipation (participantCoupon);
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("UnknownParticipant"))
            {
                throw new com.brilavio.cm.core.UnknownParticipantException(msg);
            }
            throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Causes a ContextParticipant to resume its access to Context Items
     * From MS Documentation:
     *  ResumeParticipation(partCoupon);
     * Effects:
     *      This method causes a participant to resume its access to Context Items,
     *      after previously being suspended by the suspendParticipation method.  (Has
     *      no effect if the participant is already active.)
     * Parameters:
     *      [in] long partCoupon -> Participant Coupon
     * Returns:
     *      [operation successful]
     *      [transaction in progress]
     *      [unknown participant] The specified coupon is invalid.
     */
    public void resumeParticipation (
        int participantCoupon, boolean haveMeWait)
        throws com.brilavio.util.exceptions.GeneralFailureException,
               com.brilavio.cm.core.TransactionInProgressException,
               com.brilavio.cm.core.UnknownParticipantException
    {
        try
        {
            ProxyManager mgr = this.getProxyManager();
            // Same local coupon check as the other participant calls. An unknown coupon fails
            // before haveMeWait is sent anywhere.
            Proxy proxy = mgr.getProxyByCoupon (participantCoupon);
            if (proxy == null) throw new
                com.brilavio.cm.core.UnknownParticipantException ("ResumeParticipation");
            // haveMeWait is forwarded as it is. A remote TransactionInProgress name is mapped to
            // its own type just below.
            proxy.resumeParticipation (participantCoupon, haveMeWait);
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("TransactionInProgress"))
            {
                throw new com.brilavio.cm.core.TransactionInProgressException(msg);
            }
            else if (name.equalsIgnoreCase ("UnknownParticipant"))
            {
                throw new com.brilavio.cm.core.UnknownParticipantException(msg);
            }
            throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }


    // -----------------------------------------------------
    // |  ContextManagerInterface : MS extensions over iface |
    // -----------------------------------------------------

    /**
     * Create an initialization string for use by some Binder app to 
     *      query for access to protected items and call finalizeBinding.
     * From MS Documentation:
     *     pMAC = InitializeBinding(partCoupon, propertyNames, propertyValues, pintPublicKey);
     * Effects:
     *      This method creates an initialization string for use by some Binder app to
     *      query for access to protected items.
     * Parameters:
     *      [in] long partCoupon -> the ContextParticipant
     *      [in] long propertyNames -> the names of the properties that the binder must use to bind other applications
     *      [in] long propertyValues -> the values of the properties
     *      [in] BSTR bindingPublicKey -> the public key to be used to uniquely authenticate the binder for future interactions
     *      [out,retval] BSTR *pMAC -> the initialization MAC the binder must use to bind
     * Returns:
     *      [operation successful] If binding was instigated, then the MAC is returned.
     *      [binding rejected] If an application refused the binding, the MAC should be considered invalid.
     *      [name value count mismatch] The number of properties must match the number of values.
     *      [unknown bindee] The specified coupon is invalid.
     *      [bad property type] If one of the property names is unknown.
     *      [bad property value] If there is a problem in sending a broadcast request
     */
    public String initializeBinding (
        int bindeeCoupon,
        String[] arrayPropertyNames,
        String[] arrayPropertyValues,
        String[] binderPublicKey)
        throws com.brilavio.cm.core.BadPropertyTypeException,
               com.brilavio.cm.core.BadPropertyValueException,
               com.brilavio.cm.core.BindingRejectedException,
               com.brilavio.util.exceptions.GeneralFailureException,
               com.brilavio.cm.core.NameValueCountMismatchException,
               com.brilavio.cm.core.UnknownBindeeException,
               com.brilavio.cm.core.UnknownPropertyNameException
    {
        try
        {
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            // All four arrays go to the shared proxy as they are, with no local check that the
            // name and value counts match. Only the remote side decides that.
            String mac = proxy.initializeBinding (
                bindeeCoupon, arrayPropertyNames, arrayPropertyValues, binderPublicKey);
            return mac;
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("BadPropertyType"))
            {
                throw new com.brilavio.cm.core.BadPropertyTypeException(msg);
            }
            else if (name.equalsIgnoreCase ("BadPropertyValue"))
            {
                throw new com.brilavio.cm.core.BadPropertyValueException(msg);
            }
            else if (name.equalsIgnoreCase ("BindingRejected"))
            {
                throw new com.brilavio.cm.core.BindingRejectedException(msg);
            }
            else if (name.equalsIgnoreCase ("NameValueCountMismatch"))
            {
                // The mismatch exception is built from the local array lengths, and the remote
                // message is dropped. For example, 3 names and 2 values give ("3", "2").
                throw new com.brilavio.cm.core.NameValueCountMismatchException(
                    String.valueOf(arrayPropertyNames.length),
                    String.valueOf(arrayPropertyValues.length));
            }
            else if (name.equalsIgnoreCase ("UnknownBindee"))
            {
                throw new com.brilavio.cm.core.UnknownBindeeException(msg);
            }
            else if (name.equalsIgnoreCase ("UnknownPropertyName"))
            {
                throw new com.brilavio.cm.core.UnknownPropertyNameException(msg);
            }
            throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Perform binding operation.
     * From MS Documentation:
     *     pPrivilegesArray = FinalizeBinding(partCoupon, bindingPublicKey, MACFromAccept);
     * Effects:
     *      This method completes a binding operation initiated by initializeBinding.
     * Parameters:
     *      partCoupon -> the ContextParticipant
     *      bindeePublicKey -> the public key to be used to uniquely authenticate the binder for future interactions
     *      MACFromAccept -> the MAC from the accept returned by CCMs in response to the initialize binding call.
     *      [out,retval] VARIANT *pPrivilegesArray -> an array of names of privileges that you have on the system you tried to bind to
     * Returns:
     *      [operation successful] If the binding was successful, then the privileges available are returned.
     *      [authentication failed] Either the MAC was invalid or an invalid public key was specified.
     *      [improper key format]
     *      [improper MAC format]
     *      [unknown bindee] The specified coupon is invalid.
     */
    public String[] finalizeBinding (
        int bindeeCoupon,
        String bindeePublicKey,
        String mac)
        throws com.brilavio.cm.core.AuthenticationFailedException,
               com.brilavio.util.exceptions.GeneralFailureException,
               com.brilavio.cm.core.ImproperKeyFormatException,
               com.brilavio.cm.core.ImproperMACFormatException,
               com.brilavio.cm.core.UnknownBindeeException
    {
        try
        {
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            // The key and MAC strings are forwarded unchanged, with no local format check.
            // ImproperKeyFormat and ImproperMACFormat come only from the remote side.
            String[] privileges = proxy.finalizeBinding (bindeeCoupon, bindeePublicKey, mac);
            return privileges;
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("AuthenticationFailed"))
            {
                throw new com.brilavio.cm.core.AuthenticationFailedException(msg);
            }
            else if (name.equalsIgnoreCase ("ImproperKeyFormat"))
            {
                throw new com.brilavio.cm.core.ImproperKeyFormatException(msg);
            }
            else if (name.equalsIgnoreCase ("ImproperMACFormat"))
            {
                throw new com.brilavio.cm.core.ImproperMACFormatException(msg);
            }
            else if (name.equalsIgnoreCase ("UnknownBindee"))
            {
                throw new com.brilavio.cm.core.UnknownBindeeException(msg);
            }
            throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Deleting items is not implemented; always throws NotImplementedException.
     */
    public void deleteItems(
        int participantCouponValue, String[] names, int contextCouponValue)
        throws com.brilavio.util.exceptions.NotImplementedException 
    {
        // Always throws, whatever the arguments. Nothing is sent to the proxy and no state
        // changes.
        throw new com.brilavio.util.exceptions.NotImplementedException 
            (new String("ContextManager::DeleteItems"));
    }

    /**
     * Update multiple Context Items during a ContextTransaction, with an
     * empty application signature.
     * From MS Documentation:
     *      void SetItemValuesWithSignature(
     *                IContextParticipant *pParticipant,
     *                VARIANT *pItemNames,
     *                VARIANT *pItemValues,
     *                long contextCoupon,
     *                BSTR signature);
     * Effects:
     *   This method sets the values of one or more Context Items associated
     *              with the ContextParticipant given by partCoupon. If an item name
     *              is set more than once, then the last value read in the name
     *              array receives precedence. The application must not free any
     *              of the strings passed to this method. The application must
     *              ensure that the format of the item name is correct, that
     *              the item is of a type that can be committed to persistent
     *              storage, and that the Context Item has the same MapKey as
     *              the other items controlled by contextCoupon. Otherwise,
     *              Set values will return successfully but will not be published
     *              at the next CompleteChanges call.
     * Parameters:
     *      [in] iPartObj -> the ContextParticipant
     *      [in] pItemNames -> names of the items to set
     *      [in] pItemValues -> values of the items to set
     *      [in] contextCoupon -> the ContextTransaction
     */
    public void setItemValues(
        int participantCoupon,
        String[] itemNames,
        Variant[] itemValues,
        int contextCoupon)
        throws com.brilavio.cm.core.BadItemNameFormatException,
               com.brilavio.cm.core.BadItemTypeException,
               com.brilavio.cm.core.BadItemValueException,
               com.brilavio.cm.core.ChangesNotAllowedException,
               com.brilavio.cm.core.ChangesNotPossibleException,
               com.brilavio.util.exceptions.GeneralFailureException,
               com.brilavio.cm.core.InvalidContextCouponException,
               com.brilavio.cm.core.NameValueCountMismatchException,
               com.brilavio.util.exceptions.NotImplementedException,
               com.brilavio.cm.core.NotInTransactionException,
               com.brilavio.cm.core.UnknownParticipantException
    {
        try
        {
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            // This overload always sends an empty application signature. AuthenticationFailed and
            // SignatureRequired are not mapped here, so those remote names become
            // GeneralFailureException.
            String appSignature = "";
            // Values travel to the proxy as strings produced by Variant.toStringArray, not as
            // Variants.
            proxy.setItemValues (participantCoupon, itemNames,
                                 com.brilavio.cm.core.Variant.toStringArray(itemValues),
                                 contextCoupon, appSignature);
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("BadItemNameFormat"))
            {
                throw new com.brilavio.cm.core.BadItemNameFormatException(msg);
            }
            else if (name.equalsIgnoreCase ("BadItemType"))
            {
                throw new com.brilavio.cm.core.BadItemTypeException(msg);
            }
            else if (name.equalsIgnoreCase ("BadItemValue"))
            {
                throw new com.brilavio.cm.core.BadItemValueException(msg);
            }
            else if (name.equalsIgnoreCase ("ChangesNotAllowed"))
            {
                throw new com.brilavio.cm.core.ChangesNotAllowedException(msg);
            }
            else if (name.equalsIgnoreCase ("ChangesNotPossible"))
            {
                throw new com.brilavio.cm.core.ChangesNotPossibleException(msg);
            }
            else if (name.equalsIgnoreCase ("InvalidContextCoupon"))
            {
                throw new com.brilavio.cm.core.InvalidContextCouponException(msg);
            }
            else if (name.equalsIgnoreCase ("NameValueCountMismatch"))
            {
                // The counts come from the local arrays, not from the remote message. For example,
                // 4 names and 3 values give ("4", "3").
                throw new com.brilavio.cm.core.NameValueCountMismatchException(
                    String.valueOf(itemNames.length),
                    String.valueOf(itemValues.length));
            }
            else if (name.equalsIgnoreCase ("NotImplemented"))
            {
                throw new com.brilavio.util.exceptions.NotImplementedException(msg);
            }
            else if (name.equalsIgnoreCase ("NotInTransaction"))
            {
                throw new com.brilavio.cm.core.NotInTransactionException(msg);
            }
            else if (name.equalsIgnoreCase ("UnknownParticipant"))
            {
                throw new com.brilavio.cm.core.UnknownParticipantException(msg);
            }
            throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
        }
        catch (java.io.IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }
    /**
     * Update multiple Context Items during a ContextTransaction.
     * From MS Documentation:
     *      void SetItemValuesWithSignature(
     *                IContextParticipant *pParticipant,
     *                VARIANT *pItemNames,
     *                VARIANT *pItemValues,
     *                long contextCoupon,
     *                BSTR signature);
     * Effects:
     *              This method sets the values of one or more Context Items associated
     *              with the ContextParticipant given by partCoupon. If an item name
     *              is set more than once, then the last value read in the name
     *              array receives precedence. The application must not free any
     *              of the strings passed to this method. The application must
     *              ensure that the format of the item name is correct, that
     *              the item is of a type that can be committed to persistent
     *              storage, and that the Context Item has the same MapKey as
     *              the other items controlled by contextCoupon. Otherwise,
     *              Set values will return successfully but will not be published
     *              at the next CompleteChanges call.
     * Parameters:
     *      [in] iPartObj -> the ContextParticipant
     *      [in] pItemNames -> names of the items to set
     *      [in] pItemValues -> VALUES of the items to set
     *      [in] contextCoupon -> the ContextTransaction
     *      [in] signature -> signature for the set command
     */
    public void setItemValues(
        int participantCoupon,
        String[] itemNames,
        Variant[] itemValues,
        int contextCoupon,
         String appSignature)
        throws com.brilavio.cm.core.AuthenticationFailedException,
               com.brilavio.cm.core.BadItemNameFormatException,
               com.brilavio.cm.core.BadItemTypeException,
               com.brilavio.cm.core.BadItemValueException,
               com.brilavio.cm.core.ChangesNotAllowedException,
               com.brilavio.cm.core.ChangesNotPossibleException,
               com.brilavio.util.exceptions.GeneralFailureException,
               com.brilavio.cm.core.InvalidContextCouponException,
               com.brilavio.cm.core.NameValueCountMismatchException,
               com.brilavio.cm.core.NotInTransactionException,
               com.brilavio.cm.core.SignatureRequiredException,
               com.brilavio.cm.core.UnknownParticipantException
    {
        try
        {
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            // The caller's signature is forwarded unchanged, and values are converted to strings
            // exactly as in the unsigned overload.
            proxy.setItemValues (participantCoupon, itemNames,
                                 com.brilavio.cm.core.Variant.toStringArray(itemValues),
                                 contextCoupon, appSignature);
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            // This overload maps AuthenticationFailed and SignatureRequired, which the unsigned
            // overload turns into GeneralFailureException. NotImplemented, however, falls through
            // to GeneralFailureException here.
            if (name.equalsIgnoreCase ("AuthenticationFailed"))
            {
                throw new com.brilavio.cm.core.AuthenticationFailedException(msg);
            }
            else if (name.equalsIgnoreCase ("BadItemNameFormat"))
            {
                throw new com.brilavio.cm.core.BadItemNameFormatException(msg);
            }
            else if (name.equalsIgnoreCase ("BadItemType"))
            {
                throw new com.brilavio.cm.core.BadItemTypeException(msg);
            }
            else if (name.equalsIgnoreCase ("BadItemValue"))
            {
                throw new com.brilavio.cm.core.BadItemValueException(msg);
            }
            else if (name.equalsIgnoreCase ("ChangesNotAllowed"))
            {
                throw new com.brilavio.cm.core.ChangesNotAllowedException(msg);
            }
            else if (name.equalsIgnoreCase ("ChangesNotPossible"))
            {
                throw new com.brilavio.cm.core.ChangesNotPossibleException(msg);
            }
            else if (name.equalsIgnoreCase ("InvalidContextCoupon"))
            {
                throw new com.brilavio.cm.core.InvalidContextCouponException(msg);
            }
            else if (name.equalsIgnoreCase ("NameValueCountMismatch"))
            {
                // A null array is counted as 0 here. For example, null names with 2 values give
                // ("0", "2").
                throw new com.brilavio.cm.core.NameValueCountMismatchException(
                    String.valueOf(itemNames == null ? 0 : itemNames.length),
                    String.valueOf(itemValues == null ? 0 : itemValues.length));
            }
            else if (name.equalsIgnoreCase ("NotInTransaction"))
            {
                throw new com.brilavio.cm.core.NotInTransactionException(msg);
            }
            else if (name.equalsIgnoreCase ("SignatureRequired"))
            {
                throw new com.brilavio.cm.core.SignatureRequiredException(msg);
            }
            else if (name.equalsIgnoreCase ("UnknownParticipant"))
            {
                throw new com.brilavio.cm.core.UnknownParticipantException(msg);
            }
            throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
        }
        catch (java.io.IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Retrieve multiple Context Items, with an empty application signature.
     * From MS Documentation:
     *      pValuesArray = GetItemValuesWithSignature(
     *                IContextParticipant *pParticipant,
     *                VARIANT  *pNamesArray,
     *                VARIANT_BOOL onlyChanged,
     *                long coupleCoupon,
     *                BSTR appSignature,
     *                BSTR *pManagerSignature);
     * Effects:
     *              This method retrieves the values of one or more Context Items
     *              associated with the ContextParticipant given by part.
     *              Returns one value per item. An empty value is returned
     *              as a null Variant.
     *              
     * Parameters:
     *      [in] iPartObj -> the ContextParticipant
     *      [in] pNamesArray -> names of the items to get
     *      [in] onlyChanged -> return only changed values
     *      [in] contextCoupon -> the ContextTransaction
     * Returns:
     *      pValuesArray -> the values of the desired items. Only present if method successful.
     */
    public com.brilavio.cm.core.Variant[] getItemValues (
        int participantCoupon,
        String[] itemNames,
        boolean onlyChangedValues,
        int contextCoupon)
        throws com.brilavio.util.exceptions.GeneralFailureException,
               com.brilavio.cm.core.InvalidContextCouponException,
               com.brilavio.util.exceptions.NotImplementedException,
               com.brilavio.cm.core.BadItemNameFormatException,
               com.brilavio.cm.core.UnknownItemNameException
    {
        try
        {
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            // The unsigned overload sends an empty application signature. AuthenticationFailed,
            // SignatureRequired and UnknownParticipant are not mapped below and arrive as
            // GeneralFailureException.
            String appSignature = "";
            // A one-slot array is passed as the manager-signature out parameter and discarded
            // after the call. This overload never exposes it to the caller.
            String[] managerSignature = new String[1];
            String[] itemValues = proxy.getItemValues (participantCoupon, itemNames, onlyChangedValues,
                contextCoupon, appSignature, managerSignature);
            // Values that arrive equal to WEB_CLEAR_ITEM_VALUE become null Variants. The result
            // holds one Variant per returned string.
            return httpValuesToComValues (itemValues);
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("BadItemNameFormat"))
            {
                throw new com.brilavio.cm.core.BadItemNameFormatException(msg);
            }
            else if (name.equalsIgnoreCase ("InvalidContextCoupon"))
            {
                throw new com.brilavio.cm.core.InvalidContextCouponException(msg);
            }
            else if (name.equalsIgnoreCase ("NotImplemented"))
            {
                throw new com.brilavio.util.exceptions.NotImplementedException(msg);
            }
            else if (name.equalsIgnoreCase ("UnknownItemName"))
            {
                throw new com.brilavio.cm.core.UnknownItemNameException(msg);
            }
            
            throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
        }
        catch (java.io.IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }
    /**
     * Retrieve multiple Context Items.
     * From MS Documentation:
     *      pValuesArray = GetItemValuesWithSignature(
     *                IContextParticipant *pParticipant,
     *                VARIANT  *pNamesArray,
     *                VARIANT_BOOL onlyChanged,
     *                long coupleCoupon,
     *                BSTR appSignature,
     *                BSTR *pManagerSignature);
     * Effects:
     *              This method retrieves the values of one or more Context Items
     *              associated with the ContextParticipant given by part.
     *              Returns one value per item. An empty value is returned
     *              as a null Variant.
     * Parameters:
     *      [in] iPartObj -> the ContextParticipant
     *      [in] pNamesArray -> names of the items to get
     *      [in] onlyChanged -> return only changed values
     *      [in] contextCoupon -> the ContextTransaction
     *      [in] appSignature -> application signature
     *      [out] pManagerSignature -> manager signature value
     * returns [retval] 
     *      pValuesArray -> the values of the desired items. Only present if method successful.
     */
    public com.brilavio.cm.core.Variant[] getItemValues (
        int participantCoupon,
        String[] itemNames,
        boolean onlyChangedValues,
        int contextCoupon,
        String appSignature,
        String[] managerSignature)
        throws com.brilavio.cm.core.AuthenticationFailedException,
               com.brilavio.cm.core.BadItemNameFormatException,
               com.brilavio.util.exceptions.GeneralFailureException,
               com.brilavio.cm.core.InvalidContextCouponException,
               com.brilavio.util.exceptions.NotImplementedException,
               com.brilavio.cm.core.SignatureRequiredException,
               com.brilavio.cm.core.UnknownItemNameException,
               com.brilavio.cm.core.UnknownParticipantException
    {
        try
        {
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            // The caller's managerSignature array is passed to the proxy as it is. The caller must
            // supply it, and this method does not read it.
            String[] itemValues = proxy.getItemValues (participantCoupon, itemNames, onlyChangedValues,
                contextCoupon, appSignature, managerSignature);
            return httpValuesToComValues (itemValues);
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("AuthenticationFailed"))
            {
                throw new com.brilavio.cm.core.AuthenticationFailedException(msg);
            }
            else if (name.equalsIgnoreCase ("BadItemNameFormat"))
            {
                throw new com.brilavio.cm.core.BadItemNameFormatException(msg);
            }
            else if (name.equalsIgnoreCase ("InvalidContextCoupon"))
            {
                throw new com.brilavio.cm.core.InvalidContextCouponException(msg);
            }
            else if (name.equalsIgnoreCase ("NotImplemented"))
            {
                throw new com.brilavio.util.exceptions.NotImplementedException(msg);
            }
            else if (name.equalsIgnoreCase ("SignatureRequired"))
            {
                throw new com.brilavio.cm.core.SignatureRequiredException(msg);
            }
            else if (name.equalsIgnoreCase ("UnknownItemName"))
            {
                throw new com.brilavio.cm.core.UnknownItemNameException(msg);
            }
            else if (name.equalsIgnoreCase ("UnknownParticipant"))
            {
                throw new com.brilavio.cm.core.UnknownParticipantException(msg);
            }
            throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
        }
        catch (java.io.IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Returns Context Item names.
     * From MS Documentation:
     *      void GetItemNamesArray(
     *                VARIANT * pNamesArray
     *                long context);
     * Effects:
     *              This method returns the Context Item names associated with the
     *              given Context Transaction, or all the names currently set in the 
     *              Common Context. The method may only be called once for each
     *              Context Transaction; calling it again notifies the ContextManager
     *              that it may free the records from that Context.
     * Parameters:
     *      [in] contextCoupon -> Context to return items for, or 0, for current Common Context
     * Returns:
     *      [invalid coupon] The specified coupon is invalid or no longer active
     */
    public String[] getItemNames (
        int contextCoupon)
        throws com.brilavio.util.exceptions.GeneralFailureException,
               com.brilavio.cm.core.InvalidContextCouponException
    {
        try
        {
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            // The coupon is forwarded unchanged. Per the method comment, 0 asks for the names in
            // the current Common Context rather than in one transaction.
            String[] names = proxy.getItemNames (contextCoupon);
            return names;
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            // Only InvalidContextCoupon gets its own type. Every other remote name becomes
            // GeneralFailureException.
            if (name.equalsIgnoreCase ("InvalidContextCoupon"))
            {
                throw new com.brilavio.cm.core.InvalidContextCouponException(msg);
            }
            else
            {
                throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
            }
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    // -------------------------
    // |  ContextManagerControl |
    // -------------------------

    /**
     * Returns all property name/value pairs in an XML string. On failure the
     *      shared proxy is recreated and the request retried.
     * From MS Documentation:
     *      BSTR GetConfiguration(
     *                VARIANT *pItemNames);
     *          Effects:
     *              Returns properties for designated Context Items.
     *              If pItemNames is empty or null, then all properties are
     *              gathered. If items exist in the ContextManager that do not
     *              have properties, this method records dummy properties for
     *              them. The order in which properties are placed into the
     *              two-dimensional string array has no relevance.
     *          Parameters:
     *              pItemNames -> BSTR names of Context Items to get properties for.
     *          Returns:
     *              property/name array, of the format Name(Context.Item),
     *              Value(enumerated string), Name(PropName),
     *              DataType (as in BSTR, LONG, etc.), Value(PropValue)
     *              (and possibly, Array: (0-1) number of indices, Value (if
     *              array exists, one per index)). In general,
     *              all characters of a returned BSTR string will be legible.
     *              However, "raw" data, such as a MAC, may not be legible.
     */
    public String getConfiguration(String[] configNames) 
            throws com.brilavio.util.exceptions.GeneralFailureException,
                   com.brilavio.util.exceptions.NotImplementedException {
    
        try
        {
            int i = 0;
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            // retry with a recreated shared proxy
            while (true)
            {
                try
                {
                    // The shared proxy is looked up again on every pass, after any
                    // createSharedProxy call. The next attempt therefore runs on the recreated
                    // proxy instead of the one that just failed.
                    proxy = mgr.getSharedProxy();
                    String report = proxy.getConfiguration(configNames);
                    return report;
                }
                catch (ContextManagerException innerEx)
                {
                    // With NUM_OF_RETRY at 2, the post-increment test allows four calls in all.
                    // Failures seen with i at 0, 1 and 2 each recreate the shared proxy and loop
                    // again. Only the fourth failure, tested with i at 3, is rethrown. Changing >
                    // to >=, or changing the constant, changes the total number of calls and not
                    // only the retries.
                    if (i++ > NUM_OF_RETRY)
                    {
                        // The last remote error is rethrown as it is, so the outer handler maps it
                        // by name like any other failure. NotImplemented keeps its own exception
                        // type, and every other name becomes GeneralFailureException.
                        throw innerEx;
                    }
                    // Only ContextManagerException is retried. An IOException leaves the loop on
                    // the first occurrence, reaches the outer handler and shuts the whole manager
                    // down.
                    mgr.createSharedProxy();
                }
            }
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("NotImplemented"))
            {
                throw new com.brilavio.util.exceptions.NotImplementedException(msg);
            }
            else
            {
                throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
            }
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Write a status listing.
     * From MS Documentation:
     *      BSTR GetStatus(
     *                BSTR * pStatusItems,
     *                BSTR * pStatusValues);
     *          Returns:
     *              status line
     */
    public String getStatus(String[] configNames)
        throws com.brilavio.util.exceptions.NotImplementedException,
               com.brilavio.util.exceptions.GeneralFailureException
    {
        try
        {
            int i = 0;
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            while (true)
            {
                try
                {
                    proxy = mgr.getSharedProxy();
                    String report = proxy.getStatus(configNames);
                    return report;
                }
                catch (ContextManagerException innerEx)
                {
                    // Same attempt rule as getConfiguration: up to four calls and three
                    // shared-proxy recreations, after which the last error is mapped by name.
                    if (i++ > NUM_OF_RETRY)
                    {
                        throw innerEx;
                    }
                    mgr.createSharedProxy();
                }
            }
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("NotImplemented"))
            {
                throw new com.brilavio.util.exceptions.NotImplementedException(msg);
            }
            else
            {
                throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
            }
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Returns information about the software implementation.
     * From MS Documentation:
     *      BSTR GetImplInfo();
     *          Returns:
     *              Information that depends on the implementation 
     */
    public String getImplInfo()
        throws com.brilavio.util.exceptions.GeneralFailureException,
               com.brilavio.util.exceptions.NotImplementedException
    {
        try
        {
            int i = 0;
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            while (true)
            {
                try
                {
                    proxy = mgr.getSharedProxy();
                    String report = proxy.getImplInfo();
                    return report;
                }
                catch (ContextManagerException innerEx)
                {
                    // Same attempt rule as getConfiguration: four calls at most, with the shared
                    // proxy recreated between failures.
                    if (i++ > NUM_OF_RETRY)
                    {
                        throw innerEx;
                    }
                    mgr.createSharedProxy();
                }
            }
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("NotImplemented"))
            {
                throw new com.brilavio.util.exceptions.NotImplementedException(msg);
            }
            else
            {
                throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
            }
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }    
    }

    /**
     * Write recent log messages.
     * From MS Documentation:
     *      BSTR GetLog(
     *                VARIANT_BOOL showAllLog);
     *          Returns:
     *              log data
     */
    public String getLog(boolean entireLog, int numMinutesToGet)
        throws com.brilavio.util.exceptions.GeneralFailureException,
               com.brilavio.util.exceptions.NotImplementedException
    {
        try
        {
            int i = 0;
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            while (true)
            {
                try
                {
                    proxy = mgr.getSharedProxy();
                    String report = proxy.getLog (entireLog, numMinutesToGet);
                    return report;
                }
                catch (ContextManagerException innerEx)
                {
                    // Same attempt rule as getConfiguration. entireLog and numMinutesToGet are
                    // sent unchanged on every attempt.
                    if (i++ > NUM_OF_RETRY)
                    {
                        throw innerEx;
                    }
                    mgr.createSharedProxy();
                }
            }
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("NotImplemented"))
            {
                throw new com.brilavio.util.exceptions.NotImplementedException(msg);
            }
            else
            {
                throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
            }
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Reconfigure.
     * From MS Documentation:
     *      BSTR ConfigureWithSignature(
     *                VARIANT *pNamesArray,
     *                VARIANT *pValuesArray,
     *                long nonce,
     *                BSTR signature);
     *          Returns:
     *              S_OK.  The operation was successful.
     *              Other: dependent on the implementation.  Some implementation may
     *              use this to exclusively get the attention of the configuration module,
     *              in which case a 'wait' or 'timeout' type return is appropriate.
     */
    public String configure(String[] configNames, String[] configValues, int nonce, String signature)
              throws com.brilavio.util.exceptions.GeneralFailureException,
                     com.brilavio.util.exceptions.NotImplementedException
    {
        try
        {
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            // Unlike getConfiguration, configure has no retry loop. One remote failure is reported
            // at once.
            String report = proxy.configure(configNames, configValues, nonce, signature);
            return report;
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("NotImplemented"))
            {
                throw new com.brilavio.util.exceptions.NotImplementedException(msg);
            }
            else
            {
                throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
            }
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Reconfigure without signature.
     * From MS Documentation:
     *      BSTR Configure(
     *                VARIANT *pNamesArray,
     *                VARIANT *pValuesArray);
     *          Returns:
     *              S_OK.  The operation was successful.
     *              Other: dependent on the implementation.  Some implementation may
     *              use this to exclusively get the attention of the configuration module,
     *              in which case a 'wait' or 'timeout' type return is appropriate.
     */
    public String configure(String[] configNames, String[] configValues)
              throws com.brilavio.util.exceptions.GeneralFailureException,
                     com.brilavio.util.exceptions.NotImplementedException
    {
        try
        {
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            // The unsigned configure is forwarded to the proxy's own unsigned call, not to the
            // signed one with a default nonce. It has no retry either.
            String report = proxy.configure(configNames, configValues);
            return report;
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("NotImplemented"))
            {
                throw new com.brilavio.util.exceptions.NotImplementedException(msg);
            }
            else
            {
                throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
            }
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Commands the system to perform a procedure.
     * From MS Documentation:
     *      BSTR PerformWithSignature(
     *                BSTR procedureToPerform,
     *                VARIANT *pNamesArray,
     *                long nonce,
     *                BSTR signature);
     *      Returns:
     *              Return value depends on the request.
     */
    public String perform(String action, String[] args, int nonce, String signature)
              throws com.brilavio.util.exceptions.GeneralFailureException,
                     com.brilavio.util.exceptions.NotImplementedException
    {
        try
        {
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            // No retry here. A single ContextManagerException is mapped and thrown immediately.
            String report = proxy.perform(action, args, nonce, signature);
            return report;
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("NotImplemented"))
            {
                throw new com.brilavio.util.exceptions.NotImplementedException(msg);
            }
            else
            {
                throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
            }
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Handles "TerminateCommonContext" locally by shutting down; other
     * actions are ignored. Always returns an empty string.
     */
    public String perform(String action, String[] args)
              throws com.brilavio.util.exceptions.GeneralFailureException,
                     com.brilavio.util.exceptions.NotImplementedException
    {
        // Only TerminateCommonContext, matched ignoring case, does anything, and it shuts this
        // manager down locally. Other actions and the args array are ignored, and nothing is sent
        // to the proxy.
        if (action.equalsIgnoreCase ("TerminateCommonContext"))
        {
            this.shutdown();
        }
        // The empty string is returned in every case, so the result does not show whether the
        // action was recognised.
        return "";
    }

    /**
     * Log a message. The signature is ignored.
     * From MS Documentation:
     *      void LogMsgWithSignature(
     *                BSTR logmsg,
     *                short status,
     *                long nonce,
     *                BSTR signature);
     * Parameters:
     *      msgType -> type of message: error, warning, information, debug, or success
     */
    public void logMsg(String msg, short type, int nonce, String signature)
        throws com.brilavio.util.exceptions.NotImplementedException,
               com.brilavio.util.exceptions.GeneralFailureException
    {
        // The nonce and signature are not checked or forwarded. Only the message text and type
        // reach the unsigned overload.
        this.logMsg(msg, type);
    }

    /**
     * Log a message to standard output.
     * From MS Documentation:
     *      void LogMsg(
     *              BSTR logmsg,
     *              short status);
     * Parameters:
     *      status -> type of message: error, warning, information, debug, or success
     */
    public void logMsg(String logmsg, short type)
              throws com.brilavio.util.exceptions.GeneralFailureException,
                     com.brilavio.util.exceptions.NotImplementedException
    {
        // The message goes to standard output only. The type is not used and nothing reaches the
        // remote side.
        System.out.println (logmsg);
    }

    // ------------------------
    // |  ConfigurationManager |
    // ------------------------

    /**
     * Return config value associated with given string.
     * From MS Documentation:
     *      BSTR GetConfigValueAsString(
     *                BSTR varName);
     */
    public String getConfigValueAsString(String configName)
              throws com.brilavio.util.exceptions.GeneralFailureException,
                     com.brilavio.util.exceptions.NotImplementedException
    {
        try
        {
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            // No retry here, unlike the status getters. One remote failure is mapped and thrown.
            String configValue = proxy.getConfigValueAsString(configName);
            return configValue;
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("NotImplemented"))
            {
                throw new com.brilavio.util.exceptions.NotImplementedException(msg);
            }
            else
            {
                throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
            }
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Return config value associated with given string.
     * From MS Documentation:
     *      void GetConfigValue(
     *                BSTR varName,
     *                VARIANT *pVal);
     */
    public Variant getConfigValue(String configName)
              throws com.brilavio.util.exceptions.GeneralFailureException,
                     com.brilavio.util.exceptions.NotImplementedException
    {
        // COMModeEnabled, matched ignoring case, is answered locally with "true", even if the
        // remote side would answer differently. Every other name goes to the shared proxy.
        if (configName.equalsIgnoreCase ("COMModeEnabled"))
        {
            return new com.brilavio.cm.core.Variant("true");
        }
        try
        {
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            Variant configVar = proxy.getConfigValue(configName);
            return configVar;
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("NotImplemented"))
            {
                throw new com.brilavio.util.exceptions.NotImplementedException(msg);
            }
            else
            {
                throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
            }
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

     // -------------------------
    // |  ContextManagerStatus   |
    // -------------------------

    /**
     * Returns the component name.
     * From MS Documentation:
     *      BSTR GetComponentName(
     *                );
     *          Returns:
     *              component name
     */
    public String getComponentName()
              throws com.brilavio.util.exceptions.GeneralFailureException,
                     com.brilavio.util.exceptions.NotImplementedException
    {
        try
        {
            int i = 0;
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            while (true)
            {
                try
                {
                    proxy = mgr.getSharedProxy();
                    String componentName = proxy.getComponentName();
                    return componentName;
                }
                catch (ContextManagerException innerEx)
                {
                    // Same attempt rule as getConfiguration: four calls at most, with the shared
                    // proxy recreated after each of the first three failures.
                    if (i++ > NUM_OF_RETRY)
                    {
                        throw innerEx;
                    }
                    mgr.createSharedProxy();
                }
            }
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("NotImplemented"))
            {
                throw new com.brilavio.util.exceptions.NotImplementedException(msg);
            }
            else
            {
                throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
            }
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Returns the vendor.
     * From MS Documentation:
     *      BSTR GetManufacturer(
     *                );
     *          Returns:
     *              vendor
     */
    public String getManufacturer()
              throws com.brilavio.util.exceptions.GeneralFailureException,
                     com.brilavio.util.exceptions.NotImplementedException
    {
        try
        {
            int i = 0;
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            while (true)
            {
                try
                {
                    proxy = mgr.getSharedProxy();
                    String manufacturer = proxy.getManufacturer();
                    return manufacturer;
                }
                catch (ContextManagerException innerEx)
                {
                    // Same attempt rule as getConfiguration, with the last remote error mapped by
                    // name.
                    if (i++ > NUM_OF_RETRY)
                    {
                        throw innerEx;
                    }
                    mgr.createSharedProxy();
                }
            }
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("NotImplemented"))
            {
                throw new com.brilavio.util.exceptions.NotImplementedException(msg);
            }
            else
            {
                throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
            }
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Returns the Vendor or product-specific part number.
     * From MS Documentation:
     *      BSTR GetPartNumber(
     *                );
     *          Returns:
     *              VPN
     */
    public String getPartNumber()
              throws com.brilavio.util.exceptions.GeneralFailureException,
                     com.brilavio.util.exceptions.NotImplementedException
    {
        try
        {
            int i = 0;
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            while (true)
            {
                try
                {
                    proxy = mgr.getSharedProxy();
                    String partNumber = proxy.getPartNumber();
                    return partNumber;
                }
                catch (ContextManagerException innerEx)
                {
                    // Same attempt rule as getConfiguration, with the last remote error mapped by
                    // name.
                    if (i++ > NUM_OF_RETRY)
                    {
                        throw innerEx;
                    }
                    mgr.createSharedProxy();
                }
            }
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("NotImplemented"))
            {
                throw new com.brilavio.util.exceptions.NotImplementedException(msg);
            }
            else
            {
                throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
            }
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Returns the major revision number.
     * From MS Documentation:
     *      BSTR  GetRevMajorNum(
     *              );
     */
    public String getRevMajorNum()
              throws com.brilavio.util.exceptions.GeneralFailureException,
                     com.brilavio.util.exceptions.NotImplementedException
    {
        try
        {
            int i = 0;
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            while (true)
            {
                try
                {
                    proxy = mgr.getSharedProxy();
                    String revMajorNum = proxy.getRevMajorNum();
                    return revMajorNum;
                }
                catch (ContextManagerException innerEx)
                {
                    // Same attempt rule as getConfiguration, with the last remote error mapped by
                    // name.
                    if (i++ > NUM_OF_RETRY)
                    {
                        throw innerEx;
                    }
                    mgr.createSharedProxy();
                }
            }
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("NotImplemented"))
            {
                throw new com.brilavio.util.exceptions.NotImplementedException(msg);
            }
            else
            {
                throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
            }
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Returns the minor revision number.
     * From MS Documentation:
     *      BSTR  GetRevMinorNum(
     *              );
     */
    public String getRevMinorNum()
              throws com.brilavio.util.exceptions.GeneralFailureException,
                     com.brilavio.util.exceptions.NotImplementedException
    {
        try
        {
            int i = 0;
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            while (true)
            {
                try
                {
                    proxy = mgr.getSharedProxy();
                    String revMinorNum = proxy.getRevMinorNum();
                    return revMinorNum;
                }
                catch (ContextManagerException innerEx)
                {
                    // Same attempt rule as getConfiguration, with the last remote error mapped by
                    // name.
                    if (i++ > NUM_OF_RETRY)
                    {
                        throw innerEx;
                    }
                    mgr.createSharedProxy();
                }
            }
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("NotImplemented"))
            {
                throw new com.brilavio.util.exceptions.NotImplementedException(msg);
            }
            else
            {
                throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
            }
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Returns the target operating system.
     * From MS Documentation:
     *      BSTR GetTargetOS(
     *                );
     */
    public String getTargetOS()
              throws com.brilavio.util.exceptions.GeneralFailureException,
                     com.brilavio.util.exceptions.NotImplementedException
    {
        try
        {
            int i = 0;
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            while (true)
            {
                try
                {
                    proxy = mgr.getSharedProxy();
                    String targetOS = proxy.getTargetOS();
                    return targetOS;
                }
                catch (ContextManagerException innerEx)
                {
                    // Same attempt rule as getConfiguration, with the last remote error mapped by
                    // name.
                    if (i++ > NUM_OF_RETRY)
                    {
                        throw innerEx;
                    }
                    mgr.createSharedProxy();
                }
            }
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("NotImplemented"))
            {
                throw new com.brilavio.util.exceptions.NotImplementedException(msg);
            }
            else
            {
                throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
            }
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Returns the target operating system revision.
     * From MS Documentation:
     *      BSTR GetTargetOSRev(
     *                );
     */
    public String getTargetOSRev()
              throws com.brilavio.util.exceptions.GeneralFailureException,
                     com.brilavio.util.exceptions.NotImplementedException
    {
        try
        {
            int i = 0;
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            while (true)
            {
                try
                {
                    proxy = mgr.getSharedProxy();
                    String targetOSRev = proxy.getTargetOSRev();
                    return targetOSRev;
                }
                catch (ContextManagerException innerEx)
                {
                    // Same attempt rule as getConfiguration, with the last remote error mapped by
                    // name.
                    if (i++ > NUM_OF_RETRY)
                    {
                        throw innerEx;
                    }
                    mgr.createSharedProxy();
                }
            }
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("NotImplemented"))
            {
                throw new com.brilavio.util.exceptions.NotImplementedException(msg);
            }
            else
            {
                throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
            }
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    /**
     * Returns the timestamp as to when the software was installed.
     * From MS Documentation:
     *      BSTR GetWhenInstalled(
     *                );
     */
    public String getWhenInstalled()
              throws com.brilavio.util.exceptions.GeneralFailureException,
                     com.brilavio.util.exceptions.NotImplementedException
    {
        try
        {
            int i = 0;
            ProxyManager mgr = this.getProxyManager();
            Proxy proxy = mgr.getSharedProxy();
            while (true)
            {
                try
                {
                    proxy = mgr.getSharedProxy();
                    String whenInstalled = proxy.getWhenInstalled();
                    return whenInstalled;
                }
                catch (ContextManagerException innerEx)
                {
                    // Same attempt rule as getConfiguration, with the last remote error mapped by
                    // name.
                    if (i++ > NUM_OF_RETRY)
                    {
                        throw innerEx;
                    }
                    mgr.createSharedProxy();
                }
            }
        }
        catch (ContextManagerException ex)
        {
            String name = ex.getName();
            String msg = ex.getMessage();
            if (name.equalsIgnoreCase ("NotImplemented"))
            {
                throw new com.brilavio.util.exceptions.NotImplementedException(msg);
            }
            else
            {
                throw new com.brilavio.util.exceptions.GeneralFailureException(msg);
            }
        }
        catch (IOException ex)
        {
            this.shutdown();
            throw new com.brilavio.util.exceptions.GeneralFailureException(ex.getMessage());
        }
    }

    // Converts HTTP string values into Variants; an empty string becomes a null Variant
    Variant[] httpValuesToComValues (String[] values)
    {
            // One Variant is made per input string, so the result matches the names array the
            // caller passed to getItemValues position for position.
            Variant[] vValues = new Variant[values.length];
        for (int i=0; i < values.length; ++i)
        {
            // The Variant is built from the string first and then nulled. Every slot in the result
            // therefore holds a Variant object, never a Java null, and callers test for the null
            // Variant state instead of a null reference.
            vValues[i] = new Variant (values[i]);
            // An item value equal to WEB_CLEAR_ITEM_VALUE is how a cleared item arrives. For
            // example, the input {"12", WEB_CLEAR_ITEM_VALUE} yields [Variant("12"), null
            // Variant]. Every other string is kept as its own Variant, and the output has the same
            // length and order as the input.
            if (values[i].equals (WEB_CLEAR_ITEM_VALUE))
            {
                vValues[i].putNull();
            }
        }
        return vValues;
    }
}
