/*
 * Shared base for the Struts2 wizard steps that edit one customized drug-drug interaction, held in
 * fdbCustomDdiminteractionVa. setUpForDisplay derives the action, status, record id and wizard
 * step from that record, then builds the screen columns through prepareDisplayModels.
 * prepareDisplayModels reads values by property path with displayValue and fills lookup lists by
 * reflection on the interaction service. The retrieve methods find FDB rows and staging records
 * through that service. performWorkflow pairs the current side with its reverse side, sends both
 * to the service together, and redisplays the result. The services must be injected through the
 * setters, and performWorkflow needs a current record with a seqno and a "sessionUser" profile in
 * the session.
 */
package gov.va.med.pharmacy.ct.web.tables.drugdrug.interactions;

import com.opensymphony.xwork2.Preparable;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDdiminteraction;
import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdiminteractionVa;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IConfigService;
import gov.va.med.pharmacy.ct.interfaces.IDdimInteractionService;
import gov.va.med.pharmacy.ct.interfaces.IDdimService;
import gov.va.med.pharmacy.ct.interfaces.IQueryService;
import gov.va.med.pharmacy.ct.query.Condition;
import gov.va.med.pharmacy.ct.query.Operator;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.string.StringUtility;
import gov.va.med.pharmacy.ct.web.tables.BaseWizardAction;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class contains logic specific to the drug-drug interactions: one
 * interaction has two sides (seqno 1 and 2) that are always saved together.
 */
public abstract class DrugDrugInteractionBaseWizardAction extends BaseWizardAction implements Preparable {
    private static final Logger logger = Logger.getLogger(DrugDrugInteractionBaseWizardAction.class);
    /**
     * Config table name whose ConfigColumnVa rows define the columns shown for an interaction.
     */
    protected static final String DDIMINTERACTION_VA_TABLE = "FDB_CUSTOM_DDIMINTERACTION_VA";
    /** the FDB id of the reverse side of an FDB interaction is FDB_BASE_VALUE - id */
    protected static final long FDB_BASE_VALUE = 32000L;

    private IConfigService configService = null;
    private IQueryService queryService = null;
    private IDdimInteractionService ddiminteractionService = null;
    private IDdimService ddimService = null;
    /**
     * The side being edited. Every retrieve and workflow method reads it; cancel clears it and
     * performWorkflow replaces it with the service's result.
     */
    private FdbCustomDdiminteractionVa fdbCustomDdiminteractionVa = null;
    private boolean hasDrugPairs = false;
    private boolean hasInflightDrugPairs = false;

    /**
     * Struts2 calls prepare before execute; wizards that remember their step override it.
     */
    public void prepare() {
    }

    /**
     * Navigates to previous step
     *
     * @return String
     */
    public String back() {
        return "back";
    }

    /**
     * cancels an add/modify/create operation
     *
     * @return String
     */
    @Override
    public String cancel() {
        // Clears the record and the columns so the next wizard run starts from nothing.
        this.fdbCustomDdiminteractionVa = null;
        this.columnList = null;
        return "cancel";
    }

    /**
     * ends wizard
     *
     * @return String
     */
    public String end() {
        return "success";
    }

