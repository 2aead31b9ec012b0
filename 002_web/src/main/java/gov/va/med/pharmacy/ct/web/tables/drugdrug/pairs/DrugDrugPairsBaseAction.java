/*
 * Serves as the base for drug-drug pair table actions. It passes the "Drug-Drug Pairs" name and
 * "drugDrug/pairs" URL to BaseTablesActionImpl and holds the IDdimService used by subclasses.
 * executeSavedQuery runs a stored query one page at a time and flattens each result into a list of
 * strings. Position 0 of each row is a pipe-joined key, with the configured display columns after
 * it. FDB rows use interactionid|rtgenid1|rtgenid2, the same form CreateWizardAction.load splits.
 * Custom rows use interactionid|seqno|rtgenid1|rtgenid2, or "INACTIVE". The wizard URL and step
 * accessors expose protected fields to the table pages.
 */
package gov.va.med.pharmacy.ct.web.tables.drugdrug.pairs;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDdimdruglink;
import gov.va.med.pharmacy.ct.domain.fdb.FdbDdimdruglinkId;
import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdimVa;
import gov.va.med.pharmacy.ct.domain.staging.SavedQueryVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IConfigService;
import gov.va.med.pharmacy.ct.interfaces.IDdimService;
import gov.va.med.pharmacy.ct.interfaces.IQueryService;
import gov.va.med.pharmacy.ct.web.DBSource;
import gov.va.med.pharmacy.ct.web.tables.BaseTableAction;
import gov.va.med.pharmacy.ct.web.tables.BaseTablesActionImpl;
import gov.va.med.pharmacy.ct.web.tables.ReflectionUtil;
import gov.va.med.pharmacy.ct.web.viewhelp.QueryParser;
import gov.va.med.pharmacy.ct.web.viewhelp.ViewQuery;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Base class for all Drug - Drug Pair actions.
 * 
 * 
 */
