package gov.va.med.pharmacy.ct.web.tables.doserangecheck;

import com.opensymphony.xwork2.Preparable;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDosing;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDosingVa;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.util.ActionReasonFormatter;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Wizard action for creating a dose range check customization request.
 */
public class CreateWizardAction extends DoseRangeCheckWizardBaseAction implements Preparable
{

    private static final Logger logger = Logger
            .getLogger(CreateWizardAction.class);

    /**
     * Dispatches on the clicked wizard button.
     * @return String, for Struts navigation
     */
    public String execute()
    {
    	if (logger.isDebugEnabled())
            logger.debug("Received button click value: " + buttonValue);


        // The literal is compared first, so a null buttonValue falls through to the unrecognized
        // branch instead of throwing. Matching is case-sensitive.
        if ("New".equals(buttonValue)) 
        {
        	return load();
        }
        else if ("Customize".equals(buttonValue)) 
        {
            return save();
        }
        else if ("OpenBlank".equals(buttonValue)) 
        {
        	return loadBlank();        	
        }
        else if ("Back".equals(buttonValue)) 
        {
        	return back();
        }
        else if ("Cancel".equals(buttonValue)) 
        {
        	return cancel();
        }
        else if ("End".equals(buttonValue)) 
        {
        	return end();
        }
        else {
			if (logger.isDebugEnabled()) {
				logger
						.debug("Unrecognized buttonValue click: " + buttonValue
								+ ", sending back to INPUT");
			}

			addActionError(getText("error.navigation"));
			return INPUT;
		}

    }
 
    /**
     *
     * @see com.opensymphony.xwork2.Preparable#prepare()
     */
    public void prepare()
    {
		// This assumes a UserProfile is stored under "sessionUser". Without one, the next line
		// throws a NullPointerException.
		UserProfile profile = (UserProfile) session.get("sessionUser");

    	wizardStep = getDisplayStep(20L, profile.getUsername());

    }
	
    /**
     * Sets up a blank dosing model for display and pushes it to the session.
     * @return String, for Struts navigation
     */
    public String loadBlank() {

        // retrieve the column list for the FDB_CUSTOM_DOSING_VA table for display
        try
        {
            // An empty or missing column list ends the request before any session values are
            // written.
            List displayableColumnList = configService.findByConfigTableName("FDB_CUSTOM_DOSING_VA");
            if (displayableColumnList == null || displayableColumnList.size() == 0)
            {
                addActionError(getText("error.columnlist.notfound"));
                return INPUT;
            }
			UserProfile profile = (UserProfile) session.get("sessionUser");
        	FdbCustomDosingVa fdbCustomDosingVaLoad = new FdbCustomDosingVa();

        	wizardStep = getDisplayStep(20L, profile.getUsername());
			session.put("displayStep", new Integer(wizardStep));

			// Retrieve the current page header info
			populateSessionMaps(displayableColumnList);

			// The result is reassigned because the dose descriptions come back on the returned
			// object.
			fdbCustomDosingVaLoad = addDoseDescriptions(fdbCustomDosingVaLoad);

            // Set up columns for display
            columnList = prepareDisplayModels(fdbCustomDosingVaLoad, displayableColumnList,
			        false);

			session.put("columnList", columnList);
        }
        catch (CustomizationServiceException cse)
        {
            addActionError(getText("error.load"));
            logger.error("Unable to load dosing models: ", cse);
        }

        return SUCCESS;
    }
	
