package gov.va.med.pharmacy.ct.web.home;

import gov.va.med.pharmacy.ct.domain.fdb.FdbVersion;
import gov.va.med.pharmacy.ct.domain.staging.CtVersionVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.exception.CustomizationException;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IDdimInteractionService;
import gov.va.med.pharmacy.ct.interfaces.IDdimService;
import gov.va.med.pharmacy.ct.interfaces.IDosingService;
import gov.va.med.pharmacy.ct.interfaces.IDuplicateTherapyService;
import gov.va.med.pharmacy.ct.interfaces.IMonographService;
import gov.va.med.pharmacy.ct.interfaces.IUpdateFileService;
import gov.va.med.pharmacy.ct.query.Condition;
import gov.va.med.pharmacy.ct.query.Operator;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.web.BaseAction;
import gov.va.med.pharmacy.ct.web.viewhelp.QueryParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Screen navigation handler implementation for home screen. 
 * 
 */

public class  HomeScreenActionImpl extends BaseAction implements HomeScreenAction{
	/**
	 * Logs under the package name, so its level follows the settings for the whole web package.
	 */
	private static final Logger log = Logger.getLogger("gov.va.med.pharmacy.ct.web");

	private final IDdimInteractionService ddimInteractionService;

	private final IDdimService ddimService;

	private final IDosingService dosingService;

	private final IDuplicateTherapyService duplicateTherapyService;

	private final IMonographService monographService;

	private final IUpdateFileService updateFileService;

	/**
	 * Struts session map. It must hold a UserProfile under "sessionUser" before execute() or any
	 * query getter runs.
	 */
	private Map session;

	/**
	 * LinkedHashMap keeps the order in which fillCounts added the tables.
	 */
	private LinkedHashMap<String, String> myRequests;

	private LinkedHashMap<String, String> allRequests;

	/**
	 * This map and the three below, plus allRequests, are created only for admin, approver or
	 * release manager profiles; otherwise they stay null.
	 */
	private LinkedHashMap<String, Integer> myTodoReviews;

	private LinkedHashMap<String, Integer> myTodoApproves;

	private LinkedHashMap<String, Integer> myTodoDeletes;

	private LinkedHashMap<String, Integer> unassignedRequests;

	/**
	 * Latest update information which will be displayed on the screen.
	 */
	private String pecsUpdateInfo = null;


	/**
	 * All six services are injected once here and never replaced.
	 */
	public HomeScreenActionImpl(IDdimInteractionService ddimInteractionService,
			IDdimService ddimService, IDosingService dosingService,
			IDuplicateTherapyService duplicateTherapyService,
			IMonographService monographService, IUpdateFileService updateFileService)
			throws CustomizationException {
		this.ddimInteractionService = ddimInteractionService;
		this.ddimService = ddimService;
		this.dosingService = dosingService;
		this.duplicateTherapyService = duplicateTherapyService;
		this.monographService = monographService;
		this.updateFileService = updateFileService;
	}

	/**
	 * Fill the request and todo counts for the home page
	 * 
	 * @return A String denoting the next page to be presented to user.
	 */
	public String execute() {
		if (log.isDebugEnabled()) {
			log.debug("Pulling stats from database for index page");
		}
		fillMyRequestsAndTodos();
		return SUCCESS;
	}

