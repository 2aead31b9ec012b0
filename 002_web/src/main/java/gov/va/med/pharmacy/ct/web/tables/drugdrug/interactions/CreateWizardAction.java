package gov.va.med.pharmacy.ct.web.tables.drugdrug.interactions;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDdiminteraction;
import gov.va.med.pharmacy.ct.domain.staging.DdiminteractionReferenceVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdimVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdiminteractionVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.util.ActionReasonFormatter;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Wizard action for creating a custom drug-drug interaction.
 */

public class CreateWizardAction extends DrugDrugInteractionBaseWizardAction {

    /**
     * Logger for this class
     */
    private static final Logger logger = Logger.getLogger(CreateWizardAction.class);
    
    /**
     * Executes the action.
     *
     * @return String the name of next page to be rendered
     */
    public String execute() {
    	
    	// "Submit" and "New" both reload from the record id. Any value not listed falls through to
    	// the navigation error and returns INPUT.
    	if("Submit".equals(buttonValue) || "New".equals(buttonValue)){
    		return load();
    	}else if("OpenBlank".equals(buttonValue)){
    		return loadBlank();
    	}else if("Customize".equals(buttonValue)){
    		return save();
    	}else if("Back".equals(buttonValue)){
    		return back();
    	}else if("Cancel".equals(buttonValue)){
    		return cancel();
    	}else if("End".equals(buttonValue)){
    		return end();
    	}else{
    		if (logger.isDebugEnabled()) {
    			logger.debug("Unrecognized buttonValue clicked:<<<<"+buttonValue+">>>>, sending back to INPUT");
    		}
        	addActionError(getText("error.navigation"));
        	return INPUT;
    	}
    }
    
    /**
     * Struts2 framework calls prepare before calling execute.  This makes our
     * pseudo-wizard function like a normal wizard by remembering the previous
     * wizard step.
     */
    public void prepare() {
    	// get from session if present, otherwise determine the display step for the user
    	Integer step = (Integer)(Integer)session.get("displayStep");
    	
    	// A step saved in the session wins over a fresh lookup. Only loadBlank stores one here, so
    	// the wizard keeps its step across requests after a blank open.
    	if (step != null) {
    		wizardStep = step.intValue();
    	} else {
            // 20 is the wizard feature id of the drug-drug interaction create wizard
            UserProfile profile = (UserProfile)session.get("sessionUser");
            wizardStep = getDisplayStep(20L, profile.getUsername());
             
    	}
    }
    
    
    /**
     * Execute the standard VIEW function for "opening" a record when none is
     * passed in.  This is for adding a record from scratch.
     * @return - VIEW page outcome
     */
    public String loadBlank() {
    	// initialize a blank customized interaction model
    	setFdbCustomDdiminteractionVa(new FdbCustomDdiminteractionVa());
        setHasDrugPairs(false);
        setHasInflightDrugPairs(false);
    	// set initial value by controller
        UserProfile profile = (UserProfile)session.get("sessionUser");
        wizardStep = getDisplayStep(20L, profile.getUsername());
        // The step is saved in the session so prepare() reuses it on later requests instead of
        // looking it up again.
        session.put("displayStep", new Integer(wizardStep));
        
        return setUpForDisplay();
    }
    
