/*
 * Runs one monograph search against both the VA staging table and the FDB table, and prepares the
 * two result sets for side-by-side display. A dynamic query (XML from the form) or a saved query
 * is parsed against FdbCustomMonographVa and converted through MonographVa.convertToStagingQuery.
 * The converted query is then handed to executeBothQuery. That method pages and flattens the
 * staging rows, derives an FDB query from the staging filters with buildFDBQuery, then pages and
 * flattens the FDB rows. The two sides keep separate paging state: page versus pageBoth,
 * modifyPageValue versus modifyPageValueBoth, and session keys with a "Both" suffix.
 */
package gov.va.med.pharmacy.ct.web.tables.monograph.professional;

import gov.va.med.pharmacy.ct.domain.fdb.FdbMonographDdim;
import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomMonographVa;
import gov.va.med.pharmacy.ct.domain.staging.SavedQueryVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IConfigService;
import gov.va.med.pharmacy.ct.interfaces.IMonographService;
import gov.va.med.pharmacy.ct.interfaces.IQueryService;
import gov.va.med.pharmacy.ct.query.Condition;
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

public class ProfessionalMonographBothQueryActionImpl extends ProfessionalMonographBaseAction implements BaseTableAction {
    private static final Logger logger = Logger.getLogger(ProfessionalMonographBothQueryActionImpl.class);
    
    /**
     * Display step handed to the modify wizard, which is opened for VA (left-hand) rows.
     */
    private static final int DISPLAY_STEP_MODIFY = 11;
    /**
     * Display step handed to the create wizard, which is opened for FDB (right-hand) rows.
     */
    private static final int DISPLAY_STEP_NEW = 10;
   
    /**
     * Sets up the left side as the VA custom table and the right side as the FDB table, and gives
     * each side its own wizard URL and display step.
     */
    public ProfessionalMonographBothQueryActionImpl(IConfigService configService, IQueryService queryService, IMonographService monographService) {
        super(configService, queryService, monographService);
        this.dBSource = DBSource.Both;
        this.dBSourceDisplay = "FDB + VA Tables";
        this.tableSourceDisplay = "VA Tables";
        this.tableNameInDB = TableName.FDB_CUSTOM_MONOGRAPH_VA;
        this.fdbTableNameInDB = TableName.FDB_MONOGRAPH_DDIM;
        this.wizardActionUrl = "ModifyWizardLoadAction";
        this.wizardActionUrlBoth = "CreateWizardLoadAction";
        this.intDisplayStep = DISPLAY_STEP_MODIFY;
        this.intDisplayStepBoth = DISPLAY_STEP_NEW;
        this.pageActionUrl = "MyBothQuery";
    }
    //Use Staging paging.
    protected List<Object> executeQueryAgainstService(Query query, int page)  throws CustomizationServiceException
    {
    	// Stays empty unless the service returns a non-empty page.
    	ArrayList<Object> rows= new ArrayList<Object>();
    	
    	// Fetches one page of staging rows for the converted query.
    	Page retPage = monographService.getStagingData(query, page);
    	int totalPages=0;
    	// With a null or empty result, totalPages stays 0 and an empty list is returned.
    	if (   retPage!=null && retPage.getResults() !=null && retPage.getResults().size()>0)
    	{
	    	totalPages= retPage.getTotalPages();
	    	rows = new ArrayList<Object>(retPage.getResults());
    	}
    	// Records the left-hand page number, total pages and query size for the paging controls.
    	modifyPageValue(page,totalPages, retPage.getQuerySize());
    	return rows;
    }
    protected List<Object> executeQueryAgainstService(String xmlQuery, int page)  throws CustomizationServiceException
    {
    	// Unlike the Query overload, this one runs the parsed XML as is: it does not convert
    	// through MonographVa or set an ordering.
    	Query query = QueryParser.createQueryFromXML(xmlQuery, getClassForQuery());
    	ArrayList<Object> rows= new ArrayList<Object>();
    	Page retPage = monographService.getStagingData(query, page);
    	int totalPages=0;
    	if (   retPage!=null && retPage.getResults() !=null && retPage.getResults().size()>0)
    	{
	    	totalPages= retPage.getTotalPages();
	    	rows = new ArrayList<Object>(retPage.getResults());
    	}
    	modifyPageValue(page,totalPages, retPage.getQuerySize());
    	return rows;
    }
    // Pages the FDB (right-hand) results.
    //Only run if right part of result should not be 'none'
    protected List<Object> executeQueryAgainstServiceBoth(Query query, int page)  throws CustomizationServiceException
    {
    	ArrayList<Object> rows= new ArrayList<Object>();
    	
    	// Same shape as the staging method, but it reads FDB rows and updates the right-hand
    	// paging state.
    	Page retPage = monographService.getFdbData(query, page);
    	
    	 
    	int totalPages=0;
    	if (   retPage!=null && retPage.getResults() !=null && retPage.getResults().size()>0)
    	{
	    	totalPages= retPage.getTotalPages();
	    	rows = new ArrayList<Object>(retPage.getResults());
    	}
    	modifyPageValueBoth(page,totalPages, retPage.getQuerySize());
    	return rows;
    }
    /**
     * Entity class used to parse staging-side query XML.
     */
    protected Class getClassForQuery() {
    	return FdbCustomMonographVa.class;
    }
    
