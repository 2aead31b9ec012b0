package gov.va.med.pharmacy.ct.web.tables.doserangecheck;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDoseroute;
import gov.va.med.pharmacy.ct.domain.fdb.FdbDosetype;
import gov.va.med.pharmacy.ct.domain.fdb.FdbDosing;
import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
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
 * Class provides action logic for the FDB Dosing table associated with
 * the dose range check module. 
 */
public class DoseRangeCheckFDBQueryActionImpl extends DoseRangeCheckBaseAction  implements BaseTableAction {

	//log4j object
	private static final Logger log = Logger.getLogger(DoseRangeCheckFDBQueryActionImpl.class);

	/**
	 * Value assigned to intDisplayStep in the constructor. The custom action uses 11 here instead.
	 */
	private static final int DISPLAY_STEP_NEW = 10;

	/**
	 * Constructs the DoseRangeCheckFDBQueryActionImpl object.
	 * 
	 * @param configService the IConfigService implementation to be utilized by the
	 * class.
	 * 
	 * @param queryService the IQueryService implementation to be utilized by the
	 * class.
	 * 
	 * @param dosingService the IDosingService implementation to be utilized by the
	 * class. 
	 * 
	 */
	public DoseRangeCheckFDBQueryActionImpl(IConfigService configService,
		IQueryService queryService, IDosingService dosingService) {
		// The base constructor runs first, and these fields then point the shared base logic at
		// the FDB dosing table. Rows open in the create wizard, and paging returns to MyFDBQuery.
		super(configService, queryService, dosingService);
		//FdbDosing Specific Properties
		this.dBSource = DBSource.FDB;
		this.dBSourceDisplay = "FDB Tables";
		this.tableSourceDisplay = "FDB Tables";
		this.tableNameInDB = TableName.FDB_DOSING;
		this.wizardActionUrl = "CreateWizardLoadAction";
		this.pageActionUrl = "MyFDBQuery";
		this.intDisplayStep = DISPLAY_STEP_NEW;
	}
	
	/**
	 * Executes the appropriate query against the appropriate service layer provider.
	 * 
	 * @param query - a {@link Query} object that contains the constraint conditions.
	 * 
	 * @param page the page to request of the query results.
	 * 
	 * @return a {@link List} of objects that represents a "page" of results.
	 * 
	 * @throws CustomizationServiceException wraps any one of a wide variety of exceptions
	 * that may occur during access to the service layer.
	 * 
	 */
	protected List<Object> executeQueryAgainstService(Query query, int page)
		throws CustomizationServiceException {
	
		// Starts empty, so a missing or empty page returns an empty list and totalPages stays 0.
		ArrayList<Object> rows = new ArrayList<Object>();
		Page retPage = this.dosingService.getFdbData(query, page);
		int totalPages = 0;
		if (retPage != null && retPage.getResults() != null && retPage.getResults().size() > 0) {
			totalPages = retPage.getTotalPages();
			rows = new ArrayList<Object>(retPage.getResults());
			rows = addDoseDescriptions(rows);
		}
		// Paging state is updated even when no rows came back, with totalPages 0 in that case.
		super.modifyPageValue(page, totalPages, retPage.getQuerySize());
		return rows;
	}
	
	/**
	 * Executes the appropriate query against the appropriate service layer provider.
	 * 
	 * @param xmlQuery - A String that represents an XML string that contains the constraint
	 * conditions.
	 * 
	 * @param page the page to request of the query results.
	 * 
	 * @return a {@link List} of objects that represents a "page" of results.
	 * 
	 * @throws CustomizationServiceException wraps any one of a wide variety of exceptions
	 * that may occur during access to the service layer.
	 * 
	 */
	protected List<Object> executeQueryAgainstService(String xmlQuery, int page)
		throws CustomizationServiceException {
	
		// Parses the XML against FdbDosing, then follows the same path as the Query overload.
		Query query = QueryParser.createQueryFromXML(xmlQuery, getClassForQuery());
		ArrayList<Object> rows = new ArrayList<Object>();
		Page retPage = this.dosingService.getFdbData(query, page);
		int totalPages = 0;
		if (retPage != null && retPage.getResults() != null && retPage.getResults().size() > 0) {
			totalPages = retPage.getTotalPages();
			rows = new ArrayList<Object>(retPage.getResults());
			rows = addDoseDescriptions(rows);
		}
		super.modifyPageValue(page, totalPages, retPage.getQuerySize());
		return rows;
	}
	
	/**
	 * Returns the Class type object representing FdbDosing class.
	 * @return class representing FdbDosing class.
	 */
	protected Class getClassForQuery() {
		return FdbDosing.class;
	}

