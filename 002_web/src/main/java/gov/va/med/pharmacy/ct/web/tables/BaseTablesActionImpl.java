/*
 * Serves as the shared Struts 2 action base for table query screens. It runs saved or dynamic
 * queries through subclass template methods, lists the user's own or other users' saved queries,
 * saves and deletes them, and turns result objects into string rows using the configured display
 * columns. executeMyQuery and executeOthersQuery are the entry points: each dispatches on
 * buttonValue, then calls executeQuery, then pullSavedQueries. State is shared with subclasses
 * through protected fields and with later requests through the Struts session map. That map holds
 * the logged-in UserProfile under "sessionUser" and the paging counters that modifyPageValue and
 * modifyPageValueBoth move one page at a time.
 */
package gov.va.med.pharmacy.ct.web.tables;

import com.opensymphony.xwork2.ActionSupport;

import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.SavedQueryVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IConfigService;
import gov.va.med.pharmacy.ct.interfaces.IQueryService;
import gov.va.med.pharmacy.ct.query.Condition;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.web.DBSource;
import gov.va.med.pharmacy.ct.web.viewhelp.QueryParser;
import gov.va.med.pharmacy.ct.web.viewhelp.TableName;
import gov.va.med.pharmacy.ct.web.viewhelp.ViewQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.SessionAware;

/**
 * Base tables action impl class.
 */