    /**
     * Load will load dosing models from the reference table,
     * set up models for display, and push them to the session.
     * If an override / customized record exists, it will retrieve.
     * @return String, for Struts navigation
     */
    public String load() {

		if (logger.isDebugEnabled()) {
			logger.debug("Received RecordKey from ActionContext: " + getRecordId());
		}

		String conceptId = null;
		String conceptType = null;
		String ageLowDays = null;
		String ageHighDays = null;
		String doseRouteId = null;
		String doseTypeId = null;
		String fdbdx = null;

		try
        {
	        // preload the user values for the FdbCustomDosingVa;
	        // the record id may be absent
	        if (getRecordId() != null && !getRecordId().equals(""))
	        {
			    DoseRangeCheckRecordKeyHelper rkh = new DoseRangeCheckRecordKeyHelper();

                rkh.parse(getRecordId());	        

			    conceptId = rkh.getConceptId();
			    conceptType = rkh.getConceptType();
			    ageLowDays = rkh.getAgeLowDays();
			    ageHighDays = rkh.getAgeHighDays();
			    doseRouteId = rkh.getDoseRouteId();
			    doseTypeId = rkh.getDoseTypeId();
			    fdbdx = rkh.getFdbdx();
    	    }
        }
        catch (CustomizationServiceException csx)
        {
            // A record id that cannot be parsed stops the load, and nothing is put on the session.
            addActionError(getText("dosing.wizard.required.recordid"));
            logger.error("Unable to retrieve dosing model ", csx);
            return INPUT;
        }
  
        try
        {
        	FdbCustomDosingVa fdbCustomDosingVaLoad = new FdbCustomDosingVa();

    		// Default values for the natural key; the user may change them
    		fdbCustomDosingVaLoad.setConcepttype(DEFAULT_CONCEPT_TYPE);
    		fdbCustomDosingVaLoad.setCategory(DEFAULT_CATEGORY);
    		fdbCustomDosingVaLoad.setFdbdx(DEFAULT_FDBDX);
    		fdbCustomDosingVaLoad.setDxid(DEFAULT_DXID);
    		fdbCustomDosingVaLoad.setStatusRefVaByActionStatusId(terminologyService.getActionByName("NEW"));			
        	
        	
			// Only when all seven parts of the record key are non-empty is an existing request or
			// reference row looked up. If any part is missing, the form opens with just the
			// defaults set above.
			if (conceptId != null && conceptId.length() > 0 && conceptType != null
					&& conceptType.length() > 0 && ageLowDays != null
					&& ageLowDays.length() > 0 && ageHighDays != null
					&& ageHighDays.length() > 0 && doseRouteId != null
					&& doseRouteId.length() > 0 && doseTypeId != null && doseTypeId.length() > 0
					&& fdbdx != null && fdbdx.length() > 0)
	           {
	            // First attempt to retrieve from the Custom Staging table
	            FdbCustomDosingVa fdbDosingVaDb = retrieveCustomModelByKey(
	                  conceptId, new Long(DEFAULT_CONCEPT_TYPE).toString(), ageLowDays,
	                  ageHighDays, doseRouteId, doseTypeId, fdbdx);

	            // The staging lookup above passes DEFAULT_CONCEPT_TYPE, while the reference lookup
	            // below passes the concept type parsed from the record id. An existing request
	            // short-circuits to "confirm" and shows that stored record instead of the new one.
	            if (fdbDosingVaDb != null)
	            {
	              addActionMessage("A request for customization exists for this dosing concept id: " + fdbDosingVaDb.getConceptid() + " submitted by: " + fdbDosingVaDb.getActionBy() + ", updated on " + fdbDosingVaDb.getActionDate());

	            	// retrieve the column list for the FDB_CUSTOM_DOSING_VA table for display
	                List displayableColumnList = configService.findByConfigTableName("FDB_CUSTOM_DOSING_VA");
	                if (displayableColumnList == null || displayableColumnList.size() == 0)
	                {
	                    addActionError(getText("error.columnlist.notfound"));
	                    return INPUT;
	                }

		        	// The display step for an existing request is worked out for the user who last
		        	// acted on it, not for the logged-in user.
		        	wizardStep = getDisplayStep(6L, fdbDosingVaDb.getActionBy());
				    session.put("displayStep", new Integer(wizardStep));

					// Retrieve the current page header info
					populateSessionMaps(displayableColumnList);

					fdbDosingVaDb = addDoseDescriptions(fdbDosingVaDb);

	                // Set up columns for display
	                columnList = prepareDisplayModels(fdbDosingVaDb, displayableColumnList,
	                        false);

	    			session.put("columnList", columnList);

	              return "confirm";
	            }
	            else
	            {
	                // otherwise copy from the reference table
	                FdbDosing fdbDosingDb =
	                    retrieveFdbReferenceModel(conceptId, conceptType, ageLowDays,
	                                              ageHighDays, doseRouteId, doseTypeId,
	                                              fdbdx, DEFAULT_HITTYPE);
	                    	
	                if (fdbDosingDb != null)
	                {
	            		// When no reference row matches, the record keeps only the defaults set
	            		// above.
	            		fdbCustomDosingVaLoad.deepCopy(fdbDosingDb);
	                }
	            }
	           }	        

            // retrieve the column list for the FDB_CUSTOM_DOSING_VA table for display
            List displayableColumnList = configService.findByConfigTableName("FDB_CUSTOM_DOSING_VA");
            if (displayableColumnList == null || displayableColumnList.size() == 0)
            {
                addActionError(getText("error.columnlist.notfound"));
                return INPUT;
            }

			UserProfile profile = (UserProfile) session.get("sessionUser");
        	wizardStep = getDisplayStep(20L, profile.getUsername());
			session.put("displayStep", new Integer(wizardStep));

    		// Default the requestor and date display to the logged in user
    		fdbCustomDosingVaLoad.setActionBy(profile.getUsername());
    		fdbCustomDosingVaLoad.setRequestor(profile.getUsername());
    		fdbCustomDosingVaLoad.setActionDate(new Date());

			// Retrieve the current page header info
			populateSessionMaps(displayableColumnList);

			fdbCustomDosingVaLoad = addDoseDescriptions(fdbCustomDosingVaLoad);

            // Set up columns for display
            columnList = prepareDisplayModels(fdbCustomDosingVaLoad, displayableColumnList,
			        false);

			session.put("columnList", columnList);
        }
        catch (CustomizationServiceException cse)
        {
            addActionError(getText("error.load"));
            logger.error("Unable to load dosing models: ", cse);
        }

        return SUCCESS;
    }