	/* (non-Javadoc)
	 * @see gov.va.med.pharmacy.ct.web.tables.doserangecheck.DoseRangeCheckBaseAction#executeDynamicQuery()
	 */
	protected void executeDynamicQuery() {
		if (log.isDebugEnabled()) {
			log.debug("Executing Dynamic Query: " + getQueryAsXML());
		}
		// A null or empty query XML leaves the current records and last query untouched.
		if (!StringUtility.isNullOrEmpty(getQueryAsXML())) {
			try {
		    	Query query = QueryParser.createQueryFromXML(getQueryAsXML(), getClassForQuery());
				if (log.isDebugEnabled()) {
					log.debug("Executing Dynamic Query HQL string(before): " + query.getHQLQuery(true));
				}
		    	// Key columns of FdbDosing live under its composite id, hence the "id." prefix.
		    	// Unlike the custom table, no ordering is set here.
		    	ArrayList<Condition> conditions = (ArrayList<Condition>)query.getConditions(true);
		    	Query exeQuery = new Query(getClassForQuery());
		    	for (Condition condition : conditions) {
					// The operand is wrapped in single quotes. For example, an operand of 5
					// becomes '5'.
					if (condition.getColumn().equals("id.dosetypeid")) {
						Condition newCondition = new Condition(condition.getColumn(),
							condition.getOperator(), "'" + condition.getOperand1() + "'");
			    		exeQuery.addCondition(newCondition);					
			    	} else if (condition.getColumn().equals("doseTypeDesc")) {
			    		// doseTypeDesc is resolved through FdbDosetype.description1, and the
			    		// matching ids replace it as an IN filter on id.dosetypeid.
			    		Query typeQuery = new Query(FdbDosetype.class);
			    		typeQuery.addCondition(new Condition(1, "description1",
							condition.getOperator(), condition.getOperand1()));
						List<FdbDosetype> typeList = this.dosingService.getFdbDoseTypeData(
							typeQuery);
						// When no dose type matches, the typed text is compared against
						// id.dosetypeid directly.
						if (typeList == null || typeList.isEmpty()) {
							Condition newCondition = new Condition("id.dosetypeid",
								condition.getOperator(), condition.getOperand1());
			    			exeQuery.addCondition(newCondition);	
						} else {
			    			// Ids 1 and 2 build "'1','2',", and the trailing comma is then
			    			// removed. The list is non-empty here, so the buffer is never empty.
			    			StringBuffer inBuf = new StringBuffer();
							for (FdbDosetype tmodel : typeList) {
								inBuf.append("'" + tmodel.getDosetypeid() + "'").append(",");
							}
							if (inBuf.length() > 0) {
								inBuf = inBuf.deleteCharAt(inBuf.length() - 1);
								Condition newCondition = new Condition("id.dosetypeid", Operator.IN,
								inBuf.toString());
			    				exeQuery.addCondition(newCondition);						
							}							
						}
			    	} else if (condition.getColumn().equals("doseRouteDesc")) {
			    		// Same rewrite as for dose types, using FdbDoseroute and id.doserouteid.
			    		Query typeQuery = new Query(FdbDoseroute.class);
			    		typeQuery.addCondition(new Condition(1, "description1",
							condition.getOperator(), condition.getOperand1()));
						List<FdbDoseroute> typeList = this.dosingService.getFdbDoseRouteData(
							typeQuery);
						if (typeList == null || typeList.isEmpty()) {
							Condition newCondition = new Condition("id.doserouteid",
								condition.getOperator(), condition.getOperand1());
			    			exeQuery.addCondition(newCondition);	
						} else {
			    			StringBuffer inBuf = new StringBuffer();
							for (FdbDoseroute tmodel : typeList) {
								inBuf.append("'" + tmodel.getDoserouteid() + "'").append(",");
							}
							if (inBuf.length() > 0) {
								inBuf = inBuf.deleteCharAt(inBuf.length() - 1);
								Condition newCondition = new Condition("id.doserouteid", Operator.IN,
								inBuf.toString());
			    				exeQuery.addCondition(newCondition);						
							}							
						}
			    	} else {
			    		// Any other column passes through unchanged.
			    		exeQuery.addCondition(condition);
			    	}
				}
				if (log.isDebugEnabled()) {
					log.debug("Executing Dynamic Query HQL string(after): " + exeQuery.getHQLQuery(true));
				}
				List<Object> queryResult = null;
				try {
					// A bad page number or a service failure only records an action error and
					// returns, leaving records and last query as they were.
					int page = Integer.parseInt(getPage());
					queryResult = executeQueryAgainstService(exeQuery, page);
				} catch (Exception ex) {
					log.error("Unable to return query", ex);
					addActionError(getText("error.query.paging.load"));
					return;
				}
				
				ArrayList<List<String>> flatQueryResults = new ArrayList<List<String>>();
				
				ArrayList<String> record = null;
				List<ConfigColumnVa> columns = getColumns();
				String key = null;
				for(Object obj : queryResult) {
					// The key starts with "|", leaving the first field empty. It is followed by
					// conceptid|concepttype|agelowindays|agehighindays|doserouteid|dosetypeid|fdbdx.
					// For example, "|1234|1|0|365|R|T|D".
					record = new ArrayList<String>();
					//add all of the fields of the keys of this object
					key = "|" + ((FdbDosing)obj).getId().getConceptid().toString() 
						+ "|" + ((FdbDosing)obj).getId().getConcepttype().toString() 
						+ "|" + ((FdbDosing)obj).getId().getAgelowindays().toString() 
						+ "|" + ((FdbDosing)obj).getId().getAgehighindays().toString() 
						+ "|" + ((FdbDosing)obj).getId().getDoserouteid() 
						+ "|" + ((FdbDosing)obj).getId().getDosetypeid() 
						+ "|" + ((FdbDosing)obj).getId().getFdbdx();
						
					record.add(0,key);
					//add all the configurable data fields to the record
					for (ConfigColumnVa col : columns) {
						if (col.getColumnIsTableDisplay()) {
							String value = null;
							// For key columns, the getter is read from the id object using the
							// part of the method name after the first dot. Such names must
							// therefore contain a dot.
							if (configColumnIsKeyField(col.getConfigColumnName())) {
								value = ReflectionUtil.getValueFromGetter(col.getConfigMethodName().split("\\.")[1],
									((FdbDosing)obj).getId());									
							} else {
								value = ReflectionUtil.getValueFromGetter(col.getConfigMethodName(), obj);
							}
							// A null value adds no cell, so later values in that row shift left.
							if (value != null) {
								record.add(value);		
							}
						}
					}
					flatQueryResults.add(record);
				}
				
				// The untranslated query is stored, not exeQuery.
				SavedQueryVa savedQuery = this.storeUnsavedDynamicQuery(query);

				setRecords(flatQueryResults);
				// A saved query with a name is shown by name; otherwise the prettified HQL of the
				// original query is shown.
				if (savedQuery.getSavedQueryName() != null && !savedQuery.getSavedQueryName().equals("")) {
					setLastQuery(new ViewQuery(savedQuery, savedQuery.getSavedQueryName(),true));	
				} else {
					setLastQuery(new ViewQuery(savedQuery, QueryParser.prettifyHQL(getConfigColumns(),
						query.getHQLQuery(true)),true));
				}												
			} catch (Exception e) {
				// Failures other than paging surface to the caller as an unchecked exception.
				log.error("Unable to execute dynamic query: ", e);
				throw new RuntimeException(e);
			} 
		}		
	}
	
