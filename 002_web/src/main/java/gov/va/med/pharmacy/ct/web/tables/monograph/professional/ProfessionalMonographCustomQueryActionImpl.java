/*
 * Runs monograph searches against the VA staging table only. The form's XML is parsed against
 * FdbCustomMonographVa, converted through MonographVa.convertToStagingQuery, and ordered by
 * actionDate. One page of results is fetched and updates the paging state through modifyPageValue.
 * Each row is flattened to a hidden key cell plus its display columns. The converted query is then
 * stored as an unsaved query and shown as the last query.
 */
package gov.va.med.pharmacy.ct.web.tables.monograph.professional;

import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomMonographVa;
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

public class ProfessionalMonographCustomQueryActionImpl extends ProfessionalMonographBaseAction implements BaseTableAction {
    private static final Logger log = Logger.getLogger(ProfessionalMonographCustomQueryActionImpl.class);
    /**
     * Display step handed to the modify wizard, which is the only wizard this action configures.
     */
    private static final int DISPLAY_STEP_MODIFY = 11;
    
    /**
     * Only the VA custom table is configured; no FDB table, create wizard or second display step
     * is set.
     */
    public ProfessionalMonographCustomQueryActionImpl(IConfigService configService, IQueryService queryService, IMonographService monographService) {
        super(configService, queryService, monographService);
        this.dBSource = DBSource.Custom;
        this.dBSourceDisplay = "VA Tables";
        this.tableSourceDisplay = "VA Tables";
        this.tableNameInDB = TableName.FDB_CUSTOM_MONOGRAPH_VA;
        this.wizardActionUrl = "ModifyWizardLoadAction";
        pageActionUrl = "MyCustomQuery";
        this.intDisplayStep = DISPLAY_STEP_MODIFY;
    }
    
    protected List<Object> executeQueryAgainstService(Query query, int page)  throws CustomizationServiceException
    {
    	// Stays empty unless the service returns a non-empty page; in that case totalPages stays
    	// 0.
    	ArrayList<Object> rows= new ArrayList<Object>();
    	
    	Page retPage = monographService.getStagingData(query, page);
    	int totalPages=0;
    	if (   retPage!=null && retPage.getResults() !=null && retPage.getResults().size()>0)
    	{
	    	totalPages= retPage.getTotalPages();
	    	rows = new ArrayList<Object>(retPage.getResults());
    	}
    	// Records the page number, total pages and query size for the paging controls.
    	modifyPageValue(page,totalPages, retPage.getQuerySize());
    	return rows;
    }
    protected List<Object> executeQueryAgainstService(String xmlQuery, int page)  throws CustomizationServiceException
    {
    	// Runs the parsed XML directly, with no MonographVa conversion and no ordering.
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
    /**
     * Entity class used to parse the form's query XML.
     */
    @Override
    protected Class getClassForQuery() {
    	return FdbCustomMonographVa.class;
    }

	@Override
	protected void executeDynamicQuery() {
		if (log.isDebugEnabled()) {
        	log.debug("Executing Dynamic Query: " + getQueryAsXML());
        }
		// An empty or null query XML leaves the page unchanged.
		if (!StringUtility.isNullOrEmpty(getQueryAsXML())){
		   	try {
		   		// Build the query from the conditions entered in the UI
		   		Query uiQuery = QueryParser.createQueryFromXML(getQueryAsXML(), getClassForQuery());
		   		
		   		// Convert query so it works against FdbCustomMonographVa (since it had values from MonographVa)
		   		Query query = MonographVa.convertToStagingQuery(uiQuery);
		   		
		   		//(to display results back in same order as next and prev
		   		query.setOrderByColumn("actionDate"); 
		
		   		// Now this new converted query onto the new Query form to be displayed
				String queryXML = QueryParser.createXMLFromQuery(query);
				// Here the ordering is set before the XML is regenerated, while the both-sources
				// action sets it only afterwards.
				query.setQueryAsXML(queryXML);
				
		   		if (log.isDebugEnabled()) 
		   			log.debug("Executing Dynamic Query HQL string: " + query.getHQLQuery(true) + " and XML string: " + query.getQueryAsXML()); 
		   		
		   		// Query the database
		   		List<Object> queryResult = new ArrayList<Object>();
	    		
	    		// Paging errors, including a non-numeric page value, are reported as an action
	    		// error and end the method before records or the last query are set.
	    		try {
			    	int page = Integer.parseInt(getPage());
			    	queryResult = executeQueryAgainstService(query,page);
		    	} catch (Exception ex) {
		    		log.error("Unable to return query", ex);
		    		addActionError(getText("error.query.paging.load"));
		    		return;
		    	}
	    		
	    		// Transform each row of the object to the string array for display in a table
				ArrayList<List<String>> flatQueryResults = new ArrayList<List<String>>();
				ArrayList<String> record = null;
				// Staging column configuration; only the columns flagged for table display become
				// cells.
				List<ConfigColumnVa> columns = getColumns();
				
				for (Object obj: queryResult) {
					record = new ArrayList<String>();
					// Add behind the scene information, which is hidden in the display table
					// Dont't move; this position is where it should be
					if ("INACTIVE".equals(((MonographVa)obj).getStatusRefVaByStatusId().getName())) {
						record.add(0,"INACTIVE");
					}
					else{
						// The key is the id and the action status joined by "|"; for example, id
						// 42 with action status PENDING gives "42|PENDING".
						record.add(0,new Long(((MonographVa)obj).getMonographid()).toString() + "|" + ((MonographVa)obj).getStatusRefVaByActionStatusId().getName());
					}
				
					// Load up the record with only what is specified to be shown on the screen
					for (ConfigColumnVa col : columns) {
						if (col.getColumnIsTableDisplay()) {
							String value = ReflectionUtil.getValueFromGetter(col.getConfigMethodName(), obj);
							
							// A null getter result adds no cell, so later values in that row sit
							// one position further left.
							if (value != null) {
								record.add(value);
							}
						}
					}
					
					flatQueryResults.add(record);	
				}
				
				// The converted, ordered query is what gets stored, not the parsed form query.
				SavedQueryVa savedQuery = storeUnsavedDynamicQuery(query);
				
				setRecords(flatQueryResults);
				
				// This is being set to be displayed in the UI
				if (savedQuery.getSavedQueryName() != null && ! savedQuery.getSavedQueryName().equals("") ) { 
					setLastQuery(new ViewQuery(savedQuery, savedQuery.getSavedQueryName(), true));
				}
				else {
					// Unnamed queries are shown as prettified HQL of the converted query.
					setLastQuery(new ViewQuery(savedQuery, QueryParser.prettifyHQL(getConfigColumns(), query.getHQLQuery(true)), true));
				}
			} catch (Exception e) {
				log.error("Unable to execute dynamic query: ", e);
				// Any other failure reaches the caller as an unchecked exception.
				throw new RuntimeException(e);
			}
		}
	}
}
