/*
 * Drives the drug-pair table page of the interaction customization wizard, and execute dispatches
 * on the clicked button value to one handler. load, save and performWorkflow end by calling
 * setUpForDisplay. That method reloads the custom interaction named by interactionid and seqno,
 * its custom drug pairs, the FDB drug links not yet customized, and the routed drug choice lists.
 * Pairs always travel with their reverse: getSelectedDdims loads each selected pair plus its
 * reverse from the service, and getSelectedFdbDdims builds new pairs plus reverses from FDB keys.
 * The workflow handlers take wizardStep and an action name from the first selected pair before
 * handing off to the base class.
 */
package gov.va.med.pharmacy.ct.web.tables.drugdrug.pairs;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDdimdruglink;
import gov.va.med.pharmacy.ct.domain.fdb.FdbDdiminteraction;
import gov.va.med.pharmacy.ct.domain.fdb.FdbGenericRouteddrug;
import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdimVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdiminteractionVa;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.query.Condition;
import gov.va.med.pharmacy.ct.query.Operator;
import gov.va.med.pharmacy.ct.query.Query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Struts action class for the drug pairs table of the ddiminteraction
 * customization wizard.
 */
@SuppressWarnings({ "serial" })
public class WizardTableAction extends DrugDrugPairsBaseWizardAction {

	private static final Logger logger = Logger
			.getLogger(WizardTableAction.class);

	// Separator joining the three parts of row, selection and record keys; because it is a regex
	// metacharacter, the key parsers split on an escaped copy.
	private static final String SEP = "|";

	// Collection fields
	private FdbCustomDdiminteractionVa fdbCustomDdiminteractionVa = null;
	// FDB interaction the custom model refers to; setUpForDisplay sets it only when the model's
	// fdb id is positive and otherwise leaves it unchanged.
	private FdbDdiminteraction fdbDdiminteraction = null;
	// Custom drug pairs of the current interaction; setUpForDisplay replaces a null service result
	// with an empty list so the page gets a list.
	private List<FdbCustomDdimVa> ddimList = null;
	// After setUpForDisplay both choice lists hold the same list object, the generic routed drugs
	// cached in the session.
	private List<FdbGenericRouteddrug> rtgenid1List = null;
	private List<FdbGenericRouteddrug> rtgenid2List = null;

	// FDB drug links of the referenced interaction that have no custom pair yet, keyed interaction
	// id|rtgenid1|rtgenid2; getSelectedFdbDdims parses keys of the same three-part form.
	private Map<String, FdbDdimdruglink> fdbDrugList = null;

	// Display columns per custom pair, keyed wizardStep|rtgenid1|rtgenid2, for example 2|101|202;
	// getSelectedDdims ignores the first part.
	private Map<String, List<ConfigColumnVa>> ddimRowMap = null;

	// Row keys of custom pairs chosen on the page, read by getSelectedDdims; null means nothing
	// was chosen.
	private String[] selectedList;
	// Three-part FDB keys chosen on the page, read by getSelectedFdbDdims; when null, save treats
	// the form model as a hand-entered pair.
	private String[] selectedFdbList;

	// Input ID
	private String interactionid = null;
	// Both ids are kept as strings bound from the request; setUpForDisplay rejects null or empty
	// values, and the selection parsers convert them with new Long, which throws
	// NumberFormatException on non-numeric text.
	private String seqno = null;

	// Display fields
	private String description1 = null;
	// Display names of the interaction's status and action status, filled by setUpForDisplay only
	// when the matching status reference is present.
	private String status = null;
	private String action = null;