    /**
     * Execute method called via a button click.  Loads data based on the
     * record ID.  Record used must be found in FDB data
     * @return - String outcome
     */
    public String load() {
        if (logger.isDebugEnabled()) {
            logger.debug("CreateWizardAction: load with recordid - " + getRecordId());
        }
        /*
         * build fdb_custom_ddiminteraction model from recordId
         */
        // without a record id use a blank fdb_custom_ddiminteraction_va model
        if((getRecordId() == null) || (getRecordId().equals(""))) {
            setFdbCustomDdiminteractionVa(new FdbCustomDdiminteractionVa());
        } else {
            // check recordId for interactionid|seqno
            String[] record = getRecordId().split("\\|");
            // An id made only of pipes splits to an empty array, which is caught by the length
            // check.
            if((record.length < 1) || (record[0] == null) || (record[0].length() == 0)) {
                addActionError(getText("ddiminteraction.wizard.error.recordid"));
                return INPUT;
            }
            
            FdbDdiminteraction fdbInteraction = null;

            try {
                List fdbList = retrieveFdbReferenceModels(record[0]);
                // Exactly one FDB interaction must match. Zero or several matches stop the wizard
                // with an error and no model is built.
                if((fdbList == null) || (fdbList.size() == 0)) {
                    addActionError(getText("ddiminteraction.wizard.fdb.notfound"));
                    return INPUT;
                } else if(fdbList.size() != 1) {
                    addActionError(getText("ddiminteraction.wizard.fdb.multiple"));
                    return INPUT;
                }
                fdbInteraction = (FdbDdiminteraction)fdbList.get(0);
            } catch(CustomizationServiceException cex) {
                addActionError(getText("ddiminteraction.wizard.fdb.notfound"));
                logger.error("Unable to retrieve FdbDdiminteraction model with interactionid: " + record[0], cex);
                return INPUT;
            }
            
            // fillout fields with FdbDdiminteraction fields
            FdbCustomDdiminteractionVa ci = new FdbCustomDdiminteractionVa();
            // The FDB interaction id is kept in fdbId. The staging interactionid is left unset
            // until save assigns it.
            ci.setFdbId(fdbInteraction.getInteractionid());
            ci.setDescription1(fdbInteraction.getDescription1());
            ci.setMonographid(fdbInteraction.getMonographid());
            ci.setSeveritylevelcode(fdbInteraction.getSeveritylevelcode());
            ci.setClinicaleffectcode1(fdbInteraction.getClinicaleffectcode1());
            ci.setClinicaleffectcode2(fdbInteraction.getClinicaleffectcode2());
            ci.setSeqno(new Long(1));
            setFdbCustomDdiminteractionVa(ci);
        }
        // set initial value by controller
        setHasDrugPairs(false);
        setHasInflightDrugPairs(false);
        UserProfile profile = (UserProfile)session.get("sessionUser");
        wizardStep = getDisplayStep(20L, profile.getUsername());
        
        return setUpForDisplay();
    }
    
    /**
     * Save for DDI CUSTOMIZE step.  Since the step has no previous updates, save this record.
     * @return String the forward path
     */
    public String save() {
        // save the new interaction with assigned user and copied drugpairs
        
        if (logger.isDebugEnabled()) {
            logger.debug("GUI 'Save', received fdbCustomDdiminteractionVa object with interactionid: " + 
                getFdbCustomDdiminteractionVa().getInteractionid() + " and seqno: " + getFdbCustomDdiminteractionVa().getSeqno());
        }
        
        try {
        

        // retrieve any current interaction records
	        FdbCustomDdiminteractionVa stagingInteraction = retrieveCustomInteraction(getFdbCustomDdiminteractionVa().getFdbId(), 
	        		getFdbCustomDdiminteractionVa().getSeqno(), 
    				getFdbCustomDdiminteractionVa().getSeveritylevelcode(), getFdbCustomDdiminteractionVa().getDescription1());
	        
	        // An existing custom record for the same FDB id, seqno, severity and description is
	        // shown instead of creating a duplicate, and nothing is saved.
	        if (stagingInteraction != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Action found existing interaction for description: " + stagingInteraction.getDescription1());
                }    

                // update form status and ddiminteraction model
                
                addActionMessage("The interaction '" + stagingInteraction.getDescription1() + "' is already customized with severity '" + 
                stagingInteraction.getSeveritylevelcode() + "'. See below for the duplicate VA custom record details.");	

                setFdbCustomDdiminteractionVa(stagingInteraction);
            }
            else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Action did not find existing interaction for description: " + getFdbCustomDdiminteractionVa().getDescription1());
                }
                
                // check severity level
                if(isLowerSeverityLevel(getFdbCustomDdiminteractionVa().getFdbId(), getFdbCustomDdiminteractionVa().getSeveritylevelcode())) {
                	addActionMessage((getText("ddiminteraction.wizard.check.severitylevelcode")));
                } 
                	
                // reset interactionid for the new record
                getFdbCustomDdiminteractionVa().setInteractionid(0L);