	/**
	 * Adds dose descriptions to the list if possible.
	 * @param models the FdbDosing records to describe
	 * @return the records with dose route and dose type descriptions set
	 * @throws CustomizationServiceException if the description maps cannot be retrieved
	 */
	protected ArrayList<Object> addDoseDescriptions(ArrayList<Object> models)
		throws CustomizationServiceException {
	
		// The lookup maps are loaded once per action instance and also placed in the session under
		// these keys.
		if (this.doseRouteMap == null) {
			this.doseRouteMap = retrieveDoseRouteMap();
			this.session.put("doseRouteMap", this.doseRouteMap);
		}
		if (this.doseTypeMap == null) {
			this.doseTypeMap = retrieveDoseTypeMap();
			this.session.put("doseTypeMap", this.doseTypeMap);
		}

		
		// Returns a new list holding the same objects in the same order. The descriptions are set
		// on those objects in place.
		ArrayList<Object> fdbModels = new ArrayList<Object>();
				
		Iterator mIter = models.iterator();
		FdbDosing fdbDosing = null;
		while(mIter.hasNext()) {			
			fdbDosing = (FdbDosing)mIter.next();

			// Lookups use the route and type ids from the composite id. Ids missing from the maps
			// get the placeholder texts.
			if (this.doseRouteMap.containsKey(fdbDosing.getId().getDoserouteid())) {
				if (log.isDebugEnabled()) {
					log.debug("Adding dose route description for fdbdosing object, route: " + fdbDosing.getId().getDoserouteid());
				}
				fdbDosing.setDoseRouteDesc(this.doseRouteMap.get(fdbDosing.getId().getDoserouteid()));
			} else {
				fdbDosing.setDoseRouteDesc("No Dose Route");
			}
			if (this.doseTypeMap.containsKey(fdbDosing.getId().getDosetypeid())) {
				if (log.isDebugEnabled()) {
					log.debug("Adding dose type description for fdbdosing object, type: " + fdbDosing.getId().getDosetypeid());
				}
				fdbDosing.setDoseTypeDesc(this.doseTypeMap.get(fdbDosing.getId().getDosetypeid()));
			} else {
				fdbDosing.setDoseTypeDesc("No Dose Type");
			}
			fdbModels.add(fdbDosing);
		}
		return fdbModels;
	}
	
}
