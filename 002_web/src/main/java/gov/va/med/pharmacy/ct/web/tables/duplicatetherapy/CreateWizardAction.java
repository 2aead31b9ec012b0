package gov.va.med.pharmacy.ct.web.tables.duplicatetherapy;

import com.opensymphony.xwork2.Preparable;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDuplicatetherapy;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDtcatVa;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.util.ActionReasonFormatter;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * STRUTS Action for Duplicate Therapy Table create wizard.
 */
public class CreateWizardAction extends DuplicateTherapyWizardBaseAction implements Preparable {

    private static final Logger logger = Logger.getLogger(CreateWizardAction.class);

    /**
     * Execute action by button click.
     * <ol>
     * <li>If button clicked is 'New' or 'Submit', call load method
     * <li>If button clicked is 'Customize' or 'Modify', call save method
     * <li>If button clicked is 'Back',call back to previous page
     * <li>If button clicked is 'Cancel',call cancel and return to main landing page
     * <li>If button clicked is 'End',call end and return to main landing page
     * </ol>
     */
    @Override
    public String execute() {

        if (logger.isDebugEnabled()) {
            logger.debug("Received button click value: " + this.buttonValue);
        }

        // The constant is on the left of each equals, so a null buttonValue reaches the final else
        // branch instead of throwing.
        if ("New".equals(buttonValue) || "Submit".equals(buttonValue)) {
            return load();
        } else if ("Customize".equals(buttonValue) || "Modify".equals(buttonValue)) {
            return save();
        } else if ("Back".equals(buttonValue)) {
            return back();
        } else if ("Cancel".equals(buttonValue)) {
            return cancel();
        } else if ("End".equals(buttonValue)) {
            return end();
        } else { // catching mis-directed RequestTypes
            if (logger.isDebugEnabled()) {
                logger.debug("Unrecognized buttonValue click: " + this.buttonValue
                        + ", sending back to INPUT");
            }
            //no catch of this - indicates bad GUI - bug!
            this.addActionError(this.getText("error.navigation"));
            // Any unknown or null button value redisplays the input page with a navigation error.
            return INPUT;
        }
    }

    /**
     * Set the wizard step for the current user.
     */
    @Override
    public void prepare() {
        // This assumes a user profile is stored under "sessionUser". If it is missing, a
        // NullPointerException is thrown here.
        UserProfile profile = (UserProfile) this.session.get("sessionUser");
        this.wizardStep = getDisplayStep(20L, profile.getUsername());
    }