                // look up the reference text entries and set them on the staging entity
                DdiminteractionReferenceVa ref = getFdbCustomDdiminteractionVa().getDdiminteractionReferenceVa();
                // Reference text entries from the form are replaced with their stored models by
                // id. A missing entry throws CustomizationServiceException and aborts the save
                // before anything is created.
                DdiminteractionReferenceHelper.fillWithReferenceTextModels(ref, getQueryService());
                getFdbCustomDdiminteractionVa().setDdiminteractionReferenceVa(ref);

                UserProfile profile = (UserProfile)session.get("sessionUser");
                getFdbCustomDdiminteractionVa().setRequestor(profile.getUsername());
                getFdbCustomDdiminteractionVa().setActionBy(profile.getUsername());
                
                // An approver with no assignee given is assigned the record; anyone else, or a
                // blank assignee, ends up as "UNASSIGNED".
                if(profile.isApprover() && getFdbCustomDdiminteractionVa().getAssignedTo() == null) {
                    getFdbCustomDdiminteractionVa().setAssignedTo(profile.getUsername());
                }
                
                if(getFdbCustomDdiminteractionVa().getAssignedTo() == null || getFdbCustomDdiminteractionVa().getAssignedTo().equals("")) {
                    getFdbCustomDdiminteractionVa().setAssignedTo("UNASSIGNED");
                }
                
                // initialize reverse interaction
                ActionReasonFormatter.format(getFdbCustomDdiminteractionVa());
                FdbCustomDdiminteractionVa reverseInteraction = new FdbCustomDdiminteractionVa();
                reverseInteraction.setDescription1(getFdbCustomDdiminteractionVa().getDescription1());
                // The reverse record only gets the description and whatever setReverseDetails
                // fills in. The service creates both records in one call.
                reverseInteraction = setReverseDetails(reverseInteraction);
                
                // create interactions
                List<FdbCustomDdiminteractionVa> createdInteractions = getDdiminteractionService().createNewCustomInteractions(getFdbCustomDdiminteractionVa(), reverseInteraction);
                // The returned list must hold the forward interaction at index 0 and the reverse
                // at index 1.
                setFdbCustomDdiminteractionVa(createdInteractions.get(0));
                if (logger.isDebugEnabled()) {
                    logger.debug("List (0) seq no: " + getFdbCustomDdiminteractionVa().getSeqno());
                }
                // The reason is cleared only on the displayed model, after the create call.
                getFdbCustomDdiminteractionVa().setCurrentActionReason("");
                
                addActionMessage("This request, if approved, will replace the existing FDB record.");
                
                // set up drug pairs if they are present
                FdbCustomDdiminteractionVa ri = (FdbCustomDdiminteractionVa)createdInteractions.get(1);
                // if the interaction has a previous approval, copy its drug pairs
                
                if (logger.isDebugEnabled()) {
                    logger.debug("Prev approved va id: " + getFdbCustomDdiminteractionVa().getPrevApprovedVaId());
                }
                
