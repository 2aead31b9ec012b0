/*
 * Handles the wizard for changing an existing professional monograph custom record: loading it,
 * copying an active approved version into a new draft, saving edits, and moving the request
 * through review, approval, rejection and deletion. Each request enters through execute. It first
 * reconciles the posted model with the stored staging row of the same monographid, then dispatches
 * on the button value to one handler. Handlers share the posted model from getMonographVa, the
 * logged-in UserProfile kept in the session under "sessionUser", and the inherited display setup.
 * Most handlers format the action reason, clear the current reason and pass the action status name
 * to the matching base class transition. When validation records errors, validate rebuilds the
 * display state so the page can be shown again.
 */
package gov.va.med.pharmacy.ct.web.tables.monograph.professional;

import gov.va.med.pharmacy.ct.domain.staging.FdbCustomMonographVa;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.query.Condition;
import gov.va.med.pharmacy.ct.query.Operator;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.service.MonographVa;
import gov.va.med.pharmacy.ct.util.ActionReasonFormatter;

import java.util.List;

import org.apache.log4j.Logger;

public class ModifyWizardAction extends ProfessionalMonographBaseWizardAction {

	private static final Logger logger = Logger.getLogger(ModifyWizardAction.class);
	private String monographid = null;

	/**
	 * Returns the chosen handler's result, or INPUT when loading the stored rows fails or the
	 * button value matches none of the listed names. Matching is exact and case-sensitive, so
	 * "submit" falls through to the navigation error.
	 */
	public String execute() {
		if(logger.isDebugEnabled()){
			logger.debug("ModifyWizardAction received button click: " + buttonValue);
		}
		try {
			// the workflow checks read the status and users of the stored request, not the posted ones
			if (getMonographVa() != null && getMonographVa().getMonographid() > 0) {
				// The lookup runs only for a posted model whose monographid is positive, so a
				// create-like copy with id 0 skips it. INACTIVE rows are excluded, and ordering by
				// fdbCustomMonographVaId makes the last element the row with the highest id; for
				// example, ids 5, 9 and 12 yield 12.
				Query stagingQuery = new Query(FdbCustomMonographVa.class);
				stagingQuery.addCondition(new Condition(1, "monographid", Operator.EQ, Long.toString(getMonographVa().getMonographid())));
				stagingQuery.addCondition(new Condition(2, "statusRefVaByStatusId.name", Operator.NEQ, "INACTIVE"));
				stagingQuery.setOrderByColumn("fdbCustomMonographVaId");
				List<MonographVa> monographs = getMonographService().getStagingData(stagingQuery);
				// An empty result passes null as the stored row.
				keepStoredWorkflowState(getMonographVa(), monographs.isEmpty() ? null : monographs.get(monographs.size() - 1));
			}
		} catch (CustomizationServiceException ex) {
			addActionError(getText("error.load"));
			logger.error("Unable to load monograph model: ", ex);
			return INPUT;
		}
		if("Submit".equals(buttonValue)){
			return load();
		} else if("CreateLike".equals(buttonValue)){
			return createLike();
		} else if ("Modify".equals(buttonValue)) {
			return modify();
		} else if ("SubmitReview".equals(buttonValue)) {
			return submitForReview();
		} else if ("Approve".equals(buttonValue)) {
			return approve();
		} else if ("Reject".equals(buttonValue)) {
			return reject();
		} else if ("SubmitDelete".equals(buttonValue)) {
			return submitForDelete();
		} else if ("RejectDelete".equals(buttonValue)) {
			return rejectDelete();
		} else if ("Delete".equals(buttonValue)) {
			return delete();
		} else if ("Cancel".equals(buttonValue)) {
			return cancel();
		} else if ("Back".equals(buttonValue)) {
			return back();
		} else if ("End".equals(buttonValue)) {
			return end();
		} else{
			if(logger.isDebugEnabled()){
				logger.debug("Unrecognized buttonValue click, sending back to INPUT");
			}
			addActionError(getText("error.navigation"));
			return INPUT;
		}
	}
	
