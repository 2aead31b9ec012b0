/*
 * Serves as the shared base for the dose range check table actions: it runs a saved query,
 * flattens each result row into a list of strings for display, and builds id-to-label maps for
 * dose routes and dose types. executeSavedQuery resets the paging values in the session and loads
 * the saved query through the query service. It then passes the query through
 * convertSavedToDynamicQuery, which rewrites dose type and dose route description conditions into
 * conditions on the id columns by looking up matching ids through the dosing service. Result rows
 * are read as FdbDosing or FdbCustomDosingVa depending on dBSource, and the config columns decide
 * which values are shown. The wizard and page URL fields and the display step fields are not
 * assigned in this class.
 */
package gov.va.med.pharmacy.ct.web.tables.doserangecheck;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDoseroute;
import gov.va.med.pharmacy.ct.domain.fdb.FdbDosetype;
import gov.va.med.pharmacy.ct.domain.fdb.FdbDosing;
import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDosingVa;
import gov.va.med.pharmacy.ct.domain.staging.SavedQueryVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IConfigService;
import gov.va.med.pharmacy.ct.interfaces.IDosingService;
import gov.va.med.pharmacy.ct.interfaces.IQueryService;
import gov.va.med.pharmacy.ct.query.Condition;
import gov.va.med.pharmacy.ct.query.Operator;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.string.StringUtility;
import gov.va.med.pharmacy.ct.web.DBSource;
import gov.va.med.pharmacy.ct.web.tables.BaseTableAction;
import gov.va.med.pharmacy.ct.web.tables.BaseTablesActionImpl;
import gov.va.med.pharmacy.ct.web.tables.ReflectionUtil;
import gov.va.med.pharmacy.ct.web.viewhelp.QueryParser;
import gov.va.med.pharmacy.ct.web.viewhelp.ViewQuery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The Class DoseRangeCheckBaseAction.
 */
public abstract class DoseRangeCheckBaseAction extends BaseTablesActionImpl implements BaseTableAction {

    /** The Constant log. */
    // Declare Logger and Constants
    private static final Logger log = Logger.getLogger(DoseRangeCheckBaseAction.class);

    /** The Constant displayableTableName. */
    private static final String displayableTableName = "Dose Range Check";

    /** The Constant tableURL. */
    private static final String tableURL = "doseRangeCheck";

    /** The wizard action url. */
    protected String wizardActionUrl;

    /** The wizard action url both. */
    protected String wizardActionUrlBoth;

    /** The page action url. */
    protected String pageActionUrl;

    /** The int display step. */
    protected int intDisplayStep;

    /** The int display step both. */
    protected int intDisplayStepBoth;

    /** The dosing service. */
    protected final IDosingService dosingService;

    /** The dose route map. */
    protected Map<String, String> doseRouteMap = null;

    /** The dose type map. */
    protected Map<String, String> doseTypeMap = null;

    protected static final String DOSE_ROUTE_MAP = "doseRouteMap";

    protected static final String DOSE_TYPE_MAP = "doseTypeMap";

    /**
     * Replaces the stored description of route id "999" when retrieveDoseRouteMap builds its
     * labels.
     */
    protected static final String DOSE_ROUTE_DESC_DEFAULT = "No Dose Route";

    /**
     * Replaces the stored description of type id "99" when retrieveDoseTypeMap builds its labels.
     */
    protected static final String DOSE_TYPE_DESC_DEFAULT = "No Dose Type";

    /**
     * Instantiates a new dose range check base action.
     * 
     * @param configService the config service
     * @param queryService the query service
     * @param dosingService the dosing service
     */
    public DoseRangeCheckBaseAction(IConfigService configService, IQueryService queryService, IDosingService dosingService) {
        // Every dose range check action passes the same display name and URL segment; only the
        // services differ between instances.
        super(configService, queryService, displayableTableName, tableURL);
        // The dosing service is used both for the route and type maps and for the description
        // lookups while a saved query is rewritten.
        this.dosingService = dosingService;
    }

