/*
 * Routes the wizard's button choice for creating a custom professional monograph to a handler.
 * Loading resolves the record id to a single FDB reference monograph, or to an existing
 * non-inactive custom copy, which is shown as a duplicate instead. Saving stamps the session
 * user's name on the model, fills in an assignee and creates the record through the monograph
 * service. The handlers share the inherited monographVa, recordId and wizardStep with the base
 * class, and each successful path ends in setUpForDisplay.
 */
package gov.va.med.pharmacy.ct.web.tables.monograph.professional;

import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.service.MonographVa;
import gov.va.med.pharmacy.ct.util.ActionReasonFormatter;

import java.util.List;

import org.apache.log4j.Logger;

public class CreateWizardAction extends ProfessionalMonographBaseWizardAction {


	private static final Logger logger = Logger.getLogger(CreateWizardAction.class);

	public String execute(){
		// "Submit" and "New" both load. An unrecognized value adds a navigation error and returns
		// INPUT instead of throwing.
		if("Submit".equals(buttonValue) || "New".equals(buttonValue)){
			return load();
		} else if("OpenBlank".equals(buttonValue)){
			return loadBlank();
		} else if ("Customize".equals(buttonValue)) {
			return save();
		} else if ("Back".equals(buttonValue)) {
			return back();
		} else if ("Cancel".equals(buttonValue)) {
			return cancel();
		} else if ("End".equals(buttonValue)) {
			return end();
		} else{
			if(logger.isDebugEnabled()){
				logger.debug("Unrecognized buttonValue clicked:<<<<" + buttonValue + ">>>>, sending back to INPUT");
			}
			addActionError(getText("error.navigation"));
			return INPUT;
		}
	}

	/**
	 * The session must hold a UserProfile under "sessionUser". The step comes from getDisplayStep
	 * for step 20 and that user's name.
	 */
	public String loadBlank(){
		setMonographVa(new MonographVa());
		UserProfile profile = (UserProfile) session.get("sessionUser");
		wizardStep = getDisplayStep(20L, profile.getUsername());
		
		return setUpForDisplay();
	}

	public String load(){
		if(logger.isDebugEnabled()){
			logger.debug("CreateWizardAction: load with recordid: " + getRecordId());
		}

		// A missing or empty record id opens a blank monograph, the same as loadBlank.
		if(getRecordId()==null || getRecordId().equals("")){
			setMonographVa(new MonographVa());

		} else {
			// Record ids look like "123|APPROVED", and only the first part is used here. "|" alone
			// splits to an empty array, which the length check catches; "|X" gives an empty first
			// part, which is also rejected.
			String[] record = getRecordId().split("\\|");
			if(record.length < 1 || record[0] == null || record[0].length() == 0){
				addActionError(getText("monograph.wizard.error.recordid"));
				return INPUT;
			}
			MonographVa stagingMonograph = null;
			try {
				// A non-null custom model whose status is not INACTIVE means the monograph is
				// already customized. An INACTIVE one falls through and is created again from FDB
				// data.
				stagingMonograph = retrieveCustomModel(record[0]);
				if (stagingMonograph != null && !stagingMonograph.getStatusRefVaByStatusId().getName().equals("INACTIVE")) {
					addActionMessage("The monograph with title '" +stagingMonograph.getMonographTitle() + "' is already customized. See the duplicate VA custom record details below.");
					// The record id is rebuilt as "<monographid>|<action name>", the form the
					// modify wizard's load expects.
					setRecordId(new Long(stagingMonograph.getMonographid()).toString() + "|" + stagingMonograph.getStatusRefVaByActionStatusId().getName());
					setMonographVa(stagingMonograph);
					return "duplicate";
				} else {
					// Exactly one FDB reference record is required. Zero matches and several
					// matches each return INPUT with their own message.
					List fdbList = retrieveFdbReferenceModels(record[0]);
					if(fdbList == null || fdbList.size() == 0){
						addActionError(getText("monograph.wizard.fdb.notfound"));
						return INPUT;
					} else if(fdbList.size() != 1){
						addActionError(getText("monograph.wizard.fdb.multiple"));
						return INPUT;
					}
					MonographVa fdbMonograph = (MonographVa) fdbList.get(0);
					// The FDB key moves into fdbId and monographid becomes 0, so the model keeps
					// its FDB source but has no custom id of its own.
					fdbMonograph.setFdbId(fdbMonograph.getMonographid());
					fdbMonograph.setMonographid(0L);
					String title = fdbMonograph.getMonographTitle();
					fdbMonograph.setMonographTitle(title);
					setMonographVa(fdbMonograph);
				}
			} catch (CustomizationServiceException cex){
				addActionError(getText("monograph.wizard.fdb.notfound"));
				logger.error("Unable to retrieve FdbMonograph model with monographid: " + record[0], cex);
				return INPUT;
			}

		}
		
		UserProfile profile = (UserProfile) session.get("sessionUser");
		wizardStep = getDisplayStep(20L, profile.getUsername());

		return setUpForDisplay();
	}

	/**
	 * The session user becomes both requestor and actionBy. The model returned by createNewRecord
	 * replaces the posted one. On a service failure, the exception message is appended to the
	 * error and the step goes back to 20.
	 */
	public String save(){
		if(logger.isDebugEnabled()){
			logger.debug("GUI 'Save', received monographVa object with monographid: " + getMonographVa().getMonographid() );
		}

		try {
			UserProfile profile = (UserProfile) session.get("sessionUser");
			getMonographVa().setRequestor(profile.getUsername());
			getMonographVa().setActionBy(profile.getUsername());
			// This runs before the fallback below. An approver is self-assigned only when
			// assignedTo is null; an empty string still ends up as "UNASSIGNED".
			if(profile.isApprover() && getMonographVa().getAssignedTo() == null) {
				getMonographVa().setAssignedTo(profile.getUsername());
			}
			if(getMonographVa().getAssignedTo() == null || getMonographVa().getAssignedTo().equals("")){
				getMonographVa().setAssignedTo("UNASSIGNED");
			}
			// Formatting happens before createNewRecord, so its changes to the model are part of
			// what gets saved.
			ActionReasonFormatter.format(getMonographVa());
			setMonographVa(getMonographService().createNewRecord(getMonographVa()));
			addActionMessage("This request, if approved, will replace the existing FDB record.");
		} catch (CustomizationServiceException ex) {
			addActionError(getText("error.save") + " " + ex.getMessage());
			logger.error("Unable to save monograph models: ", ex);
			wizardStep = 20;
			return INPUT;
		}
		return setUpForDisplay();
	}

	@Override
	public void validate(){
		if("Cancel".equals(buttonValue)){
			return;
		} else {
			super.validate();
			if(getActionErrors().size() > 0){
				StatusRefVa action;
				if(getMonographVa() != null && getMonographVa().getStatusRefVaByActionStatusId() != null) {
					action = terminologyService.getActionByName(getMonographVa().getStatusRefVaByActionStatusId().getName());
					getMonographVa().setStatusRefVaByActionStatusId(action);
				}
				setUpForDisplay();				
				if (getMonographVa() == null) {
					UserProfile profile = (UserProfile) session.get("sessionUser");
					wizardStep = getDisplayStep((long) 1, profile.getUsername());
				}
			}
		}
	}

}