	public String load(){

		if(logger.isDebugEnabled()){
			logger.debug("Received from ActionContext - monographid: " + getRecordId());
		}
		// Expects recordId as monographid|action. For example, "123|APPROVED" splits into "123"
		// and "APPROVED", which go to retrieveCustomModel.
		if(getRecordId()==null || getRecordId().equals("")){
			addActionError(getText("monograph.wizard.required.recordid"));
			return INPUT;

		} else {
			String[] record = getRecordId().split("\\|");
			// String.split drops trailing empty pieces, so "123|" yields one element and fails
			// here with the record id error rather than the missing-action error. "|APPROVED"
			// keeps its empty first element and fails the monographid check below.
			if(record.length < 2){
				addActionError(getText("monograph.wizard.error.recordid"));
				return INPUT;
			}
			String recMonographid = record[0];
			if(recMonographid == null || recMonographid.equals("")){
				addActionError(getText("monograph.wizard.required.monographid"));
				return INPUT;
			}
			String recAction = record[1];
			if(recAction == null || recAction.equals("")){
				addActionError(getText("monograph.wizard.required.action"));
				return INPUT;
			}
			
			try {
				// A null model is reported with the inactive message, while a service failure is
				// reported as not found.
				setMonographVa(retrieveCustomModel(recMonographid, recAction));
				if(getMonographVa() == null){
					addActionError(getText("monograph.wizard.inactive"));
					return INPUT;
				}
			} catch (CustomizationServiceException cex){
				addActionError(getText("monograph.notfound"));
				logger.error("Unable to retrieve MonographVa model with monographid: " + recMonographid + "and action status " + recAction);
				return INPUT;
			}
		}
		return setUpForDisplay();	
	}
	
	public String createLike() {

		if(logger.isDebugEnabled()){
			logger.debug("Create like monograph '" + getMonographVa().getMonographTitle() + "'");
		}
		
		try {
			// Always loads the APPROVED version of the current monographid, whatever action the
			// posted model carries, and refuses any record whose status name is not exactly
			// ACTIVE.
			MonographVa mVa = retrieveCustomModel(new Long(getMonographVa().getMonographid()).toString(), "APPROVED");
			if(mVa == null){
				addActionError(getText("monograph.wizard.inactive"));
				return INPUT;
			} 
			if (!mVa.getStatusRefVaByStatusId().getName().equals("ACTIVE")) {
				addActionError(getText("monograph.wizard.createlike.notactive"));
				return INPUT;
			}
			// reset all the necessary fields to create a new record
			mVa.setPrevApprovedVaId(mVa.getFdbCustomMonographVaId());
			mVa.setFdbCustomMonographVaId(0L);
			mVa.setMonographid(0L);
			mVa.setStatusRefVaByActionStatusId(null);
			mVa.setStatusRefVaByStatusId(null);
			UserProfile profile = (UserProfile) session.get("sessionUser");
			wizardStep = 20;

			setAction("");
			setStatus("");
			// With monographid now 0 and the action emptied, the record id becomes "0|".
			setRecordId(new Long(mVa.getMonographid()).toString() + "|" + getAction());

			List displayableColumnList = getConfigService().findByConfigTableName("FDB_CUSTOM_MONOGRAPH_VA");
			// A missing or empty column configuration sends the user to the "back" result instead
			// of INPUT.
			if(displayableColumnList == null || displayableColumnList.size() == 0){
				addActionError(getText("error.columnlist.notfound"));
				return "back";
			}
			columnList = prepareDisplayModels(mVa, displayableColumnList, false);
			// The prepared columns are kept both in the field and in the session under
			// "columnList".
			session.put("columnList", columnList);
			addActionMessage("You are changing an approved record.");
			addActionMessage("You must modify monograph title before clicking 'Customize'.");
		} catch (CustomizationServiceException cex){
			addActionError(getText("ddiminteraction.wizard.notfound"));
			logger.error("Unable to retrieve FdbCustomDdimVa model in create like", cex);
			return INPUT;
		}	
		return "createlike";
	}