	/**
	 * Creates maps of tables and the strings containing the different
	 * counts of everything that has gone on recently.
	 */
	private void fillMyRequestsAndTodos() {
		try {
			myRequests = new LinkedHashMap<String,String>();
			UserProfile profile = (UserProfile) session.get("sessionUser");
			if (profile.isAdmin() || profile.isApprover()
					|| profile.isReleaseManager()) {
				myTodoReviews = new LinkedHashMap<String,Integer>();
				myTodoApproves = new LinkedHashMap<String,Integer>();
				myTodoDeletes = new LinkedHashMap<String,Integer>();
				unassignedRequests = new LinkedHashMap<String,Integer>();
				allRequests = new LinkedHashMap<String,String>();
			}		
			// The call order fixes the order of the tables in every map.
			fillCounts("fdb_custom_ddiminteraction_va",  ddimInteractionService.getStagingDataCounts(profile.getUsername()));
			fillCounts("fdb_custom_monograph_va", monographService.getStagingDataCounts(profile.getUsername()));
			fillCounts("fdb_custom_dtcat_va", duplicateTherapyService.getStagingDataCounts(profile.getUsername()));
			// Dosing counts are gathered only for privileged roles, so other users get three
			// tables.
			if (profile.isAdmin() || profile.isApprover() || profile.isReleaseManager()) {
				fillCounts("fdb_custom_dosing_va",  dosingService.getStagingDataCounts(profile.getUsername()));
			}
		} catch (CustomizationServiceException e) {
			log.error("Unable to fill my requests and todos ", e);
			// A service failure is logged and rethrown unchecked, which aborts the page.
			throw new RuntimeException(e);
		}
	}

	
	/**
	 * Fill the map we will use for the JSP result section
	 * @param tableName  The table name
	 * @param counts The count structure to be put into the map
	 */
	private void fillCounts(String tableName, Map<String, Integer>counts ) {
		// The profile is re-read for every table. The role test here must stay in step with
		// fillMyRequestsAndTodos, or the puts below hit null maps.
		UserProfile profile = (UserProfile) session.get("sessionUser");
		myRequests.put(tableName, getRequestCounts(counts));
		if (profile.isAdmin() || profile.isApprover() || profile.isReleaseManager()) {
			allRequests.put(tableName, getTotalRequestCounts(counts));
			fillTodos(tableName, counts);
		}
	}
	// this assumes the todo and unassigned structures have been set up
	private void fillTodos(String tableName, Map<String, Integer>counts) {
		// A key missing from counts stores null for that table.
		myTodoReviews.put(tableName, counts.get("TODOREVIEW"));
		myTodoApproves.put(tableName, counts.get("TODOAPPROVE"));
		myTodoDeletes.put(tableName, counts.get("TODODELETE"));
		unassignedRequests.put(tableName, counts.get("UNASSIGNED"));
	}

	/**
	 * Produces text such as New:3__Modified:0__Reviewed:1__Approved:2__Rejected:0__Deleted:0,
	 * using "__" as the separator. A missing key prints as "null".
	 */
	private String getRequestCounts(Map<String, Integer> counts) {
		StringBuffer buf = new StringBuffer();
		buf.append("New:").append(counts.get("REQNOACTION")).append("__");
		buf.append("Modified:").append(counts.get("REQMODIFIED")).append("__");
		buf.append("Reviewed:").append(counts.get("REQREVIEWED")).append("__");
		buf.append("Approved:").append(counts.get("REQAPPROVED")).append("__");
		buf.append("Rejected:").append(counts.get("REQREJECTED")).append("__");
		buf.append("Deleted:").append(counts.get("REQDELETED"));
		return buf.toString();
	}
	
	/**
	 * Same layout as getRequestCounts, but built from the TOT* keys.
	 */
	private String getTotalRequestCounts(Map<String, Integer> counts) {
		StringBuffer buf = new StringBuffer();
		buf.append("New:").append(counts.get("TOTNEW")).append("__");
		buf.append("Modified:").append(counts.get("TOTMOD")).append("__");
		buf.append("Reviewed:").append(counts.get("TOTREV")).append("__");
		buf.append("Approved:").append(counts.get("TOTAPP")).append("__");
		buf.append("Rejected:").append(counts.get("TOTREJ")).append("__");
		buf.append("Deleted:").append(counts.get("TOTDEL"));
		return buf.toString();
	}

	/**
	 * 'TODO REVIEW' is where actions are 'assigned To' the current user,
	 * have action status 1 or 2 and are NOT 'Inactive' status'.
	 */
	private Query createTodoReviewQuery(Class klass, String username) {
		Query query = new Query(klass);

		query.addCondition(new Condition(1, "assignedTo", Operator.EQ, username));
		query.addCondition(new Condition(2, "statusRefVaByStatusId.name", Operator.NEQ, "INACTIVE"));
		// IN takes its values as one comma-separated string.
		query.addCondition(new Condition(3, "statusRefVaByActionStatusId.statusRefVaId", Operator.IN, "1, 2"));

		query.setOrderByColumn("actionDate");
		query.setOrderByColumn("statusRefVaByActionStatusId.name");

		return query;
	}