    /**
     * Save the Dosing model to the QA table
     * @return String, struts navigation
     */
    public String save() {

        if (logger.isDebugEnabled())
        {
            logger.debug("Received Dosing natural key from ActionContext: ");
            logger.debug("Concept ID: " + fdbCustomDosingVa.getConceptid());
            logger.debug("Age Low: " + fdbCustomDosingVa.getAgelowindays());
            logger.debug("Age High: " + fdbCustomDosingVa.getAgehighindays());
            logger.debug("Dose Route ID: " + fdbCustomDosingVa.getDoserouteid());
            logger.debug("Dose Type ID: " + fdbCustomDosingVa.getDosetypeid());
            logger.debug("FDBDX: " + fdbCustomDosingVa.getFdbdx());
            logger.debug("DXID: " + fdbCustomDosingVa.getDxid());
        }

        // extra check here for age overlap
        try
        {
            long newAgeLow = fdbCustomDosingVa.getAgelowindays();
            long newAgeHigh = fdbCustomDosingVa.getAgehighindays();

            // A range is rejected only when both ends are zero. A range with just one end at zero
            // is allowed through.
            if (newAgeLow == 0  && newAgeHigh == 0)
            {
                addActionError(getText("dosing.wizard.age.zero"));
                return INPUT;
            }
        	List<FdbCustomDosingVa> fdbModelList = retrieveCustomModels(fdbCustomDosingVa.getConceptid(),
                    fdbCustomDosingVa.getDoserouteid(),
                    fdbCustomDosingVa.getDosetypeid(),
                    null);
            if (fdbModelList != null && fdbModelList.size() > 0)
            {
                // The new range is checked against every stored request with the same concept,
                // route and dose type. The first overlap stops the loop with an error.
                for (FdbCustomDosingVa model : fdbModelList)
                {
                    // make sure the new age range does not overlap an existing one
                    boolean looksGood = validateAgeRange(newAgeLow, newAgeHigh,
                            model.getAgelowindays(), model.getAgehighindays());

                    if (!looksGood)
                    {
                        addActionError(getText("dosing.wizard.age.overlap"));
                        return INPUT;
                    }
                }
            }
        }
        catch (CustomizationServiceException csx)
        {
            addActionError(getText("error.load"));
            logger.error("Unable to retrieve and validate FdbCustomDosingVa models: ", csx);
            // A lookup failure here returns "back" rather than INPUT, so navigation differs from
            // the validation errors above.
            return "back";
        }

        // validation passes; save the record
        try
        {
			UserProfile profile = (UserProfile) session.get("sessionUser");

	    	// An approver assigns the request to themselves only when assignedTo is null. An empty
	    	// string is not claimed and becomes "UNASSIGNED" below.
	    	if (profile.isApprover() && fdbCustomDosingVa.getAssignedTo() == null)
			{
				fdbCustomDosingVa.setAssignedTo(profile.getUsername());
			}

			if (fdbCustomDosingVa.getAssignedTo() == null || fdbCustomDosingVa.getAssignedTo().equals(""))
				fdbCustomDosingVa.setAssignedTo("UNASSIGNED");

    		// Concept type, category and DXID are always forced to the defaults, whatever was
    		// submitted. FDBDX is replaced only when it is blank.
    		fdbCustomDosingVa.setConcepttype(DEFAULT_CONCEPT_TYPE);
    		fdbCustomDosingVa.setCategory(DEFAULT_CATEGORY);

            if (fdbCustomDosingVa.getFdbdx() == null || fdbCustomDosingVa.getFdbdx().equals(""))
            	fdbCustomDosingVa.setFdbdx(DEFAULT_FDBDX);

            fdbCustomDosingVa.setDxid(DEFAULT_DXID);
    		fdbCustomDosingVa.setActionBy(profile.getUsername());
    		fdbCustomDosingVa.setRequestor(profile.getUsername());

			// This runs on the submitted object before createRecord, so the stored request carries
			// the formatted reason.
			ActionReasonFormatter.format(fdbCustomDosingVa);

            FdbCustomDosingVa fdbCustomDosingVaDb = dosingService.createRecord(fdbCustomDosingVa);
			// This happens after createRecord, so clearing the reason only affects the record used
			// for display from here on.
			fdbCustomDosingVaDb.setCurrentActionReason("");
            addActionMessage("This request, if approved, will replace the existing FDB record.");

            // retrieve the column list for the FDB_CUSTOM_DOSING_VA table for display
            List displayableColumnList = configService.findByConfigTableName("FDB_CUSTOM_DOSING_VA");
            // If the column list is missing at this point, the request has already been created
            // even though INPUT is returned.
            if (displayableColumnList == null || displayableColumnList.size() == 0)
            {
                addActionError(getText("error.columnlist.notfound"));
                return INPUT;
            }

            // put the saved record id on the session
			session.put(SESSION_KEY_DOSING_RECORD_ID, new Long(fdbCustomDosingVaDb.getFdbCustomDosingVaId()));

            // set the wizard step from the saved record's status
			wizardStep = getDisplayStep(fdbCustomDosingVaDb.getStatusRefVaByActionStatusId().getStatusRefVaId(), fdbCustomDosingVaDb.getActionBy());
            session.put("displayStep", new Integer(wizardStep));

            // Set up columns for display
            columnList = prepareDisplayModels(fdbCustomDosingVaDb, displayableColumnList,
			        true);

			session.put("columnList", columnList);
        }
        catch (CustomizationServiceException cse)
        {
            addActionError(getText("error.save"));
            logger.error("Unable to save dosing models: ", cse);
        }

        return SUCCESS;
    }
	
    /**
     *
     * @see gov.va.med.pharmacy.ct.web.tables.doserangecheck.DoseRangeCheckWizardBaseAction#validate()
     */
    @Override
    public void validate() {
        // The base validation runs first, so its errors count toward keeping the user on this
        // step.
        super.validate();

        // we need to stay at this step or it'll go to next
        if (getActionErrors().size() > 0) {

        	// With errors present, the submitted status is replaced by the entry the terminology
        	// service returns for its name. The page is then rebuilt from the submitted values, so
        	// the user stays on this step.
        	if (getFdbCustomDosingVa() != null && 
        	    getFdbCustomDosingVa().getStatusRefVaByActionStatusId() != null)
        	{
				StatusRefVa action = terminologyService.getActionByName(getFdbCustomDosingVa().getStatusRefVaByActionStatusId().getName());
				getFdbCustomDosingVa().setStatusRefVaByActionStatusId(action);
        	}

	        // Repopulate the page with the value the user submitted
	        setUpForDisplay(getFdbCustomDosingVa());
       }

    }

}