    /**
     * returns screen to be displayed based on current wizard step
     *
     * @return String
     */
    protected String setUpForDisplay() {
        try {
            List displayableColumnList = this.configService.findByConfigTableName(DDIMINTERACTION_VA_TABLE);
            // Without configured columns there is nothing to show. The action returns "back"
            // before touching the action, status or record id.
            if (displayableColumnList == null || displayableColumnList.size() == 0) {
                addActionError(getText("error.columnlist.notfound"));
                return "back";
            }

            // Reset first so a new record, or one without statuses, leaves action "" behind.
            // prepareDisplayModels treats "" as "no workflow yet" and keeps the id columns
            // editable.
            setAction("");
            setStatus("");
            FdbCustomDdiminteractionVa fi = this.fdbCustomDdiminteractionVa;
            if (fi != null) {
                if (fi.getStatusRefVaByActionStatusId() != null) {
                    setAction(fi.getStatusRefVaByActionStatusId().getName());
                }
                if (fi.getStatusRefVaByStatusId() != null) {
                    setStatus(fi.getStatusRefVaByStatusId().getName());
                }
                // Gives the record a reference object before the columns are read, so reference
                // columns have something to show.
                if (fi.getDdiminteractionReferenceVa() == null) {
                    fi.setDdiminteractionReferenceVa(DdiminteractionReferenceHelper
                        .initDdiminteractionReferenceVa(this.queryService));
                }
                // The record id has the form "interactionid|seqno", for example "123|2". It is set
                // only when there is a positive interactionid and a seqno.
                if (fi.getInteractionid() > 0 && fi.getSeqno() != null) {
                    setRecordId(fi.getInteractionid() + "|" + fi.getSeqno());
                }
            }

            // fi may be null here. displayValue then yields "" for every column.
            this.columnList = prepareDisplayModels(fi, displayableColumnList, false);
            this.session.put("columnList", this.columnList);
            if (fi != null && fi.getStatusRefVaByActionStatusId() != null) {
                // The wizard step follows the record's action status and actionBy. Without an
                // action status, the step is left as it was.
                this.wizardStep = getDisplayStep(fi.getStatusRefVaByActionStatusId().getStatusRefVaId(),
                    fi.getActionBy());
            }
        } catch (CustomizationServiceException ex) {
            // A load failure is reported as an action error, but the method still returns SUCCESS
            // so the page renders.
            addActionError(getText("error.load"));
            logger.error("Unable to load ddiminteraction models: ", ex);
        }
        return SUCCESS;
    }

    /**
     * builds the display columns for the interaction and fills in their lookup lists
     *
     * @param fi FdbCustomDdiminteractionVa, may be null
     * @param displayableColumnList List of ConfigColumnVa
     * @param confirm true on the confirm page: nothing is editable
     *
     * @return List
     */
    protected List<ConfigColumnVa> prepareDisplayModels(FdbCustomDdiminteractionVa fi, List displayableColumnList,
        boolean confirm) {
        ArrayList<ConfigColumnVa> models = new ArrayList<ConfigColumnVa>();
        try {
            for (Object column : displayableColumnList) {
                ConfigColumnVa columnModel = (ConfigColumnVa) column;
                String methodName = columnModel.getConfigMethodName();

                // The ConfigColumnVa objects from the config service are changed in place,
                // starting from their configured editability. Each rule below can only turn
                // editing off.
                columnModel.setIsEditable(columnModel.getColumnIsEditable());
                // Once the record has any action, interactionid and seqno can no longer change,
                // because they identify the interaction and its side.
                if (!"".equals(getAction()) && (methodName.startsWith("interactionid") || methodName.startsWith("seqno"))) {
                    columnModel.setIsEditable(false);
                }
                // Approved or delete-reviewed records leave only the currentActionReason column
                // editable.
                if (!methodName.startsWith("currentActionReason")
                    && ("APPROVED".equals(getAction()) || "DELETE REVIEWED".equals(getAction()))) {
                    columnModel.setIsEditable(false);
                }
                if (confirm) {
                    columnModel.setIsEditable(false);
                }
                columnModel.setMethodValue(displayValue(fi, methodName));

                // The lookup test uses the configured editability, not the value computed above. A
                // locked lookup column therefore still gets its list.
                if (columnModel.getColumnIsDetailDisplay() && columnModel.getColumnIsEditable()
                    && columnModel.getColumnIsLookup() && columnModel.getColumnLookupList() != null) {
                    columnModel.setListValue(lookup(columnModel.getColumnLookupList()));
                    columnModel.setIsEmpty(false);
                }
                models.add(columnModel);
            }
        } catch (Exception ex) {
            logger.error("Unable to prepare the ddiminteraction display columns", ex);
        }
        // The order is ConfigColumnVa's own natural order, not the config service's order.
        Collections.sort(models);
        return models;
    }