    /**
     * Entity class the derived right-hand query is built against.
     */
    protected Class getFdbClassForQuery() {
    	return FdbMonographDdim.class;
    }

	@Override
	protected void executeDynamicQuery() {
		// An empty or null query XML leaves the page unchanged.
		if (!StringUtility.isNullOrEmpty(getQueryAsXML())) {
			try {
				Query stagingQuery = QueryParser.createQueryFromXML(getQueryAsXML(), getClassForQuery());
				
				// Convert query so it works against MONOGRAPH_VA 
				Query query = MonographVa.convertToStagingQuery(stagingQuery);
				// Regenerates the XML so the converted query carries its own XML form instead of
				// the form's unconverted one.
				String queryXML = QueryParser.createXMLFromQuery(query);
				query.setQueryAsXML(queryXML);
				
				executeBothQuery(query);
				
				// The unconverted form query is what gets stored, so reloading it shows the user's
				// original conditions.
				SavedQueryVa savedQuery = storeUnsavedDynamicQuery(stagingQuery);
				if (savedQuery.getSavedQueryName() != null && ! savedQuery.getSavedQueryName().equals("") ) { 
					// A named saved query is shown by its name.
					setLastQuery(new ViewQuery(savedQuery, savedQuery.getSavedQueryName(), true));
				}
				else {
					// An unnamed query is shown as prettified HQL of the unconverted query, with
					// the flag false here, whereas the saved-query path passes true.
					setLastQuery(new ViewQuery(savedQuery, QueryParser.prettifyHQL(getConfigColumns(), stagingQuery.getHQLQuery(true)), false));
				}
			} catch (Exception e) {
				logger.error("Unable to execute dynamic query: ", e);
				// Any failure, including parse and service errors, reaches the caller as an
				// unchecked exception.
				throw new RuntimeException(e);
			}
		}
	}
	
	@Override
    protected void executeSavedQuery() {
        try { 
            // Resets both sides to page 1 before a saved query runs: prev 1, next 2, size 0, so
            // old paging never carries over.
            session.put("queryCurPage", "1");
            session.put("queryCurPageBoth", "1");
            session.put("queryPrevPage", "1");
            session.put("queryPrevPageBoth", "1");
            session.put("queryNextPage", "2");
            session.put("queryNextPageBoth", "2");
            session.put("querySize", "0");
            session.put("querySizeBoth", "0");
        	if (logger.isDebugEnabled()) {
            	logger.info("Executing Saved Query with ID: " + selectedQueryID);
            }
        	SavedQueryVa savedQuery = queryService.findSavedQueryById(selectedQueryID); 
        	
        	// Check if this query was saved aginst the production table. If so, we cannot currently do it.
        	if (savedQuery.getQueryTableName().equalsIgnoreCase(fdbTableNameInDB.toString())) {
        		addActionError(getText("error.query.savedquery.fdbtarget"));
        		return;
        	}
        	
        	// Saved XML is parsed against the staging entity, then converted the same way as a
        	// dynamic query.
        	Query stagingQuery = QueryParser.createQueryFromXML(savedQuery.getQuerySql(), getClassForQuery());
        	
        	if (logger.isDebugEnabled())
				logger.info("Converting Saved Query  : " + stagingQuery.getHQLQuery(true));
	
        	// Convert query so it works against the staging table
	    	Query query = MonographVa.convertToStagingQuery(stagingQuery);
	    	
	    	if (logger.isDebugEnabled())
				logger.info("Converted Saved Query : " + query.getHQLQuery(true));
		
	    	// Now this new converted query onto the new Query form to be displayed
			String queryXML = QueryParser.createXMLFromQuery(query);
			query.setQueryAsXML(queryXML);
        	
        	executeBothQuery(query);
        	
        	// Puts the stored, unconverted XML back into the form so the user can edit it.
        	setQueryAsXML(savedQuery.getQuerySql());
        	if (savedQuery.getSavedQueryName() != null && ! savedQuery.getSavedQueryName().equals("") ) {
				setLastQuery(new ViewQuery(savedQuery, savedQuery.getSavedQueryName(), true));
			}
			else {
				setLastQuery(new ViewQuery(savedQuery, QueryParser.prettifyHQL(getConfigColumns(), stagingQuery.getHQLQuery(true)), true));
			}
    		
    		return;
        } 
        catch (CustomizationServiceException e) {
        	logger.error("Unable to find query by ID: " + selectedQueryID, e);
        	throw new RuntimeException("Unable to find query by ID: " + selectedQueryID, e);
        }
    }
	
