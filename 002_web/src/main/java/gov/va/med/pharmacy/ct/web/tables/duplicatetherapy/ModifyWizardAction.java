/*
 * Runs a multi-step wizard that loads one duplicate therapy record, copies an approved record into
 * a new one, saves edits, and moves a record through review, approval, rejection and deletion.
 * execute picks one handler from the posted button value. Each workflow handler first checks the
 * record's current action status and the session user. It then stamps the session's record id and
 * the user's name onto the posted model, passes the model to the service, and rebuilds the display
 * from the record the service returns. Requests share state through the session: the record id,
 * the display step, the indicator list and the column list. load stores the record id that the
 * saving handlers read, so it must run first.
 */
package gov.va.med.pharmacy.ct.web.tables.duplicatetherapy;

import com.opensymphony.xwork2.Preparable;

import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDtcatVa;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.util.ActionReasonFormatter;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Implementing Preparable has Struts call prepare before the action method, so wizardStep carries
 * over from the step stored by the previous request.
 */
public class ModifyWizardAction extends DuplicateTherapyWizardBaseAction implements Preparable {

    private static final Logger logger = Logger.getLogger(ModifyWizardAction.class);
    
	/**
	 * Entry point for every button. Matching is exact and case-sensitive against a fixed set of
	 * values. A null or unknown value, for example "submit" in lower case, falls through to
	 * error.navigation and INPUT.
	 */
	public String execute() {
		if (logger.isDebugEnabled()) {
			logger.debug("Received button click value: " + buttonValue);
		}

		try {
		    // the workflow checks read the status and users of the stored request, not the posted ones
		    if (fdbCustomDtcatVa != null && session.get(SESSION_KEY_DTCAT_RECORD_ID) != null) {
		        keepStoredWorkflowState(fdbCustomDtcatVa,
		            retrieveCustomModelByRecordId(session.get(SESSION_KEY_DTCAT_RECORD_ID).toString()));
		    }
		}
		catch (CustomizationServiceException cex) {
		    // A failed lookup ends the request here, before any handler runs, so no button acts on
		    // a record that can't be read.
		    addActionError(getText("error.fdb.notfound"));
		    logger.error("Unable to retrieve FdbCustomDtcatVa model ", cex);
		    return INPUT;
		}

		// The "Submit" value loads a record; it does not save one.
		if ("Submit".equals(buttonValue)) { return load(); }
		if ("CreateLike".equals(buttonValue)) { return createLike(); }
		if ("Modify".equals(buttonValue)) { return modify(); }
		if ("SubmitReview".equals(buttonValue)) { return submitForReview(); }
		if ("Approve".equals(buttonValue)) { return approve(); }
		if ("Reject".equals(buttonValue)) { return reject(); }
		if ("RejectDelete".equals(buttonValue)) { return rejectDelete(); }
		if ("SubmitDelete".equals(buttonValue)) { return submitForDelete(); }
		if ("Delete".equals(buttonValue)) { return delete(); }
	    if ("Cancel".equals(buttonValue)) { return cancel(); }
	    if ("Back".equals(buttonValue)) { return back(); }
	    if ("End".equals(buttonValue)) { return end(); }
		
		if (logger.isDebugEnabled()) {
			logger.debug("Unrecognized buttonValue click: " + buttonValue + ", sending back to INPUT");
		}
		// Reached only when no branch above matched.
		addActionError(getText("error.navigation"));
		return INPUT;
	}

	@Override
	public void prepare() {
	    Integer step = (Integer) session.get("displayStep");
	    if (step != null) {
	        wizardStep = step;
	    }
	}
	
