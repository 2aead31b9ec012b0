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
import gov.va.med.pharmacy.ct.util.Page;
import gov.va.med.pharmacy.ct.web.DBSource;
import gov.va.med.pharmacy.ct.web.tables.BaseTableAction;
import gov.va.med.pharmacy.ct.web.tables.ReflectionUtil;
import gov.va.med.pharmacy.ct.web.viewhelp.QueryParser;
import gov.va.med.pharmacy.ct.web.viewhelp.TableName;
import gov.va.med.pharmacy.ct.web.viewhelp.ViewQuery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Strategy for Dose Range Check "query both" action, AKA the "FDB + VA Tables" action.  Inhereits 
 * shared behavior from DoseRangeCheckBaseAction and implements BaseTableAction.
 * 
 */
public class DoseRangeCheckBothQueryActionImpl extends DoseRangeCheckBaseAction implements BaseTableAction
{
	private static final Logger logger = Logger.getLogger(DoseRangeCheckBothQueryActionImpl.class);

	/**
	 * Display step number for modify table action
	 */
	private static final int DISPLAY_STEP_MODIFY = 11;

	/**
	 * Display step number for create table action
	 */
	private static final int DISPLAY_STEP_NEW = 10;
	
    /**
     * Constructor for Dose Range Check Both Query Action implementation takes same service references
     * as superclass, dBSource, dBSourceDisplay, tableSourceDisplay, tableNameInDB, fdbTableNameInDB, 
     * wizardActionUrl, wizardActionUrlBoth, intDisplayStep, intDisplayStepBoth and pageActionUrl 
     * are also initialized
     * 
     * @param configService config service reference
     * @param queryService query service reference
     * @param dosingService dosing service reference
     */
    public DoseRangeCheckBothQueryActionImpl(IConfigService configService, IQueryService queryService, IDosingService dosingService)
    {
    	super(configService, queryService, dosingService);
		
		// initialize defaults
    	dBSource = DBSource.Both;
    	dBSourceDisplay = "FDB + VA Tables";    	
    	tableSourceDisplay = "VA Tables";
		tableNameInDB = TableName.FDB_CUSTOM_DOSING_VA;
		fdbTableNameInDB = TableName.FDB_DOSING;
		wizardActionUrl = "ModifyWizardLoadAction";
		wizardActionUrlBoth = "CreateWizardLoadAction";
		// Staging (VA) rows open the modify wizard at step 11, while FDB rows on the "Both" side
		// open the create wizard at step 10.
		intDisplayStep = DISPLAY_STEP_MODIFY;
		intDisplayStepBoth = DISPLAY_STEP_NEW;
		pageActionUrl = "MyBothQuery";	
    }
    
    /**
     * Execute the specified query against the database.   This will be a query running against
     * the staging table source.  
     * 
     * @param query to execute
     * @param page number requested
     * @return list of query results
     * @throws CustomizationServiceException if error with persistance system
     */
    @SuppressWarnings("unchecked")
	protected List<Object> executeQueryAgainstService(Query query, int page) throws CustomizationServiceException
    {
    	// With no results, an empty list is returned and descriptions are not looked up.
    	ArrayList<Object> rows = new ArrayList<Object>();
    	Page retPage = dosingService.getStagingData(query, page);
        int totalPages = 0; 
    	if (retPage != null && retPage.getResults() != null && retPage.getResults().size() > 0)
    	{
    		totalPages = retPage.getTotalPages();
    		// The results are copied into a new ArrayList because the description step takes and
    		// returns an ArrayList.
    		rows = new ArrayList(retPage.getResults());
    		rows = addStagingDoseDescriptions(rows);
    	}
    	// Paging is updated even for an empty result, with zero total pages.
    	modifyPageValue(page, totalPages, retPage.getQuerySize());  
       	return rows;
    }
    
    /**
     * Execute the specified query against the database.   This will be a query running against
     * the staging table source.  
     * 
     * @param xmlQuery to execute as xml string
     * @param page number requested
     * @return list of query results
     * @throws CustomizationServiceException if error with persistance system
     */
    @SuppressWarnings("unchecked")
	protected List<Object> executeQueryAgainstService(String xmlQuery, int page) throws CustomizationServiceException
    {
    	// The XML is parsed against the staging class, FdbCustomDosingVa.
    	Query query = QueryParser.createQueryFromXML(xmlQuery, getClassForQuery());
    	ArrayList<Object> rows = new ArrayList<Object>();
    	Page retPage = dosingService.getStagingData(query, page);
        int totalPages = 0; 
    	if (retPage != null && retPage.getResults() != null && retPage.getResults().size() > 0)
    	{
    		totalPages = retPage.getTotalPages();
    		rows = new ArrayList(retPage.getResults());
    		rows = addStagingDoseDescriptions(rows);
    	}
    	modifyPageValue(page, totalPages, retPage.getQuerySize());  
       	return rows;
    }
    