                // A value of 0 means there is no previously approved record, so no drug pairs are
                // copied.
                if (getFdbCustomDdiminteractionVa().getPrevApprovedVaId() != 0) {
                    FdbCustomDdiminteractionVa approvedInteraction = retrieveCustomModel(getFdbCustomDdiminteractionVa().getPrevApprovedVaId());
                    copyDrugPairs(approvedInteraction, getFdbCustomDdiminteractionVa());
                    // The forward and reverse records of a pair use seqnos 1 and 2, so the
                    // partner's seqno is the other one. For example, an approved seqno of 1 gives
                    // a reverse seqno of 2.
                    long sno = 2;
                    if (approvedInteraction.getSeqno().longValue() == 2) {
                        sno = 1;
                    } 
                    FdbCustomDdiminteractionVa approvedRi = retrieveCustomModel(new Long(approvedInteraction.getInteractionid()).toString(), 
                            new Long(sno).toString());
                    copyDrugPairs(approvedRi, ri);
                }
            }
        
            return setUpForDisplay();
        } catch (CustomizationServiceException ex) {
            addActionError(getText("error.save") + " " + ex.getMessage());
            logger.error("Unable to save ddiminteraction models: ", ex);
            
            // A service failure returns SUCCESS with the error message attached, so the page is
            // shown again. Any RuntimeException, including the ones thrown by copyDrugPairs,
            // returns ERROR instead.
            return SUCCESS;
        }
        catch (RuntimeException rex) {
			addActionError(getText("error.save")+" "+"Unable to save Custom Interactions,Please contact System Administrator");
			logger.error("Unable to save ddiminteraction models: ", rex);
			return ERROR;
		}
    }
    
    private FdbCustomDdiminteractionVa createReverse() throws CustomizationServiceException {
        FdbCustomDdiminteractionVa ri = new FdbCustomDdiminteractionVa();
        ri.setDescription1(getFdbCustomDdiminteractionVa().getDescription1());
        setReverseDetails(ri);
        
        return getDdiminteractionService().createNewRecord(ri);
    }
    
    private void copyDrugPairs(FdbCustomDdiminteractionVa from, FdbCustomDdiminteractionVa to) throws CustomizationServiceException {
        // These RuntimeExceptions are not CustomizationServiceException, so in save they end in
        // the ERROR outcome.
        if (from == null || to == null) {
            throw new RuntimeException("Missing interaction details.");
        }
        
        if(!from.getStatusRefVaByActionStatusId().getName().equals("APPROVED")) {
            throw new RuntimeException("Attempting copy from an unapproved interaction.");
        }
        
        List<FdbCustomDdimVa> drugPairs = getDdiminteractionService().getDrugPairs(from.getInteractionid(), from.getSeqno());
        // A source with no drug pairs creates nothing.
        if (drugPairs == null || drugPairs.size() == 0) {
            return ;
        }

        // copy drug pairs and update requestor/assignee/action information plus previous approved id
        UserProfile profile = (UserProfile)session.get("sessionUser");
        String usrNm = profile.getUsername();
        
        List<FdbCustomDdimVa> newDrugPairs = new ArrayList<FdbCustomDdimVa>();
        for(FdbCustomDdimVa ddim : drugPairs) {
            FdbCustomDdimVa newDdim = new FdbCustomDdimVa();
            // link to interaction
            newDdim.setInteractionid(to.getInteractionid());
            newDdim.setSeqno(to.getSeqno());
            // copy RT information
            newDdim.setRtgenid1(ddim.getRtgenid1());
            newDdim.setRtgenid2(ddim.getRtgenid2());
            // clear pk ID
            newDdim.setFdbCustomDdimVaId(0L);
            // current user is requestor/action by
            newDdim.setActionBy(usrNm);
            newDdim.setRequestor(usrNm);
            if(profile.isApprover()) {
                newDdim.setAssignedTo(usrNm);
            }
            newDdim.setActionReason(to.getActionReason());
            newDdim.setAssignedTo(to.getAssignedTo());
            // store interactionid and previous approved entry for approval/denial linking
            newDdim.setFdbId(ddim.getFdbId());
            newDdim.setReferenceText(ddim.getReferenceText());
            newDdim.setUicategory1(ddim.getUicategory1());
            // Only pairs that are themselves approved record their id as the previous approved
            // entry; other copies leave it unset.
            if(ddim.getStatusRefVaByActionStatusId().getName().equals("APPROVED")) {
                newDdim.setPrevApprovedVaId(ddim.getFdbCustomDdimVaId());
            }
            
            newDrugPairs.add(newDdim);
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug("copyDrugPairs: number of drugpairs = " + newDrugPairs.size());
        }
        // create each record
        getDdimService().createNewRecord(newDrugPairs);
    }
    
    /** 
     * Override validate method to fix browser back/refresh issues
     */
    @Override
    public void validate() {
        // allow cancel to have no validation
        if("Cancel".equals(buttonValue)) {
            // Cancel skips validation entirely so the user can always leave the wizard.
            return;
        }
        
        super.validate();
        
        // Validation errors are treated as a browser Back or Refresh, and the step is reset to the
        // user's default step.
        if(getActionErrors().size() > 0) {
             //if validate fails, this is browser Back/Refresh condition, reset to default step 
             UserProfile profile = (UserProfile)session.get("sessionUser");
             setUpForDisplay();
             wizardStep = getDisplayStep(20L, profile.getUsername());
        }
        return;
    }
}