	// Routes the request by the button value using exact, case-sensitive matches; a null or
	// unknown value falls through to a navigation error and the INPUT result.
	public String execute() {

		if (logger.isDebugEnabled()) {
			logger.debug("WizrdTableAction:execute: clicked:<<<<"
					+ buttonValue + ">>>>");
		}

		if ("DrugPairs".equals(buttonValue)) {
			return load();
		}
		if ("Customize".equals(buttonValue)) {
			return save();
		}
		if ("Modify".equals(buttonValue)) {
			return modify();
		}
		if ("SubmitReview".equals(buttonValue)) {
			return submitForReview();
		}
		if ("Approve".equals(buttonValue)) {
			return approve();
		}
		if ("Reject".equals(buttonValue)) {
			return reject();
		}
		if ("SubmitDelete".equals(buttonValue)) {
			return submitForDelete();
		}
		if ("RejectDelete".equals(buttonValue)) {
			return rejectDelete();
		}
		if ("Delete".equals(buttonValue)) {
			return delete();
		}
		if ("Back".equals(buttonValue)) {
			return back();
		}
		if ("Cancel".equals(buttonValue)) {
			return cancel();
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Unrecognized buttonValue clicked:<<<<" + buttonValue
					+ ">>>>, sending back to INPUT");
		}
		addActionError(getText("error.navigation"));
		return INPUT;

	}

	// Initial display of the table; all loading work is in setUpForDisplay.
	public String load() {
		if (logger.isDebugEnabled()) {
			logger.debug("WizardTableAction: load with " + getInteractionid()
					+ ", " + getSeqno());
		}
		
		return  setUpForDisplay();
	}

	// Creates custom pairs in one of two ways and then redisplays the table. Chosen FDB rows take
	// precedence; only when none are parsed is the form model saved as a hand-entered pair. Either
	// way each pair reaches createNewRecord together with its reverse. A service failure only adds
	// an error, so the table is still rebuilt.
	public String save() {
		if (logger.isDebugEnabled()) {
			logger
					.debug("GUI 'Save', received fdbCustomDdimVa object with interactionid: "
							+ getFdbCustomDdimVa().getInteractionid()
							+ ", seqno: "
							+ getFdbCustomDdimVa().getSeqno()
							+ ", rtdgenid1: "
							+ getFdbCustomDdimVa().getRtgenid1()
							+ " and rtdgenid2: "
							+ getFdbCustomDdimVa().getRtgenid2());
		}
		
		// getSelectedFdbDdims returns null both when nothing was chosen and when any key has fewer
		// than three parts, so a malformed key falls through to the hand-entered path.
		try {

			// check to see if any drug-pairs have been selected from FDB

			List<FdbCustomDdimVa> selectedFdbDrugPairs = getSelectedFdbDdims();

			// drug pairs selected from FDB are saved together with their
			// reverse pairs
			if (selectedFdbDrugPairs != null) {
				// getSelectedFdbDdims has already paired each FDB row with its reverse, so the
				// list goes to the service as it is.
				getDdimService().createNewRecord(selectedFdbDrugPairs);
			}

			// selectedFdbList has NOT been used
			else {
				// The hand-entered pair is stamped with the session user as requestor and actor,
				// and also as assignee when that user is an approver.
				UserProfile profile = (UserProfile) session.get("sessionUser");

				this.getFdbCustomDdimVa().setRequestor(
						profile.getUsername());
				this.getFdbCustomDdimVa().setActionBy(
						profile.getUsername());
				if (profile.isApprover()) {
					this.getFdbCustomDdimVa().setAssignedTo(profile.getUsername());
				}

				// A pair of a drug with itself is refused before anything is stored; the error
				// names both fields by their friendly names from friendlyNameMap.
				if (getFdbCustomDdimVa().getRtgenid1() == getFdbCustomDdimVa()
						.getRtgenid2()) {

					String fName1 = (String) friendlyNameMap.get("RTGENID1");
					String fName2 = (String) friendlyNameMap.get("RTGENID2");
					addActionError(fName1 + " and " + fName2 + " "
							+ getText("ddim.wizard.rtdgenid1.rtdgenid2.equals"));
					return INPUT;
				}

				// need to submit 2 records: the pair and its reverse
				List<FdbCustomDdimVa> selectedFdbDrugPair = new ArrayList<FdbCustomDdimVa>();
				selectedFdbDrugPair.add(this.getFdbCustomDdimVa());

				// The reverse is built by setReverseDetails into a fresh object and sent in the
				// same call as the forward pair.
				selectedFdbDrugPair.add(this.setReverseDetails(new FdbCustomDdimVa()));

				getDdimService().createNewRecord(selectedFdbDrugPair);

				if (logger.isDebugEnabled()) {
					logger.debug("FdbCustomDDimVa save successful - "
							+ this.getFdbCustomDdimVa().getRtgenid1());
				}

			}
			
			// Runs after either create path succeeds; when createNewRecord throws, control jumps
			// to the catch and this step is skipped.
			modifyReviewedInteraction(this.getInteractionid());

		} catch (CustomizationServiceException ex) {
			addActionError(getText("error.save"));
			logger.error("Unable to save ddim models: ", ex);
		}
		return setUpForDisplay();

	}

	

	// Opens the edit step for the first selected pair: that record becomes the form model, and
	// wizardStep comes from its action status and last actor. The base class setUpForDisplay is
	// called rather than this class's override, so this class's table loading is skipped, and the
	// result is the modify view.
	public String modify() {
		
		// Load up current data for modification.
		List<FdbCustomDdimVa> modifiedDdims = getSelectedDdims();

		// getSelectedDdims returns null with no selection, a malformed key or a lookup failure; a
		// lookup failure also adds its own error naming the key.
		if (modifiedDdims == null) {
			addActionError("No ddim models selected");
			return INPUT;
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Entered WizardTableAction modify method with ddim id: "
					+ modifiedDdims.get(0).getFdbCustomDdimVaId());
		}

		
		super.setFdbCustomDdimVa(modifiedDdims.get(0));

		UserProfile profile = (UserProfile) session.get("sessionUser");

		this.wizardStep = getDisplayStep(this.getFdbCustomDdimVa()
				.getStatusRefVaByActionStatusId().getStatusRefVaId(),
				this.getFdbCustomDdimVa().getActionBy());

		super.setUpForDisplay();		
				
		if (logger.isDebugEnabled()) {
			logger.debug("Completed calling setUpForDisplay from WizardTableAction modify method, and sending back modify with wizardStep: "
						+ wizardStep);
		}

		return "modify";
	}

	// Before the base class takes over, an approver becomes assignee of each selected pair that
	// has none. wizardStep and the action name come from the first selected record, which is the
	// forward pair of the first key.
	public String submitForReview() {
		List<FdbCustomDdimVa> modifiedDdims = getSelectedDdims();
		if (modifiedDdims == null) {
			addActionError("No ddim models selected");
			return INPUT;
		}

		// get current user
		UserProfile profile = (UserProfile) session.get("sessionUser");

		for (FdbCustomDdimVa ddimVa : modifiedDdims) {

			// an approver becomes the assignee of unassigned pairs

			if(profile.isApprover() && (ddimVa.getAssignedTo() == null || ddimVa.getAssignedTo().length() == 0))
				ddimVa.setAssignedTo(profile.getUsername());

		}
		
		wizardStep = this.getDisplayStep(modifiedDdims.get(0)
				.getStatusRefVaByActionStatusId().getStatusRefVaId(), 
				modifiedDdims.get(0).getActionBy());
	
		String actionName = modifiedDdims.get(0).getStatusRefVaByActionStatusId().getName();

		return super.submitForReview(actionName);

	}

	// Same hand-off as submitForReview without the assignee step: the step and action name come
	// from the first selected record.
	public String approve() {
		List<FdbCustomDdimVa> modifiedDdims = getSelectedDdims();
		if (modifiedDdims == null) {
			addActionError("No ddim models selected");
			return INPUT;
		}

		UserProfile profile = (UserProfile) session.get("sessionUser");
		wizardStep = this.getDisplayStep(modifiedDdims.get(0)
				.getStatusRefVaByActionStatusId().getStatusRefVaId(), modifiedDdims.get(0)
				.getActionBy());
	
		String actionName = modifiedDdims.get(0).getStatusRefVaByActionStatusId().getName();

		return super.approve(actionName);

	}

	// Only the first selected record's requestor is compared with the user; a refused user gets an
	// error and the table redisplayed rather than the INPUT result.
	public String reject() {
		List<FdbCustomDdimVa> modifiedDdims = getSelectedDdims();
		if (modifiedDdims == null) {
			addActionError("No ddim models selected");
			return INPUT;
		}

		// check if user is allowed to perform CRUD on it
		UserProfile profile = (UserProfile) session.get("sessionUser");

		// only admins, approvers, release managers or the requestor may reject
		if (!profile.isAdmin() && !profile.isApprover() && !profile.isReleaseManager() && 
				!profile.getUsername().equals(modifiedDdims.get(0).getRequestor())) {
			addActionError(getText("error.others.reject"));
			return setUpForDisplay();
		}

		wizardStep = this.getDisplayStep(modifiedDdims.get(0)
				.getStatusRefVaByActionStatusId().getStatusRefVaId(), modifiedDdims.get(0)
				.getActionBy());
	
		String actionName = modifiedDdims.get(0).getStatusRefVaByActionStatusId().getName();

		return super.reject(actionName);

	}

	// Takes the step and action name from the first selected record, then the base class handles
	// the delete request.
	public String submitForDelete() {
		List<FdbCustomDdimVa> modifiedDdims = getSelectedDdims();
		if (modifiedDdims == null) {
			addActionError("No ddim models selected");
			return INPUT;
		}
		UserProfile profile = (UserProfile) session.get("sessionUser");

		// Wizardstep and action name need to be set before calling super
		// submitForDelete
		wizardStep = this.getDisplayStep(modifiedDdims.get(0).getStatusRefVaByActionStatusId().getStatusRefVaId(), modifiedDdims.get(0).getActionBy());
		
		String actionName = modifiedDdims.get(0).getStatusRefVaByActionStatusId().getName();
		return super.submitForDelete(actionName);

	}

	// Takes the step and action name from the first selected record, then the base class handles
	// the rejection of the delete request.
	public String rejectDelete() {
		List<FdbCustomDdimVa> modifiedDdims = getSelectedDdims();
		if (modifiedDdims == null) {
			addActionError("No ddim models selected");
			return INPUT;
		}
		UserProfile profile = (UserProfile) session.get("sessionUser");
		
		// Wizardstep and action need to be set before calling super
		wizardStep = this.getDisplayStep(modifiedDdims.get(0)
				.getStatusRefVaByActionStatusId().getStatusRefVaId(), modifiedDdims.get(0)
				.getActionBy());
				
		String actionName = modifiedDdims.get(0).getStatusRefVaByActionStatusId().getName();
		return super.rejectDelete(actionName);
	}

	// Takes the step and action name from the first selected record, then the base class handles
	// the delete.
	public String delete() {
		List<FdbCustomDdimVa> modifiedDdims = getSelectedDdims();
		if (modifiedDdims == null) {
			addActionError("No ddim models selected");
			return INPUT;
		}
		UserProfile profile = (UserProfile) session.get("sessionUser");
		
		// Wizardstep and action need to be set before calling super
		wizardStep = this.getDisplayStep(modifiedDdims.get(0)
				.getStatusRefVaByActionStatusId().getStatusRefVaId(), modifiedDdims.get(0)
				.getActionBy());
		
		String actionName = modifiedDdims.get(0).getStatusRefVaByActionStatusId().getName();
		return super.delete(actionName);
	}

	// Applies the given workflow status to the selected pairs through the service. The selection
	// is loaded again from selectedList here, each pair with its reverse and the current user as
	// actor. A failure puts the status name and the service message into the page error, and in
	// every case the table is rebuilt.
	@Override
	protected String performWorkflow(StatusRefVa workflowAction) {
		if (logger.isDebugEnabled()) {
			logger.debug("Perform " + workflowAction.getName());
		}

		try {
			getDdimService().performWorkflowAction(getSelectedDdims(),
					workflowAction);

		} catch (CustomizationServiceException ex) {
			addActionError("Unable to set drug pair to state '"
					+ workflowAction.getName() + "'. " + ex.getMessage());
			logger.error("Unable to perform workflow '"
					+ workflowAction.getName() + "'"
					+ "on ddiminteraction models: ", ex);
		}

		
		return setUpForDisplay();

	}

	// Rebuilds the table fields for the interaction named by interactionid and seqno and returns
	// SUCCESS. It returns INPUT with an error when an id is missing, the custom model is absent,
	// no display columns are configured for FDB_CUSTOM_DDIM_VA, or the service fails. On success
	// it also resets the form model, so values entered before a save are not shown again.
	@Override
	protected String setUpForDisplay() {
		
		if (logger.isDebugEnabled()) {
			logger.debug("WizardTableAction.setUpForDisplay(): Interactionid = " + getInteractionid()
					+ " and seqno = " + getSeqno());
		}		
		try {

			String guiInteractionid = getInteractionid();
			if (guiInteractionid == null || guiInteractionid.equals("")) {
				addActionError(getText("ddiminteraction.wizard.interactionid.required"));
				return INPUT;
			}

			String guiSeqno = getSeqno();
			if (guiSeqno == null || guiSeqno.equals("")) {
				addActionError(getText("ddiminteraction.wizard.seqno.required"));

				return INPUT;
			}

			fdbCustomDdiminteractionVa = retrieveCustomModel(guiInteractionid,
					guiSeqno);

			if (fdbCustomDdiminteractionVa == null) {
				addActionError(getText("error.interaction.null"));
				return INPUT;
			}

			this.description1 = fdbCustomDdiminteractionVa.getDescription1();
			// recordId joins the two ids with the same separator, for example 12|1.
			this.recordId = guiInteractionid + "|" + guiSeqno;

			if (fdbCustomDdiminteractionVa.getStatusRefVaByActionStatusId() != null)
				this.action = fdbCustomDdiminteractionVa.getStatusRefVaByActionStatusId()
						.getName();
			if (fdbCustomDdiminteractionVa.getStatusRefVaByStatusId() != null)
				this.status = fdbCustomDdiminteractionVa.getStatusRefVaByStatusId()
						.getName();

			// FDB interaction and drug links, only when the custom model
			// refers to an FDB interaction
			List<FdbDdimdruglink> druglinkList = null;
			// A zero or negative fdb id means no FDB interaction is referenced; druglinkList then
			// stays null and fdbDrugList ends empty.
			if (fdbCustomDdiminteractionVa.getFdbId() > 0) {
				fdbDdiminteraction = retrieveFdbInteraction(fdbCustomDdiminteractionVa
						.getFdbId());
				druglinkList = retrieveFdbReferenceModels(fdbCustomDdiminteractionVa
						.getFdbId());
			}

			ddimList = getDdiminteractionService().getDrugPairs(
					fdbCustomDdiminteractionVa.getInteractionid(),
					fdbCustomDdiminteractionVa.getSeqno());
			if (ddimList != null) {
				columnList = null;
				Map<String, List<ConfigColumnVa>> modifyDdims = new HashMap<String, List<ConfigColumnVa>>();
				// Each pair gets its own display column list, and the column configuration is
				// looked up again on every pass; an empty configuration returns INPUT mid-loop and
				// leaves ddimRowMap unchanged.
				for (FdbCustomDdimVa ddim : ddimList) {
					List<ConfigColumnVa> displayableColumnList = getConfigService()
							.findByConfigTableName("FDB_CUSTOM_DDIM_VA");
					if (displayableColumnList != null
							&& displayableColumnList.size() != 0) {
						List<ConfigColumnVa> l = prepareDisplayColumns(ddim,
								displayableColumnList, false);

						// wizardStep is recomputed per row from that row's action status and
						// actor, so after the loop it holds the value for the last row with an
						// action status; a row without one reuses the previous step in its key.
						if (ddim != null
								&& ddim.getStatusRefVaByActionStatusId() != null)
							wizardStep = this.getDisplayStep(ddim
									.getStatusRefVaByActionStatusId()
									.getStatusRefVaId(), ddim.getActionBy());

						// Example: step 2 with rtgenid1 101 and rtgenid2 202 gives 2|101|202. Two
						// rows with the same step and drug ids share one entry, and the later row
						// wins.
						modifyDdims.put(Integer.toString(wizardStep) + SEP
								+ Long.toString(ddim.getRtgenid1()) + SEP
								+ Long.toString(ddim.getRtgenid2()), l);

						if (columnList == null) // Make any list the columnList
							// so its ddimRowMap can be displayed
							columnList = l;

						// Drop the FDB drug link that already has a custom pair
						if (druglinkList != null && druglinkList.size() > 0) {
							// The removal is followed at once by break, so the for-each loop never
							// advances after it; at most one link is dropped per custom pair.
							for (FdbDdimdruglink dl : druglinkList) {
								if (dl.getId().getRtgenid1() == ddim
										.getRtgenid1()
										&& dl.getId().getRtgenid2() == ddim
												.getRtgenid2()) {
									druglinkList.remove(dl);
									break;
								}
							}
						}

					} else {
						addActionError(getText("error.columnlist.notfound"));
						return INPUT;
					}
				}
				ddimRowMap = modifyDdims;
			}

			else {
				// Empty list
				ddimList = new ArrayList<FdbCustomDdimVa>();
				ddimRowMap = new HashMap<String, List<ConfigColumnVa>>();
				// With no pairs the table header still needs the configured columns, so a missing
				// configuration is an error here too.
				List<ConfigColumnVa> displayableColumnList = getConfigService()
						.findByConfigTableName("FDB_CUSTOM_DDIM_VA");
				if (displayableColumnList == null
						|| displayableColumnList.size() == 0) {
					addActionError(getText("error.columnlist.notfound"));
					return INPUT;
				}
				// Display column list even if there are no rows
				// to be displayed
				columnList = displayableColumnList;
			}

			// Rebuilt on every call from the links left after the removals above; a repeated key
			// keeps the last link.
			this.fdbDrugList = new HashMap<String, FdbDdimdruglink>();
			if (druglinkList != null && druglinkList.size() > 0) {
				for (FdbDdimdruglink value : druglinkList) {

					String key = value.getId().getInteractionid() + SEP
							+ value.getId().getRtgenid1() + SEP
							+ value.getId().getRtgenid2();
					this.fdbDrugList.put(key, value);
				}
			}
			// The routed drug list is fetched once per session and then reused; it is also stored
			// under rtgenid1List and rtgenid2List.
			List<FdbGenericRouteddrug> drugList = (List<FdbGenericRouteddrug>) session
					.get("genericRoutedDrugList");

			// cache the generic routed drug list in the session
			if (drugList == null) {
				drugList = getDdimService().getGenericRoutedDrugs(null);

				session.put("genericRoutedDrugList", drugList);
			}

			this.rtgenid1List = drugList;
			this.rtgenid2List = drugList;

			session.put("rtgenid1List", this.rtgenid1List);
			session.put("rtgenid2List", this.rtgenid2List);

			// reset the form model
			this.setFdbCustomDdimVa(new FdbCustomDdimVa());

		} catch (CustomizationServiceException ex) {
			addActionError(getText("error.load"));
			logger.error("Unable to set up for display: ", ex);
			return INPUT;
		}
		return SUCCESS;
	}

	// Looks up the FDB interaction with a single equality condition on interactionid, passing the
	// id as text. Returns null for id 0 or when nothing matches, and the first row when several
	// match.
	private FdbDdiminteraction retrieveFdbInteraction(long fdbInteractionid)
			throws CustomizationServiceException {
		if (fdbInteractionid == 0)
			return null;

		if (logger.isDebugEnabled()) {
			logger.debug("Get Fdb interaction: " + fdbInteractionid);
		}

		Query fdbQuery = new Query(FdbDdiminteraction.class);
		fdbQuery.addCondition(new Condition(1,
				"interactionid", Operator.EQ, new Long(fdbInteractionid)
						.toString()));

		List<FdbDdiminteraction> interactionList = getDdiminteractionService()
				.getFdbData(fdbQuery);
		if (interactionList == null || interactionList.size() == 0) {
			return null;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Got interaction: "
					+ interactionList.get(0).getDescription1());
		}

		return interactionList.get(0);
	}

	public FdbCustomDdiminteractionVa getFdbCustomDdiminteractionVa() {
		return fdbCustomDdiminteractionVa;
	}

	public void setFdbCustomDdiminteractionVa(
			FdbCustomDdiminteractionVa fdbCustomDdiminteractionVa) {
		this.fdbCustomDdiminteractionVa = fdbCustomDdiminteractionVa;
	}

	public List<FdbCustomDdimVa> getDdimList() {
		return ddimList;
	}

	public void setDdimList(List<FdbCustomDdimVa> ddimList) {
		this.ddimList = ddimList;
	}

	public List<FdbGenericRouteddrug> getRtgenid1List() {
		return rtgenid1List;
	}

	public void setRtgenid1List(List<FdbGenericRouteddrug> rtgenid1List) {
		this.rtgenid1List = rtgenid1List;
	}

	public List<FdbGenericRouteddrug> getRtgenid2List() {
		return rtgenid2List;
	}

	public void setRtgenid2List(List<FdbGenericRouteddrug> rtgenid2List) {
		this.rtgenid2List = rtgenid2List;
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

	public String getDescription1() {
		return description1;
	}

	public void setDescription1(String description1) {
		this.description1 = description1;
	}

	@Override
	public String getStatus() {
		return status;
	}

	@Override
	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String getAction() {
		return action;
	}

	@Override
	public void setAction(String action) {
		this.action = action;
	}

	public FdbDdiminteraction getFdbDdiminteraction() {
		return fdbDdiminteraction;
	}

	public void setFdbDdiminteraction(FdbDdiminteraction fdbDdiminteraction) {
		this.fdbDdiminteraction = fdbDdiminteraction;
	}

	public Map<String, List<ConfigColumnVa>> getDdimRowMap() {
		return ddimRowMap;
	}

	public void setDdimRowList(Map<String, List<ConfigColumnVa>> ddimRowMap) {
		this.ddimRowMap = ddimRowMap;
	}

	public String[] getSelectedList() {
		return selectedList;
	}

	public void setSelectedList(String[] selectedList) {
		if (logger.isDebugEnabled()) {
			logger.debug("WizardTableAction.setSelectedList(" + selectedList
					+ ")");
		}
		this.selectedList = selectedList;
	}

	// Turns the page's row keys into stored records: each key a|d1|d2 loads the pair (d1, d2) at
	// seqno and its reverse (d2, d1) at the other sequence number, both marked as acted on by the
	// session user. The result holds two records per key, forward then reverse. Returns null when
	// nothing is selected, when a key has fewer than three parts, or when a lookup throws.
	public List<FdbCustomDdimVa> getSelectedDdims() {
		if (selectedList == null) {
			return null;
		}

		List<FdbCustomDdimVa> selectedDdims = new ArrayList<FdbCustomDdimVa>();

		Long id = new Long(interactionid);
		Long sno = new Long(seqno);

		// if the sequence number is 1 then for each iteration
		// the sequence number of the reverse interactions will be 2
		// and vice versa

		Long revsno = 2L;
		// sno unboxes for the comparison: seqno 2 gives reverse 1, and any other seqno, such as 1,
		// gives 2.
		if (sno == 2L)
			revsno = 1L;

		for (int i = 0; i < selectedList.length; i++) {
			String k = selectedList[i];

			// The key has 3 parts; the first part is not used here

			String[] vals = null;

			// The separator is escaped because split takes a regex; "2|101|202" splits into 2, 101
			// and 202, and parts beyond the third are ignored.
			vals = k.split("\\" + SEP);

			if (vals.length < 3) // need at least 3 values
				return null;

			if (logger.isDebugEnabled()) {
				logger.debug("Selected key '" + k + "' has been split into "
						+ vals.length);

				for (int j = 0; j < vals.length; j++) {
					logger.debug("vals[" + j + "] = '" + vals[j] + "'");
				}
			}
			// Non-numeric drug ids throw NumberFormatException, which this method does not catch.
			Long d1 = new Long(vals[1]);
			Long d2 = new Long(vals[2]);

			try {

				// load the pair and its reverse
				FdbCustomDdimVa ddim = getDdimService().getCurrentData(d1, d2,
						id, sno);
				FdbCustomDdimVa revDdim = getDdimService().getCurrentData(d2,
						d1, id, revsno);
				UserProfile profile = (UserProfile) session.get("sessionUser");
				
				ddim.setActionBy(profile.getUsername());
				revDdim.setActionBy(profile.getUsername());
				selectedDdims.add(ddim);
				selectedDdims.add(revDdim);
			} catch (CustomizationServiceException ex) {
				addActionError("Cannot find drug-pair " + k + ex.getMessage());
				logger.error("Cannot find drug pair: " + k, ex);
				return null;
			}
		}

		return selectedDdims;
	}

	public Map<String, FdbDdimdruglink> getFdbDrugList() {
		return fdbDrugList;
	}

	public void setFdbDrugList(Map<String, FdbDdimdruglink> fdbDrugList) {
		this.fdbDrugList = fdbDrugList;
	}

	public String[] getSelectedFdbList() {
		return selectedFdbList;
	}

	public void setSelectedFdbList(String[] selectedFdbList) {
		this.selectedFdbList = selectedFdbList;
	}

	// Builds new, unsaved records for FDB rows chosen on the page: each key fdbid|d1|d2 yields the
	// pair (d1, d2) with that fdb id at seqno, and its reverse (d2, d1) at the other sequence
	// number. Both get the session user as requestor and actor, the approver assignee rule, and
	// the reference text and reason typed on the form. Null is returned when nothing is selected
	// or a key has fewer than three parts.
	public List<FdbCustomDdimVa> getSelectedFdbDdims() {
		if (selectedFdbList == null) {
			return null;
		}

		List<FdbCustomDdimVa> selectedFdbDdims = new ArrayList<FdbCustomDdimVa>();

		Long id = new Long(interactionid);
		Long sno = new Long(seqno);

		// if the sequence number is 1 then for each iteration
		// the sequence number of the reverse interactions will be 2
		// and vice versa

		Long revsno = 2L;
		if (sno == 2L)
			revsno = 1L;

		for (int i = 0; i < selectedFdbList.length; i++) {

			String k = selectedFdbList[i];

			// The key has 3 parts: fdb id, rtgenid1 and rtgenid2

			String[] vals = null;

			vals = k.split("\\" + SEP);

			if (vals.length < 3) // need at least 3 values
				return null;

			if (logger.isDebugEnabled()) {
				logger.debug("Selected key '" + k + "' has been split into "
						+ vals.length);

				for (int j = 0; j < vals.length; j++) {
					logger.debug("vals[" + j + "] = '" + vals[j] + "'");
				}
			}
			Long fdbid = new Long(vals[0]);
			// The reverse record's fdb id is 32000 minus the forward one, so 100 gives 31900.
			Long revfdbid = 32000 - fdbid;
			Long d1 = new Long(vals[1]);
			Long d2 = new Long(vals[2]);

			FdbCustomDdimVa ddim = new FdbCustomDdimVa();
			FdbCustomDdimVa revDdim = new FdbCustomDdimVa();

			
			// set the username of the creator to that of the current user
			
			UserProfile profile = (UserProfile) session.get("sessionUser");

			ddim.setRequestor(profile.getUsername());
			revDdim.setRequestor(profile.getUsername());
			ddim.setActionBy(profile.getUsername());
			revDdim.setActionBy(profile.getUsername());
			if (profile.isApprover()) {
				ddim.setAssignedTo(profile.getUsername());
				revDdim.setAssignedTo(profile.getUsername());
			}

			// likewise set the referenceText and actionReason
			ddim.setReferenceText(this.getFdbCustomDdimVa().getReferenceText());
			revDdim.setReferenceText(this.getFdbCustomDdimVa().getReferenceText());
			ddim.setActionReason(this.getFdbCustomDdimVa().getActionReason());
			revDdim.setActionReason(this.getFdbCustomDdimVa().getActionReason());

			ddim.setFdbId(fdbid);
			ddim.setInteractionid(id);
			ddim.setSeqno(sno);
			ddim.setRtgenid1(d1);
			ddim.setRtgenid2(d2);

			// populate the reverse interaction

			revDdim.setFdbId(revfdbid);
			revDdim.setInteractionid(id);
			// Uses the other sequence number and swapped drugs, so (101, 202) at seqno 1 becomes
			// (202, 101) at seqno 2.
			revDdim.setSeqno(revsno);
			revDdim.setRtgenid1(d2);
			revDdim.setRtgenid2(d1);

			selectedFdbDdims.add(ddim);
			selectedFdbDdims.add(revDdim);

		}

		return selectedFdbDdims;
	}

	// After base validation, any error sends the user back to a wizard step. That is the step for
	// the form model's action status and actor or, when the form model or its action status is
	// missing, the step for status id 1 and the current user.
	@Override
	public void validate() {

		super.validate();

		if (getActionErrors().size() > 0) {
			if (getFdbCustomDdimVa() != null
					&& getFdbCustomDdimVa().getStatusRefVaByActionStatusId() != null) {
				wizardStep = this.getDisplayStep(this.getFdbCustomDdimVa()
						.getStatusRefVaByActionStatusId().getStatusRefVaId(),
						this.getFdbCustomDdimVa().getActionBy());
			} else {
				UserProfile profile = (UserProfile) session.get("sessionUser");
				this.wizardStep = this.getDisplayStep(new Long(1), profile.getUsername());
			}
		}

	}
}