    /**
     * Looks up the record named by the posted id and fills the session for the rest of the wizard.
     * A missing id, no matching record, or a failed lookup returns INPUT before anything is
     * written to the session.
     */
    public String load() {
    	if (logger.isDebugEnabled()) {
    		logger.debug("Received RecordKey from ActionContext: " + getRecordId());
    	}
    	try {
            // Both null and an empty id are rejected before the helper parses the value.
            if (getRecordId() == null || getRecordId().equals("")) {
                addActionError(getText("dtcat.wizard.required.recordid"));
                return INPUT;
            }
    	    DuplicateTherapyRecordKeyHelper rkh = new DuplicateTherapyRecordKeyHelper();
             // The posted id goes through the helper first; only the key returned by getRecordKey
             // is used for the lookup.
             rkh.parse(getRecordId());
    	    String guiDtcatId = rkh.getRecordKey();
    		fdbCustomDtcatVa = retrieveCustomModelByRecordId(guiDtcatId);
    		// A null result means no record matched the key, and it is reported with the
    		// inactive-record message.
    		if (fdbCustomDtcatVa == null) {
    		    addActionError(getText("dtcat.wizard.inactive.dtcid"));
    		    return INPUT;
    		} 
    	}
    	catch (CustomizationServiceException cex) {
    	    addActionError(getText("error.fdb.notfound"));
            logger.error("Unable to retrieve FdbCustomDtcatVa model ", cex);
    	    return INPUT;
    	}
    	try {
    		// The configured columns for this table drive both the indicator list and the display
    		// rows. An empty list leaves nothing to show, so the wizard stops at INPUT.
    		List displayableColumnList = configService.findByConfigTableName("FDB_CUSTOM_DTCAT_VA");
    		if (displayableColumnList == null || displayableColumnList.size() == 0) {
    			addActionError(getText("error.columnlist.notfound"));
    			return INPUT;
    		}

    		// The id is stored as a Long because each saving handler casts this session value back
    		// to Long. A different type here would make those casts fail.
    		session.put(SESSION_KEY_DTCAT_RECORD_ID, new Long(fdbCustomDtcatVa.getFdbCustomDtcatVaId()));
    		// The step is derived from the record's action status id together with the user who
    		// last acted on it.
    		wizardStep = getDisplayStep(fdbCustomDtcatVa.getStatusRefVaByActionStatusId().getStatusRefVaId(), fdbCustomDtcatVa.getActionBy());
    		session.put("displayStep", new Integer(wizardStep));

    		indicatorList = retriveAllowanceIndicatorList(displayableColumnList);
    		session.put("indicatorList", indicatorList);

    		columnList = prepareDisplayModels(fdbCustomDtcatVa, displayableColumnList, false);
    		session.put("columnList", columnList);
    	}
    	catch (CustomizationServiceException ex) {
    		// Unlike the lookup failures above, a failure here adds an error but still ends at
    		// SUCCESS below.
    		addActionError(getText("error.load"));
    		logger.error("Unable to load duplicate therapy models: ", ex);
    	}
    	return SUCCESS;
    }
    
