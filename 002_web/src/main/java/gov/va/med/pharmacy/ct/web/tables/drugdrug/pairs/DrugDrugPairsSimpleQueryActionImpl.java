/*
 * Struts action behind a drug-drug interaction simple search that runs the same criteria against
 * two sources: staging records of the custom interaction table through a Query object, and fdb
 * interaction pairs through hand-built native SQL. execute dispatches on the clicked button.
 * simpleQuery resets both pagers and runs both searches, while simpleQueryPage reruns them for the
 * page numbers bound from the request. Each search turns its rows into lists of strings whose
 * first cell is a pipe-joined composite key, and stores them in stagingQueryResults or
 * fdbQueryResults for the view. The HTTP session carries separate va* and fdb* previous, current
 * and next page counters, so the two result tables page independently.
 */
package gov.va.med.pharmacy.ct.web.tables.drugdrug.pairs;

import com.opensymphony.xwork2.ActionSupport;

import gov.va.med.pharmacy.ct.domain.fdb.FdbCodedefinition;
import gov.va.med.pharmacy.ct.domain.fdb.FdbDdimdruglink;
import gov.va.med.pharmacy.ct.domain.fdb.FdbDdimdruglinkId;
import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdimVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IConfigService;
import gov.va.med.pharmacy.ct.interfaces.IDdimInteractionService;
import gov.va.med.pharmacy.ct.interfaces.IDdimService;
import gov.va.med.pharmacy.ct.query.Condition;
import gov.va.med.pharmacy.ct.query.Operator;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.util.Page;
import gov.va.med.pharmacy.ct.web.tables.ReflectionUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.SessionAware;

/**
 * Struts binds request parameters to the criteria, button and page fields through the public
 * setters. The three services are injected through their setters and must be set before any query
 * method runs.
 */
