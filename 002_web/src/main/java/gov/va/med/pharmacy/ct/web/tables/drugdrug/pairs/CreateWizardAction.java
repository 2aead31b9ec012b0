/*
 * Runs the create wizard for a customized drug-drug pair. execute looks at the clicked buttonValue
 * and sends the request to load, save, back, cancel or end. load splits the record id into its
 * three parts, then either shows an existing VA staging pair or builds a new FdbCustomDdimVa draft
 * from the single matching FDB link and the VA-customized interactions. save stamps the user
 * fields on the form-bound draft, then writes the record, its reverse and the reviewed interaction
 * in that order. Every path reads the "sessionUser" profile from the session and sets the
 * inherited wizardStep.
 */
package gov.va.med.pharmacy.ct.web.tables.drugdrug.pairs;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDdimdruglink;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdimVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdiminteractionVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.util.ActionReasonFormatter;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Create wizard for Drug - Drug Pair.
 * 
 * 
 */
public class CreateWizardAction extends DrugDrugPairsBaseWizardAction {

    /**
     * Used both for guarded debug tracing and for error logs when service lookups fail.
     */
    private static final Logger logger = Logger.getLogger(CreateWizardAction.class);

    /**
     * Private final int for display step incremental value for NEW Drug Drug Pair interactions wizard.
     */
    private static final int DISPLAY_STEP_NEW = 10;

    /**
     * {@inheritDoc}
     */
    public String execute() {

        // Only "Submit" and "New" fall through to load. Every other value is matched by name
        // below; an unmatched value, including null (the literal's equals returns false for it),
        // goes back to INPUT.
        if (!"Submit".equals(buttonValue) && !"New".equals(buttonValue)) {

            if ("Customize".equals(buttonValue)) {
                // "Customize" is the button that saves the new pair; it does not move to another
                // wizard step.
                return save();
            } else if ("Back".equals(buttonValue)) {
                return back();
            } else if ("Cancel".equals(buttonValue)) {
                return cancel();
            } else if ("End".equals(buttonValue)) {
                return end();
            }

            // if an invalid button was clicked, forward to input without
            // executing any action
            if (logger.isDebugEnabled()) {
                logger
                        .debug("Unrecognized buttonValue clicked:<<<<" + buttonValue
                                + ">>>>, sending back to INPUT");
            }

            // The navigation error is added and INPUT is returned without touching wizardStep or
            // the draft.
            addActionError(getText("error.navigation"));

            return INPUT;
        }
        // Both "Submit" and "New" rebuild the draft from the current record id.
        return load();
    }