	/**
	 * Builds an unsaved copy of the loaded approved record for the user to edit, and shows it
	 * under the "createlike" result.
	 */
	public String createLike() {
		if (logger.isDebugEnabled()) {
			// The debug line reads the bound model, so it expects that model to be present.
			logger.debug("Create like dtcat " + fdbCustomDtcatVa.getDtcid() + " with prev id of: " + fdbCustomDtcatVa.getFdbCustomDtcatVaId());
		}
		try {
		    // Copy the editable fields into a new model that points back to the approved record
		    FdbCustomDtcatVa fdbCustomDtcatVaNew = new FdbCustomDtcatVa();
            fdbCustomDtcatVaNew.setDtcid(fdbCustomDtcatVa.getDtcid());
            fdbCustomDtcatVaNew.setCustomdupallowance(fdbCustomDtcatVa.getCustomdupallowance());
            fdbCustomDtcatVaNew.setCustomstring(fdbCustomDtcatVa.getCustomstring());
            fdbCustomDtcatVaNew.setCustomdupallowind(fdbCustomDtcatVa.getCustomdupallowind());
            fdbCustomDtcatVaNew.setCategory(fdbCustomDtcatVa.getCategory());
            fdbCustomDtcatVaNew.setFdbId(fdbCustomDtcatVa.getFdbId());
            fdbCustomDtcatVaNew.setReferenceText(fdbCustomDtcatVa.getReferenceText());
            // The copy points back to the source row, while its own id is reset to 0. For example,
            // a source with id 42 gives a copy with prevApprovedVaId 42 and id 0.
            fdbCustomDtcatVaNew.setPrevApprovedVaId(fdbCustomDtcatVa.getFdbCustomDtcatVaId());
            fdbCustomDtcatVaNew.setFdbCustomDtcatVaId(0L);
            // The new model starts in the 'NEW' status
            fdbCustomDtcatVaNew.setStatusRefVaByActionStatusId(terminologyService.getActionByName("NEW"));
		    UserProfile profile = (UserProfile) session.get("sessionUser");
			// The step is fixed here instead of being derived by getDisplayStep, as the other
			// handlers do.
			wizardStep = 20; 
            session.put("displayStep", new Integer(wizardStep));
    		List displayableColumnList = configService.findByConfigTableName("FDB_CUSTOM_DTCAT_VA");
    		if (displayableColumnList == null || displayableColumnList.size() == 0) {
    			addActionError(getText("error.columnlist.notfound"));
    			return INPUT;
    		}

    		indicatorList = retriveAllowanceIndicatorList(displayableColumnList);
    		session.put("indicatorList", indicatorList);

    		// The copy reaches the page only through columnList. It is not stored in a field or in
    		// the session, and the session record id still names the source record.
    		columnList = prepareDisplayModels(fdbCustomDtcatVaNew, displayableColumnList, false);
    		// Clear the displayed value of the status columns
    		for (ConfigColumnVa model : columnList) {
    		    // The prefix match catches every column that is read through the status
    		    // association, whatever property follows the prefix.
    		    if (model.getConfigMethodName().startsWith("statusRefVaByActionStatusId")) {
    		        model.setMethodValue(null);
    		    }
    		}
    		session.put("columnList", columnList);
    		addActionMessage("You are changing an approved record. You must" 
    		        + " modify at least one of the required key fields of the record" 
    		        + " before clicking 'Customize'.");
    		// Struts maps this separate result name to its own view, distinct from SUCCESS.
    		return "createlike";
		}
		catch (CustomizationServiceException ex) {
			addActionError(getText("error.load"));
			logger.error("Unable to createlike duplicate therapy models: ", ex);
		}
		// Reached only after a service failure inside the try.
		return INPUT;
	}
	
