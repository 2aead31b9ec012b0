/*
 * Base for Struts 2 wizard actions that move staged records through a review workflow. The
 * transition methods check the record's current status name against the states the move is allowed
 * from. If the check fails they add an action error and return "back"; otherwise they fetch the
 * target StatusRefVa from terminologyService and pass it to performWorkflow, which subclasses
 * override. getDisplayStep turns a stored status id into a form step and reads the logged-in user
 * from the session map. Spring must inject terminologyService, and Struts must supply the session
 * before these methods are used.
 */
package gov.va.med.pharmacy.ct.web.tables;

import com.opensymphony.xwork2.ActionSupport;

import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.domain.staging.WorkflowVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.interfaces.TerminologyService;

import java.util.List;
import java.util.Map;

import org.apache.struts2.interceptor.SessionAware;
import org.springframework.beans.factory.InitializingBean;

/**
 * Base wizard action which defines some of the basic fields and functionality
 * available in wizards.
 */
public abstract class BaseWizardAction extends ActionSupport implements InitializingBean, SessionAware {
    /**
     * Status names compared with the record's current status string and passed to
     * terminologyService.getActionByName to fetch the target status.
     */
    protected static final String ACTION_NEW = "NEW";
    protected static final String ACTION_DELETE = "DELETED";
    protected static final String ACTION_MODIFIED = "MODIFIED";
    protected static final String ACTION_REVIEWED = "REVIEWED";
    protected static final String ACTION_APPROVED = "APPROVED";
    protected static final String ACTION_REJECTED  = "REJECTED";
    protected static final String ACTION_DELETE_REVIEWED = "DELETE REVIEWED";
        
    //Special wizard button to indicate an unassigned field value
    protected static final String SELECT_UNASSIGNED = "UNASSIGNED";
    
    //category name that allows FDB_ID to be reported by DDIMSTRING wizard steps
    protected static final String DDIMSTRINGS_CATEGORY = "FDB_ID";

    /**
     * Form step shown by the wizard; getDisplayStep yields one of the STEP_ constants below.
     */
    protected int wizardStep;
    
    protected String wizardButton = null;

    //for use by struts 2 for actually button click value mapping
    protected String buttonValue = null;

    //for use by struts 2 for the select boxes
    protected List<ConfigColumnVa> columnList = null;

    protected String recordId = null;

    protected String action = null;

    protected String status = null;  
    
    /**
     * Struts fills this through setSession; getDisplayStep reads the "sessionUser" entry from it
     * and casts it to UserProfile.
     */
    protected Map session = null;
    
    //User friendly name (column names) used to give user hints for String length validation errors
    protected Map<String, String> friendlyNameMap;

    //Form steps for wizard forms
    protected static final int STEP_NEW_MODIFIED = 1;
    protected static final int STEP_REVIEWED = 2;
    protected static final int STEP_APPROVED = 3;
    protected static final int STEP_REJECTED = 4;
    protected static final int STEP_DELETE_REVIEWED = 5;
    protected static final int STEP_CONTINUE = 6;
    protected static final int STEP_CUSTOMIZE = 20;
	protected static final int STEP_REVIEWER_REVIEWED = 53;

    protected TerminologyService terminologyService = null;

    public TerminologyService getTerminologyService() {
        return terminologyService;
    }

    public void setTerminologyService(TerminologyService terminologyService) {
        this.terminologyService = terminologyService;
    }

    /**
     * Spring calls this after injecting properties, so a missing terminologyService stops the bean
     * from starting. The workflow methods can then call it without a null check.
     */
    public void afterPropertiesSet() throws Exception {
        if (terminologyService == null) {
            throw new IllegalArgumentException("terminologyService must be set");
        }
    }

    protected abstract String cancel();