	/**
	 * Runs the left-hand query first and publishes its records, then builds and runs the
	 * right-hand query only if at least one mapped filter survives. An empty side still gets its
	 * records set, along with a "none" message.
	 */
	protected void executeBothQuery(Query stagingQuery) throws CustomizationServiceException{
		boolean executed = false;
		try {
	    	List<Object> stagingQueryResult = null;
	    	List<Object> fdbQueryResult = null;
	    	
	    	// A non-numeric page value throws here and is rethrown below as
	    	// CustomizationServiceException.
	    	int stagingPage = Integer.parseInt(getPage());
	    	
	    	stagingQuery.setOrderByColumn("actionDate"); //( set here so it is not seen when converted to query)
	    	stagingQueryResult = executeQueryAgainstService(stagingQuery,stagingPage);
	    	
	    	// The true flag selects the staging columns and the status-based hidden first cell.
	    	ArrayList<List<String>> stagingFlatQueryResults = flattenRecords(stagingQueryResult, true);
		
			// An empty result still goes through setRecords, so an earlier result set is cleared.
			if(stagingFlatQueryResults == null || stagingFlatQueryResults.size() == 0) {
				addActionMessage(getText("query.staging.result.none"));
			}
			
			setRecords(stagingFlatQueryResults);

	    	// Now Build and execute query against FDB DB
	        Query fdbQuery = buildFDBQuery(stagingQuery, getFdbClassForQuery());
	        
			if (logger.isDebugEnabled()) {
				logger.debug("Built Both FDB query: " + fdbQuery.getHQLQuery(true) + " based on Staging query: " + stagingQuery.getHQLQuery(true)); 
			}
			
			// If a null query was built, don't try and run the query
			if (fdbQuery != null && fdbQuery.getConditions(true).size() != 0) {
				int pageBoth = Integer.parseInt(getPageBoth());
				fdbQueryResult = executeQueryAgainstServiceBoth(fdbQuery,pageBoth);
						
				ArrayList<List<String>> fdbFlatQueryResults = flattenRecords(fdbQueryResult, false);
				
				if(fdbFlatQueryResults == null || fdbFlatQueryResults.size() == 0) {
					addActionMessage(getText("query.fdb.result.none"));
				}
				
				setFdbRecords(fdbFlatQueryResults);
				
				fdbQuery.setQueryAsXML(QueryParser.createXMLFromQuery(fdbQuery));
				
				// create the object for view
				SavedQueryVa savedQueryBoth = new SavedQueryVa();
				savedQueryBoth.setQuerySql(fdbQuery.getQueryAsXML());
				
				// Uses the FDB table's column configuration so the prettified HQL shows FDB column
				// labels.
				List<ConfigColumnVa> configColumnsBoth = configService.findByConfigTableName(fdbTableNameInDB.toString());
				
				setLastQueryBoth(new ViewQuery(savedQueryBoth, QueryParser.prettifyHQL(configColumnsBoth, fdbQuery.getHQLQuery(true)), false));
			}
			else {
				// The pased Staging (left) side query didn't have any filters that could be used on FDB (right) side
				addActionMessage(getText("query.fdb.result.none"));				
			}
	    } catch (Exception ex) {
	    	// Every failure, including number parsing, is logged and wrapped as
	    	// CustomizationServiceException.
	    	logger.error("Unable to execute query: ", ex); 
	    	throw new CustomizationServiceException(ex);			
	    }
	}
	