    /**
     * Execute the specified query against the database for FDB table source, bringing back a list of 
     * rows found and setting the query size value for the number of rows
     * affected in the database.
     * 
     * @param query to execute
     * @param page number requested
     * @return list of query results
     * @throws CustomizationServiceException if error with persistance system
     */
    @SuppressWarnings("unchecked")
	protected List<Object> executeQueryAgainstServiceBoth(Query query, int page) throws CustomizationServiceException
    {
    	ArrayList<Object> rows = new ArrayList<Object>();
    	// Runs against the FDB source, and updates only the "Both" paging values so the two grids
    	// page independently.
    	Page retPage = dosingService.getFdbData(query, page);
        int totalPages = 0; 
    	if (retPage != null && retPage.getResults() != null && retPage.getResults().size() > 0)
    	{
    		totalPages = retPage.getTotalPages();
    		rows = new ArrayList(retPage.getResults());
    		rows = addFdbDoseDescriptions(rows);    		
    	}
    	modifyPageValueBoth(page, totalPages, retPage.getQuerySize());  
       	return rows;
    }    
    
    /**
     *	@return class tied to object query is based on
     */
    protected Class getClassForQuery()
    {
    	return FdbCustomDosingVa.class;
    }
    
    /**
     *	@return class tied to object query is based on with the FDB table source
     */
    protected Class getFdbClassForQuery()
    {
    	return FdbDosing.class;
    }    
    
    /**
     * Execute a query built from the criteria screen, this is the dynamic query method.
     * Executes the query first on staging table to get the initial set of results,
     * then builds a query to run against the FDB table source, first based on the first
     * set of values, and run that query for those additional rows.
     * 
     * This query is stored if it is not named, it becomes the "unsaved query", this is the
     * new query that is displayed
     */
    @SuppressWarnings("unchecked")
	protected void executeDynamicQuery() 
    {
    	// An empty or null query text does nothing, leaving the previous records and last query in
    	// place.
    	if (!StringUtility.isNullOrEmpty(getQueryAsXML()))
    	{
    		try
    		{
    			Query stagingQuery = QueryParser.createQueryFromXML(getQueryAsXML(), getClassForQuery());
    			if (logger.isDebugEnabled())
    			{
    	        	logger.debug("Executing Dynamic Query HQL string(before): " + stagingQuery.getHQLQuery(true));
    	        }	
    			
    			// rebuild the staging query, mapping description conditions to their codes
    			ArrayList<Condition> conditions = (ArrayList<Condition>)stagingQuery.getConditions(true);
    			// A fresh query is executed so that the rewritten conditions stay out of
    			// stagingQuery. The stored unsaved query below keeps the user's original
    			// description conditions.
    			Query exeQuery = new Query(getClassForQuery());
    			
    	        exeQuery.setOrderByColumn("actionDate");
    			
    			for (Condition condition : conditions) 
    		    {	    			
    		    	if (condition.getColumn().equals("dosetypeid"))
    		    	{
    		    		// apostrophies need to get inserted
    		    		Condition newCondition = new Condition(condition.getColumn(), condition.getOperator(), "'"+condition.getOperand1()+"'");
    		    		exeQuery.addCondition(newCondition);
    		    	}
    		    	else if (condition.getColumn().equals("doseTypeDesc"))
    		    	{
    		    		// look up code that has a description that matches this description
    		    		Query typeQuery = new Query(FdbDosetype.class);
    		    		typeQuery.addCondition(new Condition(1, "description1", condition.getOperator(), condition.getOperand1()));
    		    		List<FdbDosetype> typeList = dosingService.getFdbDoseTypeData(typeQuery);
    		    		if (typeList != null && !typeList.isEmpty())
    		    		{
    		    			// generate an "IN" type condition based on values
    		    			StringBuffer inBuf = new StringBuffer();
    		    			for (FdbDosetype tmodel : typeList)
    		    			{
    		    				// Each matching code is quoted and followed by a comma, and the
    		    				// last comma is removed below. For example, codes T1 and T2 give
    		    				// "'T1','T2'".
    		    				inBuf.append("'"+tmodel.getDosetypeid()+"'").append(",");
    		    			}
    		    			// Each entry appends at least three characters, so this check always
    		    			// holds when the list is non-empty.
    		    			if (inBuf.length() > 0)
    		    			{
    		    				inBuf = inBuf.deleteCharAt(inBuf.length() - 1);
        		    			Condition newCondition = new Condition("dosetypeid", Operator.IN, inBuf.toString());
        		    			exeQuery.addCondition(newCondition);	    				    				
    		    			}
    		    		}
    		    		else
    		    		{
    		    			// not found, send in condition with description mapped out
    		    			// returns no results, which is what user wants in this case
    	    		    	Condition newCondition = new Condition("dosetypeid", condition.getOperator(), condition.getOperand1());
    	    		    	exeQuery.addCondition(newCondition);
    		    		}
    		    	}
    		    	else if (condition.getColumn().equals("doseRouteDesc"))
    		    	{
    		    		// look up code that has a description that matches this description
    		    		Query typeQuery = new Query(FdbDoseroute.class);
    		    		typeQuery.addCondition(new Condition(1, "description1", condition.getOperator(), condition.getOperand1()));
    		    		List<FdbDoseroute> typeList = dosingService.getFdbDoseRouteData(typeQuery);
    		    		if (typeList != null && !typeList.isEmpty())
    		    		{
    		    			// generate an "IN" type condition based on values
    		    			StringBuffer inBuf = new StringBuffer();
    		    			for (FdbDoseroute tmodel : typeList)
    		    			{
    		    				inBuf.append("'"+tmodel.getDoserouteid()+"'").append(",");
    		    			}
    		    			if (inBuf.length() > 0)
    		    			{
    		    				inBuf = inBuf.deleteCharAt(inBuf.length() - 1);
        		    			Condition newCondition = new Condition("doserouteid", Operator.IN, inBuf.toString());
        		    			exeQuery.addCondition(newCondition);
    		    			}
    		    		}
    		    		else
    		    		{
    		    			// not found, send in condition with description mapped out
    		    			// returns no results, which is what user wants in this case
    	    		    	Condition newCondition = new Condition("doserouteid", condition.getOperator(), condition.getOperand1());
    	    		    	exeQuery.addCondition(newCondition);
    		    		}
    		    	}    		    	
    		    	else
    		    	{
    		    		exeQuery.addCondition(condition);
    		    	}
    		    }    		    
    		    if (logger.isDebugEnabled())
    	    	{
    	        	logger.debug("Executing Dynamic Query HQL string(after): " + exeQuery.getHQLQuery(true));
    	        }
    		    executeBothQuery(exeQuery);
    		    
    		    // mark as dynamic
    		    SavedQueryVa savedQuery = storeUnsavedDynamicQuery(stagingQuery);
				// A named saved query is shown by its name. An unnamed one is shown as prettified
				// HQL built from the original conditions.
				if (savedQuery.getSavedQueryName() != null && !savedQuery.getSavedQueryName().equals(""))
				{
					setLastQuery(new ViewQuery(savedQuery, savedQuery.getSavedQueryName(), true));
				}
				else
				{
    		    	setLastQuery(new ViewQuery(savedQuery, QueryParser.prettifyHQL(getConfigColumns(),stagingQuery.getHQLQuery(true)), false));		    				    	
				}    		    					
    		}
    		catch (Exception e)
			{
				logger.error("Unable to execute dynamic query: ", e);
				// The failure is rethrown unchecked because this method declares no checked
				// exceptions.
				throw new RuntimeException(e);	
			}     		
    	}    	
    }    

