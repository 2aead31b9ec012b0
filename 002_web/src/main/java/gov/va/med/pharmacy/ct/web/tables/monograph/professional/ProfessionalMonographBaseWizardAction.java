/*
 * Shared steps of the professional monograph wizards: they load VA staging or FDB monograph
 * records through the monograph service, turn the configured columns of the
 * FDB_CUSTOM_MONOGRAPH_VA table into display models, and move the current record through workflow
 * states. The current record is kept in monographVa. setUpForDisplay reads it to fill the action,
 * status, record id and wizard step, then stores the column models in the session under
 * "columnList". performWorkflow stamps the session user on the record, replaces the record with
 * the service's result and finishes by rebuilding the display through setUpForDisplay. Both
 * services must be injected before any load or workflow method runs.
 */
package gov.va.med.pharmacy.ct.web.tables.monograph.professional;

import gov.va.med.pharmacy.ct.domain.fdb.FdbMonographDdim;
import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomMonographVa;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IConfigService;
import gov.va.med.pharmacy.ct.interfaces.IMonographService;
import gov.va.med.pharmacy.ct.query.Condition;
import gov.va.med.pharmacy.ct.query.Operator;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.service.MonographVa;
import gov.va.med.pharmacy.ct.string.StringUtility;
import gov.va.med.pharmacy.ct.web.tables.BaseWizardAction;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class contains logic specific to the professional monographs.
 */
public abstract class ProfessionalMonographBaseWizardAction extends BaseWizardAction {
    private static final Logger logger = Logger.getLogger(ProfessionalMonographBaseWizardAction.class);
    /**
     * Key passed to the config service to fetch this table's column configuration.
     */
    protected static final String MONOGRAPH_VA_TABLE = "FDB_CUSTOM_MONOGRAPH_VA";

    private IConfigService configService = null;
    private IMonographService monographService = null;
    /**
     * The record the wizard works on; it is null before a load and after cancel.
     */
    private MonographVa monographVa = null;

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
        // Both fields are cleared so that the next wizard run does not show the old record or its
        // columns.
        this.monographVa = null;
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
            // Without any column configuration there is nothing to display, so the user is sent
            // back with an error before any state is changed.
            List displayableColumnList = this.configService.findByConfigTableName(MONOGRAPH_VA_TABLE);
            if (displayableColumnList == null || displayableColumnList.size() == 0) {
                addActionError(getText("error.columnlist.notfound"));
                return "back";
            }

            // Action and status are reset first so that values from an earlier record do not
            // remain when monographVa is null or has no status.
            setAction("");
            setStatus("");
            if (this.monographVa != null) {
                if (this.monographVa.getStatusRefVaByActionStatusId() != null) {
                    setAction(this.monographVa.getStatusRefVaByActionStatusId().getName());
                }
                if (this.monographVa.getStatusRefVaByStatusId() != null) {
                    setStatus(this.monographVa.getStatusRefVaByStatusId().getName());
                }
                // For id 42 with action MODIFIED the record id becomes "42|MODIFIED". Ids of zero
                // or less leave the record id untouched.
                if (this.monographVa.getMonographid() > 0) {
                    setRecordId(this.monographVa.getMonographid() + "|" + getAction());
                }
            }

