/*
 * Handles each button click of a wizard that views and changes an existing drug-drug interaction
 * pair record and moves it through a review workflow. execute first reloads the stored record for
 * the posted key when the posted interactionid is positive, then dispatches on buttonValue to
 * exactly one handler; an unknown value returns INPUT with a navigation error. load and createLike
 * read a record by its four-part key, modify saves the primary pair together with its reverse pair
 * through the ddim service, and the workflow handlers format the action reason, clear the current
 * reason and pass the current action status name to the matching base class method. validate adds
 * rule errors and, when any error exists, picks the wizard step to show.
 */
package gov.va.med.pharmacy.ct.web.tables.drugdrug.pairs;

import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdimVa;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.util.ActionReasonFormatter;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ModifyWizardAction extends DrugDrugPairsBaseWizardAction {
    private static final Logger logger = Logger.getLogger(ModifyWizardAction.class);

    private String rtdgenid1 = null;
    private String rtdgenid2 = null;
    private String interactionid = null;
    private String seqno = null;

    @Override
    public String execute() {
        if (logger.isDebugEnabled()) {
            logger.debug("ModifyWizardAction.execute: " + buttonValue);
        }

        // The reload runs only when a model was posted with an interactionid above zero, so a
        // model with a zero id skips it. The key is passed as rtgenid1, rtgenid2, interactionid,
        // seqno, the same order load uses. A failed lookup stops the request with error.load
        // before any button handler runs.
        try {
            // the workflow checks read the status and users of the stored request, not the posted ones
            FdbCustomDdimVa posted = getFdbCustomDdimVa();
            if (posted != null && posted.getInteractionid() > 0) {
                keepStoredWorkflowState(posted, retrieveCustomModel(Long.toString(posted.getRtgenid1()),
                    Long.toString(posted.getRtgenid2()), Long.toString(posted.getInteractionid()), Long.toString(posted.getSeqno())));
            }
        } catch (CustomizationServiceException ex) {
            addActionError(getText("error.load"));
            logger.error("Unable to load drug pair model: ", ex);
            return INPUT;
        }

        // The constant is on the left of each equals call, so a null buttonValue matches no branch
        // and falls through to the navigation error instead of throwing.
        if ("Submit".equals(buttonValue)) {
            return load();
        } else if ("CreateLike".equals(buttonValue)) {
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
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Unrecognized buttonValue click, sending back to INPUT");
        }
        addActionError(getText("error.navigation"));
        return INPUT;
    }

    /**
     * Initiate the wizard. Display Drug Pair information.
     * @return The next step in the action chain.
     */
    public String load() {
        if (logger.isDebugEnabled()) {
            logger.debug("Received from ActionContext - recordid: " + getRecordId());
        }

        String[] record = null;
        // recordId must hold interactionid|seqno|rtdgenid1|rtdgenid2. The pipe is escaped because
        // split takes a regular expression. For example "12|3|100|200" yields interactionid 12,
        // seqno 3, rtdgenid1 100 and rtdgenid2 200, and any segments after the fourth are ignored.
        if (getRecordId() == null || getRecordId().equals("")) {
            addActionError(getText("ddim.wizard.required.recordid"));
            return INPUT;
        } else {
            record = getRecordId().split("\\|");
            // String.split drops trailing empty strings, so "12|3||" gives only two elements and
            // fails here with the recordid error instead of reaching the per-field checks.
            if (record.length < 4) {
                addActionError(getText("ddim.wizard.error.recordid"));
                return INPUT;
            }
        }

        // Because trailing blanks are already removed, these empty checks can only fire for
        // leading or inner gaps. For example "|3|100|200" fails here with the interactionid
        // message.
        String guiInteractionid = record[0];
        if (guiInteractionid == null || guiInteractionid.equals("")) {
            addActionError(getText("ddim.wizard.interactionid.required"));
            return INPUT;
        }
        String guiSeqno = record[1];
        if (guiSeqno == null || guiSeqno.equals("")) {
            addActionError(getText("ddim.wizard.seqno.required"));
            return INPUT;
        }
        String guiRtdgenid1 = record[2];
        if (guiRtdgenid1 == null || guiRtdgenid1.equals("")) {
            addActionError(getText("ddim.wizard.rtdgenid1.required"));
            return INPUT;
        }
        String guiRtdgenid2 = record[3];
        if (guiRtdgenid2 == null || guiRtdgenid2.equals("")) {
            addActionError(getText("ddim.wizard.rtdgenid2.required"));
            return INPUT;
        }

        try {
            // verify that model exists. If exists, load it otherwise throw error
            setFdbCustomDdimVa(retrieveCustomModel(guiRtdgenid1, guiRtdgenid2, guiInteractionid, guiSeqno));

            // A null result and an exception are reported differently: null shows the inactive
            // message, while a CustomizationServiceException shows not found and logs the full
            // key.
            if (getFdbCustomDdimVa() == null) {
                addActionError(getText("ddim.wizard.inactive"));
                return INPUT;
            }
        } catch (CustomizationServiceException cex) {
            addActionError(getText("ddim.wizard.notfound"));
            logger.error("Unable to retrieve FdbCustomDdimVa model with interactionid: " + guiInteractionid + ", seqno: "
                    + guiSeqno + ", rtdgenId1: " + guiRtdgenid1 + " and rtdgenid2: " + guiRtdgenid2, cex);
            return INPUT;
        }

        // The session must hold a UserProfile under sessionUser; if it does not,
        // profile.getUsername() throws a NullPointerException. The step is requested with the
        // fixed value 20 and the current username.
        UserProfile profile = (UserProfile) session.get("sessionUser");
        wizardStep = getDisplayStep(20L, profile.getUsername());
        return setUpForDisplay();
    }

    /**
     * Prepare a new record copied from an existing drug pair.
     * @return The next step in the action chain.
     */
    public String createLike() {
        if (logger.isDebugEnabled()) {
            logger.debug("Create like drugpair '" + getFdbCustomDdimVa().getRtgenid1Desc() + ", " + getFdbCustomDdimVa().getRtgenid2Desc()
                    + "'");
        }

        try {
            // The copy is built from the stored record, which is fetched again by the posted key.
            // Values edited in the form are therefore not carried into the new record.
            FdbCustomDdimVa dpVa = retrieveCustomModel(new Long(getFdbCustomDdimVa().getRtgenid1()).toString(), new Long(
                    getFdbCustomDdimVa().getRtgenid2()).toString(), new Long(getFdbCustomDdimVa().getInteractionid()).toString(),
                    new Long(getFdbCustomDdimVa().getSeqno()).toString());

            if (dpVa == null) {
                addActionError(getText("ddim.wizard.inactive"));
                return INPUT;
            }

            // only ACTIVE can be CreateLiked
            if (!dpVa.getStatusRefVaByStatusId().getName().equals("ACTIVE")) {
                addActionError(getText("ddim.wizard.createlike.notactive"));
                return INPUT;
            }

            // reset the record id and status, keep the previous approved id
            dpVa.setPrevApprovedVaId(dpVa.getFdbCustomDdimVaId());
            dpVa.setFdbCustomDdimVaId(0L);
            dpVa.setStatusRefVaByActionStatusId(null);
            dpVa.setStatusRefVaByStatusId(null);

            UserProfile profile = (UserProfile) session.get("sessionUser");
            wizardStep = getDisplayStep(20L, profile.getUsername());

            setAction("");
            setStatus("");
            // The key is rebuilt in the same interactionid|seqno|rtgenid1|rtgenid2 order that load
            // parses, so a later Submit with this recordId finds the source record.
            setRecordId(new Long(dpVa.getInteractionid()).toString() + "|" + new Long(dpVa.getSeqno()).toString() + "|"
                    + new Long(dpVa.getRtgenid1()).toString() + "|" + new Long(dpVa.getRtgenid2()).toString());

            List displayableColumnList = getConfigService().findByConfigTableName("FDB_CUSTOM_DDIM_VA");

            // A missing or empty column configuration for FDB_CUSTOM_DDIM_VA returns the "back"
            // forward instead of INPUT, and no display models are built.
            if ((displayableColumnList == null) || (displayableColumnList.size() == 0)) {
                addActionError(getText("error.columnlist.notfound"));
                return "back";
            }

            columnList = prepareDisplayModels(dpVa, displayableColumnList, false);

            addActionMessage("You are changing an approved record. You must modify at least one of the required key fields of the record "
                    + "before clicking 'Customize'.");

            // Success uses its own "createlike" forward rather than the result of setUpForDisplay,
            // which the other display paths return.
            return "createlike";
        } catch (CustomizationServiceException cex) {
            addActionError(getText("ddiminteraction.wizard.notfound"));
            logger.error("Unable to retrieve FdbCustomDdimVa model in create like", cex);
            return INPUT;
        }
    }

    // edit existing ddim object
    public String modify() {
        if (logger.isDebugEnabled()) {
            logger.debug("Button=Save As Draft: received fdbCustomDdimVa object with interactionid: "
                    + getFdbCustomDdimVa().getInteractionid());
            logger.debug("Seqno: " + getFdbCustomDdimVa().getSeqno());
            logger.debug("Routed generic id 1: " + getFdbCustomDdimVa().getRtgenid1());
            logger.debug("Routed generic id 2: " + getFdbCustomDdimVa().getRtgenid2());
            logger.debug("FdbCustomDdimVaId: " + getFdbCustomDdimVa().getFdbCustomDdimVaId());
            logger.debug("Request Id: " + getFdbCustomDdimVa().getRequestId());
            logger.debug("Action Status Id: " + getFdbCustomDdimVa().getStatusRefVaByActionStatusId().getStatusRefVaId());
            logger.debug("Action Status Name: " + getFdbCustomDdimVa().getStatusRefVaByActionStatusId().getName());
            logger.debug("Action Date: " + getFdbCustomDdimVa().getActionDate());
            logger.debug("Action By: " + getFdbCustomDdimVa().getActionBy());
            logger.debug("Action Reason: " + getFdbCustomDdimVa().getActionReason());
            logger.debug("Action Effective Date: " + getFdbCustomDdimVa().getActionEffectiveDate());
            logger.debug("Assigned To: " + getFdbCustomDdimVa().getAssignedTo());
            logger.debug("Reference Text: " + getFdbCustomDdimVa().getReferenceText());
        }

        try {
            UserProfile profile = (UserProfile) session.get("sessionUser");
            // actionBy always becomes the current user. An approver gets the request only when
            // assignedTo is null, so for an approver an empty string is not replaced by the
            // username and becomes UNASSIGNED in the next check.
            getFdbCustomDdimVa().setActionBy(profile.getUsername());
            // by default assign request to user if it's not already set
            if (profile.isApprover() && getFdbCustomDdimVa().getAssignedTo() == null) {
                getFdbCustomDdimVa().setAssignedTo(profile.getUsername());
            }

            if ((getFdbCustomDdimVa().getAssignedTo() == null) || getFdbCustomDdimVa().getAssignedTo().equals("")) {
                getFdbCustomDdimVa().setAssignedTo("UNASSIGNED");
            }

            // set the action reason field
            ActionReasonFormatter.format(getFdbCustomDdimVa());

            // get the reverse object, add changed details from primary object
            FdbCustomDdimVa rp = setReverseDetails(getReversePair());
            if (rp == null) {
                addActionError(getText("ddim.wizard.reverse.error"));
                return "error.reverse";
            }

            // call to service
            List<FdbCustomDdimVa> modList = new ArrayList<FdbCustomDdimVa>();
            // The primary must come first in the list, because the result is read back by
            // position.
            modList.add(getFdbCustomDdimVa());
            modList.add(rp);

            // the service returns the list in the order passed in: index 0 is the
            // primary and index 1 is the reverse pair
            modList = getDdimService().modifyRecord(modList);

            // Only the saved primary is kept on the action. The returned reverse pair at index 1
            // is not stored.
            setFdbCustomDdimVa(modList.get(0));

            // The current reason is cleared only after format has run, so what the user typed is
            // applied first and the field is then emptied for the next display.
            getFdbCustomDdimVa().setCurrentActionReason("");

            addActionMessage("This request, if approved, will replace the existing FDB record.");

        } catch (CustomizationServiceException ex) {
            addActionError(getText("error.modify"));
            logger.error("Unable to modify ddim models: ", ex);
            // A service failure returns "back" rather than INPUT, so the user does not reach the
            // display step for this record.
            return "back";
        }

        return setUpForDisplay();
    }

    /**
     * Submit the record for review.
     * @return String struts config forward
     */
    public String submitForReview() {
        // This applies the same assignment rules as modify: an approver fills only a null
        // assignee, and a blank or null assignee becomes UNASSIGNED. Unlike modify, actionBy is
        // not set here.
        UserProfile profile = (UserProfile) session.get("sessionUser");
        // if an approver is submitting for review and assigned to had been previously set,
        // keep the same value, else set it to username
        if (profile.isApprover() && getFdbCustomDdimVa().getAssignedTo() == null) {
            getFdbCustomDdimVa().setAssignedTo(profile.getUsername());
        }

        if ((getFdbCustomDdimVa().getAssignedTo() == null) || getFdbCustomDdimVa().getAssignedTo().equals("")) {
            getFdbCustomDdimVa().setAssignedTo("UNASSIGNED");
        }

        // set the action reason field
        ActionReasonFormatter.format(getFdbCustomDdimVa());
        getFdbCustomDdimVa().setCurrentActionReason("");

        // The action status name is read after formatting and passed to the base class, which acts
        // on the status the user chose on the form.
        String actionName = getFdbCustomDdimVa().getStatusRefVaByActionStatusId().getName();
        addActionMessage("This request, if approved, will replace the existing FDB record.");
        return super.submitForReview(actionName);
    }

    public String approve() {
        // This path formats the reason with the session passed in, as do submitForDelete,
        // rejectDelete and delete. modify, submitForReview and reject call the overload that takes
        // only the model.
        ActionReasonFormatter.format(getFdbCustomDdimVa(), session);
        getFdbCustomDdimVa().setCurrentActionReason("");

        String actionName = getFdbCustomDdimVa().getStatusRefVaByActionStatusId().getName();
        addActionMessage("This request has been approved and will replace the existing FDB Record.");
        return super.approve(actionName);
    }

    public String reject() {
        // verify a reason is entered
        if ((getFdbCustomDdimVa().getCurrentActionReason() == null) || getFdbCustomDdimVa().getCurrentActionReason().equals("")) {
            addActionError(getText("error.comment.required"));

            // reset previous action
            StatusRefVa actionStatus = terminologyService.getActionByName(getFdbCustomDdimVa()
                    .getStatusRefVaByActionStatusId().getName());
            getFdbCustomDdimVa().setStatusRefVaByActionStatusId(actionStatus);
            getFdbCustomDdimVa().setCurrentActionReason("");
            return setUpForDisplay();
        }

        UserProfile profile = (UserProfile) session.get("sessionUser");

        if (logger.isDebugEnabled()) {
            logger.debug("Attempting to reject profile username: " + profile.getUsername() + " to ddim requestor: "
                    + getFdbCustomDdimVa().getRequestor());
        }

        System.out.println("Attempting to reject profile username: " + profile.getUsername() + " to ddim requestor: "
                + getFdbCustomDdimVa().getRequestor());

        // only admins, approvers, release managers or the requestor may reject
        if (profile.isAdmin() || profile.isApprover() || profile.isReleaseManager()
                || profile.getUsername().equals(getFdbCustomDdimVa().getRequestor())) {

            // set the action reason field
            ActionReasonFormatter.format(getFdbCustomDdimVa());
            getFdbCustomDdimVa().setCurrentActionReason("");

            String actionName = getFdbCustomDdimVa().getStatusRefVaByActionStatusId().getName();
            addActionMessage("This request, if approved, will replace the existing FDB record.");
            return super.reject(actionName);
        }
        addActionError(getText("error.others.reject"));
        return setUpForDisplay();
    }

    public String submitForDelete() {
        ActionReasonFormatter.format(getFdbCustomDdimVa(), session);
        getFdbCustomDdimVa().setCurrentActionReason("");

        String actionName = getFdbCustomDdimVa().getStatusRefVaByActionStatusId().getName();
        addActionMessage("This request, if approved, will replace the existing FDB record.");
        return super.submitForDelete(actionName);
    }

    public String rejectDelete() {
        // verify a reason is entered
        if ((getFdbCustomDdimVa().getCurrentActionReason() == null) || getFdbCustomDdimVa().getCurrentActionReason().equals("")) {
            addActionError(getText("error.comment.required"));

            // reset previous action
            StatusRefVa actionStatus = terminologyService.getActionByName(getFdbCustomDdimVa()
                    .getStatusRefVaByActionStatusId().getName());
            getFdbCustomDdimVa().setStatusRefVaByActionStatusId(actionStatus);
            getFdbCustomDdimVa().setCurrentActionReason("");
            return setUpForDisplay();
        }

        ActionReasonFormatter.format(getFdbCustomDdimVa(), session);
        getFdbCustomDdimVa().setCurrentActionReason("");

        String actionName = getFdbCustomDdimVa().getStatusRefVaByActionStatusId().getName();
        addActionMessage("This request, if approved, will replace the existing FDB record.");
        return super.rejectDelete(actionName);
    }

    public String delete() {
        // verify a reason is entered
        if ((getFdbCustomDdimVa().getCurrentActionReason() == null) || getFdbCustomDdimVa().getCurrentActionReason().equals("")) {
            addActionError(getText("error.comment.required"));

            // reset previous action
            StatusRefVa actionStatus = terminologyService.getActionByName(getFdbCustomDdimVa()
                    .getStatusRefVaByActionStatusId().getName());
            getFdbCustomDdimVa().setStatusRefVaByActionStatusId(actionStatus);
            getFdbCustomDdimVa().setCurrentActionReason("");
            return setUpForDisplay();
        }

        UserProfile profile = (UserProfile) session.get("sessionUser");
        // deleting one's own action is not allowed
        if (getFdbCustomDdimVa().getActionBy().equals(profile.getUsername())) {
            addActionError(getText("error.self.modify"));

            // reset previous action
            StatusRefVa actionStatus = terminologyService.getActionByName(getFdbCustomDdimVa()
                    .getStatusRefVaByActionStatusId().getName());
            getFdbCustomDdimVa().setStatusRefVaByActionStatusId(actionStatus);
            return setUpForDisplay();
        }

        ActionReasonFormatter.format(getFdbCustomDdimVa(), session);
        getFdbCustomDdimVa().setCurrentActionReason("");

        String actionName = getFdbCustomDdimVa().getStatusRefVaByActionStatusId().getName();
        addActionMessage("This request, if approved, will replace the existing FDB record.");
        // This is reached only when a reason was given and the current user is not the last actor.
        // The base class receives the action status name read after formatting.
        return super.delete(actionName);
    }

    public String getInteractionid() {
        return interactionid;
    }

    public void setInteractionid(String interactionid) {
        this.interactionid = interactionid;
    }

    public String getSeqno() {
        return seqno;
    }

    public void setSeqno(String seqno) {
        this.seqno = seqno;
    }

    public String getRtdgenid1() {
        return rtdgenid1;
    }

    public void setRtdgenid1(String rtdgenid1) {
        this.rtdgenid1 = rtdgenid1;
    }

    public String getRtdgenid2() {
        return rtdgenid2;
    }

    public void setRtdgenid2(String rtdgenid2) {
        this.rtdgenid2 = rtdgenid2;
    }

    /**
     * User defined validation.
     */
    @Override
    public void validate() {

        // Base class validation runs first, so the error count checked below includes its errors
        // as well as the two rules here.
        super.validate();

        if (getFdbCustomDdimVa() != null) {
            // routed generic id 1 must not be the same as routed generic id 2
            if (getFdbCustomDdimVa().getRtgenid1() == getFdbCustomDdimVa().getRtgenid2()) {
                String fName1 = friendlyNameMap.get("RTGENID1");
                String fName2 = friendlyNameMap.get("RTGENID2");
                addActionError(fName1 + " and " + fName2 + " " + getText("ddim.wizard.rtdgenid1.rtdgenid2.equals"));
            }

            // request_id is required
            if ((getFdbCustomDdimVa().getRequestId() == null) || getFdbCustomDdimVa().getRequestId().equals("")) {
                String fName = friendlyNameMap.get("REQUEST_ID");
                addActionError(fName + getText("ddim.wizard.requestid.required"));
            }

        }

        // A wizard step is chosen only when some error exists, so the returned input page shows
        // the right step.
        if (getActionErrors().size() > 0) {
            UserProfile profile = (UserProfile) session.get("sessionUser");
            // With no model or no action status, the step comes from the fixed value 1 and the
            // session user. Otherwise it comes from the record's action status id and its actionBy
            // user.
            if ((getFdbCustomDdimVa() == null) || (getFdbCustomDdimVa().getStatusRefVaByActionStatusId() == null)) {
                profile = (UserProfile) session.get("sessionUser");
                wizardStep = getDisplayStep(1L, profile.getUsername());
            } else {
                wizardStep = getDisplayStep(getFdbCustomDdimVa().getStatusRefVaByActionStatusId().getStatusRefVaId(),
                        getFdbCustomDdimVa().getActionBy());
            }

        }
    }

}