	/**
	 * 'TODO APPROVE' is where actions are 'REVIEWED' and are 'Reviewed by'
	 * other users on the system (anyone other than myself) and are NOT
	 * 'Inactive' status'. ie. Actions that are currently in review by someone
	 * else and are ready to be approved.
	 */
	private Query createTodoApproveQuery(Class klass, String username) {
		Query query = new Query(klass);

		query.addCondition(new Condition(1, "statusRefVaByActionStatusId.name", Operator.EQ, "REVIEWED"));
		query.addCondition(new Condition(2, "actionBy", Operator.NEQ, username));
		query.addCondition(new Condition(3, "statusRefVaByStatusId.name", Operator.NEQ, "INACTIVE"));
		// Also excludes requests whose id matches "unknown".
		query.addCondition(new Condition(4, "requestId", Operator.NOT_LIKE, "unknown"));
		
		
		query.setOrderByColumn("actionDate");
		query.setOrderByColumn("actionBy");

		return query;
	}

	/**
	 * 'TODO DELETE' is where actions are 'Delete Reviewed' and are 'Reviewed by'
	 * other users on the system (anyone other than myself) and are NOT
	 * 'Inactive' status'. ie. Actions that are currently in review by someone
	 * to delete and are ready to be deleted.
	 */
	private Query createTodoDeleteQuery(Class klass, String username) {
		Query query = new Query(klass);

		query.addCondition(new Condition(1, "statusRefVaByActionStatusId.name", Operator.EQ, "DELETE REVIEWED"));
		query.addCondition(new Condition(2, "actionBy", Operator.NEQ, username));
		query.addCondition(new Condition(3, "statusRefVaByStatusId.name", Operator.NEQ, "INACTIVE"));

		query.setOrderByColumn("actionDate");
		query.setOrderByColumn("actionBy");

		return query;
	}

	/**
	 * 'Unassigned' requests are actions that are 'Unassigned' to anyone in the
	 * system and are NOT 'Inactive' status'. 
	 */
	private Query createUnassignedRequestsQuery(Class klass, String username) {
		Query query = new Query(klass);

		// Matches the UNASSIGNED marker, so the username argument does not affect this query.
		query.addCondition(new Condition(3, "assignedTo", Operator.EQ, "UNASSIGNED"));
		query.addCondition(new Condition(4, "statusRefVaByStatusId.name", Operator.NEQ, "INACTIVE"));
		query.addCondition(new Condition(5, "statusRefVaByActionStatusId.statusRefVaId", Operator.IN, "1, 2"));

		query.setOrderByColumn("actionDate");
		query.setOrderByColumn("statusRefVaByActionStatusId.name");
		query.setOrderByColumn("requestor");

		return query;
	}

	/**
	 * 'MY REQUESTS' are actions where the user is the requestor and where the
	 * status is NOT 'Inactive', or where the status is 'Inactive' and the
	 * action status is 'Deleted'.
	 */
	private Query createMyRequestsQuery(Class klass, String username) {
		Query query = new Query(klass);

		query.addCondition(new Condition(1, "requestor", Operator.EQ, username));

		// Condition 2 carries an OR predicate, so the INACTIVE plus DELETED pair that follows
		// forms the alternative branch to active rows.
		Condition statusOr = new Condition(2, "statusRefVaByStatusId.name", Operator.NEQ, "INACTIVE");
		statusOr.setPredicate(Operator.OR);

		query.addCondition(statusOr);
		query.addCondition(new Condition(3, "statusRefVaByStatusId.name", Operator.EQ, "INACTIVE"));
		query.addCondition(new Condition(4, "statusRefVaByActionStatusId.name", Operator.EQ, "DELETED"));

		query.setOrderByColumn("actionDate");
		query.setOrderByColumn("statusRefVaByActionStatusId.name");

		return query;
	}

	/**
	 * 'ALL REQUESTS' includes all actions that are NOT 'Inactive' status'.
	 * 
	 */
	private Query createAllRequestsQuery(Class klass, String username) {
		// The username argument is not used. Active rows of every user match.
		Query query = new Query(klass);

		query.addCondition(new Condition(1, "statusRefVaByStatusId.name", Operator.NEQ, "INACTIVE"));

		return query;
	}

	/**
	 * Falls back to "date: Unknown version: Unknown" when no version record exists.
	 */
	public String getFdbUpdateInfo() throws CustomizationServiceException {
		FdbVersion fdbVersion = updateFileService.getFdbVersion();
		String formattedDate = "Unknown";
		String dbVersion = "Unknown";
		if (fdbVersion != null) {
			formattedDate = formatIssueDate(fdbVersion.getIssuedate());
			dbVersion = fdbVersion.getDbversion();
		}
		return  "date: " + formattedDate + " version: " + dbVersion;
	}
	