    /**
     * Load the data into the form for user to view.
     */
    @SuppressWarnings("unchecked")
    public String load() {
        if (logger.isDebugEnabled()) {
            logger.debug("Received RecordKey from ActionContext: " + getRecordId());
        }

        List fdbModels = null;
        try {
            // A null or empty record id is rejected before it is parsed.
            if ((getRecordId() == null) || (getRecordId().equals(""))) {
            	addActionError(getText("dtcat.wizard.required.dtcid"));
            	return INPUT;
            }

            // Only the dtcid part of the record key is used. The keys are built by the saved-query
            // listing in the base action.
            DuplicateTherapyRecordKeyHelper rkh = new DuplicateTherapyRecordKeyHelper();
            rkh.parse(getRecordId());
            String guiDtcid = rkh.getDtcid();

            //try and retrieve an existing custom model by dtcid
            FdbCustomDtcatVa dtcatDb = retrieveCustomModelByKey(guiDtcid);
            // If a custom row already exists for this dtcid, that request is shown for
            // confirmation and no second one is started.
            if (dtcatDb != null) //if it does - then we have a work in progress, can't recreate this!
            {
                addActionMessage("A request for customization exists for DTCID: "
                        + dtcatDb.getDtcid() + " submitted by: " + dtcatDb.getActionBy()
                        + ", updated on " + dtcatDb.getActionDate());
                
                List displayableColumnList = this.configService.findByConfigTableName("FDB_CUSTOM_DTCAT_VA");
                if (displayableColumnList == null || displayableColumnList.size() == 0)
                {
                    addActionError(getText("error.columnlist.notfound"));
                    return INPUT;
                }
                // The step is computed for the user who last acted on the existing request, not
                // for the current user.
                this.wizardStep = getDisplayStep(6L, dtcatDb.getActionBy());
                indicatorList = this.retriveAllowanceIndicatorList(displayableColumnList);
                this.session.put("indicatorList", indicatorList);
                columnList = prepareDisplayModels(dtcatDb, displayableColumnList, true);
                this.session.put("columnList", columnList);
                return "confirm";

            }
            //check that there IS a row to 'customize' in FDB before we set the form up for display
            fdbModels = retrieveFdbReferenceModels(guiDtcid);
            // With no FDB reference row there is nothing to customize, so the wizard stops here.
            if (fdbModels == null || fdbModels.size() == 0) { //is it already missing from FDB?
                addActionError(getText("dtcat.wizard.inactive.dtcid"));
                return INPUT;
            }
        }
        catch (CustomizationServiceException csx) {
            addActionError(getText("dtcat.wizard.fdb.notfound"));
            logger.error("Unable to retrieve reference model ", csx);
            return INPUT;
        }

        try {
            // The earlier check guarantees at least one row. Only the first row seeds the form.
            FdbDuplicatetherapy fdbDuplicateTherapy = (FdbDuplicatetherapy) fdbModels.get(0);
            
            //overlay with Custom
            FdbCustomDtcatVa fdbCustomDtcatVaDb = new FdbCustomDtcatVa();
            fdbCustomDtcatVaDb.setDtcid(fdbDuplicateTherapy.getDtcid());
            fdbCustomDtcatVaDb.setCustomdupallowance(fdbDuplicateTherapy.getDuplicationallowance());
            fdbCustomDtcatVaDb.setCustomstring(fdbDuplicateTherapy.getDescription1());
            fdbCustomDtcatVaDb.setStatusRefVaByActionStatusId(terminologyService.getActionByName("NEW"));
            
            
            // then sets the correct wizard step
            UserProfile profile = (UserProfile) this.session.get("sessionUser");
            this.wizardStep = getDisplayStep(20L, profile.getUsername());

            fdbCustomDtcatVaDb.setActionBy(profile.getUsername());
            fdbCustomDtcatVaDb.setRequestor(profile.getUsername());
            fdbCustomDtcatVaDb.setActionDate(new Date());
            
            
            List displayableColumnList = this.configService.findByConfigTableName("FDB_CUSTOM_DTCAT_VA");
            if (displayableColumnList == null || displayableColumnList.size() == 0)
            {
                addActionError(getText("error.columnlist.notfound"));
                return INPUT;
            }
            indicatorList = this.retriveAllowanceIndicatorList(displayableColumnList);
            this.session.put("indicatorList", indicatorList);
            columnList = prepareDisplayModels(fdbCustomDtcatVaDb, displayableColumnList, false);
            this.session.put("columnList", columnList);
            
        } catch (CustomizationServiceException ex) {
            addActionError(getText("error.load"));
            logger.error("Unable to load duplicate therapy models: ", ex);
        }

        return SUCCESS;
    }