	/**
	 * Translates staging conditions into conditions on fdbClass. lineText becomes linetext;
	 * sectioncode is copied unchanged; languageid, versioncode and monographid become id.* key
	 * paths that carry only the operator and first operand; columns that exist only in staging are
	 * dropped; everything else is copied as is. For example, sectioncode=X plus actionBy=Y keeps
	 * only sectioncode, so the query is reset to empty, while adding monographid=5 keeps both
	 * conditions.
	 */
	protected Query buildFDBQuery(Query stagingQuery, Class fdbClass) throws CustomizationServiceException 
	{	
		configService.findByConfigTableName(tableNameInDB.toString());
		String stagingColumn = null;
		
		Query fdbQuery = new Query(fdbClass);
		List<Condition> stagingConditions = stagingQuery.getConditions(true);
		boolean notSectionCode = false;
		
		for (Condition stagingCondition : stagingConditions) {
			stagingColumn = stagingCondition.getColumn();
			// Deep copy, so renaming the column below leaves the staging query's own conditions
			// unchanged.
			Condition condition=stagingCondition.getDeepCopy();
					
			if ("lineText".equals(stagingColumn)) {
				condition.setColumn("linetext");
				fdbQuery.addCondition(condition);
				notSectionCode = true;
			}
			// sectioncode exists in both db's so the condition value is just the section code
			else if ("sectioncode".equals(stagingColumn)) {
				fdbQuery.addCondition(condition);
			}
			else if ("languageid".equals(stagingColumn)) {
				Condition newCondition = new Condition("id.languageid", condition.getOperator(),condition.getOperand1());
				fdbQuery.addCondition(newCondition);
				notSectionCode = true;
			}
			else if ("versioncode".equals(stagingColumn)) {
				Condition newCondition = new Condition("id.versioncode", condition.getOperator(),condition.getOperand1());
				fdbQuery.addCondition(newCondition);
				notSectionCode = true;
			}
			else if ("monographid".equals(stagingColumn)) {
				Condition newCondition = new Condition("id.monographid", condition.getOperator(),condition.getOperand1());
				fdbQuery.addCondition(newCondition);
				notSectionCode = true;
			}
			else if (!condition.getColumn().equals("requestId") &&
					!condition.getColumn().equals("referenceText") &&
					!condition.getColumn().startsWith("statusRef") && 
					!condition.getColumn().equals("actionDate") && 
					!condition.getColumn().equals("actionBy") && 
					!condition.getColumn().equals("actionReason") && 
					!condition.getColumn().equals("assignedTo") && 
					!condition.getColumn().equals("actionEffectiveDate") &&
					!condition.getColumn().equals("category") &&
					!condition.getColumn().equals("categorycode") &&
					!condition.getColumn().equals("fdbId")&&
					!condition.getColumn().equals("requestor")&&
					!condition.getColumn().equals("fdbCustomMonographVaId")&&
					!condition.getColumn().equals("sectionOrder")&&
					!condition.getColumn().equals("prevApprovedVaId")) {
				fdbQuery.addCondition(condition);
				notSectionCode = true;
			}
		}  	
		
		// A sectioncode filter alone does not justify an FDB search, so an empty query is returned
		// instead.
		if (!notSectionCode) {
			fdbQuery = fdbQuery = new Query(fdbClass);
		}
		
		fdbQuery.setQueryAsXML(QueryParser.createXMLFromQuery(fdbQuery));
		
		return fdbQuery;
	}
	
	/**
	 * Turns entities into string rows for the table. Cell 0 is a hidden key, followed by one cell
	 * per display-flagged column, in configuration order.
	 */
	private ArrayList<List<String>> flattenRecords(List<Object> records, boolean isStaging) throws Exception
	{
		ArrayList<List<String>> flatQueryResults = new ArrayList<List<String>>();

		ArrayList<String> record = null;
		
		List<ConfigColumnVa> columns = null;
		
		if(isStaging){
			columns = getColumns();
		}
		else {
			columns = getFdbColumns();
		} 
		
		// Rows from both sides are cast to MonographVa, so both services must return that type.
		for (Object obj: records) {
			record = new ArrayList<String>();
			
			if(isStaging){
				
				// Staging key is "INACTIVE", or the id and action status joined by "|"; for
				// example, id 42 with action status PENDING gives "42|PENDING".
				if ("INACTIVE".equals(((MonographVa)obj).getStatusRefVaByStatusId().getName())) {
					record.add(0,"INACTIVE");
				}
				else{
					record.add(0,new Long(((MonographVa)obj).getMonographid()).toString() + "|" + ((MonographVa)obj).getStatusRefVaByActionStatusId().getName());
				}				
			}
			else{
				// FDB rows carry only the monograph id as their key.
				record.add(0,new Long(((MonographVa)obj).getMonographid()).toString() );
			}
						
			for (ConfigColumnVa col : columns) {
				if (col.getColumnIsTableDisplay()) {
					String value = ReflectionUtil.getValueFromGetter(col.getConfigMethodName(), obj);
					
					// A null getter result adds no cell, so later values in that row sit one
					// position further left.
					if (value != null) {
						record.add(value);
					}
				}
			}
			
			flatQueryResults.add(record);	
		}	
		return flatQueryResults;
	}
}
