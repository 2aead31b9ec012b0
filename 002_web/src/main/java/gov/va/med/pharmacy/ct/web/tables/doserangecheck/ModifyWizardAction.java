package gov.va.med.pharmacy.ct.web.tables.doserangecheck;

import com.opensymphony.xwork2.Preparable;

import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDosingVa;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.util.ActionReasonFormatter;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Responsible for receiving modifications from a user of a Dose Range Check record, either to modify with no workflow
 * steps or to perform workflow steps.
 */
public class ModifyWizardAction extends DoseRangeCheckWizardBaseAction implements Preparable
{
    
    private static final Logger logger =
        Logger.getLogger(ModifyWizardAction.class);
    
    public String execute()
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Received button click value: " + buttonValue);
        }

        try
        {
            // the workflow checks read the status and users of the stored request, not the posted ones
            if (fdbCustomDosingVa != null && session.get(SESSION_KEY_DOSING_RECORD_ID) != null)
            {
                keepStoredWorkflowState(fdbCustomDosingVa,
                    retrieveCustomModelByRecordId(session.get(SESSION_KEY_DOSING_RECORD_ID).toString()));
            }
        }
        catch(CustomizationServiceException cex)
        {
            addActionError(getText("error.fdb.notfound"));
            logger.error("Unable to retrieve FdbCustomDosingVa model ", cex);
            return("input");
        }

        if ("Submit".equals(buttonValue))
        {
            return load();
        }
        else if ("CreateLike".equals(buttonValue))
        {
            return createLike();
        }
        else if ("Modify".equals(buttonValue))
        {
            return(modify());
        }
        else if ("SubmitReview".equals(buttonValue))
        {
            return(submitForReview());
        }
        else if ("Approve".equals(buttonValue))
        {
            return(approve());
        }
        else if ("Reject".equals(buttonValue))
        {
            return(reject());
        }
        else if ("RejectDelete".equals(buttonValue))
        {
            return(rejectDelete());
        }
        else if ("SubmitDelete".equals(buttonValue))
        {
            return(submitForDelete());
        }
        else if ("Delete".equals(buttonValue))
        {
            return(delete());
        }
        else if ("Cancel".equals(buttonValue))
        {
            return(cancel());
        }
        else if ("Back".equals(buttonValue))
        {
            return(back());
        }
        else if ("End".equals(buttonValue))
        {
            return(end());
        }
        
        if (logger.isDebugEnabled())
        {
            logger.debug("Unrecognized buttonValue click: " + buttonValue + ", sending back to INPUT");
        }
        addActionError(getText("error.navigation"));
        return("input");
    }
    
    public void prepare()
    {
        // Note that the step is set in the session and
        // not in the FDBCustomDosingVA object. This way
        // we don't have to reset it before persisting
        // the object.
        Integer step = (Integer)(Integer) session.get("displayStep");
        if (step != null)
        {
            wizardStep = step.intValue();
        }
        
    }
    
    /**
     * Loads the record given by the record id and takes the user to the step of the review workflow
     * that fits its status.
     * @return
     */
    public String load()
    {
    	if (logger.isDebugEnabled()){
    		logger.debug("Received RecordKey from ActionContext: " + this.getRecordId());
    	}
    	
        try
        {
            if ((getRecordId() == null) || (getRecordId().equals("")))
            {
                addActionError(getText("dosing.wizard.required.recordid"));
                return("input");
            }
            
            DoseRangeCheckRecordKeyHelper rkh = new DoseRangeCheckRecordKeyHelper();
            rkh.parse(getRecordId());
            String guiDosingId = rkh.getRecordKey();
            
            fdbCustomDosingVa = retrieveCustomModelByRecordId(guiDosingId);
            if (fdbCustomDosingVa == null)
            {
                addActionError(getText("error.fdb.notfound"));
                return("input");
            }
        }
        catch(CustomizationServiceException cex)
        {
            addActionError(getText("error.fdb.notfound"));
            logger.error("Unable to retrieve FdbCustomDosingVa model ", cex);
            return("input");
        }
        
        try
        {
            List displayableColumnList = configService.findByConfigTableName("FDB_CUSTOM_DOSING_VA");
            if (displayableColumnList == null || displayableColumnList.size() == 0)
            {
                addActionError(getText("error.columnlist.notfound"));
                return("input");
            }
            
            // Store the CUSTOM_DOSING_RECORD_ID so that we have a consistent place to store the
            // current record being worked on.
            // Also store the user's current view step in the session
            session.put(SESSION_KEY_DOSING_RECORD_ID, new Long(fdbCustomDosingVa.getFdbCustomDosingVaId()));
            wizardStep = getDisplayStep(fdbCustomDosingVa.getStatusRefVaByActionStatusId().getStatusRefVaId(),
            		fdbCustomDosingVa.getActionBy());
            session.put("displayStep", new Integer(wizardStep));
            
            // Put the column descriptions into the session.
            populateSessionMaps(displayableColumnList);
            
            // Populate the model with the description values for dosage and agerange. 
            fdbCustomDosingVa = addDoseDescriptions(fdbCustomDosingVa);
            
            // Create the model for display in the JSP
            this.columnList = prepareDisplayModels(fdbCustomDosingVa, displayableColumnList, false);
            session.put("columnList", columnList);
        }
        catch(CustomizationServiceException ex)
        {
            addActionError(getText("error.load"));
            logger.error("Unable to perform LOAD task on dosing model: ", ex);
        }
        
        return("success");
    }
    
    /**
     * Indicates user is CREATING a LIKE record and should be taken
     * to the modify-wizard
     * @return
     */
    public String createLike()
    {
        if (logger.isDebugEnabled())
        {
        	logger.debug("Create like dosing with concept id: " + fdbCustomDosingVa.getConceptid() + " with prev id of: " + fdbCustomDosingVa.getFdbCustomDosingVaId());
        }
        
        try{
        	// Create a new object
        	FdbCustomDosingVa fdbCustomDosingVaNew = new FdbCustomDosingVa();
        	fdbCustomDosingVaNew.deepCopy(fdbCustomDosingVa);
        	
        	// Set the previous object's id
        	fdbCustomDosingVaNew.setPrevApprovedVaId(fdbCustomDosingVa.getFdbCustomDosingVaId());
        	// Set the id to 0 so it knows that it is an insert when we call store
        	fdbCustomDosingVaNew.setFdbCustomDosingVaId(0L);
        	
        	// Set up the action infomation to show that it is a NEW record
        	fdbCustomDosingVaNew.setStatusRefVaByActionStatusId(terminologyService.getActionByName("NEW"));
        	fdbCustomDosingVaNew.setActionEffectiveDate(null);
        	fdbCustomDosingVaNew.setActionDate(new Date());
        	
        	// Get the current user and make it the owner of the new record
        	UserProfile profile = (UserProfile) session.get("sessionUser");
        	fdbCustomDosingVaNew.setActionBy(profile.getUsername());
        	
            List displayableColumnList = configService.findByConfigTableName("FDB_CUSTOM_DOSING_VA");
            if (displayableColumnList == null || displayableColumnList.size() == 0)
            {
                addActionError(getText("error.columnlist.notfound"));
                return("input");
            }
            
            // Store the user's current view step in the session
            wizardStep = getDisplayStep(20L, profile.getUsername());
            session.put("displayStep", new Integer(wizardStep));
            
            // Put the column descriptions into the session.
            populateSessionMaps(displayableColumnList);
            
            // Populate the model with the description values for dosage and agerange. 
            fdbCustomDosingVaNew = addDoseDescriptions(fdbCustomDosingVaNew);
            
            // Create the model for display in the JSP
            this.columnList = prepareDisplayModels(fdbCustomDosingVaNew, displayableColumnList, false);
            session.put("columnList", columnList);
    		addActionMessage("You are changing an approved record. You must modify at least one of the required key fields of the record before clicking 'Customize'.");

        }
        catch(CustomizationServiceException ex)
        {
            addActionError(getText("error.load"));
            logger.error("Unable to perform LOAD task on dosing model: ", ex);
            return("input");
        }

        return("createlike");
    }

    /**
     * User wants to modify the record no matter what the status.
     */
    public String modify()
    {
    	// Check for a duplicate dosage with the same req key.
    	// We are ok with identical doses across routes and therapy types for the same
    	// product. However we cannot have overlapping ages within any single dose for these
    	// keys.
    	try
    	{
    		long newAgeLow = fdbCustomDosingVa.getAgelowindays();
    		long newAgeHigh = fdbCustomDosingVa.getAgehighindays();
    		
    		// Make sure that at one of the age entries is not zero
    		if (newAgeLow == 0 && newAgeHigh == 0)
    		{
    			addActionError(getText("dosing.wizard.age.zero"));
    			return("input");
    		}
    		
    		// Get all of the dosages for the REQ key of the current dosage entered
    		List<FdbCustomDosingVa> fdbModelList = retrieveCustomModels(fdbCustomDosingVa.getConceptid(),
    				fdbCustomDosingVa.getDoserouteid(),
    				fdbCustomDosingVa.getDosetypeid(),
    				fdbCustomDosingVa.getRequestId());
    		
    		if (fdbModelList != null && fdbModelList.size() > 0)
    		{
    			for(FdbCustomDosingVa model : fdbModelList)
    			{
    				// If we have a overlapping of age ranges return error				
    				if (!validateAgeRange(newAgeLow, newAgeHigh, model.getAgelowindays(), model.getAgehighindays()))
    				{
    					addActionError(getText("dosing.wizard.age.overlap"));
    					return("input");
    				}
    			}
    		}
    	}
    	catch(CustomizationServiceException csx)
        {
            addActionError(getText("error.load"));
            logger.error("Unable to retrieve and validate FdbCustomDosingVa models: ", csx);
            return("back");
        }
        
        try{
	        UserProfile profile = (UserProfile) session.get("sessionUser");
	        if (profile.isApprover() && fdbCustomDosingVa.getAssignedTo() == null)
	        {
	        	// If the user has approver privs and it is not already assigned, assign record to self
	        	fdbCustomDosingVa.setAssignedTo(profile.getUsername());
	        }
	        
	        if (fdbCustomDosingVa.getAssignedTo() == null || fdbCustomDosingVa.getAssignedTo().equals(""))
	        {
	        	// Always assign to UNASSIGNED if no one has been assigned to it.
	        	fdbCustomDosingVa.setAssignedTo("UNASSIGNED");
	        }
	        
	        fdbCustomDosingVa.setFdbCustomDosingVaId(((Long)session.get(SESSION_KEY_DOSING_RECORD_ID)).longValue());
	        // Get the current user and make it the owner of the record
	        fdbCustomDosingVa.setActionBy(profile.getUsername());
	        
	        // Schema defaults
	        fdbCustomDosingVa.setConcepttype(DEFAULT_CONCEPT_TYPE);
	        fdbCustomDosingVa.setCategory(DEFAULT_CATEGORY);
	        if (fdbCustomDosingVa.getFdbdx() == null || fdbCustomDosingVa.getFdbdx().equals(""))
	        {
	        	fdbCustomDosingVa.setFdbdx(DEFAULT_FDBDX);
	        }
	        fdbCustomDosingVa.setDxid(DEFAULT_DXID);
            
            // Format the comment to include the user's action
            ActionReasonFormatter.format(fdbCustomDosingVa);
            	
	        FdbCustomDosingVa fdbCustomDosingVaDb = dosingService.modifyRecord(fdbCustomDosingVa);
            // We do not want to duplicate the comment on the next screen.
            fdbCustomDosingVaDb.setCurrentActionReason("");
            addActionMessage("This request, if approved, will replace the existing FDB record.");
            
            // Store the CUSTOM_DOSING_RECORD_ID so that we have a consistent place to store the
            // current record being worked on.
            session.put(SESSION_KEY_DOSING_RECORD_ID, new Long(fdbCustomDosingVaDb.getFdbCustomDosingVaId()));
            wizardStep = getDisplayStep(fdbCustomDosingVaDb.getStatusRefVaByActionStatusId().getStatusRefVaId(),
            		fdbCustomDosingVaDb.getActionBy());
            session.put("displayStep", new Integer(wizardStep));
            
            // Prepare the model for display in the JSP
            setUpForDisplay(fdbCustomDosingVaDb);
        }
        catch(CustomizationServiceException ex)
        {
            addActionError(getText("error.modify"));
            logger.error("Unable to modify dosing model: ", ex);
            return("input");
        }

        return("success");
    }
    
    /**
     * Indicates user is SUBMITTING a NEW, MODIFIED or REJECTED record for REVIEW.
     * @return
     */
    public String submitForReview()
    {
    	try
    	{
    		StatusRefVa workflowAction = null;
    		String actionName = fdbCustomDosingVa.getStatusRefVaByActionStatusId().getName();
    		if (!"MODIFIED".equals(actionName) &&
    			!"NEW".equals(actionName) &&
    			!"REJECTED".equals(actionName)){
    			addActionError(getText("error.approval.flow"));
    			return("input");
    		}
    		workflowAction = terminologyService.getActionByName("REVIEWED");
	        
	        UserProfile profile = (UserProfile) session.get("sessionUser");
	        if (profile.isApprover() && fdbCustomDosingVa.getAssignedTo() == null)
	        {
	        	// If the user has approver privs and it is not already assigned, assign
	        	// to self
	        	fdbCustomDosingVa.setAssignedTo(profile.getUsername());
	        }
	        
	        if (fdbCustomDosingVa.getAssignedTo() == null || fdbCustomDosingVa.getAssignedTo().equals(""))
	        {
	        	// Always assign to UNASSIGNED if no one has been assigned to it.
	        	fdbCustomDosingVa.setAssignedTo("UNASSIGNED");
	        }
	        
	        fdbCustomDosingVa.setFdbCustomDosingVaId(((Long)session.get(SESSION_KEY_DOSING_RECORD_ID)).longValue());
	        fdbCustomDosingVa.setActionBy(profile.getUsername());

	        // Schema defaults
	        fdbCustomDosingVa.setConcepttype(DEFAULT_CONCEPT_TYPE);
	        fdbCustomDosingVa.setCategory(DEFAULT_CATEGORY);
	        if (fdbCustomDosingVa.getFdbdx() == null || fdbCustomDosingVa.getFdbdx().equals(""))
	        {
	        	fdbCustomDosingVa.setFdbdx(DEFAULT_FDBDX);
	        }
	        fdbCustomDosingVa.setDxid(DEFAULT_DXID);
            
            // Format the comment to include the user's action
            ActionReasonFormatter.format(fdbCustomDosingVa);

	        FdbCustomDosingVa fdbCustomDosingVaDb = dosingService.performWorkflowAction(fdbCustomDosingVa,
	        		workflowAction);
            // We do not want to duplicate the comment on the next screen.
            fdbCustomDosingVaDb.setCurrentActionReason("");
            addActionMessage("This request, if approved, will replace the existing FDB record.");
            
            // Store the CUSTOM_DOSING_RECORD_ID so that we have a consistent place to store the
            // current record being worked on.
            session.put(SESSION_KEY_DOSING_RECORD_ID, new Long(fdbCustomDosingVaDb.getFdbCustomDosingVaId()));
            wizardStep = getDisplayStep(fdbCustomDosingVaDb.getStatusRefVaByActionStatusId().getStatusRefVaId(),
            		fdbCustomDosingVaDb.getActionBy());
            session.put("displayStep", new Integer(wizardStep));
            
            // Prepare the model for display in the JSP
            setUpForDisplay(fdbCustomDosingVaDb);
	    }
	    catch(CustomizationServiceException ex)
	    {
	        addActionError(getText("error.modify"));
	        logger.error("Unable to perform SUBMIT FOR REVIEW task on dosing model: ", ex);
	    }
        
        return("success");
    }

    /**
     * Indicates user is APPROVING a REVIEWED record.
     * @return
     */
    public String approve()
    {
    	try
    	{
    		StatusRefVa workflowAction = null;
    		String actionName = fdbCustomDosingVa.getStatusRefVaByActionStatusId().getName();
    		if (!"REVIEWED".equals(actionName))
    		{
    			addActionError(getText("error.approval.flow"));
    			return("input");
    		}
    		
    		workflowAction = terminologyService.getActionByName("APPROVED");
	        
	        UserProfile profile = (UserProfile) session.get("sessionUser");
	        if (fdbCustomDosingVa.getActionBy().equals(profile.getUsername()))
	        {
	        	addActionError(getText("error.self.approval"));
	        	return("input");
	        }
	        
	        fdbCustomDosingVa.setFdbCustomDosingVaId(((Long)session.get(SESSION_KEY_DOSING_RECORD_ID)).longValue());
	        fdbCustomDosingVa.setActionBy(profile.getUsername());
	        
	        // Schema defaults
	        fdbCustomDosingVa.setConcepttype(DEFAULT_CONCEPT_TYPE);
	        fdbCustomDosingVa.setCategory(DEFAULT_CATEGORY);
	        if (fdbCustomDosingVa.getFdbdx() == null || fdbCustomDosingVa.getFdbdx().equals(""))
	        {
	        	fdbCustomDosingVa.setFdbdx(DEFAULT_FDBDX);
	        }
	        
	        fdbCustomDosingVa.setDxid(DEFAULT_DXID);
            
            // Format the comment to include the user's action
            ActionReasonFormatter.format(fdbCustomDosingVa);

	        FdbCustomDosingVa fdbCustomDosingVaDb = dosingService.performWorkflowAction(fdbCustomDosingVa,
	        	workflowAction);
            // We do not want to duplicate the comment on the next screen.
            fdbCustomDosingVaDb.setCurrentActionReason("");
	        addActionMessage("This request has been approved and will replace the existing FDB Record.");          
            
            // Store the CUSTOM_DOSING_RECORD_ID so that we have a consistent place to store the
            // current record being worked on.
            session.put(SESSION_KEY_DOSING_RECORD_ID, new Long(fdbCustomDosingVaDb.getFdbCustomDosingVaId()));
            wizardStep = getDisplayStep(fdbCustomDosingVaDb.getStatusRefVaByActionStatusId().getStatusRefVaId(),
            		fdbCustomDosingVaDb.getActionBy());
            session.put("displayStep", new Integer(wizardStep));
            
            // Prepare the model for display in the JSP
            setUpForDisplay(fdbCustomDosingVaDb);
	    }
	    catch(CustomizationServiceException ex)
	    {
	        addActionError(getText("error.modify"));
	        logger.error("Unable to perform APPROVE task on dosing model: ", ex);
	    }
        
        return("success");
    }
    
    /**
     * Indicates user is REJECTING a NEW, MODIFIED, REVIEWED or DELETE REVIEWED record of any origin.
     * @return
     */
    public String reject()
    {
    	try
    	{
    		StatusRefVa workflowAction = null;
    		String actionName = fdbCustomDosingVa.getStatusRefVaByActionStatusId().getName();
    		if (!"NEW".equals(actionName) &&
    			!"MODIFIED".equals(actionName) &&
    			!"REVIEWED".equals(actionName) &&
    			!"DELETE REVIEWED".equals(actionName))
    		{
    			addActionError(getText("error.approval.flow"));
    			return("input");
    		}
    		
    		workflowAction = terminologyService.getActionByName("REJECTED");

    		if (fdbCustomDosingVa.getCurrentActionReason() == null ||
    			fdbCustomDosingVa.getCurrentActionReason().equals(""))
    		{
    			// When rejecting we must add a comment
    			addActionError(getText("error.comment.required"));
    			return("input");
    		}
    		
	        UserProfile profile = (UserProfile) session.get("sessionUser");
	        if (!profile.isAdmin() && !profile.isApprover() && !profile.isReleaseManager() && !profile.getUsername().equals(fdbCustomDosingVa.getRequestor()))
	        {
	        	addActionError(getText("error.others.reject"));
	        	return("input");
	        }
	        
	        fdbCustomDosingVa.setFdbCustomDosingVaId(((Long)session.get(SESSION_KEY_DOSING_RECORD_ID)).longValue());
	        fdbCustomDosingVa.setActionBy(profile.getUsername());

	        // Schema defaults
	        fdbCustomDosingVa.setConcepttype(DEFAULT_CONCEPT_TYPE);
	        fdbCustomDosingVa.setCategory(DEFAULT_CATEGORY);
	        if (fdbCustomDosingVa.getFdbdx() == null || fdbCustomDosingVa.getFdbdx().equals(""))
	        {
	        	fdbCustomDosingVa.setFdbdx(DEFAULT_FDBDX);
	        }
	        fdbCustomDosingVa.setDxid(DEFAULT_DXID);
            
            // Format the comment to include the user's action
            ActionReasonFormatter.format(fdbCustomDosingVa);

	        FdbCustomDosingVa fdbCustomDosingVaDb = dosingService.performWorkflowAction(fdbCustomDosingVa,
	        	workflowAction);
            // We do not want to duplicate the comment on the next screen.
            fdbCustomDosingVaDb.setCurrentActionReason("");
            addActionMessage("This request, if approved, will replace the existing FDB record.");
            
            // Store the CUSTOM_DOSING_RECORD_ID so that we have a consistent place to store the
            // current record being worked on.
            session.put(SESSION_KEY_DOSING_RECORD_ID, new Long(fdbCustomDosingVaDb.getFdbCustomDosingVaId()));
            wizardStep = getDisplayStep(fdbCustomDosingVaDb.getStatusRefVaByActionStatusId().getStatusRefVaId(),
            		fdbCustomDosingVaDb.getActionBy());
            session.put("displayStep", new Integer(wizardStep));
            
            // Prepare the model for display in the JSP
            setUpForDisplay(fdbCustomDosingVaDb);
	    }
	    catch(CustomizationServiceException ex)
	    {
	        addActionError(getText("error.modify"));
	        logger.error("Unable to perform REJECT task on dosing model: ", ex);
	    }
        
        return("success");
    }

    /**
     * Will return the record to a APPROVED state.
     * This is flow for rejecting a delete. Note that current action reason is REQUIRED.
     * @return
     */
    public String rejectDelete()
    {
    	try
    	{
    		StatusRefVa workflowAction = null;
    		String actionName = fdbCustomDosingVa.getStatusRefVaByActionStatusId().getName();
    		if (!"DELETE REVIEWED".equals(actionName))
    		{
    			addActionError(getText("error.approval.flow"));
    			return("input");
    		}
    		
    		workflowAction = terminologyService.getActionByName("APPROVED");

    		if (fdbCustomDosingVa.getCurrentActionReason() == null ||
    			fdbCustomDosingVa.getCurrentActionReason().equals(""))
    		{
    			// When rejecting we must add a comment
    			addActionError(getText("error.comment.required"));
    			return("input");
    		}
    		
	        UserProfile profile = (UserProfile) session.get("sessionUser");

	        fdbCustomDosingVa.setFdbCustomDosingVaId(((Long)session.get(SESSION_KEY_DOSING_RECORD_ID)).longValue());
	        fdbCustomDosingVa.setActionBy(profile.getUsername());

	        // Schema defaults
	        fdbCustomDosingVa.setConcepttype(DEFAULT_CONCEPT_TYPE);
	        fdbCustomDosingVa.setCategory(DEFAULT_CATEGORY);
	        if (fdbCustomDosingVa.getFdbdx() == null || fdbCustomDosingVa.getFdbdx().equals(""))
	        {
	        	fdbCustomDosingVa.setFdbdx(DEFAULT_FDBDX);
	        }
	        fdbCustomDosingVa.setDxid(DEFAULT_DXID);
            
            // Format the comment to include the user's action
            ActionReasonFormatter.format(fdbCustomDosingVa);
            
	        FdbCustomDosingVa fdbCustomDosingVaDb = dosingService.performWorkflowAction(fdbCustomDosingVa,
	        	workflowAction);
            // We do not want to duplicate the comment on the next screen.
            fdbCustomDosingVaDb.setCurrentActionReason("");
            addActionMessage("This request, if approved, will replace the existing FDB record.");
            
            // Store the CUSTOM_DOSING_RECORD_ID so that we have a consistent place to store the
            // current record being worked on.
            session.put(SESSION_KEY_DOSING_RECORD_ID, new Long(fdbCustomDosingVaDb.getFdbCustomDosingVaId()));
            wizardStep = getDisplayStep(fdbCustomDosingVaDb.getStatusRefVaByActionStatusId().getStatusRefVaId(),
            		fdbCustomDosingVaDb.getActionBy());
            session.put("displayStep", new Integer(wizardStep));
            
            // Prepare the model for display in the JSP
            setUpForDisplay(fdbCustomDosingVaDb);
	    }
	    catch(CustomizationServiceException ex)
	    {
	        addActionError(getText("error.modify"));
	        logger.error("Unable to perform REJECT DELETE task on dosing model: ", ex);
	    }
        
        return("success");
    }

    /**
     * User is SUBMITTING an APPROVED record for DELETION.
     * @return
     */
    public String submitForDelete()
    {
    	try
    	{
    		StatusRefVa workflowAction = null;
    		String actionName = fdbCustomDosingVa.getStatusRefVaByActionStatusId().getName();
    		if (!"APPROVED".equals(actionName)){
    			addActionError(getText("error.approval.flow"));
    			return("input");
    		}
    		workflowAction = terminologyService.getActionByName("DELETE REVIEWED");
	        
	        UserProfile profile = (UserProfile) session.get("sessionUser");
	        if (fdbCustomDosingVa.getActionBy().equals(profile.getUsername()))
	        {
	        	if (logger.isDebugEnabled())
	        	{
	        		logger.debug("Should have found selfmodify");
	        	}
	        	addActionError(getText("error.self.modify"));
	        	return("input");
	        }
	        
	        fdbCustomDosingVa.setFdbCustomDosingVaId(((Long)session.get(SESSION_KEY_DOSING_RECORD_ID)).longValue());
	        fdbCustomDosingVa.setActionBy(profile.getUsername());

	        // Schema defaults
	        fdbCustomDosingVa.setConcepttype(DEFAULT_CONCEPT_TYPE);
	        fdbCustomDosingVa.setCategory(DEFAULT_CATEGORY);
	        if (fdbCustomDosingVa.getFdbdx() == null || fdbCustomDosingVa.getFdbdx().equals(""))
	        {
	        	fdbCustomDosingVa.setFdbdx(DEFAULT_FDBDX);
	        }
	        fdbCustomDosingVa.setDxid(DEFAULT_DXID);
            
            // Format the comment to include the user's action
            ActionReasonFormatter.format(fdbCustomDosingVa);
            
	        FdbCustomDosingVa fdbCustomDosingVaDb = dosingService.performWorkflowAction(fdbCustomDosingVa,
	        	workflowAction);
            // We do not want to duplicate the comment on the next screen.
            fdbCustomDosingVaDb.setCurrentActionReason("");
            addActionMessage("This request, if approved, will replace the existing FDB record.");
            
            // Store the CUSTOM_DOSING_RECORD_ID so that we have a consistent place to store the
            // current record being worked on.
            session.put(SESSION_KEY_DOSING_RECORD_ID, new Long(fdbCustomDosingVaDb.getFdbCustomDosingVaId()));
            wizardStep = getDisplayStep(fdbCustomDosingVaDb.getStatusRefVaByActionStatusId().getStatusRefVaId(),
            		fdbCustomDosingVaDb.getActionBy());
            session.put("displayStep", new Integer(wizardStep));
            
            // Prepare the model for display in the JSP
            setUpForDisplay(fdbCustomDosingVaDb);
	    }
	    catch(CustomizationServiceException ex)
	    {
	        addActionError(getText("error.modify"));
	        logger.error("Unable to perform SUBMIT FOR DELETE task on dosing model: ", ex);
	    }
        
        return("success");
    }
    
    public String delete()
    {
    	try
    	{
    		StatusRefVa workflowAction = null;
    		String actionName = fdbCustomDosingVa.getStatusRefVaByActionStatusId().getName();
    		if (!"DELETE REVIEWED".equals(actionName)){
    			addActionError(getText("error.approval.flow"));
    			return("input");
    		}
    		workflowAction = terminologyService.getActionByName("DELETED");
    		// Check for comment field
    		if (fdbCustomDosingVa.getCurrentActionReason() == null ||
        			fdbCustomDosingVa.getCurrentActionReason().equals(""))
        		{
        			// When deleting we must add a comment
        			addActionError(getText("error.comment.required"));
        			return("input");
        		}
	        
	        UserProfile profile = (UserProfile) session.get("sessionUser");
	        if (fdbCustomDosingVa.getActionBy().equals(profile.getUsername()))
	        {
	        	addActionError(getText("error.self.modify"));
	        	return("input");
	        }
	        
	        fdbCustomDosingVa.setFdbCustomDosingVaId(((Long)session.get(SESSION_KEY_DOSING_RECORD_ID)).longValue());
	        fdbCustomDosingVa.setActionBy(profile.getUsername());
	        
	        // Schema defaults
	        fdbCustomDosingVa.setConcepttype(DEFAULT_CONCEPT_TYPE);
	        fdbCustomDosingVa.setCategory(DEFAULT_CATEGORY);
	        if (fdbCustomDosingVa.getFdbdx() == null || fdbCustomDosingVa.getFdbdx().equals(""))
	        {
	        	fdbCustomDosingVa.setFdbdx(DEFAULT_FDBDX);
	        }
	        fdbCustomDosingVa.setDxid(DEFAULT_DXID);
            
            // Format the comment to include the user's action
            ActionReasonFormatter.format(fdbCustomDosingVa);
            
	        FdbCustomDosingVa fdbCustomDosingVaDb = dosingService.performWorkflowAction(fdbCustomDosingVa,
	        	workflowAction);
            
            // We do not want to duplicate the comment on the next screen.
            fdbCustomDosingVaDb.setCurrentActionReason("");
            
            // Store the CUSTOM_DOSING_RECORD_ID so that we have a consistent place to store the
            // current record being worked on.
            session.put(SESSION_KEY_DOSING_RECORD_ID, new Long(fdbCustomDosingVaDb.getFdbCustomDosingVaId()));
            wizardStep = getDisplayStep(fdbCustomDosingVaDb.getStatusRefVaByActionStatusId().getStatusRefVaId(),
            		fdbCustomDosingVaDb.getActionBy());
            session.put("displayStep", new Integer(wizardStep));
            
            addActionMessage("This request, if approved, will replace the existing FDB record.");
            
            // Prepare the model for display in the JSP
            setUpForDisplay(fdbCustomDosingVaDb);
	    }
	    catch(CustomizationServiceException ex)
	    {
	        addActionError(getText("error.modify"));
	        logger.error("Unable to perform DELETE task on dosing model: ", ex);
	    }
        
        return("success");
    }
    @Override
    public void validate()
    {
    	/*
    	 * This method is called after the population of the object by Struts.
    	 * When validation fails the traceable objects are reloaded here, since
    	 * they are not populated from the request.
    	 */
    	super.validate();
    	
    	// Get any errors that occurred during validation
    	if (getActionErrors().size() > 0)
    	{
    		// Load traceable since it is not loaded and returned in the request
    		if (getFdbCustomDosingVa() != null && getFdbCustomDosingVa().getStatusRefVaByActionStatusId() != null)
    		{
    			StatusRefVa action = terminologyService.getActionByName(getFdbCustomDosingVa().getStatusRefVaByActionStatusId().getName());
    			getFdbCustomDosingVa().setStatusRefVaByActionStatusId(action);
    		}
    		
    		// This will repopulate the display models for the JSP
    		setUpForDisplay(getFdbCustomDosingVa());
    	}
    	
    }
}