    /**
     * Executes the saved query for this action.
     * This is triggered if a test pre-defined query was selected.
     */
    @SuppressWarnings("unchecked")
	protected void executeSavedQuery()
    {
    	try
    	{	
    		// reset paging values
    		session.put("queryCurPage", "1");	
    		session.put("queryCurPageBoth", "1");	
    		session.put("queryPrevPage", "1");	
    		session.put("queryPrevPageBoth", "1");	    		
    		session.put("queryNextPage", "2");
    		session.put("queryNextPageBoth", "2");
    		session.put("querySize", "0");	
    		session.put("querySizeBoth", "0");  
    		
    		if (logger.isDebugEnabled())
	        {
	        	logger.info("Executing Saved Query with ID: " + selectedQueryID);
	        } 
	        SavedQueryVa savedQuery = queryService.findSavedQueryById(selectedQueryID);
    		// if FDB Table based exit w/ error
    		if (savedQuery.getQueryTableName().equalsIgnoreCase(fdbTableNameInDB.toString()))
    		{
    			addActionError(getText("error.query.savedquery.fdbtarget"));
    			return;
    		}
	        Query stagingQuery = QueryParser.createQueryFromXML(savedQuery.getQuerySql(), getClassForQuery());
	       
	        executeBothQuery(stagingQuery);
	        
	        // The saved query's XML becomes the current query text for this action.
	        setQueryAsXML(savedQuery.getQuerySql());
	        		        
			if (savedQuery.getSavedQueryName() != null && !savedQuery.getSavedQueryName().equals(""))
			{
				setLastQuery(new ViewQuery(savedQuery, savedQuery.getSavedQueryName(), true));
			}
			else
			{
	        	// Unlike the dynamic path, nothing is stored here, and the view flag is true for
	        	// both named and unnamed queries.
	        	setLastQuery(new ViewQuery(savedQuery, QueryParser.prettifyHQL(getConfigColumns(),stagingQuery.getHQLQuery(true)), true));		    				    	
			}
    	}
        catch (CustomizationServiceException e)
        {
        	logger.error("Unable to find query by ID: " + selectedQueryID, e);
        	throw new RuntimeException("Unable to find query by ID: " + selectedQueryID, e);
        }
    }
    