	/**
	 * Saves the posted edits with modifyRecord, then reloads the display from the record that the
	 * service returns. A service failure returns INPUT, whereas the workflow handlers below return
	 * SUCCESS on failure.
	 */
	public String modify() {
		if (logger.isDebugEnabled()) {
			logger.debug("Button=Modify: received fdbCustomDtcatVa object with dtcid: " + fdbCustomDtcatVa.getDtcid());
		}
		FdbCustomDtcatVa fdbCustomDtcatVaDb = null;
		try {
		    UserProfile profile = (UserProfile) session.get("sessionUser");
		    // Assignment rule: an approver who posts no assignee becomes the assignee. Any other
		    // user who posts none, and an approver who posts an empty string, gets "UNASSIGNED".
		    if (profile.isApprover() && fdbCustomDtcatVa.getAssignedTo() == null) {
		        fdbCustomDtcatVa.setAssignedTo(profile.getUsername());
		    }
		    if (fdbCustomDtcatVa.getAssignedTo() == null || fdbCustomDtcatVa.getAssignedTo().equals("")) {
		        fdbCustomDtcatVa.setAssignedTo("UNASSIGNED");
		    }
		    // The id always comes from the session, not from the request, so the save targets the
		    // record loaded into the wizard.
		    fdbCustomDtcatVa.setFdbCustomDtcatVaId((Long)session.get(SESSION_KEY_DTCAT_RECORD_ID));
		    fdbCustomDtcatVa.setActionBy(profile.getUsername());
		    // The reason is formatted only after actionBy has been set, just before the model goes
		    // to the service.
		    ActionReasonFormatter.format(fdbCustomDtcatVa);
		    fdbCustomDtcatVaDb = dtcatService.modifyRecord(fdbCustomDtcatVa);

            // The reason is cleared on the returned record, so the display built below starts with
            // an empty reason field.
            fdbCustomDtcatVaDb.setCurrentActionReason("");
            
		    addActionMessage("This request, if approved, will replace the existing FDB record.");
		    // Later clicks act on the id of the record that the service returned.
		    session.put(SESSION_KEY_DTCAT_RECORD_ID, new Long(fdbCustomDtcatVaDb.getFdbCustomDtcatVaId()));
		    // The step is recomputed from the saved status and actor, so the page moves on to
		    // match the new state.
		    wizardStep = getDisplayStep(fdbCustomDtcatVaDb.getStatusRefVaByActionStatusId().getStatusRefVaId(), fdbCustomDtcatVaDb.getActionBy());
		    session.put("displayStep", new Integer(wizardStep));
    		List displayableColumnList = configService.findByConfigTableName("FDB_CUSTOM_DTCAT_VA");
    		if (displayableColumnList == null || displayableColumnList.size() == 0) {
    			addActionError(getText("error.columnlist.notfound"));
    			return INPUT;
    		}

    		indicatorList = retriveAllowanceIndicatorList(displayableColumnList);
    		session.put("indicatorList", indicatorList);

    		columnList = prepareDisplayModels(fdbCustomDtcatVaDb, displayableColumnList, false);
    		session.put("columnList", columnList);
    		
    		// This runs after the session and lists are updated, and only when the column list was
    		// found.
    		setUpForDisplay(fdbCustomDtcatVaDb);
    		return SUCCESS;
		}
		catch (CustomizationServiceException ex) {
			addActionError(getText("error.modify"));
			logger.error("Unable to modify duplicate therapy models: ", ex);
		}
		return INPUT;
	}

	/**
	 * Moves a record to REVIEWED. This is allowed only from MODIFIED, NEW or REJECTED; for
	 * example, a record that is already REVIEWED gets error.approval.flow and INPUT.
	 */
	public String submitForReview() {
		try {
	        StatusRefVa workflowAction = null;
	        String actionName = fdbCustomDtcatVa.getStatusRefVaByActionStatusId().getName();
	        if (!("MODIFIED".equals(actionName) || "NEW".equals(actionName) || "REJECTED".equals(actionName))) {
	            addActionError(getText("error.approval.flow"));
	            return INPUT;
	        }
	        workflowAction = terminologyService.getActionByName("REVIEWED");
            UserProfile profile = (UserProfile) session.get("sessionUser");
		    // This uses the same assignee rule as modify.
		    if (profile.isApprover() && fdbCustomDtcatVa.getAssignedTo() == null) {
		        fdbCustomDtcatVa.setAssignedTo(profile.getUsername());
		    }
		    if (fdbCustomDtcatVa.getAssignedTo() == null || fdbCustomDtcatVa.getAssignedTo().equals("")) {
		        fdbCustomDtcatVa.setAssignedTo("UNASSIGNED");
		    }
		    // The order matters: the precondition checks read the model's status and users before
		    // the id and actionBy are overwritten below.
		    fdbCustomDtcatVa.setFdbCustomDtcatVaId((Long)session.get(SESSION_KEY_DTCAT_RECORD_ID));
		    fdbCustomDtcatVa.setActionBy(profile.getUsername());
		    ActionReasonFormatter.format(fdbCustomDtcatVa);
		    FdbCustomDtcatVa fdbCustomDtcatVaDb = dtcatService.performWorkflowAction(fdbCustomDtcatVa, workflowAction);

            fdbCustomDtcatVaDb.setCurrentActionReason("");
		    
		    addActionMessage("This request, if approved, will replace the existing FDB record.");
		    session.put(SESSION_KEY_DTCAT_RECORD_ID, new Long(fdbCustomDtcatVaDb.getFdbCustomDtcatVaId()));
		    wizardStep = getDisplayStep(fdbCustomDtcatVaDb.getStatusRefVaByActionStatusId().getStatusRefVaId(), fdbCustomDtcatVaDb.getActionBy());
		    session.put("displayStep", new Integer(wizardStep));
    		List displayableColumnList = configService.findByConfigTableName("FDB_CUSTOM_DTCAT_VA");
    		if (displayableColumnList == null || displayableColumnList.size() == 0) {
    			addActionError(getText("error.columnlist.notfound"));
    			return INPUT;
    		}

    		indicatorList = retriveAllowanceIndicatorList(displayableColumnList);
    		session.put("indicatorList", indicatorList);

    		columnList = prepareDisplayModels(fdbCustomDtcatVaDb, displayableColumnList, false);
    		session.put("columnList", columnList);
    		
    		setUpForDisplay(fdbCustomDtcatVaDb);
		}
		catch (CustomizationServiceException ex) {
			addActionError(getText("error.modify"));
			logger.error("Unable to perform SUBMIT FOR REVIEW task on duplicate therapy model: ", ex);
		}
		// SUCCESS is also returned after a service failure, with the error added in the catch
		// block.
		return SUCCESS;
	}