	public String modify(){
		if(logger.isDebugEnabled()){
			logger.debug("Button=Save As Draft: received MonographVa object with monographid: " + getMonographVa().getMonographid() );
			logger.debug("FdbCustomDdimVaId: " + getMonographVa().getFdbCustomMonographVaId());
			logger.debug("Request Id: " + getMonographVa().getRequestId());
			logger.debug("Action Status Id: " + getMonographVa().getStatusRefVaByActionStatusId().getStatusRefVaId());
			logger.debug("Action Status Name: " + getMonographVa().getStatusRefVaByActionStatusId().getName());
			logger.debug("Action Date: " + getMonographVa().getActionDate());
			logger.debug("Action By: " + getMonographVa().getActionBy());
			logger.debug("Action Reason: " + getMonographVa().getActionReason());
			logger.debug("Action Effective Date: " + getMonographVa().getActionEffectiveDate());
			logger.debug("Assigned To: " + getMonographVa().getAssignedTo());
			logger.debug("Reference Text: " + getMonographVa().getReferenceText());
		}
		try {
			// A missing or empty title returns the "error.field.required" result before anything
			// on the model is changed.
			if(getMonographVa().getMonographTitle() == null || getMonographVa().getMonographTitle().length() == 0){
				addActionError(getText("monograph.wizard.title.required"));
				return "error.field.required";
			}
		
			UserProfile profile = (UserProfile) session.get("sessionUser");
			// The current user becomes actionBy on every save; delete later compares this value to
			// block a user from deleting a record they last acted on.
			getMonographVa().setActionBy(profile.getUsername());
	
			// if this is approver, self assign
			if(profile.isApprover() && getMonographVa().getAssignedTo() == null){
				getMonographVa().setAssignedTo(profile.getUsername());
			} 

			// An approver takes over only a null assignee, and any assignee still null or empty
			// becomes "UNASSIGNED". An approver who posts an empty string therefore ends up
			// UNASSIGNED, not self-assigned.
			if(getMonographVa().getAssignedTo() == null || getMonographVa().getAssignedTo().equals("")){
				getMonographVa().setAssignedTo("UNASSIGNED");
			}

			// format action reason
			ActionReasonFormatter.format(getMonographVa());

			// The reason is formatted without the session, unlike the workflow handlers. The model
			// returned by the service replaces the posted one, and clearing the current reason
			// afterwards leaves the next form's comment empty.
			setMonographVa(getMonographService().modifyRecord(getMonographVa()));
			getMonographVa().setCurrentActionReason("");
			addActionMessage("This request, if approved, will replace the existing FDB record.");
			
		} catch (CustomizationServiceException ex) {
			addActionError(getText("error.modify"));
			logger.error("Unable to modify monograph models: ", ex);
			return INPUT;
		}
		return setUpForDisplay();
	}
	
	/**
	 * Applies the same assignee rules as modify, then formats and clears the reason before handing
	 * the action status name, read beforehand, to the base class transition.
	 */
	public String submitForReview(){
		// get user profile
		UserProfile profile = (UserProfile) session.get("sessionUser");
		// if this is approver, self assign
		if(profile.isApprover() && getMonographVa().getAssignedTo() == null){
			getMonographVa().setAssignedTo(profile.getUsername());
		} 
		if(getMonographVa().getAssignedTo() == null || getMonographVa().getAssignedTo().equals("")){
			getMonographVa().setAssignedTo("UNASSIGNED");
		}

		String actionName = getMonographVa().getStatusRefVaByActionStatusId().getName();
		if(logger.isDebugEnabled()){
			logger.debug("ModifyRecord:submitForReview: current status " + actionName);
		}
		ActionReasonFormatter.format(getMonographVa(), session);
		getMonographVa().setCurrentActionReason("");
		addActionMessage("This request, if approved, will replace the existing FDB record.");
		return super.submitForReview(actionName);
	}

	/**
	 * Does no assignee or comment check; it only formats and clears the reason and delegates with
	 * the current action status name.
	 */
	public String approve(){
		String actionName = getMonographVa().getStatusRefVaByActionStatusId().getName();
		if(logger.isDebugEnabled()){
			logger.debug("ModifyRecord:approve: current status " + actionName);
		}
		ActionReasonFormatter.format(getMonographVa(), session);
		getMonographVa().setCurrentActionReason("");
		addActionMessage("This request has been approved and will replace the existing FDB Record.");
		return super.approve(actionName);
	}

	public String reject(){
		// A reject needs a comment. Without one, the posted action status is replaced by the one
		// terminologyService returns for the same name, and the form is shown again with nothing
		// else changed.
		if (getMonographVa().getCurrentActionReason() == null || getMonographVa().getCurrentActionReason().equals("")) {
			addActionError(getText("error.comment.required"));
			StatusRefVa actionStatus = terminologyService.getActionByName(getMonographVa().getStatusRefVaByActionStatusId().getName());
			getMonographVa().setStatusRefVaByActionStatusId(actionStatus);
			getMonographVa().setCurrentActionReason("");
			return setUpForDisplay();
		}
		// get user profile
		UserProfile profile = (UserProfile) session.get("sessionUser");
		// only admins, approvers, release managers or the requestor may reject
		if(!(profile.isAdmin() || profile.isApprover() || profile.isReleaseManager() || profile.getUsername().equals(getMonographVa().getRequestor()))){
			addActionError(getText("error.others.reject"));
			return setUpForDisplay();			
		}

		String actionName = getMonographVa().getStatusRefVaByActionStatusId().getName();
		ActionReasonFormatter.format(getMonographVa(), session);
		getMonographVa().setCurrentActionReason("");
		addActionMessage("This request, if approved, will replace the existing FDB record.");
		return super.reject(actionName);
	}