    /**
     * Executes the query against the first set of results then gets the full set of "both" records
     * 
     * Handles the case where the click in the results is regarding FDB data after staging data is loaded,
     * this is needed because the FDB results are based off the last query STAGING executed and the current
     * staging query my have changed
     * 
     * @param stagingQuery the query which was just performed, used to get the basis for the next query
     * by adding this query's results to the give query
     * @throws CustomizationServiceException if problem with persistence engine
     */
    @SuppressWarnings("unchecked")
	protected void executeBothQuery(Query stagingQuery) throws CustomizationServiceException
    {
    	boolean executed = false;
    	try
	    {
	    		List<Object> stagingQueryResult = null;
	    		List<Object> fdbQueryResult = null;
	    		
	    		// A page value that is not numeric throws NumberFormatException here. The catch
	    		// below turns it into a CustomizationServiceException.
	    		int stagingPage = Integer.parseInt(getPage());	    		
	    		
           	    // Staging results are always ordered by action date, replacing any ordering the
           	    // query carried.
           	    stagingQuery.setOrderByColumn("actionDate");
	    		stagingQueryResult = executeQueryAgainstService(stagingQuery, stagingPage);
				ArrayList<List<String>> stagingFlatQueryResults = flattenRecords(stagingQueryResult, true);
				if (stagingFlatQueryResults == null || stagingFlatQueryResults.size() == 0)
				{
					addActionMessage(getText("query.staging.result.none"));
				}
				// The staging grid is set even when empty, so rows from an earlier query do not
				// remain.
				setRecords(stagingFlatQueryResults);
				
				// build up the next query		
			    ArrayList<Condition> conditions = (ArrayList<Condition>)stagingQuery.getConditions(true);
			    // change to FDB table type!
			    Query exeFdbQuery = new Query(getFdbClassForQuery());
			    
			    for (Condition condition : conditions) 
			    {
			    	if (logger.isDebugEnabled())
			    	{
			    		logger.debug("Building FDB query, staging condition is: " + condition.getColumn());
			    	}
		    		if (condition.getColumn().equals("conceptid"))
		    		{
		    			// Key columns on the FDB side live in the composite id, so the column is
		    			// prefixed. For example, "conceptid" becomes "id.conceptid". The operator
		    			// and operand are kept as given.
		    			Condition newCondition = new Condition("id."+condition.getColumn(), condition.getOperator(), condition.getOperand1());
		    			exeFdbQuery.addCondition(newCondition);
		    		}
		    		else if (condition.getColumn().equals("agelowindays"))
		    		{
		    			Condition newCondition = new Condition("id."+condition.getColumn(), condition.getOperator(), condition.getOperand1());
		    			exeFdbQuery.addCondition(newCondition);
		    		}		    		
		    		else if (condition.getColumn().equals("agehighindays"))
		    		{
		    			Condition newCondition = new Condition("id."+condition.getColumn(), condition.getOperator(), condition.getOperand1());
		    			exeFdbQuery.addCondition(newCondition);
		    		}
		    		else if (condition.getColumn().equals("fdbdx"))
		    		{
		    			Condition newCondition = new Condition("id."+condition.getColumn(), condition.getOperator(), condition.getOperand1());
		    			exeFdbQuery.addCondition(newCondition);
		    		}
		    		else if (condition.getColumn().equals("concepttype"))
		    		{
		    			Condition newCondition = new Condition("id."+condition.getColumn(), condition.getOperator(), condition.getOperand1());
		    			exeFdbQuery.addCondition(newCondition);
		    		}		    		
		    		else if (condition.getColumn().equals("fdbdxd"))
		    		{
		    			// look up code that has a description that matches this description
			    		Query typeQuery = new Query(FdbDosetype.class);
			    		typeQuery.addCondition(new Condition(1, "description1", condition.getOperator(), condition.getOperand1()));
			    		List<FdbDosetype> typeList = dosingService.getFdbDoseTypeData(typeQuery);
			    		if (typeList != null && !typeList.isEmpty())
			    		{
			    			// generate an "IN" type condition based on values
			    			StringBuffer inBuf = new StringBuffer();
			    			for (FdbDosetype tmodel : typeList)
			    			{
			    				inBuf.append("'"+tmodel.getDosetypeid()+"'").append(",");
			    			}
			    			if (inBuf.length() > 0)
			    			{
			    				inBuf = inBuf.deleteCharAt(inBuf.length() - 1);
			    				Condition newCondition = new Condition("id.dosetypeid", Operator.IN, inBuf.toString());
			    				exeFdbQuery.addCondition(newCondition);
			    			}
			    		}
			    		else
			    		{
			    			// not found, send in condition with description mapped out
			    			// returns no results, which is what user wants in this case
		    		    	Condition newCondition = new Condition("id.dosetypeid", Operator.IN, condition.getOperand1());
		    		    	exeFdbQuery.addCondition(newCondition);
			    		}			    		
		    		}
		    		else if (condition.getColumn().equals("dosetypeid"))
		    		{
		    			// look up code that has a description that matches this description
			    		Query typeQuery = new Query(FdbDosetype.class);
			    		typeQuery.addCondition(new Condition(1, "description1", condition.getOperator(), condition.getOperand1()));
			    		List<FdbDosetype> typeList = dosingService.getFdbDoseTypeData(typeQuery);
			    		if (typeList != null && !typeList.isEmpty())
			    		{
			    			// generate an "IN" type condition based on values
			    			StringBuffer inBuf = new StringBuffer();
			    			for (FdbDosetype tmodel : typeList)
			    			{
			    				inBuf.append("'"+tmodel.getDosetypeid()+"'").append(",");
			    			}
			    			if (inBuf.length() > 0)
			    			{
			    				inBuf = inBuf.deleteCharAt(inBuf.length() - 1);
			    				Condition newCondition = new Condition("id.dosetypeid", Operator.IN, inBuf.toString());
			    				exeFdbQuery.addCondition(newCondition);
			    			}
			    		}
			    		else
			    		{
			    			// not found, send in condition with description mapped out
			    			// returns no results, which is what user wants in this case
		    		    	Condition newCondition = new Condition("id.dosetypeid", Operator.IN, condition.getOperand1());
		    		    	exeFdbQuery.addCondition(newCondition);
			    		}
		    		}		    		
		    		else if (condition.getColumn().equals("doseTypeDesc"))
		    		{
		    			// look up code that has a description that matches this description
			    		Query typeQuery = new Query(FdbDosetype.class);
			    		typeQuery.addCondition(new Condition(1, "description1", condition.getOperator(), condition.getOperand1()));
			    		List<FdbDosetype> typeList = dosingService.getFdbDoseTypeData(typeQuery);
			    		if (typeList != null && !typeList.isEmpty())
			    		{
			    			// generate an "IN" type condition based on values
			    			StringBuffer inBuf = new StringBuffer();
			    			for (FdbDosetype tmodel : typeList)
			    			{
			    				inBuf.append("'"+tmodel.getDosetypeid()+"'").append(",");
			    			}
			    			if (inBuf.length() > 0)
			    			{
			    				inBuf = inBuf.deleteCharAt(inBuf.length() - 1);
			    				Condition newCondition = new Condition("id.dosetypeid", Operator.IN, inBuf.toString());
			    				exeFdbQuery.addCondition(newCondition);
			    			}
			    		}
			    		else
			    		{
			    			// not found, send in condition with description mapped out
			    			// returns no results, which is what user wants in this case
		    		    	Condition newCondition = new Condition("id.dosetypeid", Operator.IN, condition.getOperand1());
		    		    	exeFdbQuery.addCondition(newCondition);
			    		}			    		
		    		}
		    		else if (condition.getColumn().equals("id.doserouteid"))
		    		{
		    			// look up code that has a description that matches this description
			    		Query typeQuery = new Query(FdbDoseroute.class);
			    		typeQuery.addCondition(new Condition(1, "description1", condition.getOperator(), condition.getOperand1()));
			    		List<FdbDoseroute> typeList = dosingService.getFdbDoseRouteData(typeQuery);
			    		if (typeList != null && !typeList.isEmpty())
			    		{
			    			// generate an "IN" type condition based on values
			    			StringBuffer inBuf = new StringBuffer();
			    			for (FdbDoseroute tmodel : typeList)
			    			{
			    				inBuf.append("'"+tmodel.getDoserouteid()+"'").append(",");
			    			}
			    			if (inBuf.length() > 0)
			    			{
			    				inBuf = inBuf.deleteCharAt(inBuf.length() - 1);
			    				Condition newCondition = new Condition("id.doserouteid", Operator.IN, inBuf.toString());
			    				exeFdbQuery.addCondition(newCondition);
			    			}
			    		}
			    		else
			    		{
			    			// not found, send in condition with description mapped out
			    			// returns no results, which is what user wants in this case
		    		    	Condition newCondition = new Condition("id.doserouteid", Operator.IN, condition.getOperand1());
		    		    	exeFdbQuery.addCondition(newCondition);
			    		}				    		
		    		}
		    		else if (condition.getColumn().equals("doserouteid"))
		    		{
		    			// look up code that has a description that matches this description
			    		Query typeQuery = new Query(FdbDoseroute.class);
			    		typeQuery.addCondition(new Condition(1, "description1", condition.getOperator(), condition.getOperand1()));
			    		List<FdbDoseroute> typeList = dosingService.getFdbDoseRouteData(typeQuery);
			    		if (typeList != null && !typeList.isEmpty())
			    		{
			    			// generate an "IN" type condition based on values
			    			StringBuffer inBuf = new StringBuffer();
			    			for (FdbDoseroute tmodel : typeList)
			    			{
			    				inBuf.append("'"+tmodel.getDoserouteid()+"'").append(",");
			    			}
			    			if (inBuf.length() > 0)
			    			{
			    				inBuf = inBuf.deleteCharAt(inBuf.length() - 1);
			    				Condition newCondition = new Condition("id.doserouteid", Operator.IN, inBuf.toString());
			    				exeFdbQuery.addCondition(newCondition);
			    			}
			    		}
			    		else
			    		{
			    			// not found, send in condition with description mapped out
			    			// returns no results, which is what user wants in this case
		    		    	Condition newCondition = new Condition("id.doserouteid", Operator.IN, condition.getOperand1());
		    		    	exeFdbQuery.addCondition(newCondition);
			    		}				    		
		    		}		    		
		    		else if (condition.getColumn().equals("doseRouteDesc"))
		    		{
		    			// look up code that has a description that matches this description
			    		Query typeQuery = new Query(FdbDoseroute.class);
			    		typeQuery.addCondition(new Condition(1, "description1", condition.getOperator(), condition.getOperand1()));
			    		List<FdbDoseroute> typeList = dosingService.getFdbDoseRouteData(typeQuery);
			    		if (typeList != null && !typeList.isEmpty())
			    		{
			    			// generate an "IN" type condition based on values
			    			StringBuffer inBuf = new StringBuffer();
			    			for (FdbDoseroute tmodel : typeList)
			    			{
			    				inBuf.append("'"+tmodel.getDoserouteid()+"'").append(",");
			    			}
			    			if (inBuf.length() > 0)
			    			{
			    				inBuf = inBuf.deleteCharAt(inBuf.length() - 1);
			    				Condition newCondition = new Condition("id.doserouteid", Operator.IN, inBuf.toString());
			    				exeFdbQuery.addCondition(newCondition);
			    			}
			    		}
			    		else
			    		{
			    			// not found, send in condition with description mapped out
			    			// returns no results, which is what user wants in this case
		    		    	Condition newCondition = new Condition("id.doserouteid", Operator.IN, condition.getOperand1());
		    		    	exeFdbQuery.addCondition(newCondition);
			    		}				    		
		    		}		    		
		    		else if (condition.getColumn().equals("requestId"))
		    		{
		    			//Do nothing
		    		}
		    		else if (condition.getColumn().equals("referenceText"))
		    		{
		    			//Do nothing
		    		}
		    		else if (condition.getColumn().startsWith("statusRef"))
		    		{
		    			//Do nothing
		    		}
		    		else if (condition.getColumn().equals("actionDate"))
		    		{
		    			//Do nothing
		    		}
		    		else if (condition.getColumn().equals("actionBy"))
		    		{
		    			//Do nothing
		    		}
		    		else if (condition.getColumn().equals("actionReason"))
		    		{
		    			//Do nothing
		    		}
		    		else if (condition.getColumn().equals("assignedTo"))
		    		{
		    			//Do nothing
		    		}
		    		else if (condition.getColumn().equals("actionEffectiveDate"))
		    		{
		    			//Do nothing
		    		}
		    		else if (condition.getColumn().equals("category"))
		    		{
		    			//Do nothing
		    		}
		    		else if (condition.getColumn().equals("fdbCustomDosingVaId"))
		    		{
		    			//Do nothing
		    		}
		    		else if (condition.getColumn().equals("requestor"))
		    		{
		    			//Do nothing
		    		}
		    		else if (condition.getColumn().equals("prevApprovedVaId"))
		    		{
		    			//Do nothing
		    		}    		   		
		    		else
		    		{
		    			// Any staging column not listed above passes through unchanged into the
		    			// FDB query. A new staging-only column must be added to the skip branches
		    			// above, or it ends up as a condition on the FDB table.
		    			exeFdbQuery.addCondition(condition);
		    		}
			    }
			    if(logger.isDebugEnabled())
		        {
		        	logger.debug("Built Both FDB query: " + exeFdbQuery.getHQLQuery(true) + " based on Staging query: " + stagingQuery.getHQLQuery(true));
		        } 			    
			    // execute it
			    if (exeFdbQuery != null && exeFdbQuery.getConditions(true).size() != 0)
	   			{
			    	// The FDB grid pages on its own counter, separate from the staging page.
			    	int pageBoth = Integer.parseInt(getPageBoth());
		    		fdbQueryResult = executeQueryAgainstServiceBoth(exeFdbQuery, pageBoth);
			    	ArrayList<List<String>> fdbFlatQueryResults = flattenRecords(fdbQueryResult, false);
			    	if (fdbFlatQueryResults == null || fdbFlatQueryResults.size() == 0)
			    	{
						addActionMessage(getText("query.fdb.result.none"));
			    	}				    	
			    	setFdbRecords(fdbFlatQueryResults);
			    	
			    	// The FDB query's XML is kept in a new, unsaved SavedQueryVa. It is used only
			    	// to build the "Both" last-query display.
			    	exeFdbQuery.setQueryAsXML(QueryParser.createXMLFromQuery(exeFdbQuery));
			    	// set the last query, format the FDB table names
			    	SavedQueryVa savedQueryBoth = new SavedQueryVa();
			    	savedQueryBoth.setQuerySql(exeFdbQuery.getQueryAsXML());	
		    		// Column labels for the prettified FDB HQL come from the FDB table's
		    		// configuration, not the staging one.
		    		List<ConfigColumnVa> configColumnsBoth = configService.findByConfigTableName(fdbTableNameInDB.toString());
			    	setLastQueryBoth(new ViewQuery(savedQueryBoth, QueryParser.prettifyHQL(configColumnsBoth,exeFdbQuery.getHQLQuery(true)), false));			    	    	   	
	   			}
			    else
			    {
			    	addActionMessage(getText("query.fdb.result.none"));
			    }     				                
    	}
    	catch (Exception ex)
    	{
        	logger.error("Unable to execute query: ", ex);
        	// Every exception, including runtime ones, reaches callers as a
        	// CustomizationServiceException.
        	throw new CustomizationServiceException(ex);    		
    	}	
    }    
    