    /** "getSeqnos", or a ddiminteractionService method "name[:argument]" returning the list. */
    private List lookup(String lookupList) throws Exception {
        // The list of sides: an interaction has exactly seqno 1 and 2.
        if (lookupList.equals("getSeqnos")) {
            List<String> seqnos = new ArrayList<String>();
            seqnos.add("1");
            seqnos.add("2");
            return seqnos;
        }
        int idx = lookupList.indexOf(':');
        // A name with no ':' is a public no-argument method on the service. For example, "foo:bar"
        // calls foo("bar") instead. A missing method or a failed call throws, and
        // prepareDisplayModels catches it.
        if (idx == -1) {
            return (List) this.ddiminteractionService.getClass().getMethod(lookupList).invoke(this.ddiminteractionService);
        }
        Method m = this.ddiminteractionService.getClass().getMethod(lookupList.substring(0, idx), String.class);
        return (List) m.invoke(this.ddiminteractionService, lookupList.substring(idx + 1));
    }

    /** The display text of a property path of the bean: status names, short dates. */
    private static String displayValue(Object bean, String path) throws Exception {
        Object value = bean;
        // Each dot-separated name becomes a getter, so "a.b" reads getA().getB(). A null anywhere
        // along the path, including a null bean, gives "".
        for (String name : path.split("\\.")) {
            if (value == null) {
                return "";
            }
            value = value.getClass().getMethod("get" + StringUtility.capitalize(name)).invoke(value);
        }
        if (value instanceof StatusRefVa) {
            return ((StatusRefVa) value).getName();
        }
        if (value instanceof Date) {
            // Dates use the default locale's short date form.
            return DateFormat.getDateInstance(DateFormat.SHORT).format((Date) value);
        }
        return value == null ? "" : value.toString();
    }

    /**
     * @param interactionid String
     *
     * @return List of FdbDdiminteraction with that interactionid
     */
    protected List retrieveFdbReferenceModels(String interactionid) throws CustomizationServiceException {
        Query fdbQuery = new Query(FdbDdiminteraction.class);
        // Matches every FDB row with this interactionid. Callers use only the first row.
        fdbQuery.addCondition(new Condition(1, "interactionid", Operator.EQ, interactionid));

        return this.ddiminteractionService.getFdbData(fdbQuery);
    }

    /**
     * @param interactionid String
     * @param seqno String
     *
     * @return the current record of that side, null if there is none or it is inactive
     */
    protected FdbCustomDdiminteractionVa retrieveCustomModel(String interactionid, String seqno)
        throws CustomizationServiceException {
        // Both strings must hold numbers, or new Long throws NumberFormatException.
        FdbCustomDdiminteractionVa customInteraction = this.ddiminteractionService.getCurrentData(
            new Long(interactionid), new Long(seqno));
        if (customInteraction == null || customInteraction.getStatusRefVaByStatusId().getName().equals("INACTIVE")) {
            // an inactive interaction is treated as not found
            return null;
        }
        return customInteraction;
    }

    /**
     * @param ddiminteractionVaId primary key
     *
     * @return FdbCustomDdiminteractionVa or null
     */
    protected FdbCustomDdiminteractionVa retrieveCustomModel(long ddiminteractionVaId)
        throws CustomizationServiceException {
        Query stagingQuery = new Query(FdbCustomDdiminteractionVa.class);
        stagingQuery.addCondition(new Condition(1, "ddiminteractionVaId", Operator.EQ, Long.toString(ddiminteractionVaId)));

        // A primary-key lookup, so at most one record is expected. The first one is returned.
        List<FdbCustomDdiminteractionVa> interactions = this.ddiminteractionService.getCurrentStagingData(stagingQuery);
        if (interactions == null || interactions.size() == 0) {
            return null;
        }
        return interactions.get(0);
    }