	/**
	 * Moves a REVIEWED record to APPROVED, provided the approver is not the user who last acted on
	 * it.
	 */
	public String approve() {
		try {
	        StatusRefVa workflowAction = null;
	        String actionName = fdbCustomDtcatVa.getStatusRefVaByActionStatusId().getName();
	        if (!("REVIEWED".equals(actionName))) {
	            addActionError(getText("error.approval.flow"));
	            return INPUT;
	        }
	        workflowAction = terminologyService.getActionByName("APPROVED");
            UserProfile profile = (UserProfile) session.get("sessionUser");
            // This blocks self-approval. If the record was last acted on by user A and user A
            // clicks Approve, the result is error.self.approval and nothing is saved.
            if (fdbCustomDtcatVa.getActionBy().equals(profile.getUsername())) {
                addActionError(getText("error.self.approval"));
                return INPUT;
            }
		    fdbCustomDtcatVa.setFdbCustomDtcatVaId((Long)session.get(SESSION_KEY_DTCAT_RECORD_ID));
		    // The approver becomes the new actionBy, so the next step's self checks compare
		    // against this user.
		    fdbCustomDtcatVa.setActionBy(profile.getUsername());
		    ActionReasonFormatter.format(fdbCustomDtcatVa);
			FdbCustomDtcatVa fdbCustomDtcatVaDb = dtcatService.performWorkflowAction(fdbCustomDtcatVa, workflowAction);

            fdbCustomDtcatVaDb.setCurrentActionReason("");
		    
		    addActionMessage("This request has been approved and will replace the existing FDB Record.");
		    session.put(SESSION_KEY_DTCAT_RECORD_ID, new Long(fdbCustomDtcatVaDb.getFdbCustomDtcatVaId()));
		    wizardStep = getDisplayStep(fdbCustomDtcatVaDb.getStatusRefVaByActionStatusId().getStatusRefVaId(), fdbCustomDtcatVaDb.getActionBy());
		    session.put("displayStep", new Integer(wizardStep));
    		List displayableColumnList = configService.findByConfigTableName("FDB_CUSTOM_DTCAT_VA");
    		if (displayableColumnList == null || displayableColumnList.size() == 0) {
    			addActionError(getText("error.columnlist.notfound"));
    			return INPUT;
    		}

    		indicatorList = retriveAllowanceIndicatorList(displayableColumnList);
    		session.put("indicatorList", indicatorList);

    		columnList = prepareDisplayModels(fdbCustomDtcatVaDb, displayableColumnList, false);
    		session.put("columnList", columnList);
    		
    		setUpForDisplay(fdbCustomDtcatVaDb);
		}
		catch (CustomizationServiceException ex) {
			addActionError(getText("error.modify"));
			logger.error("Unable to perform APPROVE task on duplicate therapy model: ", ex);
		}
	    return SUCCESS;
	}
	