public abstract class BaseTablesActionImpl extends ActionSupport implements BaseTableAction,
        SessionAware {

    /**
     * Chosen data source; getActionURL and getDBSource read it, and both fail if it is null or,
     * for getActionURL, a value other than FDB, Custom or Both.
     */
    protected DBSource dBSource;

    protected String dBSourceDisplay;

    protected String tableSourceDisplay;

    /**
     * Struts session map injected through setSession; must be set before any action method runs,
     * since every method that reads "sessionUser" or the paging keys dereferences it.
     */
    protected Map session = null;

    protected ViewQuery lastQuery;

    protected ViewQuery lastQueryBoth;

    private List<List<String>> records;

    private List<List<String>> fdbRecords;

    private List<ConfigColumnVa> allConfigColumns;

    /**
     * Id of the saved query picked on the screen; saveQuery and deleteQuery load the row with it.
     */
    protected long selectedQueryID;

    protected final String tableName;

    /**
     * Staging table name used for column config lookups and saved-query lookups; it must be
     * assigned before getConfigColumns, pullSavedQueries, storeUnsavedDynamicQuery or
     * buildFDBQuery run, or they throw on toString.
     */
    protected TableName tableNameInDB;

    /**
     * Table whose config columns getFdbColumns returns.
     */
    protected TableName fdbTableNameInDB;

    protected TableName stagingTableNameInDB;

    private final String tableURL;

    protected String customQueryName;

    /**
     * Either "MyQuery" or "OthersQueries"; pullSavedQueries sets it and getActionURL rejects
     * anything else.
     */
    protected String whosQuery;

    protected String queryType; // whether it's a saved query or new query

    protected String queryAsXML;

    protected String queryAsXMLBoth;

    protected String queryAsHQL;

    /**
     * Accumulates display entries from storeUnsavedDynamicQuery and the pull methods within one
     * action instance; nothing here clears it, so entries from both sources appear together.
     */
    protected List<ViewQuery> savedQueries = new ArrayList<ViewQuery>();

    private static final Logger log = Logger.getLogger(BaseTablesActionImpl.class);

    protected static final String DEFAULT_QUERY_NAME = "Unnamed Query";

    /**
     * Upper bound on how many saved queries each pull method adds to the listing.
     */
    private static final int DEFAULT_QUERY_DISPLAY_COUNT = 10;

    protected String isNewQuery;

    protected final IConfigService configService;

    protected final IQueryService queryService;

    protected int wizardStep;

    protected int wizardStepBoth;

    protected String recordId = null;

    private String buttonValue = null;

    private String addAsAndAction = null;

    private String addAsORAction = null;

    private String clearAction = null;

    private String columnsSelect = null;

    private String constraintsSelect = null;

    private String valueText = null;

    /**
     * Paging values start at page 1 with a next page of 2; modifyPageValue copies the non-Both
     * ones into the session when the session has none yet.
     */
    protected String page = "1";

    protected String pageBoth = "1";

    protected String queryPrevPage = "1";

    protected String queryNextPage = "2";

    protected String queryCurPage = "1";

    protected String queryPrevPageBoth = "1";

    protected String queryNextPageBoth = "2";

    protected String queryCurPageBoth = "1";

    /**
     * Standard constructor.
     */
    public BaseTablesActionImpl(IConfigService configService, IQueryService queryService,
            String tableName, String tableURL) {
        this.configService = configService;
        this.queryService = queryService;
        this.tableName = tableName;
        this.tableURL = tableURL;
    }

    /**
     * Entity class used when rebuilding a stored XML query, as pullMySavedQueries does for unnamed
     * queries.
     */
    protected abstract Class getClassForQuery();

    /**
     * Template method. Always a saved query task.
     */
    protected abstract void executeSavedQuery();

    /**
     * Template method.
     */
    protected abstract void executeDynamicQuery();

    /**
     * Subclasses run a built Query for the requested page and return the raw result objects, which
     * flattenObjects can turn into display rows.
     */
    protected abstract List<Object> executeQueryAgainstService(Query query, int curPage)
            throws CustomizationServiceException;

    /**
     * Same as the Query overload but starting from a query held as XML text.
     */
    protected abstract List<Object> executeQueryAgainstService(String queryXML, int curPage)
            throws CustomizationServiceException;

    /** @return method to execute My saved query actions */
    public String executeMyQuery() {
        // The "save" and "delete" buttons short-circuit: their results are returned directly and
        // the query and listing steps below are skipped for that call.
        try {
            if ("save".equals(this.buttonValue)) {
                return saveQuery();
            }
            if ("delete".equals(this.buttonValue)) {
                return deleteQuery();
            }
            // A fresh query run resets both paging sets in the session to page 1, previous 1, next
            // 2 and size 0, so modifyPageValue starts counting from the first page.
            if ("queryAction".equals(this.buttonValue)) {
                session.put("queryCurPage", "1");
                session.put("queryCurPageBoth", "1");
                session.put("queryPrevPage", "1");
                session.put("queryPrevPageBoth", "1");
                session.put("queryNextPage", "2");
                session.put("queryNextPageBoth", "2");
                session.put("querySize", "0");
                session.put("querySizeBoth", "0");
            }
        } catch (CustomizationServiceException cex) {
            log.error("Unable to execute save,delete query operation", cex);
            addActionError(getText("error.query.savedquery.save"));
            return INPUT;
        }

        try {
            executeQuery();
        } catch (Exception ex) {
            log.error("Unable to execute query operation", ex);
            addActionError(getText("error.query.executequery.load"));
            return INPUT;
        }

        // if DB query succeeded, then update query listings
        try {
            pullSavedQueries("MyQuery");
            return SUCCESS;
        } catch (Exception ex) {
            log.error("Unable to execute pull saved queries operation", ex);
            addActionError(getText("error.query.savedquery.load"));
            return INPUT;
        }
    }

    /** @return action for other user queries */
    public String executeOthersQuery() {
        // Same dispatch as executeMyQuery, but the listing pulled at the end is other users' named
        // queries; a save still ends in executeMyQuery through saveQuery.
        try {
            if ("save".equals(this.buttonValue)) {
                return saveQuery();
            }
            if ("delete".equals(this.buttonValue)) {
                return deleteQuery();
            }
            if ("queryAction".equals(this.buttonValue)) {
                session.put("queryCurPage", "1");
                session.put("queryCurPageBoth", "1");
                session.put("queryPrevPage", "1");
                session.put("queryPrevPageBoth", "1");
                session.put("queryNextPage", "2");
                session.put("queryNextPageBoth", "2");
                session.put("querySize", "0");
                session.put("querySizeBoth", "0");
            }
        } catch (CustomizationServiceException cex) {
            log.error("Unable to execute save,delete query operation", cex);
            addActionError(getText("error.query.savedquery.save"));
            return INPUT;
        }

        try {
            executeQuery();
        } catch (Exception ex) {
            log.error("Unable to execute others query: ", ex);
            addActionError(getText("error.query.otherquery.load"));
            return INPUT;
        }

        // if DB query succeeded, then update query listings
        try {
            pullSavedQueries("OthersQueries");
            return SUCCESS;
        } catch (Exception ex) {
            log.error("Unable to retrieve others saved queries: ", ex);
            addActionError(getText("error.query.savedquery.load"));
            return INPUT;
        }
    }

    /** Execute query entry point. */
    protected void executeQuery() throws Exception {
        // Case-insensitive match, so "saved" or "SAVED" also take the saved path; any other value,
        // including null, runs the dynamic query.
        if ("Saved".equalsIgnoreCase(queryType)) {
            executeSavedQuery();
        } else {
            executeDynamicQuery();
        }
    }

    /** Store unsaved query */
    protected SavedQueryVa storeUnsavedDynamicQuery(Query query)
            throws CustomizationServiceException {
        // Requires a UserProfile in the session; a missing one throws NullPointerException on
        // getUsername.
        UserProfile profile = (UserProfile) session.get("sessionUser");
        boolean matchFound = false;
        // model is used for saving a query in the service layer
        SavedQueryVa model = new SavedQueryVa();
        model.setCreatedBy(profile.getUsername());
        model.setCreatedDate(new Date());
        // not enabled until the query is saved with a name
        model.setQueryIsEnabled(false);
        // The XML form of the query is both what is stored and the key used below to recognise a
        // query this user already has on this table.
        model.setQuerySql(query.getQueryAsXML());
        model.setQueryTableName(tableNameInDB.toString());
        // Is this query already saved?
        List<SavedQueryVa> queriesList = queryService.findSavedQueryByUserIdAndTable(profile
                .getUsername(), tableNameInDB.toString());

        // Reuses the first stored entry whose table and XML text match exactly, so running the
        // same dynamic query twice does not create a second row.
        if (queriesList != null && queriesList.size() > 0) {
            for (SavedQueryVa li : queriesList) {
                if (li.getQueryTableName().equals(tableNameInDB.toString())
                        && li.getQuerySql().equals(query.getQueryAsXML())) {
                    matchFound = true;
                    model = li;
                    break;
                }
            }
        }
        // When creation fails the error is logged and reported to the page, but the unsaved model
        // is still listed and returned below.
        if (!matchFound) {
            try {
                model = queryService.createSavedQuery(model, matchFound);
            } catch (Exception ex) {
                log.error("Unable to create saved query", ex);
                addActionError(getText("error.query.savedquery.load"));
            }
        }
        getConfigColumns();
        QueryParser.prettifyHQL(getConfigColumns(), query.getHQLQuery(true));
        // The new listing entry shows the prettified HQL rather than a name, and is flagged false
        // unlike the entries added by the pull methods.
        this.savedQueries.add(new ViewQuery(model, QueryParser.prettifyHQL(getConfigColumns(),
                query.getHQLQuery(true)), false));
        return model;
    }

    /** Store saved query */
    protected SavedQueryVa storeSavedDynamicQuery(final SavedQueryVa savedQueryVa)
            throws CustomizationServiceException {
        // Delegates with the flag set to true, the same flag saveQuery passes when it stores a
        // query under another creator.
        return queryService.createSavedQuery(savedQueryVa, true);
    }

    /** Pull My or others' queries from DB */
    protected void pullSavedQueries(String whosQuery) throws Exception {
        // Exact, case-sensitive comparison: only "MyQuery" selects the user's own queries and any
        // other value, including null, lists others' queries; getActionURL compares ignoring case.
        this.whosQuery = whosQuery;
        if (whosQuery.equals("MyQuery")) {
            pullMySavedQueries();
        } else {
            pullOthersSavedQueries();
        }
    }

    /**
     * Pull My queries.
     * 
     * @throws Exception
     */
    private void pullMySavedQueries() throws Exception {
        UserProfile profile = (UserProfile) session.get("sessionUser");
        // Lists every stored query of this user for this table, named or not, in the order the
        // service returns them.
        List<SavedQueryVa> savedQueriesVas = queryService.findSavedQueryByUserIdAndTable(profile
                .getUsername(), tableNameInDB.toString());
        if (savedQueriesVas != null) {
            int count = 0;
            for (SavedQueryVa savedQueryVa : savedQueriesVas) {
                // Stops after DEFAULT_QUERY_DISPLAY_COUNT entries; with 15 stored queries only the
                // first 10 are shown.
                if (count < DEFAULT_QUERY_DISPLAY_COUNT) {
                    if (savedQueryVa.getSavedQueryName() != null
                            && savedQueryVa.getSavedQueryName().length() > 0) {
                        // query has a name, display it
                        this.savedQueries.add(new ViewQuery(savedQueryVa, savedQueryVa
                                .getSavedQueryName(), true));
                    } else {
                        // display the Query. Prettify the query
                        this.savedQueries.add(new ViewQuery(savedQueryVa, QueryParser
                                .prettifyHQL(getConfigColumns(), QueryParser.createQueryFromXML(savedQueryVa.getQuerySql(), getClassForQuery()).getHQLQuery(true)), true));
                    }
                    ++count;
                } else {
                    break;
                }
            }
        }

    }

    /**
     * Pull others query
     * 
     * @throws Exception
     */
    private void pullOthersSavedQueries() throws Exception {
        // Get all queries for the table. Query names, if any, are not checked.
        List<SavedQueryVa> allSavedQueriesForTable = queryService
                .findSavedQueryByTable(tableNameInDB.toString());
        if (log.isDebugEnabled()) {
            log.debug("Retrieved all saved queries for table: " + tableNameInDB.toString()
                    + " number: "
                    + (allSavedQueriesForTable != null ? allSavedQueriesForTable.size() : 0));
        }
        if (allSavedQueriesForTable != null) {
            // Now Loop over the users
            UserProfile profile = (UserProfile) session.get("sessionUser");
            int count = 0;
            for (SavedQueryVa savedQueryVa : allSavedQueriesForTable) {
                // Query created by another user, and the query has a name.
                if ((!savedQueryVa.getCreatedBy().equalsIgnoreCase(profile.getUsername()))
                        && savedQueryVa.getSavedQueryName() != null
                        && savedQueryVa.getSavedQueryName().length() > 0
                        && count < DEFAULT_QUERY_DISPLAY_COUNT) {
                    // Entries are labelled with creator and name; unlike the user's own listing,
                    // unnamed queries are never shown.
                    this.savedQueries.add(new ViewQuery(savedQueryVa, "Created By: "
                            + savedQueryVa.getCreatedBy() + " Query Name: "
                            + savedQueryVa.getSavedQueryName(), true));
                    // The count only rises for added entries, so the loop keeps scanning after 10
                    // matches but adds nothing more.
                    ++count;
                }
            }
        }
    }

    /** {@inheritDoc} */
    public List<ConfigColumnVa> getColumns() throws CustomizationServiceException {
        // Returns a new list holding only columns flagged for table display; it is empty, never
        // null, when there is no config.
        List<ConfigColumnVa> columns = new ArrayList<ConfigColumnVa>();
        List<ConfigColumnVa> configColumns = getConfigColumns();
        if (configColumns != null) {
            for (ConfigColumnVa configColumn : configColumns) {
                if (configColumn.getColumnIsTableDisplay()) {
                    columns.add(configColumn);
                }
            }
        }
        return columns;
    }

    /** Retrieve the table colums to display */
    protected List<ConfigColumnVa> getConfigColumns() throws CustomizationServiceException {
        // Loads the column config once per action instance and reuses it; a null result is not
        // cached, so the next call asks the service again.
        if (allConfigColumns == null) {
            allConfigColumns = configService.findByConfigTableName(this.tableNameInDB.toString());
        }
        return allConfigColumns;
    }

    /** @return String the URL to use on wizard. */
    public String getActionURL() {
        // Builds the wizard action name from whose queries and the data source, for example
        // "MyQuery" with FDB gives "MyFDBQuery" and "OthersQueries" with Both gives
        // "OthersBothQuery".
        StringBuffer sb = new StringBuffer();
        if ("MyQuery".equalsIgnoreCase(whosQuery)) {
            sb.append("My");
        } else if ("OthersQueries".equalsIgnoreCase(whosQuery)) {
            sb.append("Others");
        } else {
            throw new IllegalArgumentException("Unknown whos query: " + whosQuery);
        }

        if (DBSource.FDB.equals(this.dBSource)) {
            sb.append("FDB");
        } else if (DBSource.Custom.equals(this.dBSource)) {
            sb.append("Custom");
        } else if (DBSource.Both.equals(this.dBSource)) {
            sb.append("Both");
        } else {
            throw new IllegalArgumentException("Unknown data source: " + this.dBSource);
        }
        sb.append("Query");
        return sb.toString();
    }

    /** Flatten query result objects for display on results screen */
    protected List<List<String>> flattenObjects(final List<Object> queryResultObjects,
            final List<ConfigColumnVa> columns) {
        // One inner list per result object, in result order; a null result list yields an empty
        // list.
        List<List<String>> records = new ArrayList<List<String>>();
        if (queryResultObjects != null) {
            for (Object f : queryResultObjects) {
                records.add(addAsRecord(f, columns));
            }
        }
        return records;
    }

    /**
     * Flatten object using Selected stored display configured columns.
     */
    protected List<String> addAsRecord(Object obj, final List<ConfigColumnVa> columns) {
        // Cells follow the order of the column list; non-display columns are skipped and a null
        // getter value is dropped instead of added as a blank, so a record can have fewer cells
        // than there are display columns.
        List<String> record = new ArrayList<String>();
        for (ConfigColumnVa col : columns) {
            if (col.getColumnIsTableDisplay()) {
                // The column config names the getter to call on the result object by reflection.
                String value = ReflectionUtil.getValueFromGetter(col.getConfigMethodName(), obj);
                if (value != null) {
                    record.add(value);
                }
            }
        }
        return record;
    }

    /**
     * Update the paging values kept in the session.
     * 
     * @return true if the page values were changed
     */
    protected boolean modifyPageValue(final int page, final int totalPages, final int querySize) {
        // Moves the session paging window by exactly one page per call, whatever the distance to
        // the requested page; the page argument only decides the direction.
        boolean modified = false;
        // get values from session
        String curPageCheck = (String) session.get("queryCurPage");

        // First use in a session seeds the keys from the action fields, which default to current
        // 1, previous 1, next 2.
        if (curPageCheck == null || curPageCheck.equals("")) {
            session.put("queryCurPage", queryCurPage);
            session.put("queryPrevPage", queryPrevPage);
            session.put("queryNextPage", queryNextPage);
            session.put("querySize", querySize);
        }

        // now set values appropriately to session key values
        int curPage = Integer.parseInt((String) session.get("queryCurPage"));
        int prevPage = Integer.parseInt((String) session.get("queryPrevPage"));
        int nextPage = Integer.parseInt((String) session.get("queryNextPage"));

        // previous button action;
        if (page < curPage) {
            if (prevPage == 1) {
                curPage--;
                nextPage--;
            } else {
                prevPage--;
                curPage--;
                nextPage--;
            }
            modified = true;
        } else if (page > curPage && nextPage <= totalPages) {
            // next button action;
            if (prevPage == curPage) {
                curPage++;
            } else {
                curPage++;
                prevPage++;
            }
            nextPage++;
            modified = true;
        }
        // put back new modified values to session
        session.put("queryCurPage", new Integer(curPage).toString());
        session.put("queryPrevPage", new Integer(prevPage).toString());
        session.put("queryNextPage", new Integer(nextPage).toString());
        session.put("queryTotalPages", totalPages);
        session.put("querySize", querySize);
        return modified;
    }

    /** Save query to DB */
    protected String saveQuery() throws CustomizationServiceException {
        if (log.isDebugEnabled()) {
            log.debug("Retrieved selectedQueryId for save: " + selectedQueryID);
        }
        // A missing row sends the user back to the input page with an error before anything is
        // changed.
        SavedQueryVa savedQueryVa = queryService.findSavedQueryById(selectedQueryID);
        UserProfile profile = (UserProfile) session.get("sessionUser");
        if (savedQueryVa == null) {
            log.error("Unable to retrieve query with SavedQueryId: " + selectedQueryID);
            addActionError(getText("error.query.savedquery.load"));
            return INPUT;
        }
        // A null or empty name is replaced with "Unnamed Query", so a saved query always ends up
        // named and enabled.
        if (customQueryName == null || customQueryName.equals("")) {
            customQueryName = DEFAULT_QUERY_NAME;
        }
        savedQueryVa.setSavedQueryName(customQueryName);
        savedQueryVa.setQueryIsEnabled(true);
        String origName = savedQueryVa.getCreatedBy();
        // Saving a query created by someone else stores it through createSavedQuery with the
        // current user as creator; the user's own query is updated through modifySavedQuery.
        if (!origName.equals(profile.getUsername())) {
            savedQueryVa.setCreatedBy(profile.getUsername());
            queryService.createSavedQuery(savedQueryVa, true);
        } else {
            queryService.modifySavedQuery(savedQueryVa);
        }
        addActionMessage("Your query saved successfully with name: " + customQueryName);
        // Clearing the button value keeps the executeMyQuery call below from taking the save
        // branch again, so it runs the query and reloads the user's own listing.
        buttonValue = null;
        return executeMyQuery();
    }

    /** Delete query from DB */
    protected String deleteQuery() {
        try {
            if (log.isDebugEnabled()) {
                log.debug("Saw selectedQueryId for delete: " + selectedQueryID);
            }
            SavedQueryVa savedQueryVa = queryService.findSavedQueryById(selectedQueryID);
            // A missing row or a row owned by someone else adds an error but still returns SUCCESS
            // without deleting anything.
            if (savedQueryVa == null) {
                log.error("Unable to retrieve query with SavedQueryId: " + selectedQueryID);
                addActionError(getText("error.query.savedquery.delete"));
                return SUCCESS;
            }
            UserProfile profile = (UserProfile) session.get("sessionUser");
            // Ownership uses an exact, case-sensitive match of the username against the creator.
            if (!profile.getUsername().equals(savedQueryVa.getCreatedBy())) {
                addActionError(getText("error.query.savedquery.delete.unowned"));
                return SUCCESS;
            }
            // The row is marked disabled before the service is asked to delete it for this user.
            savedQueryVa.setQueryIsEnabled(false);
            queryService.deleteSavedQuery(profile.getUsername(), savedQueryVa);
        } catch (Exception ex) {
            log.error("Unable to execute dynamic query: ", ex);
            // Any failure, including a missing session user, is rethrown unchecked, so the calling
            // execute method does not turn it into INPUT.
            throw new RuntimeException(ex);
        }
        addActionMessage("Your query was successfully deleted.");
        // Cleared so a later execute call on this action does not repeat the delete.
        buttonValue = null;
        return SUCCESS;
    }

    /** Build an FDB query from the staging query. Lookup fdb column. Copy the condition. */
    protected Query buildFDBQuery(Query stagingQuery, Class fdbClass) throws CustomizationServiceException {
        // Create the FDB query
        List<ConfigColumnVa> stagingConfigColumns = configService.findByConfigTableName(tableNameInDB.toString());
        String stagingColumn = null;
        // Each staging condition is compared with every staging config column whose getter name
        // matches the condition column, ignoring case.
        Query fdbQuery = new Query(fdbClass);
        List<Condition> stagingConditions = stagingQuery.getConditions(true);
        for (Condition stagingCondition : stagingConditions) {
            stagingColumn = stagingCondition.getColumn();
            for (ConfigColumnVa configColumn : stagingConfigColumns) {
                if(log.isDebugEnabled()) {
                    log.debug("Examining configColumn: " + configColumn.getConfigColumnName() + " against staging query Column: " + stagingColumn);
                }
                if (configColumn.getConfigMethodName().equalsIgnoreCase(stagingColumn)) {
                    if(log.isDebugEnabled()) {
                        log.debug("Found match between configColumn: " + configColumn.getConfigColumnName() + " against staging query Column: " + stagingColumn);
                    }
                    // Conditions with no matching column, or whose matching column has no FDB
                    // name, are left out of the FDB query; a condition matching two columns with
                    // FDB names is added twice.
                    if (configColumn.getColumnFdbName() != null) {
                        if(log.isDebugEnabled()) {
                            log.debug("Found FDB column name != null, creating fdb condtion: " + configColumn.getColumnFdbName());
                        }
                        // The condition is deep-copied so renaming its column does not alter the
                        // staging query; a column name "ABC_X" becomes "abc_x" in the copy.
                        Condition condition = stagingCondition.getDeepCopy();
                        // use the lower-cased FDB column name for the copied condition
                        condition.setColumn(configColumn.getColumnFdbName().toLowerCase());
                        fdbQuery.addCondition(condition);
                    }
                }
            }
        }
        // The XML form is rebuilt from the finished conditions so it matches what the FDB query
        // holds.
        fdbQuery.setQueryAsXML(QueryParser.createXMLFromQuery(fdbQuery));
        return fdbQuery;
    }

    public List<ConfigColumnVa> getFdbColumns() throws CustomizationServiceException {
    	List<ConfigColumnVa> fdbColumns = new ArrayList<ConfigColumnVa>();
        // Unlike getColumns, this is not cached: each call goes to the config service for the FDB
        // table.
        List<ConfigColumnVa> configColumns = configService.findByConfigTableName(fdbTableNameInDB.toString());
        if(configColumns != null){
        for (ConfigColumnVa configColumn : configColumns) {
        	if (configColumn.getColumnIsTableDisplay()) {
        		fdbColumns.add(configColumn);
            }
        }
        }
		return fdbColumns;
	}
    
   /** Update the "Both" paging values kept in the session.
    * 
    * @return true if the page values were changed
    */
   protected boolean modifyPageValueBoth(final int pageBoth, final int totalPagesBoth, final int querySizeBoth) {
       // Same one-step paging rules as modifyPageValue, applied to the separate "Both" session
       // keys so the two result sets page independently.
       boolean modified = false;
       // get values from session
       String curPageCheckBoth = (String) session.get("queryCurPageBoth");

       // Seeds the Both keys from the action fields on first use; these default to current 1,
       // previous 1, next 2.
       if (curPageCheckBoth == null || curPageCheckBoth.equals("")) {
           session.put("queryCurPageBoth", queryCurPageBoth);
           session.put("queryPrevPageBoth", queryPrevPageBoth);
           session.put("queryNextPageBoth", queryNextPageBoth);
           session.put("querySizeBoth", querySizeBoth);
       }

       // now set values appropriately to session key values
       int curPageBoth = Integer.parseInt((String) session.get("queryCurPageBoth"));
       int prevPageBoth = Integer.parseInt((String) session.get("queryPrevPageBoth"));
       int nextPageBoth = Integer.parseInt((String) session.get("queryNextPageBoth"));

       // previous button action;
       if (pageBoth < curPageBoth) {
           if (prevPageBoth == 1) {
               curPageBoth--;
               nextPageBoth--;
           } else {
               prevPageBoth--;
               curPageBoth--;
               nextPageBoth--;
           }
           modified = true;
       } else if (pageBoth > curPageBoth && nextPageBoth <= totalPagesBoth) {
           // next button action;
           if (prevPageBoth == curPageBoth) {
               curPageBoth++;
           } else {
               curPageBoth++;
               prevPageBoth++;
           }
           nextPageBoth++;
           modified = true;
       }
       // put back new modified values to session
       session.put("queryCurPageBoth", new Integer(curPageBoth).toString());
       session.put("queryPrevPageBoth", new Integer(prevPageBoth).toString());
       session.put("queryNextPageBoth", new Integer(nextPageBoth).toString());
       session.put("queryTotalPagesBoth", totalPagesBoth);
       session.put("querySizeBoth", querySizeBoth);
       return modified;
   }
   
    // ************************************************************************
    // Standard Setters / Getters
    // ************************************************************************
    /** {@inheritDoc} */
    public void setSession(final Map session) {
        // Called by Struts through SessionAware before action methods; the map is used directly,
        // so writes here update the user's session.
        this.session = session;
    }

    /** {@inheritDoc} */
    public String getDBSource() {
        // Throws NullPointerException if no data source has been set.
        return dBSource.toString();
    }

    /** {@inheritDoc} */
    public ViewQuery getLastQuery() {
        return lastQuery;
    }

    /** {@inheritDoc} */
    public List<List<String>> getRecords() {
        return records;
    }

    /** {@inheritDoc} */
    public long getSelectedQueryID() {
        return selectedQueryID;
    }

    /** {@inheritDoc} */
    public String getTableName() {
        return tableName;
    }

    /** {@inheritDoc} */
    public String getTableURL() {
        return tableURL;
    }

    /** {@inheritDoc} */
    public void setLastQuery(final ViewQuery lastQuery) {
        this.lastQuery = lastQuery;
    }

    /** {@inheritDoc} */
    public void setRecords(final List<List<String>> records) {
        this.records = records;
    }

    /** {@inheritDoc} */
    public void setSelectedQueryID(final long selectedQueryID) {
        this.selectedQueryID = selectedQueryID;
    }

    /** {@inheritDoc} */
    public String getQueryAsXML() {
        return queryAsXML;
    }

    /** {@inheritDoc} */
    public void setQueryAsXML(final String queryAsXML) {
        this.queryAsXML = queryAsXML;
    }

    /** {@inheritDoc} */
    public void setWhosQuery(final String whosQuery) {
        this.whosQuery = whosQuery;
    }

    /** {@inheritDoc} */
    public void setQueryType(final String queryType) {
        // executeQuery runs the saved path only when this equals "Saved" ignoring case.
        this.queryType = queryType;
    }

    /** {@inheritDoc} */
    public List<ViewQuery> getSavedQueries() {
        // Returns the live list that storeUnsavedDynamicQuery and the pull methods append to.
        return savedQueries;
    }

    /** {@inheritDoc} */
    public String getWhosQuery() {
        return whosQuery;
    }

    /** {@inheritDoc} */
    public int getWizardStep() {
        return wizardStep;
    }

    /** {@inheritDoc} */
    public void setWizardStep(final int wizardStep) {
        this.wizardStep = wizardStep;
    }

    /** {@inheritDoc} */
    public String getRecordId() {
        return recordId;
    }

    /** {@inheritDoc} */
    public void setRecordId(final String recordId) {
        this.recordId = recordId;
    }

    /** {@inheritDoc} */
    public String getButtonValue() {
        return this.buttonValue;
    }

    /** {@inheritDoc} */
    public void setButtonValue(final String buttonValue) {
        // The execute methods act on "save", "delete" and "queryAction"; any other value, or null,
        // just runs the query and refreshes the listing.
        this.buttonValue = buttonValue;
    }

    /** {@inheritDoc} */
    public String getAddAsAndAction() {
        return addAsAndAction;
    }

    /** {@inheritDoc} */
    public void setAddAsAndAction(final String addAsAndAction) {
        this.addAsAndAction = addAsAndAction;
    }

    /** {@inheritDoc} */
    public String getAddAsORAction() {
        return this.addAsORAction;
    }

    /** {@inheritDoc} */
    public void setAddAsORAction(final String addAsORAction) {
        this.addAsORAction = addAsORAction;
    }

    /** {@inheritDoc} */
    public String getClearAction() {
        return clearAction;
    }

    /** {@inheritDoc} */
    public void setClearAction(final String clearAction) {
        this.clearAction = clearAction;
    }

    /** {@inheritDoc} */
    public String getColumnsSelect() {
        return columnsSelect;
    }

    /** {@inheritDoc} */
    public void setColumnsSelect(final String columnsSelect) {
        this.columnsSelect = columnsSelect;
    }

    /** {@inheritDoc} */
    public String getConstraintsSelect() {
        return constraintsSelect;
    }

    /** {@inheritDoc} */
    public void setConstraintsSelect(final String constraintsSelect) {
        this.constraintsSelect = constraintsSelect;
    }

    /** {@inheritDoc} */
    public String getValueText() {
        return valueText;
    }

    /** {@inheritDoc} */
    public void setValueText(final String valueText) {
        this.valueText = valueText;
    }

    /** {@inheritDoc} */
    public String getQueryPrevPage() {
        return queryPrevPage;
    }

    /** {@inheritDoc} */
    public void setQueryPrevPage(String queryPrevPage) {
        this.queryPrevPage = queryPrevPage;
    }

    /** {@inheritDoc} */
    public String getQueryNextPage() {
        return queryNextPage;
    }

    /** {@inheritDoc} */
    public void setQueryNextPage(String queryNextPage) {
        this.queryNextPage = queryNextPage;
    }

    /** {@inheritDoc} */
    public String getQueryCurPage() {
        return queryCurPage;
    }

    /** {@inheritDoc} */
    public void setQueryCurPage(String queryCurPage) {
        this.queryCurPage = queryCurPage;
    }

    /** {@inheritDoc} */
    public String getPage() {
        return page;
    }

    /** {@inheritDoc} */
    public void setPage(String page) {
        // Target page number as text; its relation to the current page decides which way
        // modifyPageValue moves.
        this.page = page;
    }

    /** {@inheritDoc} */
    public String getCustomQueryName() {
        return customQueryName;
    }

    /** {@inheritDoc} */
    public void setCustomQueryName(String customQueryName) {
        this.customQueryName = customQueryName;
    }

	/**
	 * Rows for the FDB result set, filled by subclasses through setFdbRecords alongside
	 * getRecords.
	 */
	public List<List<String>> getFdbRecords() {
		return fdbRecords;
	}

	public void setFdbRecords(List<List<String>> fdbRecords) {
		this.fdbRecords = fdbRecords;
	}

    public String getPageBoth() {
        return pageBoth;
    }

    public void setPageBoth(String pageBoth) {
        this.pageBoth = pageBoth;
    }

    public String getQueryPrevPageBoth() {
        return queryPrevPageBoth;
    }

    public void setQueryPrevPageBoth(String queryPrevPageBoth) {
        this.queryPrevPageBoth = queryPrevPageBoth;
    }

    public String getQueryNextPageBoth() {
        return queryNextPageBoth;
    }

    public void setQueryNextPageBoth(String queryNextPageBoth) {
        this.queryNextPageBoth = queryNextPageBoth;
    }

    public String getQueryCurPageBoth() {
        return queryCurPageBoth;
    }

    public void setQueryCurPageBoth(String queryCurPageBoth) {
        this.queryCurPageBoth = queryCurPageBoth;
    }

	public String getQueryAsXMLBoth() {
		return queryAsXMLBoth;
	}

	public void setQueryAsXMLBoth(String queryAsXMLBoth) {
		this.queryAsXMLBoth = queryAsXMLBoth;
	}

    public int getWizardStepBoth() {
		return wizardStepBoth;
	}

	public void setWizardStepBoth(int wizardStepBoth) {
		this.wizardStepBoth = wizardStepBoth;
	}

	/**
	 * Last query for the "Both" view, kept separate from lastQuery.
	 */
	public ViewQuery getLastQueryBoth() {
		return lastQueryBoth;
	}

	public void setLastQueryBoth(ViewQuery lastQueryBoth) {
		this.lastQueryBoth = lastQueryBoth;
	}

    /**
     * For display purposes.
     * This Value has no functional purpose.
     */
    public String getDBSourceDisplay() {
        return dBSourceDisplay;
    }

    public void setDBSourceDisplay(String sourceDisplay) {
        dBSourceDisplay = sourceDisplay;
    }

    /**
     * Display-only label for the table source, set and read like dBSourceDisplay.
     */
    public String getTableSourceDisplay() {
        return tableSourceDisplay;
    }

    public void setTableSourceDisplay(String tableSourceDisplay) {
        this.tableSourceDisplay = tableSourceDisplay;
    }
    
}