    /**
     * Flattens the existing result set taking objects and building up list of Strings.
     * Records in flat result set will/might contain a "key" at [0] which will represent 
     * a unique identifier row of data (all PKs from columns found in DB.  
     * If the query result set row is to be deleted or supports editing, this will be a need file.
     * 
     * @param records query results to flatten
     * @param isStaging true if the records come from the staging table source, false for FDB
     * @return flattened result entry list
     * @throws Exception if value gotten from service method
     */   
    private ArrayList<List<String>> flattenRecords(List<Object> records, boolean isStaging) throws Exception
    {
    	ArrayList<List<String>> flatQueryResults = new ArrayList<List<String>>();
    	ArrayList<String> record = null;
    	List<ConfigColumnVa> columns = null;
	    if (isStaging)
	    {
	    	columns = getColumns();
	    }
	    else
	    {
	    	columns = getFdbColumns();
	    }
    	for (Object obj : records)
    	{
    		record = new ArrayList<String>();   		
    		if (isStaging)
    		{
	    		if ("INACTIVE".equals(((FdbCustomDosingVa)obj).getStatusRefVaByStatusId().getName()))
	    		{
	    			// Inactive rows get the "INACTIVE" marker in slot 0 instead of a key, so
	    			// nothing downstream can rebuild a row identity from them.
	    			record.add(0, "INACTIVE");
	    		}
	    		else
	    		{
	    			// The row key is made of the staging id followed by the seven dosing key
	    			// fields, joined by "|". For example, id 5, concept 100, type 1, ages 0 to
	    			// 365, route R1, dose type T1 and dx D1 give "5|100|1|0|365|R1|T1|D1".
	    			String key = (new Long(((FdbCustomDosingVa)obj).getFdbCustomDosingVaId())).toString() + "|" +
	    			(new Long(((FdbCustomDosingVa)obj).getConceptid())).toString() + "|" +
	    			(new Long(((FdbCustomDosingVa)obj).getConcepttype())).toString() + "|" +
	    			(new Long(((FdbCustomDosingVa)obj).getAgelowindays())).toString() + "|" +
	    			(new Long(((FdbCustomDosingVa)obj).getAgehighindays())).toString() + "|" +
	    			((FdbCustomDosingVa)obj).getDoserouteid() + "|" +
	    			((FdbCustomDosingVa)obj).getDosetypeid() + "|" +
	    			((FdbCustomDosingVa)obj).getFdbdx();	    				    			
	    			record.add(0, key);
	    		}
		        for (ConfigColumnVa col : columns)
		        {
		        	if (col.getColumnIsTableDisplay())
		        	{
		        		String value = ReflectionUtil.getValueFromGetter(col.getConfigMethodName(), obj);
		        		// Null values are skipped rather than added as blanks. A row can therefore
		        		// hold fewer cells than there are displayed columns.
		        		if (value != null)
		        		{
		        			record.add(value);
		        		}
		        	}
		        }		    		
	    	}
	    	else
	    	{
	    		// The FDB key starts with an empty slot where the staging id would be. For
	    		// example, "|100|1|0|365|R1|T1|D1" splits into the same positions as a staging
	    		// key.
	    		String key = "|" + ((FdbDosing)obj).getId().getConceptid().toString() + "|" +
	    		((FdbDosing)obj).getId().getConcepttype().toString() + "|" +
	    		((FdbDosing)obj).getId().getAgelowindays().toString() + "|" +
	    		((FdbDosing)obj).getId().getAgehighindays().toString() + "|" +
	    		((FdbDosing)obj).getId().getDoserouteid() + "|" +
	    		((FdbDosing)obj).getId().getDosetypeid() + "|" +
    			((FdbDosing)obj).getId().getFdbdx();	    				    			
	    		record.add(0, key);

		        for (ConfigColumnVa col : columns)
		        {
		        	if (col.getColumnIsTableDisplay())
		        	{
		        		String value = null;
		        		if (configColumnIsKeyField(col.getConfigColumnName()))
		        		{
		        			// For key fields the configured method name is cut at the dot, and the
		        			// part after the first dot is read from getId(). The name must contain
		        			// a dot, or the index lookup throws.
		        			value = ReflectionUtil.getValueFromGetter(col.getConfigMethodName().split("\\.")[1], ((FdbDosing)obj).getId());
		        		}
		        		else
		        		{
		        			value = ReflectionUtil.getValueFromGetter(col.getConfigMethodName(), obj);
		        		}
		        		if (value != null)
		        		{		        		
			        		record.add(value);
			        	}
		        	}
		        }		    			    	
	    	}
    		flatQueryResults.add(record);
    	}
    	return flatQueryResults;
    }    
    