    /**
     * Save the user modifications to the entity table and wizard table.
     * @return input if the record would duplicate an approved one or no columns are configured,
     * otherwise success.
     */
    public String save() {
        if (logger.isDebugEnabled()) {
            logger.debug("GUI 'Save', received fdbCustomDtcatVa object with dtcid: "
                    + fdbCustomDtcatVa.getDtcid() + " and custom string: "
                    + fdbCustomDtcatVa.getCustomstring());
        }

        try {
            UserProfile profile = (UserProfile) this.session.get("sessionUser");
            // An approver who leaves the request unassigned takes it. For anyone else, a null or
            // empty assignee becomes "UNASSIGNED".
            if (profile.isApprover() && fdbCustomDtcatVa.getAssignedTo() == null) {
                fdbCustomDtcatVa.setAssignedTo(profile.getUsername());
            }
            if (fdbCustomDtcatVa.getAssignedTo() == null
                    || fdbCustomDtcatVa.getAssignedTo().equals("")) {
                fdbCustomDtcatVa.setAssignedTo("UNASSIGNED");
            }
            fdbCustomDtcatVa.setActionBy(profile.getUsername());
            //the requestor is the same user as the actioner
            fdbCustomDtcatVa.setRequestor(profile.getUsername());
            //there should not be a duplicate request for export if any row already
            //exists in APPROVED state
            //the unique key is dupe allow, custom string and dtcid
            List<FdbCustomDtcatVa> models = retrieveCustomModels(fdbCustomDtcatVa.getDtcid(),
                    fdbCustomDtcatVa.getCustomstring(), fdbCustomDtcatVa.getCustomdupallowance());
            if (logger.isDebugEnabled()) {
                logger.debug("Got back existing models object: " + models);
            }
            //if an approved one exists - reject the request
            if (models != null) {
                for (FdbCustomDtcatVa model : models) {
                    if (model.getStatusRefVaByActionStatusId().getName().equals("APPROVED")) {
                        addActionMessage("The modification was not successful. "
                                + "The modification will create a duplicate record.");
                        return INPUT;
                    }
                }
            }
            // then create the new entity record
            ActionReasonFormatter.format(fdbCustomDtcatVa);
            
            // From here on, the entity returned by the service supplies the id, status and
            // actioner.
            FdbCustomDtcatVa fdbCustomDtcatVaDb = dtcatService.createRecord(fdbCustomDtcatVa);

            fdbCustomDtcatVaDb.setCurrentActionReason("");
            addActionMessage("This request, if approved, will "
                    + "replace the existing FDB record.");

            // Later wizard steps find the new record through this session key.
            this.session.put(SESSION_KEY_DTCAT_RECORD_ID, new Long(
                    fdbCustomDtcatVaDb.getFdbCustomDtcatVaId()));
            this.wizardStep = getDisplayStep(fdbCustomDtcatVaDb
                    .getStatusRefVaByActionStatusId().getStatusRefVaId(), fdbCustomDtcatVaDb.getActionBy());
            
            // The record already exists at this point, so returning INPUT here leaves it saved.
            List displayableColumnList = this.configService.findByConfigTableName("FDB_CUSTOM_DTCAT_VA");
            if (displayableColumnList == null || displayableColumnList.size() == 0)
            {
                addActionError(getText("error.columnlist.notfound"));
                return INPUT;
            }
            indicatorList = this.retriveAllowanceIndicatorList(displayableColumnList);
            this.session.put("indicatorList", indicatorList);
            columnList = prepareDisplayModels(fdbCustomDtcatVaDb, displayableColumnList, false);
            this.session.put("columnList", columnList);
            setUpForDisplay(fdbCustomDtcatVaDb);

        } catch (CustomizationServiceException ex) {
            addActionError(getText("error.save"));
            logger.error("Unable to save duplicate therapy models: ", ex);
        }

        return SUCCESS;
    }

    /**
     * Override base class's validate.
     */
    @Override
    public void validate() {

        super.validate();
        // Redisplay setup runs only when base validation reported errors.
        if (getActionErrors().size() > 0) {
            if (getFdbCustomDtcatVa() != null && getFdbCustomDtcatVa().getStatusRefVaByActionStatusId() != null) {
                // The status is looked up again by name, so the redisplayed model carries the
                // service's StatusRefVa.
                StatusRefVa action = terminologyService.getActionByName(getFdbCustomDtcatVa().getStatusRefVaByActionStatusId()
                        .getName());
                getFdbCustomDtcatVa().setStatusRefVaByActionStatusId(action);
            }
            setUpForDisplay(getFdbCustomDtcatVa());
            // Without a submitted model, the step is computed for the current user.
            if (getFdbCustomDtcatVa() == null) {
                UserProfile profile = (UserProfile) this.session.get("sessionUser");
                this.wizardStep = getDisplayStep(1L, profile.getUsername());
            }
        }
    }
}