    /**
     * Moves a record to REJECTED. It requires a reason and a user with an allowed role, or the
     * original requestor.
     */
    public String reject() {
        try {
            StatusRefVa workflowAction = null;
            String actionName = fdbCustomDtcatVa.getStatusRefVaByActionStatusId().getName();
            // Four statuses can be rejected, including DELETE REVIEWED; APPROVED and REJECTED
            // cannot.
            if (!("NEW".equals(actionName) || "MODIFIED".equals(actionName) || "REVIEWED".equals(actionName) || "DELETE REVIEWED".equals(actionName))) {
                addActionError(getText("error.approval.flow"));
                return INPUT;
            }
            workflowAction = terminologyService.getActionByName("REJECTED");
            // Both a null and an empty reason count as missing.
            if (fdbCustomDtcatVa.getCurrentActionReason() == null || fdbCustomDtcatVa.getCurrentActionReason().equals("")) {
                addActionError(getText("error.comment.required"));
                return INPUT;
            }
            UserProfile profile = (UserProfile) session.get("sessionUser");
            // A user who has none of the three roles may still reject, but only when their name
            // equals the record's requestor.
            if (!profile.isAdmin() && !profile.isApprover() && !profile.isReleaseManager()
                    && !profile.getUsername().equals(fdbCustomDtcatVa.getRequestor())) {
                addActionError(getText("error.others.reject"));
                return INPUT;
            }
            fdbCustomDtcatVa.setFdbCustomDtcatVaId((Long) session.get(SESSION_KEY_DTCAT_RECORD_ID));
            fdbCustomDtcatVa.setActionBy(profile.getUsername());
            ActionReasonFormatter.format(fdbCustomDtcatVa);
            FdbCustomDtcatVa fdbCustomDtcatVaDb = dtcatService.performWorkflowAction(fdbCustomDtcatVa, workflowAction);

            fdbCustomDtcatVaDb.setCurrentActionReason("");
            
            addActionMessage("This request, if approved, will replace the existing FDB record.");
            session.put(SESSION_KEY_DTCAT_RECORD_ID, new Long(fdbCustomDtcatVaDb.getFdbCustomDtcatVaId()));
            wizardStep = getDisplayStep(fdbCustomDtcatVaDb.getStatusRefVaByActionStatusId().getStatusRefVaId(),
                    fdbCustomDtcatVaDb.getActionBy());
            session.put("displayStep", new Integer(wizardStep));
            List displayableColumnList = configService.findByConfigTableName("FDB_CUSTOM_DTCAT_VA");
            if (displayableColumnList == null || displayableColumnList.size() == 0) {
                addActionError(getText("error.columnlist.notfound"));
                return INPUT;
            }

            indicatorList = retriveAllowanceIndicatorList(displayableColumnList);
            session.put("indicatorList", indicatorList);

            columnList = prepareDisplayModels(fdbCustomDtcatVaDb, displayableColumnList, false);
            session.put("columnList", columnList);

            setUpForDisplay(fdbCustomDtcatVaDb);
        }
        catch (CustomizationServiceException ex) {
            addActionError(getText("error.modify"));
            logger.error("Unable to perform REJECT task on duplicate therapy model: ", ex);
        }
        return SUCCESS;
    }
    