   /**
     * Load method.
     * 
     * @return set up method
     */
    public String load() {
        // load prepares a draft for display. A record id starts the lookup path; a null or empty
        // id starts a blank draft in the else branch below.
        if (logger.isDebugEnabled()) {
            logger.debug("CreateWizardAction: load with recordid - " + getRecordId());
        }

        // The id must be non-null and non-empty to be split. For example, "123|45|67" gives
        // interaction 123, rtgenid1 45 and rtgenid2 67.
        if (getRecordId() != null && !getRecordId().equals("")) {
                       
            // record id is "interactionid|rtgenid1|rtgenid2"
            String[] record = getRecordId().split("\\|");
            
            // Fewer than three parts, such as "12|34", is rejected. Parts after the third are
            // ignored.
            if (record.length < 3) {
                addActionError(getText("ddim.wizard.error.recordid"));
                return INPUT;
            }
            
            // Set only on the branch where no staging duplicate exists.
            FdbDdimdruglink fdbDdimdruglink = null;
            try {
                
                // now lets check for an existing customized staging entry for this drug pair
                List<FdbCustomDdimVa> stagingDrugPairs = 
                        retrieveCustomPairs(record[0],
                                record[1],
                                record[2]);
                
                // An existing staging pair for the same triple is shown as a duplicate, and only
                // the first match is used. This branch leaves wizardStep unchanged.
                if (stagingDrugPairs != null && stagingDrugPairs.size() > 0) {
                    addActionMessage("The selected drug pair is associated with the VA custom interaction '"
                                    + stagingDrugPairs.get(0).getInteractionidDesc()
                                    + "' with severity '"
                                    + stagingDrugPairs.get(0).getSeveritylevelcode()
                                    + "'. See below for the duplicate VA custom record details.");
                    setFdbCustomDdimVa(stagingDrugPairs.get(0));
                } else {
                    
                    // lets retrieve the FDB reference model to determine rtdgenid1 and rtdgenid2
                    List fdbList = retrieveFdbReferenceModels(
                            record[0],
                            record[1],
                            record[2]);
                    
                    // Exactly one FDB link must match: none gives the "notfound" error and two or
                    // more give the "multiple" error.
                    if (fdbList == null || fdbList.size() == 0) {
    
                        addActionError(getText("ddim.wizard.fdb.notfound"));
                        return INPUT;
    
                    } else if (fdbList.size() != 1) {
    
                        addActionError(getText("ddim.wizard.fdb.multiple"));
                        return INPUT;
                    }
    
                    // The list is raw, so the element is cast.
                    fdbDdimdruglink = (FdbDdimdruglink) fdbList.get(0);
    
                    FdbCustomDdimVa ddimVa = new FdbCustomDdimVa();
                    
                    // fdbId holds the FDB interaction id. interactionid is filled in below from
                    // the VA custom interaction, so the two can differ.
                    ddimVa.setFdbId(fdbDdimdruglink.getId().getInteractionid());
                    ddimVa.setRtgenid1(fdbDdimdruglink.getId().getRtgenid1());
                    ddimVa.setRtgenid2(fdbDdimdruglink.getId().getRtgenid2());
    
                    // now lets see if the interaction has been customized and needs to be
                    // available now
                    List<FdbCustomDdiminteractionVa> interactionList = retrieveCustomInteractions(
                            record[0]);
    
                    // With no VA customization of the interaction, the pair cannot be created. The
                    // method returns the "newinteraction" result at step 10 with no interaction
                    // list, and no draft is stored.
                    if (interactionList == null || interactionList.size() == 0) {
    
                        if (logger.isDebugEnabled()) {
                            logger.debug("Load: custom interaction list size = 0");
                        }

                        logger
                                .error("Must customize drug-drug interaction prior to customizing drug-pair: "
                                        + getRecordId());
                        addActionMessage("The Drug-Drug interaction '"
                                + record[0]
                                + " - " + fdbDdimdruglink.getInteractionidDesc()
                                + "' has not been customized.");
                        addActionMessage("You must customize the Drug-Drug interaction prior to customizing the Drug-Drug pair.");
                        setCustomInteractions(null);
                        // Step 10 is used only for this result; every other path here derives its
                        // step from getDisplayStep.
                        this.wizardStep = DISPLAY_STEP_NEW;
                        return "newinteraction";
                    } else if (interactionList.size() > 1) {
    
                        // customized with several severities by VA - the user selects the
                        // appropriate interaction to customize the drug pair to
                        if (logger.isDebugEnabled()) {
                            logger.debug("Load: custom interaction list size = " 
                                                                + interactionList.size());
                        }

                        // Only the first entry's description is named in the message, even though
                        // several severities exist.
                        addActionMessage("The FDB interaction '"
                                        + interactionList.get(0).getDescription1()
                                        + "' has been customized with different severities by VA.");
                        addActionMessage("Please choose the appropriate VA Custom interaction from the Interaction drop down below.");
                    } 
                    
                    // The draft defaults to the first customized interaction. This happens before
                    // the extra entries are appended, so the default never comes from them.
                    ddimVa.setInteractionid(interactionList.get(0).getInteractionid());
                    ddimVa.setSeqno(interactionList.get(0).getSeqno());
                    
                    // add any purely VA Custom Interactions to the set
                    List<FdbCustomDdiminteractionVa> purelyCustomInteractions =
                            retrieveCustomInteractions("0");
                    
                    // Appends to the list the service returned. Null or empty results add nothing.
                    if (purelyCustomInteractions != null && purelyCustomInteractions.size() > 0) {
                        interactionList.addAll(purelyCustomInteractions);
                    }
                    
                    // append the severity code to the description
                    for (FdbCustomDdiminteractionVa vaInteraction : interactionList) {
                        // Adds the severity to each label except those with the "UNKNOWN
                        // INTERACTION WITH SEVERITY" prefix. For example, "WARFARIN" with code 2
                        // becomes "WARFARIN - Severity code: 2".
                        if (!vaInteraction.getDescription1().startsWith("UNKNOWN INTERACTION WITH SEVERITY")) {
                            vaInteraction.setDescription1(vaInteraction.getDescription1() 
                                                            + " - Severity code: "
                                                            + vaInteraction.getSeveritylevelcode());
                        }
                    }
                    
                    // The labelled list, including any appended entries, becomes the interaction
                    // choices offered with the draft.
                    setCustomInteractions(interactionList);                    
                    setFdbCustomDdimVa(ddimVa);
    
                    if (logger.isDebugEnabled()) {
                        logger.debug("createwizardaction.load: fdbId = " + ddimVa.getFdbId()
                                        + ", interactionid = " + ddimVa.getInteractionid()
                                        + " and seqno = " + ddimVa.getSeqno());
                    }
    
                    // need to determine what step to move forward to
                    UserProfile profile = (UserProfile) session
                            .get("sessionUser");
                    // The next step comes from the inherited getDisplayStep, called with 20L and
                    // the session user's name. A missing "sessionUser" entry would fail on
                    // profile.getUsername().
                    this.wizardStep = getDisplayStep(
                            20L,
                            profile.getUsername());
                }

            } catch (CustomizationServiceException cex) {
                // Any service failure during these lookups is reported as "notfound" and returns
                // INPUT, and the cause is logged.
                addActionError(getText("ddim.wizard.fdb.notfound"));
                logger.error("Unable to retrieve FdbDdimdruglink model for recordid: "
                        + getRecordId(), cex);
                return INPUT;
            }

        } else {
            // The blank draft has no interaction choices; its step is derived the same way as the
            // lookup path.
            setFdbCustomDdimVa(new FdbCustomDdimVa());
            setCustomInteractions(null);
            // need to determine what step to move forward to
            UserProfile profile = (UserProfile) session
                    .get("sessionUser");
            this.wizardStep = getDisplayStep(
                    20L,
                    profile.getUsername());
        }
        // Only a finished draft or a shown duplicate reaches display. Errors return INPUT, and a
        // missing customization returns "newinteraction".
        return setUpForDisplay();
    }