	/**
	 * Expects the first eight characters to be yyyyMMdd and returns MM-dd-yyyy. Shorter input
	 * throws StringIndexOutOfBoundsException, non-digits throw NumberFormatException, and null
	 * throws NullPointerException.
	 */
	public static String formatIssueDate(String issueDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");
		int year = Integer.valueOf(issueDate.substring(0, 4));
		// Calendar months are zero-based, so "01" becomes 0.
		int month = Integer.valueOf(issueDate.substring(4, 6)) -1;
		int date = Integer.valueOf(issueDate.substring(6, 8));
		// The default calendar is lenient, so out-of-range fields roll over; for example, day 32
		// of month 01 formats as 02-01 of that year. The time of day is kept but not formatted.
		Calendar calendar = new GregorianCalendar();
		calendar.set(year, month, date);
		return formatter.format(calendar.getTime());
		
	}

	public String getPecsUpdateInfo() throws CustomizationServiceException {
		String pecsDate = "Unknown";

		List<CtVersionVa> ctVersions = updateFileService.findAllCtVersionVas();
		if (ctVersions != null && ctVersions.size() > 0) {
			// The last element in the service's list order is taken as the latest, e.g. index 2 of
			// three versions.
			CtVersionVa ctVersionLast = ctVersions.get(ctVersions.size() -1);
			pecsDate = ctVersionLast.getCtIssuedateDisplay();
		}
		return  "date: " + pecsDate;
	}

	public String getUsername() throws CustomizationServiceException {
		UserProfile profile = (UserProfile) session.get("sessionUser");
		return profile.getUsername();
	}

	/**
	 * Null unless execute() ran for a privileged profile.
	 */
	public Map<String, Integer> getTodoReviews() {
		return myTodoReviews;
	}

	public String getTodoReviewsQuery() {
		UserProfile profile = (UserProfile) session.get("sessionUser");
		// The query is built against this action's class, not an entity class.
		String queryAsXML = QueryParser.createXMLFromQuery(createTodoReviewQuery(this
				.getClass(), profile.getUsername()));
		if (log.isDebugEnabled()) {
			log.debug("getTodoReviewsQuery" + queryAsXML);
		}
		return queryAsXML;
	}

	public Map<String,Integer> getTodoApproves() {
		return myTodoApproves;
	}

	public String getTodoApprovesQuery() {
		UserProfile profile = (UserProfile) session.get("sessionUser");
		String queryAsXML = QueryParser.createXMLFromQuery(createTodoApproveQuery(this
				.getClass(), profile.getUsername()));
		return queryAsXML;
	}

	public Map<String,Integer> getTodoDeletes() {
		return myTodoDeletes;
	}

	public String getTodoDeletesQuery() {
		UserProfile profile = (UserProfile) session.get("sessionUser");
		String queryAsXML = QueryParser.createXMLFromQuery(createTodoDeleteQuery(this
				.getClass(), profile.getUsername()));
		return queryAsXML;
	}

	public Map<String,Integer> getUnassignedRequests() {
		return unassignedRequests;
	}

	public String getUnassignedRequestsQuery() {
		UserProfile profile = (UserProfile) session.get("sessionUser");
		String queryAsXML = QueryParser
				.createXMLFromQuery(createUnassignedRequestsQuery(this
						.getClass(), profile.getUsername()));
		return queryAsXML;
	}

	public Map<String,String> getMyRequests() {
		return myRequests;
	}

	public String getMyRequestsQuery() {
		UserProfile profile = (UserProfile) session.get("sessionUser");
		String queryAsXML = QueryParser.createXMLFromQuery(createMyRequestsQuery(this
				.getClass(), profile.getUsername()));
		return queryAsXML;
	}

	public LinkedHashMap<String,String> getAllRequests() {
		return allRequests;
	}

	public String getAllRequestsQuery() {
		UserProfile profile = (UserProfile) session.get("sessionUser");
		String queryAsXML = QueryParser.createXMLFromQuery(createAllRequestsQuery(this
				.getClass(), profile.getUsername()));
		return queryAsXML;
	}

	/**
	 * Inject the session
	 */
	public void setSession(Map session) {
		this.session = session;
	}

}