    /**
     * Turns down a pending delete by moving a DELETE REVIEWED record back to APPROVED, rather than
     * to REJECTED. A reason is required.
     */
    public String rejectDelete() {
        try {
            StatusRefVa workflowAction = null;
            String actionName = fdbCustomDtcatVa.getStatusRefVaByActionStatusId().getName();
            if (!("DELETE REVIEWED".equals(actionName))) {
                addActionError(getText("error.approval.flow"));
                return INPUT;
            }
            // The target status here is APPROVED, which returns the record to its approved state.
            workflowAction = terminologyService.getActionByName("APPROVED");
            if (fdbCustomDtcatVa.getCurrentActionReason() == null || fdbCustomDtcatVa.getCurrentActionReason().equals("")) {
                addActionError(getText("error.comment.required"));
                return INPUT;
            }
            UserProfile profile = (UserProfile) session.get("sessionUser");
            fdbCustomDtcatVa.setFdbCustomDtcatVaId((Long) session.get(SESSION_KEY_DTCAT_RECORD_ID));
            fdbCustomDtcatVa.setActionBy(profile.getUsername());
            ActionReasonFormatter.format(fdbCustomDtcatVa);
            FdbCustomDtcatVa fdbCustomDtcatVaDb = dtcatService.performWorkflowAction(fdbCustomDtcatVa, workflowAction);

            fdbCustomDtcatVaDb.setCurrentActionReason("");
            
            addActionMessage("This request, if approved, will replace the existing FDB record.");
            session.put(SESSION_KEY_DTCAT_RECORD_ID, new Long(fdbCustomDtcatVaDb.getFdbCustomDtcatVaId()));
            wizardStep = getDisplayStep(fdbCustomDtcatVaDb.getStatusRefVaByActionStatusId().getStatusRefVaId(),
                    fdbCustomDtcatVaDb.getActionBy());
            session.put("displayStep", new Integer(wizardStep));
            List displayableColumnList = configService.findByConfigTableName("FDB_CUSTOM_DTCAT_VA");
            if (displayableColumnList == null || displayableColumnList.size() == 0) {
                addActionError(getText("error.columnlist.notfound"));
                return INPUT;
            }

            indicatorList = retriveAllowanceIndicatorList(displayableColumnList);
            session.put("indicatorList", indicatorList);

            columnList = prepareDisplayModels(fdbCustomDtcatVaDb, displayableColumnList, false);
            session.put("columnList", columnList);

            setUpForDisplay(fdbCustomDtcatVaDb);
        }
        catch (CustomizationServiceException ex) {
            addActionError(getText("error.modify"));
            logger.error("Unable to perform REJECT DELETE task on duplicate therapy model: ", ex);
        }
        return SUCCESS;
	}
    
    /**
     * Moves an APPROVED record to DELETE REVIEWED. The user who last acted on the record may not
     * make this request.
     */
    public String submitForDelete() {
        try {
            StatusRefVa workflowAction = null;
            String actionName = fdbCustomDtcatVa.getStatusRefVaByActionStatusId().getName();
            if (!("APPROVED".equals(actionName))) {
                addActionError(getText("error.approval.flow"));
                return INPUT;
            }
            workflowAction = terminologyService.getActionByName("DELETE REVIEWED");
            UserProfile profile = (UserProfile) session.get("sessionUser");
            // The comparison is with the last actor, which for an approved record is the user who
            // approved it.
            if (fdbCustomDtcatVa.getActionBy().equals(profile.getUsername())) {
                addActionError(getText("error.self.modify"));
                return INPUT;
            }
            fdbCustomDtcatVa.setFdbCustomDtcatVaId((Long) session.get(SESSION_KEY_DTCAT_RECORD_ID));
            fdbCustomDtcatVa.setActionBy(profile.getUsername());
            ActionReasonFormatter.format(fdbCustomDtcatVa);
            FdbCustomDtcatVa fdbCustomDtcatVaDb = dtcatService.performWorkflowAction(fdbCustomDtcatVa, workflowAction);

            fdbCustomDtcatVaDb.setCurrentActionReason("");
            
            addActionMessage("This request, if approved, will replace the existing FDB record.");
            session.put(SESSION_KEY_DTCAT_RECORD_ID, new Long(fdbCustomDtcatVaDb.getFdbCustomDtcatVaId()));
            wizardStep = getDisplayStep(fdbCustomDtcatVaDb.getStatusRefVaByActionStatusId().getStatusRefVaId(),
                    fdbCustomDtcatVaDb.getActionBy());
            session.put("displayStep", new Integer(wizardStep));
            List displayableColumnList = configService.findByConfigTableName("FDB_CUSTOM_DTCAT_VA");
            if (displayableColumnList == null || displayableColumnList.size() == 0) {
                addActionError(getText("error.columnlist.notfound"));
                return INPUT;
            }

            indicatorList = retriveAllowanceIndicatorList(displayableColumnList);
            session.put("indicatorList", indicatorList);

            columnList = prepareDisplayModels(fdbCustomDtcatVaDb, displayableColumnList, false);
            session.put("columnList", columnList);

            setUpForDisplay(fdbCustomDtcatVaDb);
        }
        catch (CustomizationServiceException ex) {
            addActionError(getText("error.modify"));
            logger.error("Unable to perform SUBMIT FOR DELETE task on duplicate therapy model: ", ex);
        }
        return SUCCESS;
    }