            // This must follow the setAction calls, because prepareDisplayModels reads getAction()
            // to decide what is editable.
            this.columnList = prepareDisplayModels(this.monographVa, displayableColumnList, false);
            this.session.put("columnList", this.columnList);
            // Without an action status the wizard step keeps its previous value.
            if (this.monographVa != null && this.monographVa.getStatusRefVaByActionStatusId() != null) {
                this.wizardStep = getDisplayStep(this.monographVa.getStatusRefVaByActionStatusId().getStatusRefVaId(),
                    this.monographVa.getActionBy());
            }
        } catch (CustomizationServiceException ex) {
            // On a load failure the error is shown but SUCCESS is still returned, so the page
            // renders with whatever columns were built before.
            addActionError(getText("error.load"));
            logger.error("Unable to load monograph models: ", ex);
        }
        return SUCCESS;
    }

    /**
     * builds the display columns for the monograph
     *
     * @param monographVa MonographVa, may be null
     * @param displayableColumnList List of ConfigColumnVa
     * @param confirm true on the confirm page: nothing is editable
     *
     * @return List
     */
    protected List<ConfigColumnVa> prepareDisplayModels(MonographVa monographVa, List displayableColumnList,
        boolean confirm) {
        ArrayList<ConfigColumnVa> models = new ArrayList<ConfigColumnVa>();
        try {
            for (Object column : displayableColumnList) {
                ConfigColumnVa columnModel = (ConfigColumnVa) column;
                String methodName = columnModel.getConfigMethodName();

                // Each configured column model is changed in place: it starts from its configured
                // editable flag and can only be narrowed below.
                columnModel.setIsEditable(columnModel.getColumnIsEditable());
                // Under action APPROVED or DELETE REVIEWED, only columns whose method name starts
                // with currentActionReason keep their configured flag. For example, a column with
                // method name dosehigh becomes read-only. confirm then makes every column
                // read-only.
                if (!methodName.startsWith("currentActionReason")
                    && ("APPROVED".equals(getAction()) || "DELETE REVIEWED".equals(getAction()))) {
                    columnModel.setIsEditable(false);
                }
                if (confirm) {
                    columnModel.setIsEditable(false);
                }
                // If displayValue throws, the catch lies outside the loop, so the loop stops at
                // that column and only the columns built before it are sorted and returned.
                columnModel.setMethodValue(displayValue(monographVa, methodName));
                models.add(columnModel);
            }
        } catch (Exception ex) {
            logger.error("Unable to prepare the monograph display columns", ex);
        }
        // Ordered by ConfigColumnVa's own natural ordering.
        Collections.sort(models);
        return models;
    }

    /** The display text of a property path of the bean: status names, short dates. */
    private static String displayValue(Object bean, String path) throws Exception {
        // Walks a dotted property path through public no-argument getters. For example,
        // "statusRefVaByStatusId.name" calls getStatusRefVaByStatusId() and then getName(). A null
        // bean or a null value at any step gives "". StatusRefVa values show their name, and dates
        // use the default locale's short date style.
        Object value = bean;
        for (String name : path.split("\\.")) {
            if (value == null) {
                return "";
            }
            // A path segment without a public getter throws NoSuchMethodException to the caller.
            value = value.getClass().getMethod("get" + StringUtility.capitalize(name)).invoke(value);
        }
        if (value instanceof StatusRefVa) {
            return ((StatusRefVa) value).getName();
        }
        if (value instanceof Date) {
            return DateFormat.getDateInstance(DateFormat.SHORT).format((Date) value);
        }
        return value == null ? "" : value.toString();
    }

    /**
     * The newest VA customization of an FDB monograph, whatever its status.
     *
     * @param monographid the FDB monographid
     *
     * @return MonographVa or null
     */
    protected MonographVa retrieveCustomModel(String monographid) throws CustomizationServiceException {
        Query stagingQuery = new Query(FdbCustomMonographVa.class);
        stagingQuery.addCondition(new Condition(1, "fdbId", Operator.EQ, monographid));
        // The order by column carries no direction, so rows come back by ascending id and the last
        // one is the highest id.
        stagingQuery.setOrderByColumn("fdbCustomMonographVaId");

        List<MonographVa> monographs = this.monographService.getStagingData(stagingQuery);
        if (monographs == null || monographs.size() == 0) {
            return null;
        }
        return monographs.get(monographs.size() - 1);
    }

    /**
     * @param monographid the VA monographid
     * @param actionStatusName the name of its action status
     *
     * @return the newest such record, null if there is none or it is inactive
     */
    protected MonographVa retrieveCustomModel(String monographid, String actionStatusName)
        throws CustomizationServiceException {
        Query stagingQuery = new Query(FdbCustomMonographVa.class);
        stagingQuery.addCondition(new Condition(1, "monographid", Operator.EQ, monographid));
        // Matches on the name of the action status through its nested property, not on its id.
        stagingQuery.addCondition(new Condition(2, "statusRefVaByActionStatusId.name", Operator.EQ, actionStatusName));
        stagingQuery.setOrderByColumn("fdbCustomMonographVaId");

        List<MonographVa> monographs = this.monographService.getStagingData(stagingQuery);
        if (monographs == null || monographs.size() == 0) {
            return null;
        }
        MonographVa monograph = monographs.get(monographs.size() - 1);
        // A record with no status at all is still returned. Only one whose status is named
        // INACTIVE is hidden.
        if (monograph.getStatusRefVaByStatusId() != null
            && "INACTIVE".equals(monograph.getStatusRefVaByStatusId().getName())) {
            // an inactive monograph is treated as not found
            return null;
        }
        return monograph;
    }

    /**
     * @param monographid the FDB monographid
     *
     * @return List of MonographVa built from the FDB monograph
     */
    protected List retrieveFdbReferenceModels(String monographid) throws CustomizationServiceException {
        Query fdbQuery = new Query(FdbMonographDdim.class);
        // FDB rows are matched on the monographid part of their composite id, not on fdbId as in
        // the staging query.
        fdbQuery.addCondition(new Condition(1, "id.monographid", Operator.EQ, monographid));

        return this.monographService.getFdbData(fdbQuery);
    }

    /**
     * Moves the monograph to the workflow state.
     *
     * @param workflowAction StatusRefVa
     *
     * @return String
     */
    @Override
    protected String performWorkflow(StatusRefVa workflowAction) {
        try {
            // The session must hold a UserProfile under "sessionUser", and monographVa must be set
            // before this runs.
            UserProfile profile = (UserProfile) this.session.get("sessionUser");
            getMonographVa().setActionBy(profile.getUsername());
            // The service result replaces the record, so the display below shows the new statuses.
            setMonographVa(this.monographService.performWorkflowAction(getMonographVa(), workflowAction));
        } catch (CustomizationServiceException ex) {
            // On failure the record keeps its previous state, and the display is rebuilt from it.
            addActionError("Unable to set monograph to state '" + workflowAction.getName() + "'. " + ex.getMessage());
            logger.error("Unable to perform workflow '" + workflowAction.getName() + "' on monograph models: ", ex);
        }
        return setUpForDisplay();
    }

    public IConfigService getConfigService() {
        return this.configService;
    }

    public void setConfigService(IConfigService configService) {
        this.configService = configService;
    }

    public IMonographService getMonographService() {
        return this.monographService;
    }

    public void setMonographService(IMonographService monographService) {
        this.monographService = monographService;
    }

    public MonographVa getMonographVa() {
        return this.monographVa;
    }

    public void setMonographVa(MonographVa monographVa) {
        this.monographVa = monographVa;
    }
}
