package gov.va.med.pharmacy.ct.web.tables.monograph.professional;

import gov.va.med.pharmacy.ct.domain.fdb.FdbMonographDdim;
import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.SavedQueryVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IConfigService;
import gov.va.med.pharmacy.ct.interfaces.IMonographService;
import gov.va.med.pharmacy.ct.interfaces.IQueryService;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.service.MonographVa;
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

/**
 * Query action for the professional monograph FDB table. The constructor fixes the source, display
 * labels, table name, action URLs and display step that the base action works from.
 */
public class ProfessionalMonographFDBQueryActionImpl extends ProfessionalMonographBaseAction implements BaseTableAction {
    private static final Logger log = Logger.getLogger(ProfessionalMonographFDBQueryActionImpl.class);
    private static final int DISPLAY_STEP_NEW = 10;

    
    /**
     * Default automatic constructor.
     *  
     * @param configService
     * @param queryService
     * @param monographService each passed to super
     */
    public ProfessionalMonographFDBQueryActionImpl(IConfigService configService,
            IQueryService queryService, IMonographService monographService) {
        super(configService, queryService, monographService);
        dBSource = DBSource.FDB;
        dBSourceDisplay = "FDB Tables";
        tableSourceDisplay = "FDB Tables";
        tableNameInDB = TableName.FDB_MONOGRAPH_DDIM;
        wizardActionUrl = "CreateWizardLoadAction";
        pageActionUrl = "MyFDBQuery";
        intDisplayStep = DISPLAY_STEP_NEW;
    }
    
    
    /**
     * This method abstracts getting the custom or other table results
     * from the service.
     * 
     * @param query the query to run
     * @param page the page to return
     * @return a List of the objects from the query process
     * @throws CustomizationServiceException when all fails
     */
    @Override
    protected List<Object> executeQueryAgainstService(Query query, int page) 
	throws CustomizationServiceException {
	
    	// Starts empty, so a null or empty page gives the caller an empty list rather than null,
    	// and total pages stays 0.
    	ArrayList<Object> rows = new ArrayList<Object>();
	int totalPages = 0;
	
	// populate the results
	Page retPage = monographService.getFdbData(query, page);
	
	if (retPage != null && retPage.getResults() != null 
		&& retPage.getResults().size() > 0) {
	    totalPages = retPage.getTotalPages();
	    // The page results are copied into a new list before being returned.
	    rows = new ArrayList<Object>(retPage.getResults());
	}	
	// update the paging values
	modifyPageValue(page, totalPages, retPage.getQuerySize());
	
	return rows;
    }
    
    
    /**
     * This method abstracts getting the FDB table results or other tables from 
     * the service.
     * 
     * @param xmlQuery the query to run, as a String
     * @param page the page to return
     * @return a List of the objects from the query process
     * @throws CustomizationServiceException when all fails
     */
    @Override
    protected List<Object> executeQueryAgainstService(String xmlQuery, int page) 
	throws CustomizationServiceException {
	// create a query from the query XML string
	Query query = QueryParser.createQueryFromXML(xmlQuery, getClassForQuery());
	
	// Same result handling as the Query overload, after the XML is parsed against the class from
	// getClassForQuery().
	ArrayList<Object> rows = new ArrayList<Object>();
	int totalPages = 0;
	
	// populate the results
	Page retPage = monographService.getFdbData(query, page);
	
	if (retPage != null && retPage.getResults() != null 
		&& retPage.getResults().size() > 0) {
	    totalPages = retPage.getTotalPages();
	    rows = new ArrayList<Object>(retPage.getResults());
	}	   

	modifyPageValue(page, totalPages, retPage.getQuerySize());
	
	return rows;
    }


    @Override
    protected Class getClassForQuery() {
	// Query XML is parsed against this class in both the XML overload and executeDynamicQuery.
	return FdbMonographDdim.class;
    }
    
    
    /**
     * this method executes the dynamic query and returns the results
     */
    @Override
    protected void executeDynamicQuery() {
	if (log.isDebugEnabled()) {
	    log.debug("Executing Dynamic Query: " + getQueryAsXML());
	}
	
	// With no stored query XML nothing runs, and the records and last query keep their previous
	// values.
	if (!StringUtility.isNullOrEmpty(getQueryAsXML())) {
	    try {
		// create the query from the xml stored in the parent, the user set query
		Query uiQuery = QueryParser.createQueryFromXML(getQueryAsXML(), getClassForQuery());
		
		// convert the query for fdb
		Query query = MonographVa.convertToFDBQuery(uiQuery);
		
		// The XML is rebuilt from the converted FDB query, so the stored and displayed query is
		// the converted form, not the one the user entered.
		String queryXML = QueryParser.createXMLFromQuery(query);
		
		// set the query xml on the fdb query
		query.setQueryAsXML(queryXML);
		
		if (log.isDebugEnabled()) {
		    log.debug("Executing Dynamic Query HQL string: " 
			    + query.getHQLQuery(true) + " and XML string: " 
			    + query.getQueryAsXML());
		}
		
		List<Object> queryResult = null;
		// get the query result or error out
		try {
		    // A non-numeric page string fails here like a service error: it is logged, an action
		    // error is added, and no records are set.
		    int page = Integer.parseInt(getPage());
		    queryResult = executeQueryAgainstService(query, page);
		} catch (Exception ex) {
		    log.error("Unable to return query", ex);				
		    addActionError(getText("error.query.paging.load"));
		    return;
		}
		
		// flatten query results	
		ArrayList<List<String>> flatQueryResults = new ArrayList<List<String>>();
		ArrayList<String> record = null;
		List<ConfigColumnVa> columns = getColumns();
		
		// this is our check to make sure the monographid is always added
		// to the record, keeps user from deleting monographid
		for (Object obj : queryResult) {
		    record = new ArrayList<String>();
		    // The monograph id always goes in at index 0, whatever columns are configured. Every
		    // result must be a MonographVa for this cast to work.
		    record.add(0, new Long(((MonographVa) obj).getMonographid()).toString());
		    
		    // loop through the columns to pluck data
		    for (ConfigColumnVa col : columns) {
			if (col.getColumnIsTableDisplay()) {
			    String value = ReflectionUtil.getValueFromGetter(col.getConfigMethodName(), obj);
			    
			    // Null values are skipped rather than added as blanks, so a row can hold fewer
			    // cells than there are displayed columns and later values shift left.
			    if (value != null) {
				record.add(value);
			    }				
			}				
		    }
		    
		    flatQueryResults.add(record);
		}
		
		// store the unsaved try query
		SavedQueryVa savedQuery = storeUnsavedDynamicQuery(query);
		
		// get the results ready for display
		setRecords(flatQueryResults);
		
		// An unnamed saved query is shown as its prettified HQL, and a named one by its name.
		if (savedQuery.getSavedQueryName() == null || savedQuery.getSavedQueryName().equals("")) {		    
		    setLastQuery(new ViewQuery(savedQuery, 
			    QueryParser.prettifyHQL(getConfigColumns(), query.getHQLQuery(true)), true));	
		    
			
		} else {
		    setLastQuery(new ViewQuery(savedQuery, savedQuery.getSavedQueryName(), true));
		    
		}
		
	    } catch (Exception e) {
		log.error("Unable to execute dynamic query: ", e);
		// Failures outside the paging step are logged and rethrown unchecked instead of becoming
		// action errors.
		throw new RuntimeException(e);
	    }
	}	
    }
    
}