    /**
     * Save method.
     * 
     * @return save
     */
    public String save() {

        // save works on the draft bound from the form when "Customize" is clicked. The debug line
        // reads the draft's ids before anything is changed.
        if (logger.isDebugEnabled()) {
            logger
                    .debug("GUI 'Save', received fdbCustomDdimVa object with interactionid: "
                            + getFdbCustomDdimVa().getInteractionid()
                            + ", seqno: "
                            + getFdbCustomDdimVa().getSeqno()
                            + ", rtdgenid1: "
                            + getFdbCustomDdimVa().getRtgenid1()
                            + " and rtdgenid2: " + getFdbCustomDdimVa().getRtgenid2());
        }

        // A CustomizationServiceException from any service step below is caught. It adds a save
        // error, skips the trailing message, and still redisplays.
        try {

            // set the last action by
            UserProfile profile = (UserProfile) session
                    .get("sessionUser");
            
            // The current user is recorded as both requestor and last actor.
            getFdbCustomDdimVa().setRequestor(profile.getUsername());
            getFdbCustomDdimVa().setActionBy(profile.getUsername());
            // if the user is an approver, then assign it to them
            if (profile.isApprover() && getFdbCustomDdimVa().getAssignedTo() == null) {
                // An approver takes the record only when no assignee is set; an assignee already
                // chosen on the form is kept.
                getFdbCustomDdimVa().setAssignedTo(profile.getUsername());
            }
            
            // A null or empty assignee becomes "UNASSIGNED". An empty string is not null, so an
            // approver with an empty assignee also ends up "UNASSIGNED".
            if (getFdbCustomDdimVa().getAssignedTo() == null ||
                    getFdbCustomDdimVa().getAssignedTo().equals("")) {
                
                // Literal placeholder stored as the assignee.
                getFdbCustomDdimVa().setAssignedTo(
                        "UNASSIGNED");    
            }
            
            // now to format the action reason if there is one
            ActionReasonFormatter.format(getFdbCustomDdimVa());
            
            // need to create the new record here
            setFdbCustomDdimVa(getDdimService().createNewRecord(getFdbCustomDdimVa()));
            
            // now to create the reverse record
            createReverse();
            
            // now to modify the reviewed interaction
            modifyReviewedInteraction(new Long(getFdbCustomDdimVa().getInteractionid()).toString());

            // Runs only after the record, its reverse and the reviewed interaction were all
            // written, in that order. It blanks the action reason on the draft returned by
            // createNewRecord, which has replaced the form draft.
            getFdbCustomDdimVa().setCurrentActionReason("");
            addActionMessage("This request, if approved, will replace the existing FDB record.");

        } catch (CustomizationServiceException ex) {
            // The save failure is shown to the user and the exception is logged; the method then
            // redisplays as usual.
            addActionError(getText("error.save"));
            logger.error("Unable to save ddim models: ", ex);
        }

        return setUpForDisplay();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void validate() {
        // The parent checks run first, so their errors also trigger the step reset below.
        super.validate();

        if (getFdbCustomDdimVa() != null) {
            // A pair whose two rtgenid values compare equal with == is rejected. A null draft
            // skips this check.
            if (getFdbCustomDdimVa().getRtgenid1() == getFdbCustomDdimVa()
                    .getRtgenid2()) {

                // The field labels come from friendlyNameMap, so the message names the fields the
                // way the form shows them.
                String fName1 = friendlyNameMap
                        .get("RTGENID1");
                String fName2 = friendlyNameMap
                        .get("RTGENID2");

                addActionError(fName1 + " and " + fName2 + " "
                        + getText("ddim.wizard.rtdgenid1.rtdgenid2.equals"));
            }
        }

        // determine the wizard step to navigate back to upon validation
        // failure
        if (getActionErrors().size() > 0) {

            UserProfile profile = (UserProfile) session
                    .get("sessionUser");
            // On any error, from either check, the wizard returns to the step derived from 20L for
            // the session user.
            this.wizardStep = getDisplayStep(
                    20L,
                    profile.getUsername());

        }
    }
}