public abstract class DrugDrugPairsBaseAction extends BaseTablesActionImpl implements
        BaseTableAction {

    /**
     * Logs the saved-query id, paging failures and lookup failures.
     */
    private static final Logger log = Logger.getLogger(DrugDrugPairsBaseAction.class);

    /**
     * Displayable table name for drugDrug pairs.
     */
    private static final String displayableTableName = "Drug-Drug Pairs";

    /**
     * Final string for table URL for drugDrug pairs.
     */
    private static final String tableURL = "drugDrug/pairs";

    /**
     * Comment for <code>wizardActionUrl</code>.
     */
    protected String wizardActionUrl;

    /**
     * Comment for <code>wizardActionUrlBoth</code>.
     */
    protected String wizardActionUrlBoth;

    /**
     * Comment for <code>pageActionUrl</code>.
     */
    protected String pageActionUrl;

    /**
     * Comment for <code>intDisplayStep</code>.
     */
    protected int intDisplayStep;

    /**
     * Comment for <code>intDisplayStepBoth</code>.
     */
    protected int intDisplayStepBoth;
    
    /**
     * DDIM Service for staging disk writes.
     */
    protected final IDdimService ddimService;

    /**
     * Constructor.
     * 
     * @param configService the configuration system service
     * @param queryService the query service
     * @param ddimService the Drug-Drug service
     */
    public DrugDrugPairsBaseAction(IConfigService configService, IQueryService queryService,
            IDdimService ddimService) {

        // The table name and URL are fixed constants, so every subclass shares them.
        super(configService, queryService, displayableTableName, tableURL);
        // Kept final for subclasses such as the create wizard, which calls getDdimService for
        // writes.
        this.ddimService = ddimService;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void executeSavedQuery() {

        // The outer try turns a failed saved-query lookup into an unchecked exception. Paging and
        // query errors are handled inside instead.
        try {
            // initialize the session maps
            session.put("queryCurPage", "1");
            // Paging keys for both the main and "Both" result sets are reset before the query
            // runs: current 1, previous 1, next 2, size 0.
            session.put("queryCurPageBoth", "1");

            session.put("queryPrevPage", "1");
            session.put("queryPrevPageBoth", "1");

            session.put("queryNextPage", "2");
            session.put("queryNextPageBoth", "2");

            session.put("querySize", "0");
            session.put("querySizeBoth", "0");

            if (log.isDebugEnabled()) {
                log.debug("Executing Saved Query with ID: " + selectedQueryID);
            }

            // Throws CustomizationServiceException if the id is unknown; this is handled at the
            // bottom of the method.
            SavedQueryVa savedQuery = queryService.findSavedQueryById(selectedQueryID);

            List queryResult = null;

            ArrayList<List<String>> flatQueryResults = new ArrayList<List<String>>();

            ArrayList<String> record = null;

            List<ConfigColumnVa> columns = getColumns();

            try {

                // A non-numeric page or any query failure adds a paging error and returns. In that
                // case records and the last query are left as they were.
                int page = Integer.parseInt(getPage());
                queryResult = executeQueryAgainstService(savedQuery.getQuerySql(), page);

            } catch (Exception ex) {
                log.error("Unable to return query", ex);
                addActionError(getText("error.query.paging.load"));
                return;
            }

            // walk list/do reflection on each of the object
            if (DBSource.FDB.equals(dBSource)) {

                // With the FDB source, each result is treated as an FdbDdimdruglink.
                for (Object obj : queryResult) {
                    record = new ArrayList<String>();

                    // The key's numeric ids come from the composite id. For example, 123, 45 and
                    // 67 become "123|45|67".
                    FdbDdimdruglinkId dlinkId = ((FdbDdimdruglink) obj).getId();
                    // add the 3 fields to 0-index element of records separated by pipe
                    record.add(0, new Long(dlinkId.getInteractionid()).toString() + "|"
                            + new Long(dlinkId.getRtgenid1()).toString() + "|"
                            + new Long(dlinkId.getRtgenid2()).toString());

                    for (ConfigColumnVa col : columns) {
                        if (col.getColumnIsTableDisplay()) {

                            String methodName = null;
                            Object target = obj;

                            // A method name with the "id." prefix is read from the composite id
                            // using its second segment, so "id.rtgenid1" calls "rtgenid1" on
                            // dlinkId. A name that yields one segment, such as "id.", throws.
                            if (col.getConfigMethodName().startsWith("id.")) {
                                String[] methods = col.getConfigMethodName().split("\\.");
                                if (methods.length < 2) {
                                    log
                                            .error("Invalid method name configured for column "
                                                    + col.getConfigColumnName());
                                    throw new RuntimeException(
                                            "Invalid method name configured for column "
                                                    + col.getConfigColumnName());
                                } else {
                                    methodName = methods[1];
                                    target = dlinkId;
                                }
                            } else {
                                methodName = col.getConfigMethodName();
                            }
                            // Null values are skipped, so a row can have fewer cells than there
                            // are displayed columns.
                            String value = ReflectionUtil.getValueFromGetter(methodName, target);
                            if (value != null) {
                                record.add(value);
                            }
                        }
                    }

                    flatQueryResults.add(record);

                }

            } else {

                // For every non-FDB source, each result is cast to FdbCustomDdimVa.
                for (Object obj : queryResult) {
                    record = new ArrayList<String>();
                    // An inactive record gets the literal "INACTIVE" as its key instead of ids, so
                    // it cannot be split like the others.
                    if ("INACTIVE".equals(((FdbCustomDdimVa) obj).getStatusRefVaByStatusId().getName())) {
                        record.add(0, "INACTIVE");
                    } else {
                        FdbCustomDdimVa ddimVa = (FdbCustomDdimVa) obj;
                        // Four ids here against three for FDB rows. For example, interaction 123,
                        // seqno 1 and pair 45/67 become "123|1|45|67".
                        record.add(0, new Long(ddimVa.getInteractionid()).toString() + "|"
                                + new Long(ddimVa.getSeqno()).toString() + "|"
                                + new Long(ddimVa.getRtgenid1()).toString() + "|"
                                + new Long(ddimVa.getRtgenid2()).toString());
                    }
                    for (ConfigColumnVa col : columns) {
                        if (col.getColumnIsTableDisplay()) {

                            // Custom rows apply the configured getter straight to the object, with
                            // no "id." handling.
                            String value = ReflectionUtil.getValueFromGetter(col
                                    .getConfigMethodName(), obj);

                            if (value != null) {
                                record.add(value);
                            }
                        }
                    }

                    flatQueryResults.add(record);

                }
            }

            // The saved query's XML is kept for redisplay.
            setQueryAsXML(savedQuery.getQuerySql());

            setRecords(flatQueryResults);

            // A named query is shown by its name. An unnamed one is shown as HQL rebuilt from its
            // XML and prettified against the column config.
            if (savedQuery.getSavedQueryName() != null
                    && !savedQuery.getSavedQueryName().equals("")) {
                setLastQuery(new ViewQuery(savedQuery, savedQuery.getSavedQueryName(), true));
            } else {

                setLastQuery(new ViewQuery(savedQuery, QueryParser.prettifyHQL(
                        getConfigColumns(), QueryParser.createQueryFromXML(savedQuery.getQuerySql(), getClassForQuery()).getHQLQuery(true)), true));
            }

        } catch (CustomizationServiceException e) {
            // The lookup failure is logged, then rethrown unchecked with the id in the message.
            log.error("Unable to find query by ID: " + selectedQueryID, e);
            throw new RuntimeException("Unable to find query by ID: " + selectedQueryID, e);
        }
    }

    /**
     * Gets the wizard action url.
     * 
     * @return the wizard action url
     * 
     * @see gov.va.med.pharmacy.ct.web.tables.BaseTableAction#getWizardActionURL()
     */
    public String getWizardActionURL() {
        // Returns the protected field as set by the subclass.
        return wizardActionUrl;
    }

    /**
     * Gets the wizard action url both.
     * 
     * @return the wizard action url both
     * 
     * @see gov.va.med.pharmacy.ct.web.tables.BaseTableAction#getWizardActionURLBoth()
     */
    public String getWizardActionURLBoth() {
        return wizardActionUrlBoth;
    }

    /**
     * Gets the wizard step.
     * 
     * @return the wizard step
     * 
     * @see gov.va.med.pharmacy.ct.web.tables.BaseTableAction#getWizardStep()
     */
    @Override
    public int getWizardStep() {
        // The value is read from intDisplayStep, not from wizardStep.
        return intDisplayStep;
    }

    /**
     * Gets the page action url.
     * 
     * @return the page action url
     * 
     * @see gov.va.med.pharmacy.ct.web.tables.BaseTableAction#getPageActionUrl()
     */
    public String getPageActionUrl() {
        return this.pageActionUrl;
    }

    /**
     * Sets the wizard step.
     * 
     * @param wizardStep the new wizard step
     * 
     * @see gov.va.med.pharmacy.ct.web.tables.BaseTableAction#setWizardStep(int)
     */
    @Override
    public void setWizardStep(int wizardStep) {
        // Writes the inherited wizardStep field, which the create wizard also assigns directly.
        this.wizardStep = wizardStep;
    }

    /**
     * Gets the wizard step both.
     * 
     * @return the wizard step both
     * 
     * @see gov.va.med.pharmacy.ct.web.tables.BaseTableAction#getWizardStepBoth()
     */
    @Override
    public int getWizardStepBoth() {
        return intDisplayStepBoth;
    }

    /**
     * Sets the wizard step both.
     * 
     * @param wizardStep the new wizard step both
     * 
     * @see gov.va.med.pharmacy.ct.web.tables.BaseTableAction#setWizardStepBoth(int)
     */
    @Override
    public void setWizardStepBoth(int wizardStep) {
        // Writes the same inherited wizardStep field as setWizardStep.
        this.wizardStep = wizardStep;
    }

}