    /**
     * Finds a customization that is not inactive and has the same FDB id,
     * side, severity and description, i.e. one a new record would duplicate.
     *
     * @return FdbCustomDdiminteractionVa or null
     */
    protected FdbCustomDdiminteractionVa retrieveCustomInteraction(long fdbId, Long seqno, String severitylevelcode,
        String description1) throws CustomizationServiceException {
        Query stagingQuery = new Query(FdbCustomDdiminteractionVa.class);
        stagingQuery.addCondition(new Condition(1, "fdbId", Operator.EQ, Long.toString(fdbId)));
        // Without a seqno the side condition is left out, so either side can match.
        if (seqno != null) {
            stagingQuery.addCondition(new Condition(2, "seqno", Operator.EQ, seqno.toString()));
        }
        stagingQuery.addCondition(new Condition(3, "severitylevelcode", Operator.EQ, severitylevelcode));
        stagingQuery.addCondition(new Condition(4, "description1", Operator.EQ, description1));
        // Inactive records are excluded so they do not count as duplicates.
        stagingQuery.addCondition(new Condition(5, "statusRefVaByStatusId.name", Operator.NEQ, "INACTIVE"));

        List<FdbCustomDdiminteractionVa> interactions = this.ddiminteractionService.getCurrentStagingData(stagingQuery);
        if (interactions == null || interactions.size() == 0) {
            return null;
        }
        return interactions.get(0);
    }

    /**
     * FDB severity level codes run from 1, the most severe, upwards.
     *
     * @param fdbId FDB interactionid, 0 for none
     * @param severitylevelcode the customized severity
     *
     * @return true if severitylevelcode is less severe than the FDB interaction's
     */
    protected boolean isLowerSeverityLevel(long fdbId, String severitylevelcode) throws CustomizationServiceException {
        // A pure VA interaction (fdbId 0) or a missing severity never counts as lowered.
        if (fdbId == 0 || severitylevelcode == null) {
            return false;
        }
        List fdbList = retrieveFdbReferenceModels(Long.toString(fdbId));
        if (fdbList == null || fdbList.size() == 0) {
            return false;
        }
        String fdbSeverity = ((FdbDdiminteraction) fdbList.get(0)).getSeveritylevelcode();
        // Trimmed codes are compared as strings. With custom "3" and FDB "2", compareTo is
        // positive, so the custom severity is less severe and the method returns true.
        return fdbSeverity != null && severitylevelcode.trim().compareTo(fdbSeverity.trim()) > 0;
    }

    /**
     * @return the current record of the other side of the current interaction
     */
    protected FdbCustomDdiminteractionVa getReverseInteraction() throws CustomizationServiceException {
        FdbCustomDdiminteractionVa fi = getFdbCustomDdiminteractionVa();
        // Seqno 2 maps to side 1, and any other seqno maps to side 2. The current record must have
        // a seqno.
        String seqnoStr = fi.getSeqno().longValue() == 2 ? "1" : "2";
        return retrieveCustomModel(Long.toString(fi.getInteractionid()), seqnoStr);
    }

    /**
     * updates the other side of the interaction to go with the current side.
     *
     * @param ri the reverse side
     *
     * @return ri, or null if there is none
     */
    protected FdbCustomDdiminteractionVa setReverseDetails(FdbCustomDdiminteractionVa ri)
        throws CustomizationServiceException {
        if (ri == null) {
            return null;
        }
        FdbCustomDdiminteractionVa fi = getFdbCustomDdiminteractionVa();

        // The reverse side's own key is set to 0. The fields both sides share are then copied from
        // fi, so the two rows carry the same requester, reason, reference and severity.
        ri.setDdiminteractionVaId(0);
        ri.setActionBy(fi.getActionBy());
        ri.setRequestor(fi.getRequestor());
        ri.setAssignedTo(fi.getAssignedTo());
        ri.setActionReason(fi.getActionReason());
        ri.setReferenceText(fi.getReferenceText());
        ri.setDdiminteractionReferenceVa(fi.getDdiminteractionReferenceVa());
        ri.setSeveritylevelcode(fi.getSeveritylevelcode());
        ri.setMonographid(fi.getMonographid());
        ri.setInteractionid(fi.getInteractionid());
        // the reverse side takes the opposite seqno
        ri.setSeqno(new Long(fi.getSeqno() != null && fi.getSeqno().longValue() == 2 ? 1 : 2));

        // The FDB id of the reverse side comes from FDB_BASE_VALUE. For fdbId 100, FDB interaction
        // 31900 is looked up and its interactionid is used. If no such row exists, the id stays 0.
        ri.setFdbId(0);
        if (fi.getFdbId() != 0) {
            List fdbList = retrieveFdbReferenceModels(Long.toString(FDB_BASE_VALUE - fi.getFdbId()));
            if (fdbList != null && fdbList.size() > 0) {
                ri.setFdbId(((FdbDdiminteraction) fdbList.get(0)).getInteractionid());
            }
        }

        // When fi has an approved predecessor, ri points to the current record on the opposite
        // side of that predecessor. If either lookup finds nothing, the value stays 0.
        ri.setPrevApprovedVaId(0);
        if (fi.getPrevApprovedVaId() != 0) {
            // the approved version of the reverse side
            FdbCustomDdiminteractionVa ai = retrieveCustomModel(fi.getPrevApprovedVaId());
            if (ai != null) {
                String seqnoStr = ai.getSeqno().longValue() == 2 ? "1" : "2";
                FdbCustomDdiminteractionVa ari = retrieveCustomModel(Long.toString(ai.getInteractionid()), seqnoStr);
                if (ari != null) {
                    ri.setPrevApprovedVaId(ari.getDdiminteractionVaId());
                }
            }
        }
        return ri;
    }

