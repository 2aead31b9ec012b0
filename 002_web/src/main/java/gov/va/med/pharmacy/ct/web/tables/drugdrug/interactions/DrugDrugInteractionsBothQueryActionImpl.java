/*
 * Shows the drug-drug interaction "Both" view: a query on the VA staging table together with a
 * matching query on the FDB table, each with its own paging. Dynamic and saved queries are both
 * parsed from XML into a staging Query and passed to executeBothQuery. That method fetches and
 * flattens a staging page ordered by actionDate into records. It then copies the conditions on
 * columns the FDB table shares into a new FDB Query, and fetches and flattens a page of that into
 * fdbRecords. Staging paging is updated through modifyPageValue and FDB paging through
 * modifyPageValueBoth. Saved queries aimed at the FDB table are refused.
 */
package gov.va.med.pharmacy.ct.web.tables.drugdrug.interactions;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDdiminteraction;
import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdiminteractionVa;
import gov.va.med.pharmacy.ct.domain.staging.SavedQueryVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IConfigService;
import gov.va.med.pharmacy.ct.interfaces.IDdimInteractionService;
import gov.va.med.pharmacy.ct.interfaces.IQueryService;
import gov.va.med.pharmacy.ct.query.Condition;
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

public class DrugDrugInteractionsBothQueryActionImpl extends DrugDrugInteractionsBaseAction
      implements BaseTableAction {
   private static final Logger logger = Logger.getLogger(DrugDrugInteractionsBothQueryActionImpl.class);
   /**
    * Assigned to intDisplayStep; DISPLAY_STEP_NEW is assigned to intDisplayStepBoth.
    */
   private static final int DISPLAY_STEP_MODIFY = 11;
   private static final int DISPLAY_STEP_NEW = 10;

   public DrugDrugInteractionsBothQueryActionImpl(IConfigService configService,
         IQueryService queryService, IDdimInteractionService ddimInteractionService) {
      super(configService, queryService, ddimInteractionService);

      // The FDB table name is also used to refuse FDB-targeted saved queries and to load the FDB
      // column config for the derived query.
      this.dBSource = DBSource.Both;
      this.dBSourceDisplay = "FDB + VA Tables";
      this.tableSourceDisplay = "VA Tables";
      this.tableNameInDB = TableName.FDB_CUSTOM_DDIMINTERACTION_VA;
      this.fdbTableNameInDB = TableName.FDB_DDIMINTERACTION;
      this.wizardActionUrl = "ModifyWizardLoadAction";
      this.wizardActionUrlBoth = "CreateWizardLoadAction";
      this.intDisplayStep = DISPLAY_STEP_MODIFY;
      this.intDisplayStepBoth = DISPLAY_STEP_NEW;
      this.pageActionUrl = "MyBothQuery";
   }

   /**
    * When the page is null or empty, an empty list is returned and totalPages stays 0. The
    * requested page, total pages and query size are then passed to modifyPageValue to update the
    * staging paging.
    */
   @Override
   protected List<Object> executeQueryAgainstService(Query query, int page)
         throws CustomizationServiceException {
      ArrayList<Object> rows = new ArrayList<Object>();

      Page retPage = ddimInteractionService.getStagingData(query, page);
      int totalPages = 0;
      if (retPage != null && retPage.getResults() != null && retPage.getResults().size() > 0) {
         totalPages = retPage.getTotalPages();
         rows = new ArrayList<Object>(retPage.getResults());
      }
      modifyPageValue(page, totalPages, retPage.getQuerySize());

      return rows;
   }

   @Override
   protected List<Object> executeQueryAgainstService(String xmlQuery, int page)
         throws CustomizationServiceException {
      // Parses the XML against the staging entity class, then fetches and pages exactly as the
      // Query overload does.
      Query query = (Query) QueryParser.createQueryFromXML(xmlQuery, getClassForQuery());
      ArrayList<Object> rows = new ArrayList<Object>();

      Page retPage = ddimInteractionService.getStagingData(query, page);
      int totalPages = 0;
      if (retPage != null && retPage.getResults() != null && retPage.getResults().size() > 0) {
         totalPages = retPage.getTotalPages();
         rows = new ArrayList<Object>(retPage.getResults());
      }
      modifyPageValue(page, totalPages, retPage.getQuerySize());

      return rows;
   }

   /**
    * Fetches FDB rows through getFdbData and updates the separate "Both" paging through
    * modifyPageValueBoth, leaving the staging paging untouched.
    */
   protected List<Object> executeQueryAgainstServiceBoth(Query query, int page)
         throws CustomizationServiceException {
      ArrayList<Object> rows = new ArrayList<Object>();

      Page retPage = ddimInteractionService.getFdbData(query, page);
      int totalPages = 0;
      if (retPage != null && retPage.getResults() != null && retPage.getResults().size() > 0) {
         totalPages = retPage.getTotalPages();
         rows = new ArrayList<Object>(retPage.getResults());
      }
      modifyPageValueBoth(page, totalPages, retPage.getQuerySize());

      return rows;
   }

   @Override
   @SuppressWarnings("rawtypes")
   protected Class getClassForQuery() {
      return FdbCustomDdiminteractionVa.class;
   }
   
   @SuppressWarnings("rawtypes")
   protected Class getFdbClassForQuery() {
      return FdbDdiminteraction.class;
   }

   @Override
   protected void executeDynamicQuery() {
      // Does nothing when there is no query XML. Any failure, including a parse error, is logged
      // and rethrown as a RuntimeException.
      if (!StringUtility.isNullOrEmpty(this.getQueryAsXML())) {
         try {
            Query stagingQuery = (Query) QueryParser.createQueryFromXML(
                  this.getQueryAsXML(), getClassForQuery());
            
            executeBothQuery(stagingQuery);
            
            // the query has executed successfully
            SavedQueryVa savedQuery = this.storeUnsavedDynamicQuery(stagingQuery);

            if (savedQuery.getSavedQueryName() != null
                  && !savedQuery.getSavedQueryName().equals("")) {
               setLastQuery(new ViewQuery(savedQuery, savedQuery.getSavedQueryName(), true));
            } else {
               setLastQuery(new ViewQuery(savedQuery, QueryParser.prettifyHQL(getConfigColumns(),
                     stagingQuery.getHQLQuery(true)), false));
            }
         } catch (Exception e) {
            logger.error("Unable to execute dynamic query: ", e);
            throw new RuntimeException(e);
         }
      }
   }

   @Override
   protected void executeSavedQuery() {
      try {
        // Resets both paging sets to page 1 in the same way as the base class.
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
         // The comparison ignores case. Only saved queries on the staging table can drive this
         // view; an FDB-target query adds an action error and returns with results unchanged.
         if (savedQuery.getQueryTableName().equalsIgnoreCase(fdbTableNameInDB.toString())) {
            this.addActionError(getText("error.query.savedquery.fdbtarget"));
            return;
         }

         // Unlike the base class, this path parses the XML itself and runs both the staging and
         // FDB queries instead of flattening one result list.
         Query stagingQuery = (Query)QueryParser.createQueryFromXML(
               savedQuery.getQuerySql(), getClassForQuery());
         
         executeBothQuery(stagingQuery);
         
         // keep the query xml for later reference
         this.setQueryAsXML(savedQuery.getQuerySql());
         if (savedQuery.getSavedQueryName() != null
               && !savedQuery.getSavedQueryName().equals("")) {
            setLastQuery(new ViewQuery(savedQuery, savedQuery.getSavedQueryName(), true));
         } else {
            setLastQuery(new ViewQuery(savedQuery, QueryParser.prettifyHQL(getConfigColumns(),
                  stagingQuery.getHQLQuery(true)), true));
         }
      } catch (CustomizationServiceException e) {
         logger.error("Unable to find query by ID: " + selectedQueryID, e);
         throw new RuntimeException("Unable to find query by ID: " + selectedQueryID, e);
      }
   }

   @SuppressWarnings("unchecked")
   protected void executeBothQuery(Query stagingQuery)
         throws CustomizationServiceException {
      // Runs the staging page first, then derives and runs the FDB query from the staging
      // conditions. Any exception, including a non-numeric page or pageBoth value, is logged and
      // rethrown as CustomizationServiceException.
      boolean executed = false;
      try {
         List<Object> stagingQueryResult = null;
         List<Object> fdbQueryResult = null;
         int stagingPage = Integer.parseInt(this.getPage());
         // Staging results are ordered by actionDate before the fetch.
         stagingQuery.setOrderByColumn("actionDate");
         
         stagingQueryResult = executeQueryAgainstService(stagingQuery, stagingPage);
         ArrayList<List<String>> stagingFlatQueryResults = 
            flattenRecords(stagingQueryResult, true);
         // An empty staging result still sets records, as an empty list, and adds a message; the
         // FDB query is still built and run.
         if (stagingFlatQueryResults == null || stagingFlatQueryResults.size() == 0) {
            addActionMessage(getText("query.staging.result.none"));
         }
         setRecords(stagingFlatQueryResults);
         
         //Build FDB query
         ArrayList<Condition> conditions = (ArrayList<Condition>) stagingQuery.getConditions(true);
         // The FDB query starts empty and only gets conditions copied from the staging query.
         Query exeFdbQuery = new Query(this.getFdbClassForQuery());
         for (Condition condition : conditions) {
            if (logger.isDebugEnabled()) {
               logger.debug("Building FDB query, staging condition is: " + condition.getColumn());
            }
            // Conditions on staging-only columns are dropped: the listed names plus any column
            // starting with statusRef or uicategory. For example, conditions on interactionid and
            // actionBy leave only the interactionid condition for FDB.
            if (!(condition.getColumn().equals("requestId"))
                  && !(condition.getColumn().equals("referenceText"))
                  && !(condition.getColumn().startsWith("statusRef"))
                  && !(condition.getColumn().startsWith("uicategory"))
                  && !(condition.getColumn().equals("actionDate"))
                  && !(condition.getColumn().equals("actionBy"))
                  && !(condition.getColumn().equals("actionReason"))
                  && !(condition.getColumn().equals("assignedTo"))
                  && !(condition.getColumn().equals("actionEffectiveDate"))
                  && !(condition.getColumn().equals("category"))
                  && !(condition.getColumn().equals("ddiminteractionVaId"))
                  && !(condition.getColumn().equals("fdbId"))
                  && !(condition.getColumn().equals("requestor"))
                  && !(condition.getColumn().equals("seqno"))
                  && !(condition.getColumn().equals("prevApprovedVaId")) )
                  exeFdbQuery.addCondition(condition);
         }
         if (logger.isDebugEnabled()) {
            logger.debug("Built Both FDB query: "+exeFdbQuery.getHQLQuery(true)+" based on Staging query: "+stagingQuery.getHQLQuery(true));
         }
         
         // If no condition survives, as with a query only on actionDate, FDB is not queried. A
         // message is added, and fdbRecords and lastQueryBoth keep their earlier values.
         if (exeFdbQuery == null 
               || exeFdbQuery.getConditions(true).size() == 0) {
         	addActionMessage(getText("query.fdb.result.none"));
         } else {
            // The FDB result set has its own page parameter, independent of the staging page.
            int pageBoth = Integer.parseInt(this.getPageBoth());
            fdbQueryResult = executeQueryAgainstServiceBoth(exeFdbQuery, pageBoth);
            ArrayList<List<String>> fdbFlatQueryResults = flattenRecords(fdbQueryResult, false);
            if (fdbFlatQueryResults == null || fdbFlatQueryResults.size() == 0) {
            	addActionMessage(getText("query.fdb.result.none"));
            }
            setFdbRecords(fdbFlatQueryResults);

            // The XML is generated from the built Query so the derived FDB query can be described.
            // The SavedQueryVa holding it is not stored by this method.
            exeFdbQuery.setQueryAsXML(QueryParser.createXMLFromQuery(exeFdbQuery));
            SavedQueryVa savedQueryBoth = new SavedQueryVa();
            savedQueryBoth.setQuerySql(exeFdbQuery.getQueryAsXML());
            // The FDB column config, not the staging one, is used to prettify the FDB query's HQL.
            List<ConfigColumnVa> configColumnsBoth = configService
               .findByConfigTableName(this.fdbTableNameInDB.toString());
            setLastQueryBoth(new ViewQuery(savedQueryBoth, 
                  QueryParser.prettifyHQL(configColumnsBoth, exeFdbQuery.getHQLQuery(true)), false));
         }
         
   	} catch (Exception ex) {
   		logger.error("Unable to execute query: ", ex);
   		throw new CustomizationServiceException(ex);
   	}
   }

   /**
    * Builds one list per row with the row key at position 0, then each displayed column's getter
    * value. Staging rows use getColumns and FDB rows use getFdbColumns.
    */
   private ArrayList<List<String>> flattenRecords(List<Object> records, boolean isStaging) throws Exception {
      ArrayList<List<String>> flatQueryResults = new ArrayList<List<String>>();
      ArrayList<String> record = null;
      List<ConfigColumnVa> columns = null;
      if (isStaging) {
      	columns = this.getColumns();
      } else {
      	columns = this.getFdbColumns();
      }
      for ( Object obj : records ) {
      	record = new ArrayList<String>();
      	// In the condition below, && binds tighter than ||. A staging row is therefore keyed
      	// "INACTIVE" when it is INACTIVE and its action status is not DELETED, or when
      	// description1 starts with "UNKNOWN INTERACTION WITH SEVERITY", whatever its status.
      	if (isStaging) {
            //the 0 position contain the interactionid and seqno of Staging table
      		if ("INACTIVE".equals(((FdbCustomDdiminteractionVa) obj).getStatusRefVaByStatusId().getName()) && 
      				!"DELETED".equals(((FdbCustomDdiminteractionVa) obj).getStatusRefVaByActionStatusId().getName())
      				|| (((FdbCustomDdiminteractionVa) obj).getDescription1().startsWith("UNKNOWN INTERACTION WITH SEVERITY"))) {
      			record.add(0, "INACTIVE");
      		} else {
      			// Otherwise the key is "interactionid|seqno", for example "42|3".
      			record.add(0, new Long(((FdbCustomDdiminteractionVa) obj).getInteractionid()).toString() + 
      				"|" + new Long(((FdbCustomDdiminteractionVa) obj).getSeqno()).toString());
      		}
      	} else {
            //the 0 position must contain the interactionid of FDB table
      		record.add(0, ((FdbDdiminteraction) obj).getInteractionid().toString());
      	}
         for (ConfigColumnVa col : columns) {
            if (col.getColumnIsTableDisplay()) {
               String value = ReflectionUtil.getValueFromGetter(
                     col.getConfigMethodName(), obj);
               // Null values are skipped, so later cells in that record shift one place left.
               if (value!= null)
                  record.add(value);
            }
         }
         flatQueryResults.add(record);
      }
      return flatQueryResults;
   }
}