    /**
     * Adds the dose type and dose route descriptions to each entry by setting the dose type
     * and dose route description properties.
     * 
     * @param models query objects, FDB CUSTOM DOSING BA OBJECT
     * @return models with descriptions
     * @throws CustomizationServiceException if problem with persistence engine
     */
	protected ArrayList<Object> addStagingDoseDescriptions(ArrayList<Object> models)
	throws CustomizationServiceException
	{
		// The description maps are loaded once, then kept in the field and in the session under
		// these keys.
		if (doseRouteMap == null)
		{
			doseRouteMap = retrieveDoseRouteMap();
			session.put("doseRouteMap", doseRouteMap);
		}
		if (doseTypeMap == null)
		{
			doseTypeMap = retrieveDoseTypeMap();
			session.put("doseTypeMap", doseTypeMap);
		}		
		// should only be performed on FDB Custom Dosing VA objects
		ArrayList<Object> fdbModels = new ArrayList<Object>();  
		Iterator mIter = models.iterator();
		FdbCustomDosingVa fdbCustomDosingVa = null;
		while (mIter.hasNext())
		{
			// Every entry must be an FdbCustomDosingVa, or this cast throws ClassCastException.
			fdbCustomDosingVa = (FdbCustomDosingVa) mIter.next();
	        if (doseRouteMap.containsKey(fdbCustomDosingVa.getDoserouteid()))
			{
	    		// set the dose route description
	    		fdbCustomDosingVa.setDoseRouteDesc(doseRouteMap.get(fdbCustomDosingVa.getDoserouteid()));
			}
	        else
	        {
	    		// Codes with no entry in the map get placeholder text instead of null.
	    		fdbCustomDosingVa.setDoseRouteDesc("No Dose Route");
	        }
	        if (doseTypeMap.containsKey(fdbCustomDosingVa.getDosetypeid()))
	        {
	        	// set the dose type description
	        	fdbCustomDosingVa.setDoseTypeDesc(doseTypeMap.get(fdbCustomDosingVa.getDosetypeid()));
	        }
	        else
	        {
	        	fdbCustomDosingVa.setDoseTypeDesc("No Dose Type");
	        } 
			// The same objects are returned, changed in place, in their original order.
			fdbModels.add(fdbCustomDosingVa);
		}		
		return fdbModels;
	}	
	