    /**
     * Determines whether the column belongs to the dosing key.
     * 
     * @param columnName the config column name
     * @return true if the column is a key field
     */
    protected boolean configColumnIsKeyField(String columnName) {

        // These names form the identifier of an FdbDosing row; executeSavedQuery reads such
        // columns from getId() instead of from the row. The match is exact and case sensitive, and
        // null gives false.
        if ("CONCEPTTYPE".equals(columnName) || "CONCEPTID".equals(columnName) || "AGELOWINDAYS".equals(columnName)
                || "AGEHIGHINDAYS".equals(columnName) || "DOSEROUTEID".equals(columnName) || "DOSETYPEID".equals(columnName)
                || "FDBDX".equals(columnName) || "HITTYPE".equals(columnName)) {
            return true;
        }
        else {
            return false;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see gov.va.med.pharmacy.ct.web.tables.BaseTablesActionImpl#executeSavedQuery()
     */
    @Override
    protected void executeSavedQuery() {
        // Paging is reset before the query runs, so a saved query opens on page one with next page
        // two and size zero, for both the plain and the Both values, all stored as strings.
        try {
            session.put("queryCurPage", "1");
            session.put("queryCurPageBoth", "1");
            session.put("queryPrevPage", "1");
            session.put("queryPrevPageBoth", "1");
            session.put("queryNextPage", "2");
            session.put("queryNextPageBoth", "2");
            session.put("querySize", "0");
            session.put("querySizeBoth", "0");

            if (log.isDebugEnabled()) {
                log.info("Executing Saved Query with ID: " + selectedQueryID);
            }
            // A CustomizationServiceException from this lookup is caught at the end of the method
            // and rethrown as a RuntimeException that carries the query id.
            SavedQueryVa savedQuery = queryService.findSavedQueryById(this.selectedQueryID);
            // Returns null when the saved query has no XML text; otherwise returns a rewritten
            // query with description conditions replaced by id conditions.
            Query dynamicQuery = convertSavedToDynamicQuery(savedQuery);

            System.out.println("THE SAVED QUERY IS " + dynamicQuery.getQueryAsXML());

            List queryResult = null;
            ArrayList<List<String>> flatQueryResults = new ArrayList<List<String>>();
            ArrayList<String> record = null;
            List<ConfigColumnVa> columns = getColumns();
            try {
                System.out.println("U R IN THE QUERY AGAINST DYNAMIC METHOD 3" + dynamicQuery);
                // getPage() returns text, so a non-numeric page makes parseInt throw; the catch
                // below then adds an action error and returns before any records are set.
                int page = Integer.parseInt(getPage());
                queryResult = executeQueryAgainstService(dynamicQuery, page);
            }
            catch (Exception ex) {
                log.error("Unable to return query", ex);
                addActionError(getText("error.query.paging.load"));
                return;
            }

            // convert the returned results into a string array
            if (DBSource.FDB.equals(dBSource)) {

                String key = null;
                // The first cell is a pipe-joined key with a leading pipe. For example, conceptid
                // 12, concepttype 1, ages 0 and 365, route A, type B and fdbdx X give
                // "|12|1|0|365|A|B|X". The first four parts are dereferenced with toString, so a
                // null there throws, while the last three print as "null".
                for (Object obj : queryResult) {
                    record = new ArrayList<String>();
                    // concatenate the lookup keys and add them to the first column
                    key = "|" + ((FdbDosing) obj).getId().getConceptid().toString() + "|"
                            + ((FdbDosing) obj).getId().getConcepttype().toString() + "|"
                            + ((FdbDosing) obj).getId().getAgelowindays().toString() + "|"
                            + ((FdbDosing) obj).getId().getAgehighindays().toString() + "|"
                            + ((FdbDosing) obj).getId().getDoserouteid() + "|" + ((FdbDosing) obj).getId().getDosetypeid() + "|"
                            + ((FdbDosing) obj).getId().getFdbdx();

                    record.add(0, key);

                    // Only columns flagged for table display contribute, and they are added in the
                    // order getColumns returns them.
                    for (ConfigColumnVa col : columns) {
                        if (col.getColumnIsTableDisplay()) {
                            String value = null;
                            if (this.configColumnIsKeyField(col.getConfigColumnName())) {
                                // Key column method names contain a dot, and only the part after
                                // the first dot is used as the getter name on the id object; a
                                // name with no dot makes the index 1 lookup throw.
                                value = ReflectionUtil.getValueFromGetter(col.getConfigMethodName().split("\\.")[1],
                                        ((FdbDosing) obj).getId());
                            }
                            else {
                                value = ReflectionUtil.getValueFromGetter(col.getConfigMethodName(), obj);
                            }
                            // Null values are left out, not padded, so the number of cells in a
                            // record depends on how many getters return non-null.
                            if (value != null) {
                                record.add(value);
                            }
                        }
                    }
                    flatQueryResults.add(record);
                }
            }
            else {
                String key = null;
                for (Object obj : queryResult) {
                    record = new ArrayList<String>();
                    // if status is inactive then the first column holds the status instead of the key
                    if ("INACTIVE".equals(((FdbCustomDosingVa) obj).getStatusRefVaByStatusId().getName())) {
                        record.add(0, "INACTIVE");
                    }
                    else {
                        // concatenate the lookup keys and add them to the first column as a delimited list
                        key = (new Long(((FdbCustomDosingVa) obj).getFdbCustomDosingVaId())).toString() + "|"
                                + (new Long(((FdbCustomDosingVa) obj).getConceptid())).toString() + "|"
                                + (new Long(((FdbCustomDosingVa) obj).getConcepttype())).toString() + "|"
                                + (new Long(((FdbCustomDosingVa) obj).getAgelowindays())).toString() + "|"
                                + (new Long(((FdbCustomDosingVa) obj).getAgehighindays())).toString() + "|"
                                + ((FdbCustomDosingVa) obj).getDoserouteid() + "|" + ((FdbCustomDosingVa) obj).getDosetypeid()
                                + "|" + ((FdbCustomDosingVa) obj).getFdbdx();

                        // The custom key has eight parts and no leading pipe, and it starts with
                        // the row's own id. For example, id 5, conceptid 12, concepttype 1, ages 0
                        // and 365, route A, type B and fdbdx X give "5|12|1|0|365|A|B|X".
                        record.add(0, key);
                    }

                    for (ConfigColumnVa col : columns) {
                        if (col.getColumnIsTableDisplay()) {
                            // Custom rows are flat, so every displayed column, key columns
                            // included, is read straight from the row by its full method name.
                            String value = ReflectionUtil.getValueFromGetter(col.getConfigMethodName(), obj);
                            if (value != null) {
                                record.add(value);
                            }
                        }
                    }
                    flatQueryResults.add(record);
                }
            }

            // The raw saved XML is exposed as the query text, not the rewritten query that was
            // actually executed.
            setQueryAsXML(savedQuery.getQuerySql());
            setRecords(flatQueryResults);
            // An unnamed saved query is labelled with its HQL, parsed again from the original XML
            // and prettified with the config column names. A named query is labelled with its
            // name.
            if (savedQuery.getSavedQueryName() == null || savedQuery.getSavedQueryName().equals("")) {
                setLastQuery(new ViewQuery(savedQuery, QueryParser.prettifyHQL(getConfigColumns(), QueryParser.createQueryFromXML(savedQuery.getQuerySql(), getClassForQuery()).getHQLQuery(true)),
                        true));
            }
            else {
                setLastQuery(new ViewQuery(savedQuery, savedQuery.getSavedQueryName(), true));
            }
        }
        catch (CustomizationServiceException e) {
            log.error("Unable to find query by ID: " + selectedQueryID, e);
            throw new RuntimeException("Unable to find query by ID: " + selectedQueryID, e);
        }
    }

    /**
     * Retrieve dose route map.
     * 
     * @return the map
     * @throws CustomizationServiceException the customization service exception
     */
    protected Map retrieveDoseRouteMap() throws CustomizationServiceException {

        // LinkedHashMap keeps the order the service returns. A repeated id keeps its first
        // position but takes the last label written.
        Map<String, String> m = new LinkedHashMap<String, String>();
        // A Query with no conditions asks the service for every dose route.
        List<FdbDoseroute> routeList = dosingService.getFdbDoseRouteData(new Query(FdbDoseroute.class));

        String drId = null;
        String drDesc = null;

        for (FdbDoseroute model : routeList) {
            drId = model.getDoserouteid();
            drDesc = model.getDescription1();

            if ("999".equals(drId)) {
                drDesc = DOSE_ROUTE_DESC_DEFAULT;
            }

            // Each label is the id, a dash and the description; for example, id "A" with
            // description "Oral" becomes "A - Oral".
            m.put(drId, drId + " - " + drDesc);
        }

        return m;
    }

    /**
     * Retrieve dose type map.
     * 
     * @return the map
     * @throws CustomizationServiceException the customization service exception
     */
    protected Map retrieveDoseTypeMap() throws CustomizationServiceException {

        // Built the same way as the route map: an unconditioned query returns all dose types,
        // which are keyed by dosetypeid in service order.
        Map<String, String> m = new LinkedHashMap<String, String>();
        List<FdbDosetype> typeList = dosingService.getFdbDoseTypeData(new Query(FdbDosetype.class));

        String dtId = null;
        String dtDesc = null;

        for (FdbDosetype model : typeList) {
            dtId = model.getDosetypeid();
            dtDesc = model.getDescription1();

            if ("99".equals(dtId)) {
                dtDesc = DOSE_TYPE_DESC_DEFAULT;
            }

            // For example, type "99" is stored as "99 - No Dose Type", whatever its stored
            // description is.
            m.put(dtId, dtId + " - " + dtDesc);
        }

        return m;
    }

    /**
     * Gets the wizard action url.
     * 
     * @return the wizard action url
     */
    public String getWizardActionURL() {
        return wizardActionUrl;
    }

    /**
     * Gets the wizard action url both.
     * 
     * @return the wizard action url both
     */
    public String getWizardActionURLBoth() {
        return wizardActionUrlBoth;
    }

    /**
     * Gets the page action url.
     * 
     * @return the page action url
     */
    public String getPageActionUrl() {
        return pageActionUrl;
    }

    /**
     * Gets the wizard step.
     * 
     * @return the wizard step
     */
    @Override
    public int getWizardStep() {
        // Reads intDisplayStep, which is a separate field from the inherited wizardStep that
        // setWizardStep assigns.
        return intDisplayStep;
    }

    /**
     * Sets the wizard step.
     * 
     * @param wizardStep the new wizard step
     */
    @Override
    public void setWizardStep(int wizardStep) {
        this.wizardStep = wizardStep;
    }

    /**
     * Gets the wizard step both.
     * 
     * @return the wizard step both
     */
    @Override
    public int getWizardStepBoth() {
        return intDisplayStepBoth;
    }

    /**
     * Sets the wizard step both.
     * 
     * @param wizardStep the new wizard step both
     */
    @Override
    public void setWizardStepBoth(int wizardStep) {
        // Writes the same inherited wizardStep field as setWizardStep, while getWizardStepBoth
        // reads intDisplayStepBoth.
        this.wizardStep = wizardStep;
    }

    /**
     * Handles converting saved query into dynamic query.
     * 
     * @param savedQuery the saved query
     * @return executable Query
     */
    @SuppressWarnings("unchecked")
    private Query convertSavedToDynamicQuery(SavedQueryVa savedQuery) {
        Query exeQuery = null;
        // With null or empty query text no query is built, and exeQuery stays null.
        if (!StringUtility.isNullOrEmpty(savedQuery.getQuerySql())) {
            try {
                // first create a query object from the saved xml
                Query query = QueryParser.createQueryFromXML(savedQuery.getQuerySql(), getClassForQuery());
                // This order setting affects only the parsed query, which is used for reading
                // conditions and the debug log; the executed query is a new object.
                query.setOrderByColumn("actionDate");
                if (log.isDebugEnabled()) {
                    log.debug("Executing Dynamic Query HQL string(before): " + query.getHQLQuery(true));
                }

                // rewrite dose type and dose route conditions so they filter on the stored id columns
                ArrayList<Condition> conditions = (ArrayList<Condition>) query.getConditions(true);

                Condition condition;
                // Rewritten conditions go into a fresh Query for the same class. The FDB source
                // gets no order column, and other sources are ordered by actionDate.
                exeQuery = new Query(getClassForQuery());
                if (!DBSource.FDB.equals(dBSource)) { exeQuery.setOrderByColumn("actionDate"); }
                // Conditions are copied in their original order. Only dosetypeid, doseTypeDesc and
                // doseRouteDesc are rewritten, and every other condition is reused unchanged.
                for (Iterator<Condition> iter = conditions.iterator(); iter.hasNext();) {
                    condition = iter.next();
                    if (condition.getColumn().equals("dosetypeid")) {
                        System.out.println("U R IN THE QUERY AGAINST DYNAMIC METHOD 4");
                        // Keeps the column and operator but quotes the operand as an HQL literal,
                        // so O'X becomes 'O''X'.
                        Condition newCondition = new Condition(condition.getColumn(), condition.getOperator(),
                                toHqlLiteral(condition.getOperand1()));
                        exeQuery.addCondition(newCondition);
                    }
                    else if (condition.getColumn().equals("doseTypeDesc")) {

                        System.out.println("U R IN THE QUERY AGAINST DYNAMIC METHOD 5");

                        // Finds dose types whose description1 matches the user's operator and
                        // operand, so a description filter can be turned into a filter on the ids.
                        Query typeQuery = new Query(FdbDosetype.class);
                        typeQuery.addCondition(new Condition(1, "description1", condition.getOperator(),
                                condition.getOperand1()));
                        List<FdbDosetype> typeList = dosingService.getFdbDoseTypeData(typeQuery);

                        System.out.println("U R IN THE QUERY AGAINST DYNAMIC METHOD 5 for the type list" + typeList);

                        // Matching types become one IN condition on dosetypeid; for example, ids
                        // 01 and 02 become the operand '01','02'.
                        if (typeList != null && !typeList.isEmpty()) {
                            StringBuffer inBuf = new StringBuffer();
                            for (FdbDosetype tmodel : typeList) {
                                inBuf.append(toHqlLiteral(tmodel.getDosetypeid())).append(",");
                            }
                            // Always true once the list is non-empty, because each id appends at
                            // least a comma; the trailing comma is trimmed before the condition is
                            // built.
                            if (inBuf.length() > 0) {
                                // remove the last comma
                                inBuf = inBuf.deleteCharAt(inBuf.length() - 1);
                                Condition newCondition = new Condition("dosetypeid", Operator.IN, inBuf.toString());
                                exeQuery.addCondition(newCondition);
                            }
                        }
                        else {
                            // no matching description: apply the original operand to the id column
                            Condition newCondition = new Condition("dosetypeid", condition.getOperator(),
                                    condition.getOperand1());
                            // With no matching description, the original operator and the unquoted
                            // operand are applied directly to dosetypeid.
                            exeQuery.addCondition(newCondition);
                        }
                    }
                    else if (condition.getColumn().equals("doseRouteDesc")) {
                        // Route descriptions are handled like type descriptions: matching
                        // FdbDoseroute ids form an IN list on doserouteid.
                        Query typeQuery = new Query(FdbDoseroute.class);
                        typeQuery.addCondition(new Condition(1, "description1", condition.getOperator(),
                                condition.getOperand1()));
                        List<FdbDoseroute> typeList = dosingService.getFdbDoseRouteData(typeQuery);

                        if (typeList != null && !typeList.isEmpty()) {
                            StringBuffer inBuf = new StringBuffer();
                            for (FdbDoseroute tmodel : typeList) {
                                inBuf.append(toHqlLiteral(tmodel.getDoserouteid())).append(",");
                            }
                            if (inBuf.length() > 0) {
                                // remove the last comma
                                inBuf = inBuf.deleteCharAt(inBuf.length() - 1);
                                Condition newCondition = new Condition("doserouteid", Operator.IN, inBuf.toString());
                                exeQuery.addCondition(newCondition);
                            }
                        }
                        else {
                            // no matching description: apply the original operand to the id column
                            Condition newCondition = new Condition("doserouteid", condition.getOperator(),
                                    condition.getOperand1());
                            // With no matching route description, the original operator and the
                            // unquoted operand are applied directly to doserouteid.
                            exeQuery.addCondition(newCondition);
                        }
                    }
                    else {
                        // Any other column passes through as the same Condition object taken from
                        // the parsed query.
                        exeQuery.addCondition(condition);
                    }
                }
                if (log.isDebugEnabled()) {
                    log.debug("Executing Dynamic Query HQL string(after): " + exeQuery.getHQLQuery(true));
                }
            }
            catch (Exception e) {
                log.error("Unable to execute dynamic query: ", e);
                // Any failure while parsing or during the description lookups ends the request
                // with a RuntimeException that wraps the cause.
                throw new RuntimeException(e);
            }
        }
        return exeQuery;
    }

    /**
     * Renders a value as a quoted HQL string literal, doubling embedded single quotes.
     * 
     * @param value the value
     * @return the quoted literal
     */
    private static String toHqlLiteral(Object value) {
        // String.valueOf turns null into the text null, so a null value gives 'null'; embedded
        // quotes are doubled, so it's becomes 'it''s'.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

}