	/**
	 * Unlike reject, rejectDelete and delete, requesting deletion needs no comment.
	 */
	public String submitForDelete(){
		String actionName = getMonographVa().getStatusRefVaByActionStatusId().getName();
		if(logger.isDebugEnabled()){
			logger.debug("ModifyRecord:submitForDelete: current status " + actionName);
		}
		addActionMessage("This request, if approved, will replace the existing FDB record.");
		ActionReasonFormatter.format(getMonographVa(), session);
		getMonographVa().setCurrentActionReason("");
		return super.submitForDelete(actionName);
	}

	public String rejectDelete(){
		// Has the same comment requirement as reject, but no role check.
		if (getMonographVa().getCurrentActionReason() == null || getMonographVa().getCurrentActionReason().equals("")) {
			addActionError(getText("error.comment.required"));
			StatusRefVa actionStatus = terminologyService.getActionByName(getMonographVa().getStatusRefVaByActionStatusId().getName());
			getMonographVa().setStatusRefVaByActionStatusId(actionStatus);
			getMonographVa().setCurrentActionReason("");
			return setUpForDisplay();
		}
		String actionName = getMonographVa().getStatusRefVaByActionStatusId().getName();
		if(logger.isDebugEnabled()){
			logger.debug("ModifyRecord:rejectDelete: current status " + actionName);
		}
		addActionMessage("This request, if approved, will replace the existing FDB record.");
		ActionReasonFormatter.format(getMonographVa(), session);
		getMonographVa().setCurrentActionReason("");
		return super.rejectDelete(actionName);
	}

	/**
	 * Needs a comment and a user other than the last actor before it delegates to the base delete
	 * transition.
	 */
	public String delete(){
		if (getMonographVa().getCurrentActionReason() == null || getMonographVa().getCurrentActionReason().equals("")) {
			addActionError(getText("error.comment.required"));
			StatusRefVa actionStatus = terminologyService.getActionByName(getMonographVa().getStatusRefVaByActionStatusId().getName());
			getMonographVa().setStatusRefVaByActionStatusId(actionStatus);
			return setUpForDisplay();
		}
		UserProfile profile = (UserProfile) session.get("sessionUser");
		// a user may not delete a record they last acted on
		if(getMonographVa().getActionBy().equals(profile.getUsername())){
			addActionError(getText("error.self.modify"));
			StatusRefVa actionStatus = terminologyService.getActionByName(getMonographVa().getStatusRefVaByActionStatusId().getName());
			getMonographVa().setStatusRefVaByActionStatusId(actionStatus);
			return setUpForDisplay();			
		}

		String actionName = getMonographVa().getStatusRefVaByActionStatusId().getName();
		addActionMessage("This request, if approved, will replace the existing FDB record.");
		ActionReasonFormatter.format(getMonographVa(), session);
		getMonographVa().setCurrentActionReason("");
		return super.delete(actionName);
	}

	public String getMonographid() {
		return monographid;
	}

	public void setMonographid(String monographid) {
		this.monographid = monographid;
	}


	/**
	 * When the inherited validation records errors, the posted action status is swapped for the
	 * one terminologyService returns by name and the display is rebuilt, so the page can show the
	 * errors.
	 */
	@Override
	public void validate(){
		super.validate();
		if(getActionErrors().size() > 0){
			StatusRefVa action;
			if(getMonographVa() != null && getMonographVa().getStatusRefVaByActionStatusId() != null) {
				action = terminologyService.getActionByName(getMonographVa().getStatusRefVaByActionStatusId().getName());
				getMonographVa().setStatusRefVaByActionStatusId(action);
			}
			setUpForDisplay();				
			// With no model posted, the wizard step instead comes from getDisplayStep for id 1 and
			// the current user.
			if (getMonographVa() == null) {
				UserProfile profile = (UserProfile) session.get("sessionUser");
				wizardStep = getDisplayStep( (long) 1, profile.getUsername());
			}
		}
	}


}