    /**
     * Maps a status id to a form step. Ids 0, 1 and 2 give 1, 5 gives 3, 6 gives 4, 12 gives 5 and
     * 20 gives 20. Any other id, for example 3, falls to STEP_CONTINUE (6). Id 4 depends on who
     * acted.
     */
    protected int getDisplayStep(final long actionStatusId, final String actionBy) {
        int step = 0;
        int status = new Long(actionStatusId).intValue();
        switch (status) {
        case 0:
            step = STEP_NEW_MODIFIED;
            break;
        case 1:
            step = STEP_NEW_MODIFIED;
            break;
        case 2:
            step = STEP_NEW_MODIFIED;
            break;
        case 4:
            //reviewer reviewed set to a different step so they can edit content
            UserProfile loggedInUser = (UserProfile) session.get("sessionUser");
            if (actionBy.equals(loggedInUser.getUsername())) {
            	step = STEP_REVIEWER_REVIEWED;
            }
            else {
            	step = STEP_REVIEWED;
            }
            break;
        case 5:
            step = STEP_APPROVED;
            break;
        case 6:
            step = STEP_REJECTED;
            break;
        case 12:
            step = STEP_DELETE_REVIEWED;
            break;
        case 20:
            step = STEP_CUSTOMIZE;
            break;
        default:
            step = STEP_CONTINUE;
        }

        return step;
    }

    /**
     * Puts the stored request's action status, actionBy and requestor on the posted model, so that the
     * workflow checks rest on the stored request and not on the copies the form posted.
     */
    protected static void keepStoredWorkflowState(final WorkflowVa posted, final WorkflowVa stored) {
        // If either argument is null nothing is copied, and the posted model keeps the values the
        // form sent.
        if (posted != null && stored != null) {
            posted.setStatusRefVaByActionStatusId(stored.getStatusRefVaByActionStatusId());
            posted.setActionBy(stored.getActionBy());
            posted.setRequestor(stored.getRequestor());
        }
    }

    public int getWizardStep() {
        return wizardStep;
    }

    public void setWizardStep(int wizardStep) {
        this.wizardStep = wizardStep;
    }

    public String getWizardButton() {
        return wizardButton;
    }

    public void setWizardButton(String wizardButton) {
        this.wizardButton = wizardButton;
    }

    public List<ConfigColumnVa> getColumnList() {
        return columnList;
    }

    public void setColumnList(List<ConfigColumnVa> columnList) {
        this.columnList = columnList;
    }  

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
  
    /**
     * Only NEW, MODIFIED or REJECTED records may move to REVIEWED. A null status fails the check
     * because equals is called on the constants.
     */
    public String submitForReview(final String currentRecordStatus) {
        StatusRefVa workflowAction = null;

        // Check that we're able to take this action.
        if (!(ACTION_MODIFIED.equals(currentRecordStatus)
              || ACTION_NEW.equals(currentRecordStatus)
              || ACTION_REJECTED.equals(currentRecordStatus))) {
            addActionError(getText("error.approval.flow"));
            return "back";
        }

        workflowAction = terminologyService.getActionByName(ACTION_REVIEWED);
        return performWorkflow(workflowAction);
    }

    /**
     * Only a REVIEWED record can become APPROVED; any other status, including null, returns
     * "back".
     */
    public String approve(final String currentRecordStatus) {
        StatusRefVa workflowAction = null;

        // Check that we're able to take this action.
        if (ACTION_REVIEWED.equals(currentRecordStatus)) {
            workflowAction = terminologyService.getActionByName(ACTION_APPROVED);
            return performWorkflow(workflowAction);
        }
        addActionError(getText("error.approval.flow"));
        return "back";
    }

    /**
     * NEW, MODIFIED or REVIEWED records can be rejected. APPROVED or DELETE REVIEWED records get
     * an error and "back".
     */
    public String reject(final String currentRecordStatus) {
        StatusRefVa workflowAction = null;

        // Check that we're able to take this action.
        if (ACTION_NEW.equals(currentRecordStatus)
            || ACTION_MODIFIED.equals(currentRecordStatus)
            || ACTION_REVIEWED.equals(currentRecordStatus)) {
            workflowAction = terminologyService.getActionByName(ACTION_REJECTED);
            return performWorkflow(workflowAction);
        }

        addActionError(getText("error.approval.flow"));
        return "back";
    }