    /**
     * Moves both sides of the interaction to the workflow state.
     *
     * @param workflowAction StatusRefVa
     *
     * @return String
     */
    @Override
    protected String performWorkflow(StatusRefVa workflowAction) {
        try {
            // Needs a signed-in user under "sessionUser". The user becomes actionBy, and
            // setReverseDetails copies it to the reverse side.
            UserProfile profile = (UserProfile) this.session.get("sessionUser");
            getFdbCustomDdiminteractionVa().setActionBy(profile.getUsername());

            FdbCustomDdiminteractionVa ri = setReverseDetails(getReverseInteraction());
            // Without a current reverse side nothing goes to the service, so one side is never
            // moved alone.
            if (ri == null) {
                addActionError(getText("ddiminteraction.wizard.reverse.error"));
                return "error.reverse";
            }

            // The current side goes first because the result's element 0 is read back as the
            // current side.
            List<FdbCustomDdiminteractionVa> modList = new ArrayList<FdbCustomDdiminteractionVa>();
            modList.add(getFdbCustomDdiminteractionVa());
            modList.add(ri);

            modList = this.ddiminteractionService.performWorkflowAction(modList, workflowAction);
            setFdbCustomDdiminteractionVa(modList.get(0));
        } catch (CustomizationServiceException ex) {
            // A service failure leaves the record unchanged and is reported on the page. The
            // screen is still redisplayed.
            addActionError("Unable to set interaction to state '" + workflowAction.getName() + "'. " + ex.getMessage());
            logger.error("Unable to perform workflow '" + workflowAction.getName() + "' on ddiminteraction models: ", ex);
        }
        // Redisplays with the new statuses, which also chooses the next wizard step.
        return setUpForDisplay();
    }

    public IConfigService getConfigService() {
        return this.configService;
    }

    public void setConfigService(IConfigService configService) {
        this.configService = configService;
    }

    public IQueryService getQueryService() {
        return this.queryService;
    }

    public void setQueryService(IQueryService queryService) {
        this.queryService = queryService;
    }

    public IDdimInteractionService getDdiminteractionService() {
        return this.ddiminteractionService;
    }

    public void setDdiminteractionService(IDdimInteractionService ddiminteractionService) {
        this.ddiminteractionService = ddiminteractionService;
    }

    public IDdimService getDdimService() {
        return this.ddimService;
    }

    public void setDdimService(IDdimService ddimService) {
        this.ddimService = ddimService;
    }

    /**
     * The current record that every retrieve and workflow method reads.
     */
    public FdbCustomDdiminteractionVa getFdbCustomDdiminteractionVa() {
        return this.fdbCustomDdiminteractionVa;
    }

    public void setFdbCustomDdiminteractionVa(FdbCustomDdiminteractionVa fdbCustomDdiminteractionVa) {
        this.fdbCustomDdiminteractionVa = fdbCustomDdiminteractionVa;
    }

    public void setHasDrugPairs(boolean hasDrugPairs) {
        this.hasDrugPairs = hasDrugPairs;
    }

    public void setHasInflightDrugPairs(boolean hasInflightDrugPairs) {
        this.hasInflightDrugPairs = hasInflightDrugPairs;
    }
}
