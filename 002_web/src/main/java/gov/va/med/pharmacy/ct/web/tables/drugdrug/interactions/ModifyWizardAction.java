/*
 * Handles each button posted from the modify wizard for a custom drug-drug interaction staging
 * record. execute dispatches on the button label to a step that loads, copies, edits or moves the
 * record through review, approval, rejection and deletion. Before dispatch, execute hands the
 * posted model and its stored copy to keepStoredWorkflowState, and every later step works on the
 * model read through getFdbCustomDdiminteractionVa. modify saves the record together with its
 * reverse interaction as one two-element list, and createLike clears identifiers so the copy is
 * inserted. The workflow steps format the action reason, blank the typed reason, and pass the
 * action status name to the base class.
 */
package gov.va.med.pharmacy.ct.web.tables.drugdrug.interactions;

import gov.va.med.pharmacy.ct.domain.staging.DdiminteractionReferenceVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdiminteractionVa;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.util.ActionReasonFormatter;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The action initiated when submitting form data during the ModifyWizard application flow
 *
 */
public class ModifyWizardAction extends DrugDrugInteractionBaseWizardAction
{
	private static final Logger logger = Logger.getLogger(ModifyWizardAction.class);
	/**
	 * Entry point for the the Modify Wizard flow 
	 * @return String 
	 */
	public String execute()
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("ModifyWizardAction.execute: " + buttonValue);
		}
		// The stored copy is fetched only when the posted model already names a saved record,
		// meaning a positive interactionid and a non-null seqno. A posted model with interactionid
		// 0 skips the lookup. A lookup failure ends the request with error.load before any button
		// is handled.
		try
		{
			// the workflow checks read the status and users of the stored request, not the posted ones
			FdbCustomDdiminteractionVa posted = getFdbCustomDdiminteractionVa();
			if (posted != null && posted.getInteractionid() > 0 && posted.getSeqno() != null)
			{
				keepStoredWorkflowState(posted, retrieveCustomModel(Long.toString(posted.getInteractionid()), posted.getSeqno().toString()));
			}
		}
		catch (CustomizationServiceException ex)
		{
			addActionError(getText("error.load"));
			logger.error("Unable to load ddiminteraction model: ", ex);
			return INPUT;
		}
		// Buttons are matched by exact, case-sensitive label. A null or unknown buttonValue falls
		// through every branch to the final else, which returns INPUT with error.navigation.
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
			return modify();
		}
		else if ("SubmitReview".equals(buttonValue))
		{
			return submitForReview();
		}
		else if ("Approve".equals(buttonValue))
		{
			return approve();
		}
		else if ("Reject".equals(buttonValue))
		{
			return reject();
		}
		else if ("SubmitDelete".equals(buttonValue))
		{
			return submitForDelete();
		}
		else if ("RejectDelete".equals(buttonValue))
		{
			return rejectDelete();
		}
		else if ("Delete".equals(buttonValue))
		{
			return delete();
		}
		else if ("Cancel".equals(buttonValue))
		{
			return cancel();
		}
		else if ("Back".equals(buttonValue))
		{
			return back();
		}
		else if ("End".equals(buttonValue))
		{
			return end();
		}
		else 
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Unrecognized button '" + buttonValue + "' clicked, sending back to INPUT");
			}
			addActionError(getText("error.navigation"));
			return INPUT;
		}
	}

	/**
	 * Action method fired upon submit of Modification Wizard search form 
	 * @return template to continue the flow 
	 */
	public String load()
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("Received from ActionContext - recordid: " + getRecordId());
		}
		// recordId is expected as interactionid and seqno joined by a pipe. For example, "1234|2"
		// gives interactionid "1234" and seqno "2". A null or empty recordId skips to the
		// required-recordid error at the end.
		if (getRecordId() != null && !getRecordId().equals("")) {
			
			// split drops trailing empty pieces, so "1234|" yields one element and fails the
			// length check below. "|2" yields two elements and fails the interactionid check, and
			// "1234||5" fails the seqno check.
			String[] record = getRecordId().split("\\|");
			if (record.length < 2) {
				//error
				addActionError(getText("ddiminteraction.wizard.error.recordid"));
				return INPUT;
			}
			
			String guiInteractionid = record[0];
			// validate interactionid
			if (guiInteractionid == null || guiInteractionid.equals("")) {
				//error
				addActionError(getText("ddiminteraction.wizard.interactionid.required"));
				return INPUT;
			}
			String guiSeqno = record[1];
			// validate seqno
			if (guiSeqno == null || guiSeqno.equals("")) {
				//error
				addActionError(getText("ddiminteraction.wizard.seqno.required"));
				return INPUT;
			}
			try {
				// A null result means no stored record matches the pair, which is reported as
				// inactive. The not-found message is kept for a service exception.
				setFdbCustomDdiminteractionVa(retrieveCustomModel(guiInteractionid, guiSeqno));
				if (getFdbCustomDdiminteractionVa() == null) {
					addActionError(getText("ddiminteraction.wizard.inactive"));
					return INPUT;
				}
				DdiminteractionReferenceVa ref = getFdbCustomDdiminteractionVa().getDdiminteractionReferenceVa();
				// A record without reference text gets a freshly initialised reference, so the
				// display and the later modify step have one to fill.
				if (ref == null) {
					ref =  DdiminteractionReferenceHelper.initDdiminteractionReferenceVa(getQueryService());
					getFdbCustomDdiminteractionVa().setDdiminteractionReferenceVa(ref);
				}

			} catch (CustomizationServiceException cex) {
				addActionError(getText("ddiminteraction.wizard.notfound"));
				logger.error("Unable to retrieve FdbCustomDdiminteractionVa model with interactionid: " + guiInteractionid + " and " + guiSeqno, cex);
				return INPUT;
			}
			
			// The view name from setUpForDisplay is what the wizard continues with once the model
			// is in place.
			String ret = setUpForDisplay();
			return ret;
		}
		// missing recordid
		addActionError(getText("ddiminteraction.wizard.required.recordid"));
		return INPUT;
	}
	
	/**
	 * Modify the ddiminteraction staging record 
	 * @return template to continue the flow 
	 */
	public String modify() 
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("Button=Modify: received fdbCustomDdiminteractionVa object with interactionid: " + getFdbCustomDdiminteractionVa().getInteractionid());
			logger.debug("Seqno: " + getFdbCustomDdiminteractionVa().getSeqno());
			logger.debug("Clinical Effect Code 1: " + getFdbCustomDdiminteractionVa().getClinicaleffectcode1());
			logger.debug("Clinical Effect Code 2: " + getFdbCustomDdiminteractionVa().getClinicaleffectcode2());
			logger.debug("Description1: " + getFdbCustomDdiminteractionVa().getDescription1());
			logger.debug("Monographid: " + getFdbCustomDdiminteractionVa().getMonographid());
			logger.debug("Severity Level Code: " + getFdbCustomDdiminteractionVa().getSeveritylevelcode());
			logger.debug("FdbCustomDdiminteractionVaId: " + getFdbCustomDdiminteractionVa().getDdiminteractionVaId());
			logger.debug("Request Id: " + getFdbCustomDdiminteractionVa().getRequestId());
			logger.debug("Action Status Id: " + getFdbCustomDdiminteractionVa().getStatusRefVaByActionStatusId().getStatusRefVaId());
			logger.debug("Action Status Name: " + getFdbCustomDdiminteractionVa().getStatusRefVaByActionStatusId().getName());
			logger.debug("Action Date: " + getFdbCustomDdiminteractionVa().getActionDate());
			logger.debug("Action By: "  + getFdbCustomDdiminteractionVa().getActionBy());
			logger.debug("Action Reason: " + getFdbCustomDdiminteractionVa().getActionReason());
			logger.debug("Action Effective Date: " + getFdbCustomDdiminteractionVa().getActionEffectiveDate());
			logger.debug("Assigned To: " + getFdbCustomDdiminteractionVa().getAssignedTo());
			logger.debug("Reference Text: " + getFdbCustomDdiminteractionVa().getDdiminteractionReferenceVa());
		}


		// Looks for another staging record with the same FDB id, seqno, severity and description1.
		// A match on a different interactionid means this change would duplicate it. In that case
		// the posted edits are discarded by reloading the stored record, and the method goes on to
		// setUpForDisplay without saving. A match on the same interactionid is the record itself
		// and is allowed.
		try
		{
			// ensure that the severity level does not produce a duplicate base interaction
			FdbCustomDdiminteractionVa stagingInteraction = retrieveCustomInteraction(getFdbCustomDdiminteractionVa().getFdbId(),
					getFdbCustomDdiminteractionVa().getSeqno(),
					getFdbCustomDdiminteractionVa().getSeveritylevelcode(),
					getFdbCustomDdiminteractionVa().getDescription1());
			if (stagingInteraction != null && stagingInteraction.getInteractionid() != getFdbCustomDdiminteractionVa().getInteractionid())
			{
				addActionMessage("The modification was not successful. The attempted severity modification will create a duplicate '" + stagingInteraction.getDescription1() + "' custom interaction.");
				setFdbCustomDdiminteractionVa(retrieveCustomModel(new Long(getFdbCustomDdiminteractionVa().getInteractionid()).toString(), new Long(getFdbCustomDdiminteractionVa().getSeqno()).toString()));
			}
			else
			{
				// A severity lower than the FDB record only adds a warning message, and the save
				// still goes ahead.
				if (isLowerSeverityLevel(getFdbCustomDdiminteractionVa().getFdbId(), getFdbCustomDdiminteractionVa().getSeveritylevelcode()))
				{
					addActionMessage(getText("ddiminteraction.wizard.check.severitylevelcode"));
				}
				
				// fill in missing reference text values
				DdiminteractionReferenceVa ref = getFdbCustomDdiminteractionVa().getDdiminteractionReferenceVa();
				// Missing reference text entries are filled from the query service. The reference
				// is then set back on the model so the save below carries it.
				DdiminteractionReferenceHelper.fillWithReferenceTextModels(ref,getQueryService());
				getFdbCustomDdiminteractionVa().setDdiminteractionReferenceVa(ref);

				// fill in action by
				UserProfile profile = (UserProfile) session.get("sessionUser");
				// actionBy becomes the session user on every save through modify. delete later
				// compares this value so the same user cannot delete the request.
				getFdbCustomDdiminteractionVa().setActionBy(profile.getUsername());
				
				// An empty or missing assignee is stored as UNASSIGNED, so this path does not save
				// a blank assignee.
				if (getFdbCustomDdiminteractionVa().getAssignedTo() == null || getFdbCustomDdiminteractionVa().getAssignedTo().equals("")) {
					getFdbCustomDdiminteractionVa().setAssignedTo("UNASSIGNED");
				}
				// description1 is required
				if (getFdbCustomDdiminteractionVa().getDescription1() == null) {
					// Only a null description1 is rejected here, and an empty string passes on.
					// The reference text, actionBy and assignee changes above stay on the model,
					// but nothing is saved.
					addActionError(getText("ddiminteraction.wizard.description1.required"));	
					return "error.field.required";
				}
				// ActionReasonFormatter is required prior to modifyRecord
				ActionReasonFormatter.format(getFdbCustomDdiminteractionVa());

				//setup reverse
				FdbCustomDdiminteractionVa ri = setReverseDetails(getReverseInteraction());
				// setReverseDetails prepares the mirror interaction from getReverseInteraction. A
				// null result refuses the save with error.reverse, so this method does not save a
				// forward record without its reverse.
				if (ri == null) {
					addActionError(getText("ddiminteraction.wizard.reverse.error"));
					return "error.reverse";
				}
				// The forward record must be first in the list. After modifyRecord returns,
				// element 0 becomes the model and the saved reverse is not kept on the action.
				List<FdbCustomDdiminteractionVa> modList = new ArrayList<FdbCustomDdiminteractionVa>();
				modList.add(getFdbCustomDdiminteractionVa());
				modList.add(ri);
				modList = getDdiminteractionService().modifyRecord(modList);
				setFdbCustomDdiminteractionVa(modList.get(0));
				// The typed reason is blanked only after the save, so formatting before
				// modifyRecord still saw it and the redisplayed model starts empty.
				getFdbCustomDdiminteractionVa().setCurrentActionReason("");
				addActionMessage("This request, if approved, will replace the existing FDB record.");
			}
		}
		catch (CustomizationServiceException ex)
		{
			// A service failure in the duplicate check, the reload or the save returns INPUT with
			// error.modify. Changes already made to the model stay on it.
			addActionError(getText("error.modify"));
			logger.error("Unable to modify ddiminteraction models: ", ex);
			return INPUT;
		}

		// Both the duplicate branch and a successful save end here.
		return setUpForDisplay();
	}
	
	/**
	 * Modify action from the searchtext menu link
	 * @return template to continue the flow 
	 */
	public String createLike() 
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("Create like interaction '" + getFdbCustomDdiminteractionVa().getInteractionid() + "'");
			
		}
		// make sure retrieve works
		try 
		{
			// Reloads the stored record from the posted interactionid and seqno rather than using
			// the posted fields, so the copy starts from saved data. Only a record whose status is
			// named ACTIVE may be copied.
			FdbCustomDdiminteractionVa iVa = retrieveCustomModel(new Long(getFdbCustomDdiminteractionVa().getInteractionid()).toString(), new Long(getFdbCustomDdiminteractionVa().getSeqno()).toString());
			if (iVa == null) {
				addActionError(getText("ddiminteraction.wizard.inactive"));
				return INPUT;
			}
			else if (!iVa.getStatusRefVaByStatusId().getName().equals("ACTIVE"))
			{
				addActionError(getText("ddiminteraction.wizard.createlike.notactive"));
				return INPUT;
			}
			// clear out ids so insert will occur 
			iVa.setPrevApprovedVaId(iVa.getDdiminteractionVaId()); 
			iVa.setDdiminteractionVaId(0L); 
			iVa.setInteractionid(0L);
			// Both status references are cleared so the copy carries no workflow state from its
			// source.
			iVa.setStatusRefVaByActionStatusId(null);
			iVa.setStatusRefVaByStatusId(null);
			DdiminteractionReferenceVa ref = iVa.getDdiminteractionReferenceVa();
			if (ref == null) {
				ref = DdiminteractionReferenceHelper.initDdiminteractionReferenceVa(getQueryService());
				iVa.setDdiminteractionReferenceVa(ref);
			}
			// The reference row id is zeroed too, so the reference text is treated as new along
			// with the copy.
			ref.setDdiminteractionRefVaId(0L);
			setFdbCustomDdiminteractionVa(iVa);

			setHasDrugPairs(false);
			setHasInflightDrugPairs(false);			
			// If load later splits this value, it yields interactionid "0" and seqno "1".
			setRecordId("0|1"); // marks a create like operation
			// set up the DisplayStep for the current user
	    	UserProfile profile = (UserProfile)session.get("sessionUser");
	    	// The wizard step is looked up as step 20 for the session user. The view name from
	    	// setUpForDisplay is ignored, because a successful copy returns createlike.
	    	wizardStep = getDisplayStep(20L, profile.getUsername());
			// ready to display 
			setUpForDisplay(); 

			addActionMessage("You are changing an approved record. You must modify at least one of the required key fields of the record before clicking 'Customize'.");
		}
		catch (CustomizationServiceException cex)  
		{
			// Any service failure while copying is reported as not found and returns INPUT.
			addActionError(getText("ddiminteraction.wizard.notfound"));
			logger.error("Unable to retrieve FdbCustomDdiminteractionVa model in create like",cex);
			return INPUT;					
		}
		return "createlike";
	}
	
	/**
	 * Action to submit for review 
	 * @return template to continue flow 
	 */
	public String submitForReview() 
	{
		// an approver with no assignee is self assigned, otherwise unassigned
		UserProfile profile = (UserProfile)session.get("sessionUser");

		// Order matters here. The approver check runs first, so an approver with a blank assignee
		// takes the request before the UNASSIGNED default below could fill it.
		if (profile.isApprover() && (getFdbCustomDdiminteractionVa().getAssignedTo() == null || getFdbCustomDdiminteractionVa().getAssignedTo().length() == 0)) {
			// assignment
			getFdbCustomDdiminteractionVa().setAssignedTo(profile.getUsername());
		} 
		if (getFdbCustomDdiminteractionVa().getAssignedTo() == null || getFdbCustomDdiminteractionVa().getAssignedTo().equals(""))
		{
			// assignment
			getFdbCustomDdiminteractionVa().setAssignedTo("UNASSIGNED");
		}
		// format the action reason
		ActionReasonFormatter.format(getFdbCustomDdiminteractionVa(), session);
		// reset the current action reason 
		getFdbCustomDdiminteractionVa().setCurrentActionReason("");					
		// The action status name is read after formatting and handed to the base submitForReview,
		// which works on the current model.
		String actionName = getFdbCustomDdiminteractionVa().getStatusRefVaByActionStatusId().getName();
		addActionMessage("This request, if approved, will replace the existing FDB record.");
		return super.submitForReview(actionName);
	}
	
	/**
	 * The approve action gets invoked when changing action status to Approved from the detail screen. 
	 * @return template to continue flow 
	 */
	public String approve() 
	{
		// Follows the shared workflow sequence: format the reason with the session, blank the
		// typed reason, then pass the action status name to the base approve. Unlike reject and
		// delete, no typed reason is required here.
		ActionReasonFormatter.format(getFdbCustomDdiminteractionVa(), session);
		getFdbCustomDdiminteractionVa().setCurrentActionReason("");
		String actionName = getFdbCustomDdiminteractionVa().getStatusRefVaByActionStatusId().getName();
		addActionMessage("This request has been approved and will replace the existing FDB Record.");
		return super.approve(actionName);
	}
	
	/**
	 * The reject action gets invoked when changing the action status to Rejected from the detail screen. 
	 */
	public String reject() 
	{
		// A reject needs a typed reason. Without one, the action status is replaced by the
		// terminology service's entry of the same name, the page is redisplayed, and nothing
		// reaches the base reject.
		if (getFdbCustomDdiminteractionVa().getCurrentActionReason() == null || getFdbCustomDdiminteractionVa().getCurrentActionReason().equals("")) {
			addActionError(getText("error.comment.required"));
			// switch back to the original Action menu item selected
			StatusRefVa actionStatus = terminologyService.getActionByName(getFdbCustomDdiminteractionVa().getStatusRefVaByActionStatusId().getName());
			getFdbCustomDdiminteractionVa().setStatusRefVaByActionStatusId(actionStatus);
			getFdbCustomDdiminteractionVa().setCurrentActionReason("");
			// must return the display to load
			return setUpForDisplay();
		}
		UserProfile profile = (UserProfile)session.get("sessionUser");
		// Only an admin, an approver, a release manager or the request's own requestor may reject.
		// Anyone else gets error.others.reject and the redisplayed page, with the model unchanged.
		if (!profile.isAdmin() && !profile.isApprover() && !profile.isReleaseManager() && !profile.getUsername().equals(getFdbCustomDdiminteractionVa().getRequestor())) {
			addActionError(getText("error.others.reject"));
			return setUpForDisplay();
		} 
		ActionReasonFormatter.format(getFdbCustomDdiminteractionVa(), session);
		getFdbCustomDdiminteractionVa().setCurrentActionReason("");		
		String actionName = getFdbCustomDdiminteractionVa().getStatusRefVaByActionStatusId().getName();
		addActionMessage("This request, if approved, will replace the existing FDB record.");
		return super.reject(actionName);
	}
	
	/**
	 * Action to submit for removal 
	 * @return template to continue flow 
	 */
	public String submitForDelete() 
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("Button=SubmitDelete: received fdbCustomDdiminteractionVa object with interactionid: " + getFdbCustomDdiminteractionVa().getInteractionid());
			logger.debug("Seqno: " + getFdbCustomDdiminteractionVa().getSeqno());
			logger.debug("Clinical Effect Code 1: " + getFdbCustomDdiminteractionVa().getClinicaleffectcode1());
			logger.debug("Clinical Effect Code 2: " + getFdbCustomDdiminteractionVa().getClinicaleffectcode2());
			logger.debug("Description1: " + getFdbCustomDdiminteractionVa().getDescription1());
			logger.debug("Monographid: " + getFdbCustomDdiminteractionVa().getMonographid());
			logger.debug("Severity Level Code: " + getFdbCustomDdiminteractionVa().getSeveritylevelcode());
			logger.debug("FdbCustomDdiminteractionVaId: " + getFdbCustomDdiminteractionVa().getDdiminteractionVaId());
			logger.debug("Request Id: " + getFdbCustomDdiminteractionVa().getRequestId());
			logger.debug("Action Status Id: " + getFdbCustomDdiminteractionVa().getStatusRefVaByActionStatusId().getStatusRefVaId());
			logger.debug("Action Status Name: " + getFdbCustomDdiminteractionVa().getStatusRefVaByActionStatusId().getName());
			logger.debug("Action Date: " + getFdbCustomDdiminteractionVa().getActionDate());
			logger.debug("Action By: "  + getFdbCustomDdiminteractionVa().getActionBy());
			logger.debug("Action Reason: " + getFdbCustomDdiminteractionVa().getActionReason());
			logger.debug("Action Effective Date: " + getFdbCustomDdiminteractionVa().getActionEffectiveDate());
			logger.debug("Assigned To: " + getFdbCustomDdiminteractionVa().getAssignedTo());
			logger.debug("Reference Text: " + getFdbCustomDdiminteractionVa().getDdiminteractionReferenceVa());
		}		
		
		// format the action reason
		ActionReasonFormatter.format(getFdbCustomDdiminteractionVa(), session);
		// reset the current action reason 
		getFdbCustomDdiminteractionVa().setCurrentActionReason("");
		// Unlike reject and delete, submitting for delete needs no typed reason and checks no role
		// before the base submitForDelete.
		String actionName = getFdbCustomDdiminteractionVa().getStatusRefVaByActionStatusId().getName();
		addActionMessage("This request, if approved, will replace the existing FDB record.");
		return super.submitForDelete(actionName);
	}
	
	/**
	 * The rejectDelete action gets invoked when changing the action status to RejectedDelete from the detail screen. 
	 */	
	public String rejectDelete() 
	{
		// Requires a typed reason, as reject does. Unlike reject, it applies no role or requestor
		// check before the base rejectDelete.
		if (getFdbCustomDdiminteractionVa().getCurrentActionReason() == null || getFdbCustomDdiminteractionVa().getCurrentActionReason().equals("")) {
			addActionError(getText("error.comment.required"));
			// switch back to the original Action menu item selected
			StatusRefVa actionStatus = terminologyService.getActionByName(getFdbCustomDdiminteractionVa().getStatusRefVaByActionStatusId().getName());
			getFdbCustomDdiminteractionVa().setStatusRefVaByActionStatusId(actionStatus);
			getFdbCustomDdiminteractionVa().setCurrentActionReason("");
			// must return the display to load
			return setUpForDisplay();
		}
		ActionReasonFormatter.format(getFdbCustomDdiminteractionVa(), session);
		getFdbCustomDdiminteractionVa().setCurrentActionReason("");	
		String actionName = getFdbCustomDdiminteractionVa().getStatusRefVaByActionStatusId().getName();
		addActionMessage("This request, if approved, will replace the existing FDB record.");
		return super.rejectDelete(actionName);
	}	
	
	/**
	 * The delete action gets invoked when changing the action status to Delete from the detail screen. 
	 */	
	public String delete() 
	{
		// A missing typed reason resets the action status by name and redisplays the page, just as
		// in reject.
		if (getFdbCustomDdiminteractionVa().getCurrentActionReason() == null || getFdbCustomDdiminteractionVa().getCurrentActionReason().equals("")) {
			addActionError(getText("error.comment.required"));
			// switch back to the original Action menu item selected
			StatusRefVa actionStatus = terminologyService.getActionByName(getFdbCustomDdiminteractionVa().getStatusRefVaByActionStatusId().getName());
			getFdbCustomDdiminteractionVa().setStatusRefVaByActionStatusId(actionStatus);
			getFdbCustomDdiminteractionVa().setCurrentActionReason("");
			// must return the display to load
			return setUpForDisplay();
		}
		UserProfile profile = (UserProfile)session.get("sessionUser");
		// The user recorded in actionBy, which modify sets to whoever saved the request, cannot
		// delete it. For example, if actionBy equals the session username, error.self.modify is
		// shown and the action status is reset as for a missing reason.
		if (getFdbCustomDdiminteractionVa().getActionBy().equals(profile.getUsername())) {
			addActionError(getText("error.self.modify"));
			// switch back to the original Action menu item selected
			StatusRefVa actionStatus = terminologyService.getActionByName(getFdbCustomDdiminteractionVa().getStatusRefVaByActionStatusId().getName());
			getFdbCustomDdiminteractionVa().setStatusRefVaByActionStatusId(actionStatus);
			getFdbCustomDdiminteractionVa().setCurrentActionReason("");
			// must return the display to load
			return setUpForDisplay();
		}
		ActionReasonFormatter.format(getFdbCustomDdiminteractionVa(), session);
		// reset the current action reason 
		getFdbCustomDdiminteractionVa().setCurrentActionReason("");					
		String actionName = getFdbCustomDdiminteractionVa().getStatusRefVaByActionStatusId().getName();
		addActionMessage("This request, if approved, will replace the existing FDB record.");
		return super.delete(actionName);
	}
	
	/**
	 * Validation for search submission
	 * 
	 */
	@Override
	public void validate()
	{
		// Runs after the base validation. The model is repaired for redisplay only when errors
		// were recorded.
		super.validate();

		// put the error value of the action back on to the model 
		if (this.getActionErrors().size() > 0 ) {
			// The posted action status is swapped for the terminology service's entry of the same
			// name. The guard skips this when the model or its action status is missing.
			if(getFdbCustomDdiminteractionVa() != null && getFdbCustomDdiminteractionVa().getStatusRefVaByActionStatusId() != null)
			{
				StatusRefVa action = terminologyService.getActionByName(getFdbCustomDdiminteractionVa().getStatusRefVaByActionStatusId().getName());
				getFdbCustomDdiminteractionVa().setStatusRefVaByActionStatusId(action);
			}
			// reset up for display
			setUpForDisplay();
			// With no model at all, the wizard step falls back to step 1 for the session user.
			if (getFdbCustomDdiminteractionVa() == null) {
		    	UserProfile profile = (UserProfile)session.get("sessionUser");
				wizardStep = getDisplayStep(1L, profile.getUsername());
			}
		}		
	}
}