    /**
     * Deletion starts only from APPROVED and moves the record to DELETE REVIEWED, which
     * rejectDelete and delete then act on.
     */
    public String submitForDelete(final String currentRecordStatus) {
        StatusRefVa workflowAction = null;

        // Check that we're able to take this action.
        if (ACTION_APPROVED.equals(currentRecordStatus)) {
            workflowAction = terminologyService.getActionByName(ACTION_DELETE_REVIEWED);
            return performWorkflow(workflowAction);
        }

        addActionError(getText("error.approval.flow"));
        return "back";
    }

    /**
     * Cancels a pending deletion by moving a DELETE REVIEWED record back to APPROVED.
     */
    public String rejectDelete(final String currentRecordStatus) {
        StatusRefVa workflowAction = null;

        // Check that we're able to take this action.
        if (ACTION_DELETE_REVIEWED.equals(currentRecordStatus)) {
            workflowAction = terminologyService.getActionByName(ACTION_APPROVED);
            return performWorkflow(workflowAction);
        }

        addActionError(getText("error.approval.flow"));
        return "back";
    }

    /**
     * Completes a deletion: DELETE REVIEWED moves to the status named "DELETED".
     */
    public String delete(final String currentRecordStatus) {
        StatusRefVa workflowAction = null;

        // Check that we're able to take this action.
        if (ACTION_DELETE_REVIEWED.equals(currentRecordStatus)) {
            workflowAction = terminologyService.getActionByName(ACTION_DELETE);
            return performWorkflow(workflowAction);
        }

        addActionError(getText("error.approval.flow"));
        return "back";
    }

    /**
     * Every allowed transition above ends here with the looked-up status. The base version returns
     * ERROR, so a wizard must override it to apply the change.
     */
    protected String performWorkflow(final StatusRefVa workflowAction) {

        // Stub for base class.  Sub-classes should override method.
        return ERROR;
    }

    /**
     * A null value passes. A non-null value outside minLen..maxLen adds an error. The label comes
     * from the friendly-name map, falling back to propName, and only maxLen goes into the message.
     * With minLen 1 and maxLen 50, an empty string fails.
     */
    protected void validateOptionalString(final String string, final String propName, final int minLen, final int maxLen) {
        String errorMsg = null;

        if ((string != null) && ((string.length() < minLen)
                || (string.length() > maxLen))) {
            String format = getText("string.optional.invalid.length");
            String propLabel = getFriendlyNameMap().get(propName);
            errorMsg = String.format(format, (propLabel != null ? propLabel : propName), maxLen);

            addActionError(errorMsg);
        }
    }

    /**
     * Same check as validateOptionalString, except that null also fails because the value is
     * required.
     */
    protected void validateRequiredString(final String string, final String propName, final int minLen, final int maxLen) {
        String errorMsg = null;

        if ((string == null) || (string.length() < minLen) || (string.length() > maxLen)) {
            String format = getText("string.required.invalid.length");
            String propLabel = getFriendlyNameMap().get(propName);
            errorMsg = String.format(format, (propLabel != null ? propLabel : propName), maxLen);

            addActionError(errorMsg);
        }
    }

    /**
     * The validation helpers call get on this result, so it must return a map before they run.
     */
    protected Map<String, String> getFriendlyNameMap() {
        return friendlyNameMap;
    }

    // ========================== GETTERS AND SETTERS =========================

    public String getButtonValue() {
        return buttonValue;
    }

    public void setButtonValue(String buttonValue) {
        this.buttonValue = buttonValue;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

	@Override
	public void setSession(Map session) {
		this.session = session;
	}
}