public class DrugDrugPairsSimpleQueryActionImpl extends ActionSupport
	implements SessionAware {

	private static final Logger log = 
		Logger.getLogger(DrugDrugPairsSimpleQueryActionImpl.class);
	
	/**
	 * Rows per page handed to Page for the fdb results, which are fetched in full and then sliced
	 * in memory.
	 */
	private static final int DISPLAY_STEP_CUSTOMIZE = 20;
	
	/**
	 * Session map supplied by setSession. It must be set before any query runs, because the paging
	 * methods read and write it without a null check.
	 */
	protected Map session = null;
	
	/**
	 * Name of the clicked button; execute acts only on SimpleQuery and Cancel.
	 */
	protected String buttonValue = null;
	
	/**
	 * Filled lazily by getSeveritycodesList and then reused for the lifetime of this action
	 * instance.
	 */
	protected List<FdbCodedefinition> severitycodesList = null;
	
	/**
	 * Display-flagged column configs, each list loaded once by its getter. The staging list's
	 * order sets the cell order after the key in each staging row.
	 */
	protected List<ConfigColumnVa> stagingColumns = null;
	protected List<ConfigColumnVa> fdbColumns = null;
	
	// ** rows of column values; the first element of each row is the composite key
	// ** used for constructing edit form(s)
	protected List<List<String>> stagingQueryResults = null;
	protected List<List<String>> fdbQueryResults = null;

	/**
	 * vaResultPage is the requested staging page and must parse as an int. The other va* fields
	 * seed the session counters only when those counters are absent.
	 */
	protected String vaResultPage = "1";
	protected String vaPrevPage = "1";
	protected String vaNextPage = "2";
	protected String vaCurPage = "1";
	protected String vaTotalRecords = "0";
	
	/**
	 * fdbResultPage is the requested fdb page and must parse as an int. The other fdb* fields seed
	 * the session counters only when those counters are absent.
	 */
	protected String fdbResultPage = "1";
	protected String fdbPrevPage = "1";
	protected String fdbNextPage = "2";
	protected String fdbCurPage = "1";
	protected String fdbTotalRecords = "0";

	protected IConfigService configService;
	
	protected IDdimService ddimService;
	
	protected IDdimInteractionService ddiminteractionService;

	/**
	 * Search criteria. A drug or interaction value that parses as a long is matched as an exact
	 * id; anything else, including the empty string, is matched as text contained in the
	 * description. Severity is always an exact match.
	 */
	String drugA = "";
	String drugB = "";
	String interaction = "";
	String severityLevel = "";
	
	/**
	 * Controlling action method for the simple query page.
	 * Two requests are made, one against the staging data
	 * and one against fdb data, and each query request's returned results
	 * are paged independently of the other. 
	 * @return view page path according to button clicked and required navigation
	 */	
    public String execute() {

    	if (log.isDebugEnabled()) {
			log.debug("DrugDrugPairsSimpleQueryActionImpl.execute: " + buttonValue);
    		
    	}

    	// A null or empty button re-shows the input page without adding an error.
    	if ((buttonValue!=null) && (!"".equals(buttonValue))) {
		
			if ("SimpleQuery".equals(buttonValue)) {
	    		return simpleQuery();
			} else if ("Cancel".equals(buttonValue)) {
	    		return cancel();
			} else {
	    		if (log.isDebugEnabled()) {
					log.debug("Unrecognized buttonValue click, sending back to INPUT");
	    		}
	    		
	    		// Any other button value re-shows the form with the error.navigation message.
	    		addActionError(getText("error.navigation"));
	    		return INPUT;
			}
    	} else {
    		
    		return INPUT;
    	}
    }
	
	/**
	 * At least one of the four criteria must be non-empty. Otherwise INPUT is returned and neither
	 * source is queried.
	 */
	public String simpleQuery() {
		
		if (((drugA != null) && (drugA.length() > 0)) ||
				((drugB != null) && (drugB.length() > 0)) ||
				((interaction != null) && (interaction.length() > 0)) ||
				((severityLevel != null) && (severityLevel.length() > 0))) {

			// A new search always starts both pagers at page 1, overwriting both the fields and
			// the session counters, so earlier paging state does not carry over.
			resetPageValues();
			
			// implement staging search and results display
			simpleQueryStaging();

			// implement fdb search and results display
			simpleQueryFdb();
			
			return SUCCESS;
			
		} else {
	    	return INPUT;
		}
		
	}
	
	public String cancel() {
		// Returns the custom result name cancel rather than a standard constant.
		return "cancel";
	}
	
	/**
	 * Reruns both searches without resetting, so the requested vaResultPage and fdbResultPage,
	 * together with the session counters from the previous request, decide which pages are shown.
	 * Unlike simpleQuery it requires no criterion.
	 */
	public String simpleQueryPage() {
		
		// implement staging search and results display
		simpleQueryStaging();

		// implement fdb search and results display
		simpleQueryFdb();
		
		return SUCCESS;
	}

	/**
	 * Staging path: build the Query, let the service return one page of entities, then flatten
	 * each entity into a string row through the configured staging columns.
	 */
	private String simpleQueryStaging() {
		
		// build search
		Query query = createStagingQuery();
		
		// A non-numeric vaResultPage throws NumberFormatException here, before any query runs.
		int page = Integer.parseInt(getVaResultPage());
		// execute search
		List<Object> stagingRows = executeQueryAgainstStaging(query, page);
		
		flattenQueryResults(stagingRows, getStagingColumns(), "VA");
		
		return SUCCESS;
	}
	
	/**
	 * Fdb path: the rows come back already flat and paged, so no column configuration is used
	 * here.
	 */
	private String simpleQueryFdb() {
		
		// build search
		String sql = createFdbQuery();
		
		// A non-numeric fdbResultPage throws NumberFormatException here.
		int page = Integer.parseInt(getFdbResultPage());

		// execute search
		ArrayList<List<String>> flatQueryResults = executeQueryAgainstFdb(sql,page);

		log.debug("Setting flat query results of size: "+flatQueryResults.size()); 
		
		setFdbQueryResults(flatQueryResults);
		
		return SUCCESS;
	}

	/**
	 * Drug A and drug B always add a condition, even when empty, while interaction and severity
	 * are added only when non-empty.
	 */
	protected Query createStagingQuery() {
		
		Query query = new Query(FdbCustomDdimVa.class);

		try {
		    // Example: drugA "1234" parses, so rtgenid1 must equal 1234. drugA "aspirin" or ""
		    // throws, so the description must contain that text. A null drugA also throws
		    // NumberFormatException and takes the text branch with a null value.
		    Long.parseLong(drugA);
			query.addCondition(new Condition(1, "rtgenid1", Operator.EQ, drugA));
	    } catch (NumberFormatException e) {
			query.addCondition(new Condition(1, "rtgenid1Desc", Operator.TEXT_CONTAINS, drugA));
	    }
		
		try {
		    Long.parseLong(drugB);
			query.addCondition(new Condition(2, "rtgenid2", Operator.EQ, drugB));
	    } catch (NumberFormatException e) {
			query.addCondition(new Condition(2, "rtgenid2Desc", Operator.TEXT_CONTAINS, drugB));
	    }
		
		if ((interaction != null) && (interaction.length() > 0)) {
			try {
			    Long.parseLong(interaction);
				query.addCondition(new Condition(3, "interactionid", Operator.EQ, interaction));
		    } catch (NumberFormatException e) {
    			query.addCondition(new Condition(3, "interactionidDesc", Operator.TEXT_CONTAINS, interaction));
		    }
		}
		
		if ((severityLevel != null) && (severityLevel.length() > 0)) {
			query.addCondition(new Condition(4, "severitylevelcode", Operator.EQ, severityLevel));
		}
		// Always excludes staging records whose status name is INACTIVE.
		query.addCondition(new Condition(5, "statusRefVaByStatusId.name", Operator.NEQ, "INACTIVE"));
		
		// add search by defaults and orders (as needed)
		query.setOrderByColumn("rtgenid1Desc");
		query.setOrderByColumn("rtgenid2Desc");
		query.setOrderByColumn("severitylevelcode");
		
		return query;
	}

	// doubles single quotes so user input stays inside the SQL string literal
	private static String escapeSqlLiteral(String value) {
		// Example: a'b becomes a''b. Null stays null, and concatenating that null later yields the
		// text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	// Builds the native SQL used to query the fdb drug-drug interaction pairs.
	protected String createFdbQuery() { 
		StringBuffer sqlBuf = new StringBuffer();
		// The select order is positional: executeQueryAgainstFdb reads obj[0] to obj[7] in exactly
		// this order, so adding or moving a column here must be matched there.
		sqlBuf.append("select "); 
		sqlBuf.append("t2.DESCRIPTION1 as rtgenid1desc, ");
		sqlBuf.append("t3.DESCRIPTION1 as rtgenid2desc, ");
		sqlBuf.append("t1.interactionid, ");
		sqlBuf.append("t4.DESCRIPTION1 as interactioniddesc, ");
		sqlBuf.append("t4.severitylevelcode, ");
		sqlBuf.append("t5.codedescription1 as severitylevelcodedesc, ");
		sqlBuf.append("t1.rtgenid1, ");
		sqlBuf.append("t1.rtgenid2 ");
		sqlBuf.append("from ");	
		// The routed drug table is joined twice, t2 for the first drug and t3 for the second; t4
		// supplies the interaction description and severity, and t5 the severity description.
		sqlBuf.append("FDB_DDIMDRUGLINK t1, ");
		sqlBuf.append("FDB_GENERIC_ROUTEDDRUG t2, ");
		sqlBuf.append("FDB_GENERIC_ROUTEDDRUG t3, ");
		sqlBuf.append("FDB_DDIMINTERACTION t4, ");
		sqlBuf.append("FDB_CODEDEFINITION t5 ");
		sqlBuf.append("where ");
		sqlBuf.append("t1.RTGENID1=t2.RTGENID ");
		sqlBuf.append("and t1.RTGENID2=t3.RTGENID ");
		sqlBuf.append("and t1.INTERACTIONID = t4.INTERACTIONID ");
		// Only code definitions with CODETYPE 14 are joined, matched on the interaction's severity
		// code.
		sqlBuf.append("and t5.CODETYPE=14 ");
		sqlBuf.append("and t5.CODEVALUE = t4.SEVERITYLEVELCODE ");
		try {
			// A value that parses as a long holds only an optional sign and digits, so it is
			// appended as a bare number. Other values go inside a quoted, lower-cased like pattern
			// with single quotes doubled. Example: drugA "war" gives lower(t2.DESCRIPTION1) like
			// lower('%war%'), and an empty drugA gives '%%', which matches any non-null
			// description.
			Long.parseLong(drugA);
			sqlBuf.append("and t1.RTGENID1 = " + drugA + " ");
    	} catch (NumberFormatException e) {
    		sqlBuf.append("and lower(t2.DESCRIPTION1) like lower('%" + escapeSqlLiteral(drugA) + "%') ");
    	}
		
		try {
			Long.parseLong(drugB);
			sqlBuf.append("and t1.RTGENID2 = " + drugB + " ");
    	} catch (NumberFormatException e) {
    		sqlBuf.append("and lower(t3.DESCRIPTION1) like lower('%" + escapeSqlLiteral(drugB) + "%') ");
    	}
		
		if ((interaction != null) && (interaction.length() > 0)) {
			try {
				Long.parseLong(interaction);
				sqlBuf.append("and t1.INTERACTIONID = " + interaction + " ");
	    	} catch (NumberFormatException e) {
	    		sqlBuf.append("and lower(t4.DESCRIPTION1) like lower('%" + escapeSqlLiteral(interaction) + "%') ");
	    	}
		}
		
		if ((severityLevel != null) && (severityLevel.length() > 0)) {
			// Severity is compared as a quoted string literal for an exact match.
			sqlBuf.append("and t4.severitylevelcode = '" + escapeSqlLiteral(severityLevel) + "' ");
		}

		// Orders by the select aliases. asc applies to severitylevelcode only; the other two
		// columns use the SQL default, which is also ascending.
		sqlBuf.append("order by rtgenid1desc, rtgenid2desc, severitylevelcode asc");
		if (log.isDebugEnabled()) {
			log.debug("Simple query action generated sql: " + sqlBuf.toString());
    	}

		return sqlBuf.toString();
	}
	
	/**
	 * Asks the service for one page of staging entities. A null page or an empty result gives an
	 * empty list and zero totals, and the session counters are still updated. Service failures are
	 * logged and rethrown unchecked.
	 */
	protected List<Object> executeQueryAgainstStaging(Query query, int page) {
		ArrayList<Object> rows = new ArrayList<Object>();
		try {
			Page retPage = ddimService.getStagingData(query, page);
			int totalPages = 0;
			int totalRecords = 0;
			if((retPage != null) && 
					(retPage.getResults() != null) && 
					(retPage.getResults().size() > 0)){
				totalPages = retPage.getTotalPages();
				totalRecords = retPage.getQuerySize();
				// Copies the page's results into a new list owned by the caller.
				rows = new ArrayList<Object>(retPage.getResults());
			}
			modifyStagingPageValue(page, totalPages, totalRecords);
			return rows;
		} catch (CustomizationServiceException e) {
			log.error("Unable to execute query against custom records. " + e.getMessage());
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Runs the SQL with no limit and maps every row. Page then cuts out the requested page of
	 * DISPLAY_STEP_CUSTOMIZE rows, and the total page and record counts come from that Page.
	 */
	protected ArrayList<List<String>> executeQueryAgainstFdb(String sql, int page) {
		
		ArrayList<Object[]> resultList = new ArrayList<Object[]>();
		ArrayList<List<String>> flatQueryResults = new ArrayList<List<String>>();
		ArrayList<List<String>> retFlatQueryResults = new ArrayList<List<String>>();	
		
		try {
			// The service result must be an ArrayList of Object[], or this cast fails.
			resultList = (ArrayList<Object[]>) ddimService.getFdbData(sql);

			if(resultList != null && resultList.size() > 0){
				if(log.isDebugEnabled()){
					log.debug("SQL found result list size: " + resultList.size());
				}

				ArrayList<String> record = null;
				Iterator resultIter = resultList.iterator();
				String rtgenid1Desc = null, rtgenid2Desc = null;
				long interactionid = 0;
				String interactionidDesc = null;
				String severityLevelCode = null, severityLevelCodeDesc = null;
				long rtgenid1 = 0, rtgenid2 = 0;
			
				// set record value
				while(resultIter.hasNext()){
					record = new ArrayList<String>();
					Object[] obj = (Object[])resultIter.next();
					rtgenid1Desc = (String)obj[0];
					rtgenid2Desc = (String)obj[1];
					// Numeric columns 2, 6 and 7 must arrive as BigDecimal. A null in any of them
					// throws NullPointerException on longValue.
					interactionid = ((BigDecimal)obj[2]).longValue();
					interactionidDesc = (String)obj[3];
					severityLevelCode = (String)obj[4];
					severityLevelCodeDesc = (String)obj[5];
					rtgenid1 = ((BigDecimal)obj[6]).longValue();
					rtgenid2 = ((BigDecimal)obj[7]).longValue();
					// Cell 0 is the key interactionid|rtgenid1|rtgenid2, e.g. 501|120|340. The six
					// cells after it are first drug, second drug, interaction id, interaction
					// description, severity code and severity description.
					record.add(new Long(interactionid).toString() + "|"  + new Long(rtgenid1).toString() + "|" + new Long(rtgenid2).toString());
					record.add(rtgenid1Desc);
					record.add(rtgenid2Desc);
					record.add(new Long(interactionid).toString());
					record.add(interactionidDesc);
					record.add(severityLevelCode);
					record.add(severityLevelCodeDesc);
					flatQueryResults.add(record);
				}
			}
			
			// Creates a new Page object with the page number and size and returns its flat results
			Page retPage = new Page(flatQueryResults,page,DISPLAY_STEP_CUSTOMIZE);
			retFlatQueryResults = retPage.getFlatResults();
			int totalPages = retPage.getTotalPages();
			if(log.isDebugEnabled()){
				log.debug("SQL paging returned flatqueryresults list of size: " + retFlatQueryResults.size() + " and total pages: " + totalPages);
			}
			modifyFdbPageValue(page, totalPages, retPage.getQuerySize());
			return retFlatQueryResults;
		} catch (CustomizationServiceException e) {
			log.error("Unable to execute query against fdb records. " + e.getMessage());
			throw new RuntimeException(e);
		}
	}	
	
	/**
	 * Keeps three session counters for the staging pager and moves them by at most one step per
	 * call, whatever page was requested. The page actually fetched is the requested one, not these
	 * counters. Returns whether the counters changed.
	 */
	@SuppressWarnings("unchecked")
	protected boolean modifyStagingPageValue(int page, int totalPages, int totalRecords) {
		boolean modified = false;
		  
		String curPageCheck = (String) session.get("vaCurPage");
		if (log.isDebugEnabled()) {
			log.debug("Checking current page check in session: " + curPageCheck);
		}
		  
	    // Seeds the session from the fields when no counter exists yet. After resetPageValues this
	    // branch is skipped, because the session already holds 1, 1 and 2.
	    if(curPageCheck == null || curPageCheck.equals("")){
		    session.put("vaCurPage", vaCurPage);
		    session.put("vaPrevPage", vaPrevPage);
		    session.put("vaNextPage", vaNextPage);
		    session.put("vaTotalRecords", vaTotalRecords);
	    	if (log.isDebugEnabled()) {
				log.debug("Entered cur, prev, next session vars: " + session.get("vaCurPage") + ", " + session.get("vaPrevPage") + ", " + session.get("vaNextPage"));
	    	}
	    }
	      
	    // The stored counters must be numeric strings; anything else throws NumberFormatException.
	    int curPage = Integer.parseInt((String)(session.get("vaCurPage")));
	    int prevPage = Integer.parseInt((String)(session.get("vaPrevPage")));
	    int nextPage = Integer.parseInt((String)(session.get("vaNextPage")));
	    if (log.isDebugEnabled()) {
	    	log.debug("Got page number: " + page + " and curPage: " + curPage);
	    }
	      
	    // Going back: curPage and nextPage drop by one, and prevPage also drops unless it is
	    // already 1. Example: prev 2, cur 3, next 4 with page 2 give prev 1, cur 2, next 3.
	    if(page < curPage){
	    	if(prevPage == 1){
		    	curPage--;
			    nextPage--;
		    } else{
		    	prevPage--; 
		        curPage--;
		        nextPage--;
		    }
		    modified = true;
		    if (log.isDebugEnabled()) {
		    	log.debug("Clicked <<Prev>> link, updated page number to: " + page + " and curPage: " + curPage + " and nextPage: " + nextPage);
		    }
	    } else if(page > curPage){
		    if(nextPage <= totalPages){
		    	if(prevPage == curPage){
			        curPage++;
		        } else {
		        	curPage++;
		        	prevPage++;
		        }
		        nextPage++;
		        modified = true;
		    }
		    if (log.isDebugEnabled()) {
		    	log.debug("Clicked <<Next>> link, updated page number to: " + page + " and curPage: " + curPage + " and nextPage: " + nextPage);
		    }
	    }
	      session.put("vaCurPage", (new Integer(curPage)).toString());
	      session.put("vaPrevPage", (new Integer(prevPage)).toString());
	      session.put("vaNextPage", (new Integer(nextPage)).toString());
	      // Total pages are stored as an Integer, while the counters and the record count are
	      // stored as strings.
	      session.put("vaTotalPages", totalPages);
	      session.put("vaTotalRecords", (new Integer(totalRecords)).toString());
	      return modified;
	}

	/**
	 * Same stepping rules as modifyStagingPageValue, applied to the fdb* session keys so the two
	 * result tables move independently.
	 */
	@SuppressWarnings("unchecked")
	protected boolean modifyFdbPageValue(int page, int totalPages, int totalRecords) {
		boolean modified = false;
		  
		String curPageCheck = (String) session.get("fdbCurPage");
		if (log.isDebugEnabled()) {
			log.debug("Checking current page check in session: " + curPageCheck);
		}
		  
	    if(curPageCheck == null || curPageCheck.equals("")){
		    session.put("fdbCurPage", fdbCurPage);
		    session.put("fdbPrevPage", fdbPrevPage);
		    session.put("fdbNextPage", fdbNextPage);
		    session.put("fdbTotalRecords", fdbTotalRecords);
	    	if (log.isDebugEnabled()) {
				log.debug("Entered cur, prev, next session vars: " + session.get("fdbCurPage") + ", " + session.get("fdbPrevPage") + ", " + session.get("fdbNextPage"));
	    	}
	    }
	      
	    int curPage = Integer.parseInt((String)(session.get("fdbCurPage")));
	    int prevPage = Integer.parseInt((String)(session.get("fdbPrevPage")));
	    int nextPage = Integer.parseInt((String)(session.get("fdbNextPage")));
	    if (log.isDebugEnabled()) {
	    	log.debug("Got page number: " + page + " and curPage: " + curPage);
	    }
	      
	    if(page < curPage){
	    	if(prevPage == 1){
		    	curPage--;
			    nextPage--;
		    } else{
		    	prevPage--; 
		        curPage--;
		        nextPage--;
		    }
		    modified = true;
		    if (log.isDebugEnabled()) {
		    	log.debug("Clicked <<Prev>> link, updated page number to: " + page + " and curPage: " + curPage + " and nextPage: " + nextPage);
		    }
	    } else if(page > curPage){
		    if(nextPage <= totalPages){
		    	if(prevPage == curPage){
			        curPage++;
		        } else {
		        	curPage++;
		        	prevPage++;
		        }
		        nextPage++;
		        modified = true;
		    }
		    if (log.isDebugEnabled()) {
		    	log.debug("Clicked <<Next>> link, updated page number to: " + page + " and curPage: " + curPage + " and nextPage: " + nextPage);
		    }
	    }
	      session.put("fdbCurPage", (new Integer(curPage)).toString());
	      session.put("fdbPrevPage", (new Integer(prevPage)).toString());
	      session.put("fdbNextPage", (new Integer(nextPage)).toString());
	      session.put("fdbTotalPages", totalPages);
	      // The record count is stored here as an Integer, while resetPageValues and the seeding
	      // branch store the string "0". Code reading fdbTotalRecords from the session can
	      // therefore meet either type.
	      session.put("fdbTotalRecords", totalRecords);
	      return modified;
	}
	
	/**
	 * Puts both pagers back at prev 1, cur 1, next 2 with zero records, in both the fields and the
	 * session. vaTotalPages and fdbTotalPages are left as they are until the next paging call
	 * replaces them.
	 */
	@SuppressWarnings("unchecked")
	protected void resetPageValues(){
		
		vaResultPage = "1";
		vaPrevPage = "1";
		vaNextPage = "2";
		vaCurPage = "1";
		vaTotalRecords = "0";
		  
		fdbResultPage = "1";
		fdbPrevPage = "1";
		fdbNextPage = "2";
		fdbCurPage = "1";
		fdbTotalRecords = "0";
			
		// set in session
	    session.put("fdbCurPage", fdbCurPage);
	    session.put("fdbPrevPage", fdbPrevPage);
	    session.put("fdbNextPage", fdbNextPage);
	    session.put("fdbTotalRecords", fdbTotalRecords);
	    session.put("vaCurPage", vaCurPage);
	    session.put("vaPrevPage", vaPrevPage);
	    session.put("vaNextPage", vaNextPage);
	    session.put("vaTotalRecords", vaTotalRecords);
	}
	
	// Flattens query results into rows of strings, each starting with the composite key
	protected void flattenQueryResults(List<Object> queryResult, 
			List<ConfigColumnVa> columns,
			String resultType) {
			
		String methodName;
		String value;
		Object methodInvoker;
		
		if (log.isDebugEnabled()) {
			log.debug("Flatten query results: " + resultType);
    	}
		
		ArrayList<List<String>> flatQueryResults = new ArrayList<List<String>>();
		ArrayList<String> record = null;
			
		// process query result
		for (Object obj : queryResult) {
			record = new ArrayList<String>();
			
			// resultType "VA" selects the staging entity and a four-part key
			// interactionid|seqno|rtgenid1|rtgenid2. Any other value treats rows as
			// FdbDdimdruglink with a three-part key, and a row of another class throws
			// ClassCastException.
			if (resultType.equals("VA")) {
				FdbCustomDdimVa ddimVa = (FdbCustomDdimVa)obj;
				record.add(0, new Long(ddimVa.getInteractionid()).toString() + 
								"|" + 
								new Long(ddimVa.getSeqno()).toString() + 
								"|" +  
								new Long(ddimVa.getRtgenid1()).toString() +
								"|" + 
								new Long(ddimVa.getRtgenid2()).toString());
			} else {
				FdbDdimdruglinkId druglinkId = ((FdbDdimdruglink)obj).getId();
				record.add(0, new Long(druglinkId.getInteractionid()).toString() + 
								"|" + 
								new Long(druglinkId.getRtgenid1()).toString() +
								"|" + 
								new Long(druglinkId.getRtgenid2()).toString());
			}
			
			// get values of columns specified
			for (ConfigColumnVa col : columns) {
				// Only display-flagged columns contribute, and the config order sets the cell
				// order.
				if (col.getColumnIsTableDisplay()) {
					methodName = null;
					methodInvoker = obj;
					// A method name such as id.rtgenid1 splits into id and rtgenid1, and the
					// getter is called on the link's id object, so this applies only to
					// FdbDdimdruglink rows. A bare "id." splits into a single part and is
					// rejected.
					if (col.getConfigMethodName().startsWith("id.")) {
						String[] methods = col.getConfigMethodName().split("\\.");
						if (methods.length < 2) {
							log.error("Invalid method name configured for column " + col.getConfigColumnName());
							throw new RuntimeException("Invalid method name configured for column " + col.getConfigColumnName());
						}
						methodName = methods[1];
						methodInvoker = ((FdbDdimdruglink)obj).getId();
					} else {
						methodName = col.getConfigMethodName();
					}
					value = ReflectionUtil.getValueFromGetter(methodName, methodInvoker);
					// A null value adds no cell, so the following cells shift left and the row is
					// shorter than the column list.
					if (value != null) { 
						record.add(value);
					}
				}
			}
			flatQueryResults.add(record);
		}
		
		// The finished rows replace the staging or fdb results as a whole.
		if (resultType.equals("VA")) {
			setStagingQueryResults(flatQueryResults);
		} else {
			setFdbQueryResults(flatQueryResults);
		}
	}
	
	/**
	 * Called by Struts through SessionAware with the session attribute map.
	 */
	public void setSession(Map session) {
		this.session = session;
	}

	public String getButtonValue() {
		return buttonValue;
	}

	public void setButtonValue(String buttonValue) {
		this.buttonValue = buttonValue;
	}

	public List<FdbCodedefinition> getSeveritycodesList() {
		try{
			// Loads the severity codes for the dropdown once per action instance. A service
			// failure is logged and rethrown unchecked.
			if(severitycodesList == null){
				severitycodesList = ddiminteractionService.getSeverityLevels();	
			}
		} catch (CustomizationServiceException e){
			log.error("Unable to get severity level codes for dropdown. " + e.getMessage());
			throw new RuntimeException(e);
		}
		return severitycodesList;
	}
	
	public List<ConfigColumnVa> getStagingColumns() {
		
		try {
			// Built on first call from the FDB_CUSTOM_DDIM_VA configuration, keeping only
			// display-flagged columns in the order the service returns them. A null result leaves
			// an empty list, which is still cached.
			if (stagingColumns == null) {
				
				stagingColumns = new ArrayList<ConfigColumnVa>();
				
				// get configured display columns in order of display
				// and put in list
				List<ConfigColumnVa> configColumns = configService.findByConfigTableName("FDB_CUSTOM_DDIM_VA");
				if (configColumns != null) {
					for (ConfigColumnVa configColumn : configColumns) {
						if (configColumn.getColumnIsTableDisplay()) {
							stagingColumns.add(configColumn);
						}
					}
				}
			}
		} catch (CustomizationServiceException e) {
			log.error("Unable to get staging columns." + e.getMessage());
			throw new RuntimeException(e);
		}
		
		return stagingColumns;
	}
	
	public List<ConfigColumnVa> getFdbColumns() {
		
		try {
			// Same as getStagingColumns for the FDB_DDIMDRUGLINK configuration, cached in a
			// separate field.
			if (fdbColumns == null) {
				
				fdbColumns = new ArrayList<ConfigColumnVa>();
				
				// get configured display columns in order of display
				// and put in list
				List<ConfigColumnVa> configColumns = configService.findByConfigTableName("FDB_DDIMDRUGLINK");
				if (configColumns != null) {
					for (ConfigColumnVa configColumn : configColumns) {
						if (configColumn.getColumnIsTableDisplay()) {
							fdbColumns.add(configColumn);
						}
					}
				}
			}
		} catch (CustomizationServiceException e) {
			log.error("Unable to get staging columns." + e.getMessage());
			throw new RuntimeException(e);
		}
		
		return fdbColumns;
	}
	
	
	
	public String getVaResultPage() {
		return vaResultPage;
	}

	public void setVaResultPage(String vaResultPage) {
		this.vaResultPage = vaResultPage;
	}

	public String getVaPrevPage() {
		return vaPrevPage;
	}

	public void setVaPrevPage(String vaPrevPage) {
		this.vaPrevPage = vaPrevPage;
	}

	public String getVaNextPage() {
		return vaNextPage;
	}

	public void setVaNextPage(String vaNextPage) {
		this.vaNextPage = vaNextPage;
	}

	public String getVaCurPage() {
		return vaCurPage;
	}

	public void setVaCurPage(String vaCurPage) {
		this.vaCurPage = vaCurPage;
	}

	public String getFdbResultPage() {
		return fdbResultPage;
	}

	public void setFdbResultPage(String fdbResultPage) {
		this.fdbResultPage = fdbResultPage;
	}

	public String getFdbPrevPage() {
		return fdbPrevPage;
	}

	public void setFdbPrevPage(String fdbPrevPage) {
		this.fdbPrevPage = fdbPrevPage;
	}

	public String getFdbNextPage() {
		return fdbNextPage;
	}

	public void setFdbNextPage(String fdbNextPage) {
		this.fdbNextPage = fdbNextPage;
	}

	public String getFdbCurPage() {
		return fdbCurPage;
	}

	public void setFdbCurPage(String fdbCurPage) {
		this.fdbCurPage = fdbCurPage;
	}

	public IConfigService getConfigService() {
		return configService;
	}

	public void setConfigService(IConfigService configService) {
		this.configService = configService;
	}

	public IDdimService getDdimService() {
		return ddimService;
	}

	public void setDdimService(IDdimService ddimService) {
		this.ddimService = ddimService;
	}

	public IDdimInteractionService getDdiminteractionService() {
		return ddiminteractionService;
	}

	public void setDdiminteractionService(
			IDdimInteractionService ddiminteractionService) {
		this.ddiminteractionService = ddiminteractionService;
	}

	public String getDrugA() {
		return drugA;
	}

	public void setDrugA(String drugA) {
		this.drugA = drugA;
	}

	public String getDrugB() {
		return drugB;
	}

	public void setDrugB(String drugB) {
		this.drugB = drugB;
	}

	public String getInteraction() {
		return interaction;
	}

	public void setInteraction(String interaction) {
		this.interaction = interaction;
	}

	public String getSeverityLevel() {
		return severityLevel;
	}

	public void setSeverityLevel(String severityLevel) {
		this.severityLevel = severityLevel;
	}

	public List<List<String>> getStagingQueryResults() {
		return stagingQueryResults;
	}

	public void setStagingQueryResults(List<List<String>> stagingQueryResults) {
		this.stagingQueryResults = stagingQueryResults;
	}

	public List<List<String>> getFdbQueryResults() {
		return fdbQueryResults;
	}

	public void setFdbQueryResults(List<List<String>> fdbQueryResults) {
		this.fdbQueryResults = fdbQueryResults;
	}
}
