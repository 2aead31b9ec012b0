/*
 * Runs user-built XML queries against the FDB drug-drug interaction table and turns each page of
 * entities into string rows for the table view. The constructor points the inherited settings at
 * the FDB table, the create wizard and the MyFDBQuery page. executeDynamicQuery parses the XML,
 * fetches one page through executeQueryAgainstService, and builds rows keyed by interactionid,
 * followed by the displayed column values. It then stores the query and sets the last-query label.
 * Unlike the custom action, it sets no sort column, uses no INACTIVE marker, and lets getter
 * errors abort the run.
 */
package gov.va.med.pharmacy.ct.web.tables.drugdrug.interactions;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDdiminteraction;
import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.SavedQueryVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IConfigService;
import gov.va.med.pharmacy.ct.interfaces.IDdimInteractionService;
import gov.va.med.pharmacy.ct.interfaces.IQueryService;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.string.StringUtility;
import gov.va.med.pharmacy.ct.util.Page;
import gov.va.med.pharmacy.ct.web.DBSource;
import gov.va.med.pharmacy.ct.web.tables.BaseTableAction;
import gov.va.med.pharmacy.ct.web.tables.ReflectionUtil;
import gov.va.med.pharmacy.ct.web.viewhelp.QueryParser;
import gov.va.med.pharmacy.ct.web.viewhelp.TableName;
import gov.va.med.pharmacy.ct.web.viewhelp.ViewQuery;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DrugDrugInteractionsFDBQueryActionImpl extends DrugDrugInteractionsBaseAction implements BaseTableAction {
    private static final Logger log = Logger.getLogger(DrugDrugInteractionsFDBQueryActionImpl.class);

    /**
     * Display step value placed in intDisplayStep for this create flow; the custom action uses 11
     * for modify.
     */
    private static final int DISPLAY_STEP_NEW = 10;

    /**
     * Default Constructor. Sets base data
     *
     * @param configService
     * @param queryService
     * @param ddimInteractionService 
     */
    public DrugDrugInteractionsFDBQueryActionImpl(IConfigService configService, IQueryService queryService, IDdimInteractionService ddimInteractionService) {
        super(configService, queryService, ddimInteractionService);
        // The inherited settings below select the FDB source, the FDB table and the create wizard.
        this.dBSource = DBSource.FDB;
        this.dBSourceDisplay = "FDB Tables";
        this.tableSourceDisplay = "FDB Tables";
        this.tableNameInDB = TableName.FDB_DDIMINTERACTION;
        this.wizardActionUrl = "CreateWizardLoadAction";
        this.intDisplayStep = DISPLAY_STEP_NEW;
        this.pageActionUrl = "MyFDBQuery";
    }
    
    /* (non-Javadoc)
     * @see gov.va.med.pharmacy.ct.web.tables.drugdrug.interactions.DrugDrugInteractionsBaseAction#executeQueryAgainstService(gov.va.med.pharmacy.ct.query.Query, int)
     */
    @Override
    protected List<Object> executeQueryAgainstService (Query query, int page) throws CustomizationServiceException{
        List<Object> rows = new ArrayList<Object>();
        
        
        // Reads FDB data rather than staging data. If the page or its results are null or empty,
        // rows stays empty and totalPages stays 0.
        Page retPage = ddimInteractionService.getFdbData(query, page);
        
        int totalPages = 0;
        
        if (retPage != null) {
            if (retPage.getResults() != null && retPage.getResults().size() > 0) {
                totalPages = retPage.getTotalPages();
                rows = new ArrayList<Object> (retPage.getResults());
            }
        }
        
        // Passes the requested page, the total page count and the query size to the base action
        // for paging.
        modifyPageValue (page, totalPages, retPage.getQuerySize());
            
        
        return rows;
    }

    /* (non-Javadoc)
     * @see gov.va.med.pharmacy.ct.web.tables.drugdrug.interactions.DrugDrugInteractionsBaseAction#executeQueryAgainstService(java.lang.String, int)
     */
    @Override
    protected List<Object> executeQueryAgainstService (String xmlQuery, int page) throws CustomizationServiceException{
        // Parses the XML against FdbDdiminteraction so that query fields resolve on the FDB
        // entity, then pages the same way as the Query overload.
        Query query = QueryParser.createQueryFromXML (xmlQuery, getClassForQuery());
        List<Object> rows = new ArrayList<Object>();
                
        Page retPage = ddimInteractionService.getFdbData(query, page);
        
        int totalPages = 0;
        
        if (retPage != null) {
            if (retPage.getResults() != null && retPage.getResults().size() > 0) {
                totalPages = retPage.getTotalPages();
                rows = new ArrayList<Object> (retPage.getResults());
            }
        }
        
        modifyPageValue (page, totalPages, retPage.getQuerySize());
            
        
        return rows;
    }
    
    /* (non-Javadoc)
     * @see gov.va.med.pharmacy.ct.web.tables.drugdrug.interactions.DrugDrugInteractionsBaseAction#getClassForQuery()
     */
    @Override
    protected Class getClassForQuery() {        
        // The returned class decides which entity's fields the XML parser accepts.
        return FdbDdiminteraction.class;
    }

    /**
     * Function to get the dynamic query result from database
     */
    @Override
    protected void executeDynamicQuery() {
        
        
        if (log.isDebugEnabled()) {
            log.debug("Executing Dynamic Query: " + getQueryAsXML());
        }

        //only run the query if present
        if (!StringUtility.isNullOrEmpty(getQueryAsXML())) {
            try {
                //create the query object
                Query query = QueryParser.createQueryFromXML (getQueryAsXML(),getClassForQuery());
                
                if (log.isDebugEnabled()) {
                    log.debug("Executing Dynamic Query HQL string: " + query.getHQLQuery(true));
                }

                List<Object> queryResult = null;

                try {
                    // A non-numeric page value or a service failure becomes an action error, and
                    // the method returns without touching records.
                    int page = Integer.parseInt(getPage());
                    queryResult = executeQueryAgainstService(query, page);
                } catch (Exception ex) {
                    log.error("Unable to return query", ex);
                    addActionError(getText("error.query.paging.load"));
                    return;
                }

                ArrayList<List<String>> flatQueryResults = new ArrayList<List<String>>();

                ArrayList<String> record = null;
                List<ConfigColumnVa> columns = getColumns();

                String value;

                for (Object obj : queryResult) {

                    record = new ArrayList<String>();
                    
                    //create the id to be used for primary key lookups
                    record.add(0,((FdbDdiminteraction)obj).getInteractionid().toString());

                    for (ConfigColumnVa col:columns) {
                        if (col.getColumnIsTableDisplay()) {

                            // No catch is placed here, so a getter exception reaches the outer
                            // catch and ends the whole query as a RuntimeException instead of
                            // skipping one cell. Null values are still skipped, which shortens
                            // that row.
                            value = ReflectionUtil.getValueFromGetter(col.getConfigMethodName(), obj);

                            if (value != null) {
                                record.add(value);
                            }
                        }
                    }

                    flatQueryResults.add(record);
                }

                // Stores the query first, because the returned SavedQueryVa gives both the label
                // and the object held by the ViewQuery.
                SavedQueryVa savedQuery = storeUnsavedDynamicQuery (query);

                setRecords(flatQueryResults);

                // Uses the saved name when it is non-empty; otherwise it uses HQL prettified
                // against the config columns.
                if (savedQuery.getSavedQueryName() != null && !savedQuery.getSavedQueryName().equals("")) {
                    setLastQuery(new ViewQuery (savedQuery, savedQuery.getSavedQueryName(), true));
                } else {
                    setLastQuery(new ViewQuery (savedQuery, QueryParser.prettifyHQL(getConfigColumns(), query.getHQLQuery(true)), true));
                }

            } catch (Exception e) {
                log.error("Unable to execute dynamic query: ", e);
                // Failures outside paging, including getter errors, are logged and rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
        }
    }
}