    /**
     * Final step of removal: moves a DELETE REVIEWED record to DELETED. It requires a reason and a
     * user other than the one who asked for the delete.
     */
    public String delete() {
        try {
            StatusRefVa workflowAction = null;
            String actionName = fdbCustomDtcatVa.getStatusRefVaByActionStatusId().getName();
            if (!("DELETE REVIEWED".equals(actionName))) {
                addActionError(getText("error.approval.flow"));
                return INPUT;
            }
            workflowAction = terminologyService.getActionByName("DELETED");
            if (fdbCustomDtcatVa.getCurrentActionReason() == null || fdbCustomDtcatVa.getCurrentActionReason().equals("")) {
                addActionError(getText("error.comment.required"));
                return INPUT;
            }
            UserProfile profile = (UserProfile) session.get("sessionUser");
            // The last actor here is the user who ran submitForDelete, so the request and the
            // delete need two different users.
            if (fdbCustomDtcatVa.getActionBy().equals(profile.getUsername())) {
                addActionError(getText("error.self.modify"));
                return INPUT;
            }
            fdbCustomDtcatVa.setFdbCustomDtcatVaId((Long) session.get(SESSION_KEY_DTCAT_RECORD_ID));
            fdbCustomDtcatVa.setActionBy(profile.getUsername());
            ActionReasonFormatter.format(fdbCustomDtcatVa);
            FdbCustomDtcatVa fdbCustomDtcatVaDb = dtcatService.performWorkflowAction(fdbCustomDtcatVa, workflowAction);

            fdbCustomDtcatVaDb.setCurrentActionReason("");
            
            addActionMessage("This request, if approved, will replace the existing FDB record.");
            session.put(SESSION_KEY_DTCAT_RECORD_ID, new Long(fdbCustomDtcatVaDb.getFdbCustomDtcatVaId()));
            wizardStep = getDisplayStep(fdbCustomDtcatVaDb.getStatusRefVaByActionStatusId().getStatusRefVaId(),
                    fdbCustomDtcatVaDb.getActionBy());
            session.put("displayStep", new Integer(wizardStep));
            List displayableColumnList = configService.findByConfigTableName("FDB_CUSTOM_DTCAT_VA");
            if (displayableColumnList == null || displayableColumnList.size() == 0) {
                addActionError(getText("error.columnlist.notfound"));
                return INPUT;
            }

            indicatorList = retriveAllowanceIndicatorList(displayableColumnList);
            session.put("indicatorList", indicatorList);

            columnList = prepareDisplayModels(fdbCustomDtcatVaDb, displayableColumnList, false);
            session.put("columnList", columnList);

            setUpForDisplay(fdbCustomDtcatVaDb);
        }
        catch (CustomizationServiceException ex) {
            addActionError(getText("error.modify"));
            logger.error("Unable to perform DELETE task on duplicate therapy model: ", ex);
        }
        return SUCCESS;
    }

    @Override
    public void validate() {
        super.validate();
        if (getActionErrors().size() > 0) {
            // On errors, reload the model's action status and set the model up for display again
            if (getFdbCustomDtcatVa() != null && getFdbCustomDtcatVa().getStatusRefVaByActionStatusId() != null) {
                // The status is looked up again by its name, so the model holds the terminology
                // service's status object rather than the one bound from the request.
                StatusRefVa action = terminologyService.getActionByName(getFdbCustomDtcatVa().getStatusRefVaByActionStatusId().getName());
                getFdbCustomDtcatVa().setStatusRefVaByActionStatusId(action);
            }
            // The model is prepared for display even when no status was present, so the INPUT page
            // still has data to render.
            setUpForDisplay(getFdbCustomDtcatVa());
        }
    }

}