    /**
     * Adds the dose type and dose route descriptions to each entry by setting the dose type
     * and dose route description properties.
     * 
     * @param models query objects, FDB DOSING object
     * @return models with descriptions
     * @throws CustomizationServiceException if problem with persistence engine
     */
	protected ArrayList<Object> addFdbDoseDescriptions(ArrayList<Object> models)
	throws CustomizationServiceException
	{
		if (doseRouteMap == null)
		{
			doseRouteMap = retrieveDoseRouteMap();
			session.put("doseRouteMap", doseRouteMap);
		}
		if (doseTypeMap == null)
		{
			doseTypeMap = retrieveDoseTypeMap();
			session.put("doseTypeMap", doseTypeMap);
		}		
		// should only be performed on FDB Dosing objects
		ArrayList<Object> fdbModels = new ArrayList<Object>();  
		Iterator mIter = models.iterator();
		FdbDosing fdbDosing = null;
		while (mIter.hasNext())
		{
			// Every entry must be an FdbDosing, and the lookups read the codes from its composite
			// id.
			fdbDosing = (FdbDosing) mIter.next();
	        if (doseRouteMap.containsKey(fdbDosing.getId().getDoserouteid()))
			{
	        	if (logger.isDebugEnabled())
	        	{
	        		logger.debug("Adding dose route description for fdbdosing object, route: " + fdbDosing.getId().getDoserouteid());
	        	}
	    		// set the dose route description
	    		fdbDosing.setDoseRouteDesc(doseRouteMap.get(fdbDosing.getId().getDoserouteid()));	    				    		
			}
	        else
	        {
	    		fdbDosing.setDoseRouteDesc("No Dose Route");
	        }
	        if (doseTypeMap.containsKey(fdbDosing.getId().getDosetypeid()))
	        {
	        	if (logger.isDebugEnabled())
	        	{
	        		logger.debug("Adding dose type description for fdbdosing object, type: " + fdbDosing.getId().getDosetypeid());
	        	}
	        	// set the dose type description
	        	fdbDosing.setDoseTypeDesc(doseTypeMap.get(fdbDosing.getId().getDosetypeid()));
	        }
	        else
	        {
	        	fdbDosing.setDoseTypeDesc("No Dose Type");
	        }         
			fdbModels.add(fdbDosing);
		}		
		return fdbModels;
	}	
}
