/*
 * Queries duplicate therapy customizations in two stages and builds the lists that the "FDB + VA
 * Tables" view shows. A staging query on FdbCustomDtcatVa runs first, and its rows are flattened
 * into string lists. Its conditions are then mapped onto an FdbDuplicatetherapy query, which runs
 * on its own page. Each page call reports to modifyPageValue or modifyPageValueBoth, so the two
 * result sets page separately. Saved and dynamic queries both go through executeBothQuery. That
 * method sets records, fdbRecords and lastQueryBoth, and its callers then set lastQuery.
 */
package gov.va.med.pharmacy.ct.web.tables.duplicatetherapy;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDuplicatetherapy;
import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDtcatVa;
import gov.va.med.pharmacy.ct.domain.staging.SavedQueryVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IConfigService;
import gov.va.med.pharmacy.ct.interfaces.IDuplicateTherapyService;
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

/**
 * The action is configured entirely by the inherited fields set in the constructor, and it runs
 * through the base action's query and paging flow.
 */
public class DuplicateTherapyBothQueryActionImpl extends DuplicateTherapyBaseAction implements BaseTableAction
{
  private static final Logger logger = Logger.getLogger(DuplicateTherapyBothQueryActionImpl.class);
  private static final int DISPLAY_STEP_MODIFY = 11;
  private static final int DISPLAY_STEP_NEW = 11;

  /**
   * Fields without the Both suffix describe the staging table and its modify wizard. The Both
   * fields describe the FDB table and the create wizard that its rows link to.
   */
  public DuplicateTherapyBothQueryActionImpl(IConfigService configService,
                                             IQueryService queryService,
                                             IDuplicateTherapyService duplicateTherapyService)
  {
    super(configService, queryService, duplicateTherapyService);
    dBSource = DBSource.Both;
    dBSourceDisplay = "FDB + VA Tables";
    tableSourceDisplay = "VA Tables";
    tableNameInDB = TableName.FDB_CUSTOM_DTCAT_VA;
    fdbTableNameInDB = TableName.FDB_DUPLICATETHERAPY;
    wizardActionUrl = "ModifyWizardLoadAction";
    wizardActionUrlBoth = "CreateWizardLoadAction";
    intDisplayStep = DISPLAY_STEP_MODIFY;
    intDisplayStepBoth = DISPLAY_STEP_NEW;
    pageActionUrl = "MyBothQuery";
  }

  /**
   * Runs a staging query for one page. When the page is null or empty it returns an empty list and
   * reports zero total pages, along with the query size, to the base paging state.
   */
  protected List<Object> executeQueryAgainstService(Query query, int page) throws CustomizationServiceException
  {
    ArrayList<Object> rows = new ArrayList<Object>();
    Page retPage = duplicateTherapyService.getStagingData(query, page);
    int totalPages = 0;
    if ((retPage != null) && (retPage.getResults() != null) && (retPage.getResults().size() > 0))
    {
      totalPages = retPage.getTotalPages();
      rows = new ArrayList<Object>(retPage.getResults());
    }
    modifyPageValue(page, totalPages, retPage.getQuerySize());
    return rows;
  }

  /**
   * Does the same as the Query overload, but first parses the XML against FdbCustomDtcatVa, so the
   * XML must name columns of that entity.
   */
  protected List<Object> executeQueryAgainstService(String xmlQuery, int page) throws CustomizationServiceException
  {
    Query query = QueryParser.createQueryFromXML(xmlQuery, getClassForQuery());
    ArrayList<Object> rows = new ArrayList<Object>();
    Page retPage = duplicateTherapyService.getStagingData(query, page);
    int totalPages = 0;
    if ((retPage != null) && (retPage.getResults() != null) && (retPage.getResults().size() > 0))
    {
      totalPages = retPage.getTotalPages();
      rows = new ArrayList<Object>(retPage.getResults());
    }
    modifyPageValue(page, totalPages, retPage.getQuerySize());
    return rows;
  }

  /**
   * Runs the FDB side of a Both search and records its paging through modifyPageValueBoth, so it
   * never moves the staging page counters.
   */
  protected List<Object> executeQueryAgainstServiceBoth(Query query, int page) throws CustomizationServiceException
  {
    ArrayList<Object> rows = new ArrayList<Object>();
    Page retPage = duplicateTherapyService.getFdbData(query, page);
    int totalPages = 0;
    if ((retPage != null) && (retPage.getResults() != null) && (retPage.getResults().size() > 0))
    {
      totalPages = retPage.getTotalPages();
      rows = new ArrayList<Object>(retPage.getResults());
    }
    modifyPageValueBoth(page, totalPages, retPage.getQuerySize());
    return rows;
  }

  protected Class getClassForQuery()
  {
    return FdbCustomDtcatVa.class;
  }

  protected Class getFdbClassForQuery()
  {
    return FdbDuplicatetherapy.class;
  }

  /**
   * Does nothing when no query XML is present. Any parse or execution failure is logged and
   * rethrown unchecked.
   */
  protected void executeDynamicQuery()
  {
    if (!StringUtility.isNullOrEmpty(getQueryAsXML()))
    {
      try
      {
      Query stagingQuery = QueryParser.createQueryFromXML(getQueryAsXML(), getClassForQuery());
      executeBothQuery(stagingQuery);
      // The query is stored as an unsaved dynamic query. If the stored record carries a name, the
      // view shows that name; otherwise it shows the HQL made readable with the configured column
      // labels.
      SavedQueryVa savedQuery = storeUnsavedDynamicQuery(stagingQuery);
      if ( (savedQuery.getSavedQueryName() != null) && (!savedQuery.getSavedQueryName().equals("")) )
        setLastQuery(new ViewQuery(savedQuery,savedQuery.getSavedQueryName(), true ));
      else
      	setLastQuery(new ViewQuery(savedQuery, QueryParser.prettifyHQL(getConfigColumns(), stagingQuery.getHQLQuery(true)), false));
      }
      catch (Exception e)
      {
        logger.error("Unable to execute dynamic query: ", e);
        throw new RuntimeException(e);
      }
    }
  }
  
  /**
   * Resets both sets of session paging keys to page 1, with the previous page at 1 and the next
   * page at 2, and both sizes at 0. This makes each newly chosen saved query start from the first
   * page of both result sets.
   */
  protected void executeSavedQuery()
  {
    try
    {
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
      // A saved query must target the staging table, because its XML is parsed against
      // FdbCustomDtcatVa below. Queries saved on the FDB table are rejected with an action error
      // and nothing runs.
      if(savedQuery.getQueryTableName().equalsIgnoreCase(fdbTableNameInDB.toString()))
      {
        addActionError(getText("error.query.savedquery.fdbtarget"));
        return;
      }
      Query stagingQuery = QueryParser.createQueryFromXML(savedQuery.getQuerySql(), getClassForQuery());
      executeBothQuery(stagingQuery);
        // Puts the saved XML back into the form, so a later page request reruns the same query as
        // a dynamic one.
        setQueryAsXML(savedQuery.getQuerySql());
      if ( (savedQuery.getSavedQueryName() != null) && (!savedQuery.getSavedQueryName().equals("")) )
        setLastQuery(new ViewQuery(savedQuery,savedQuery.getSavedQueryName(), true ));
      else
      	setLastQuery(new ViewQuery(savedQuery, QueryParser.prettifyHQL(getConfigColumns(), stagingQuery.getHQLQuery(true)), true));
    }
    catch (CustomizationServiceException e)
    {
      logger.error("Unable to find query by ID: " + selectedQueryID, e);
      throw new RuntimeException("Unable to find query by ID: " + selectedQueryID, e);
    }
  }

  /**
   * All exceptions are wrapped in CustomizationServiceException, including a non-numeric page
   * parameter or a failed cast during flattening.
   */
  protected void executeBothQuery(Query stagingQuery) throws CustomizationServiceException
  {
    boolean executed = false;
    try
    {

      List<Object> stagingQueryResult = null;
      List<Object> fdbQueryResult = null;
      int stagingPage = Integer.parseInt(getPage());

      // Staging results are always ordered by actionDate, which replaces any order that the parsed
      // query carried.
      stagingQuery.setOrderByColumn("actionDate");
      stagingQueryResult = executeQueryAgainstService(stagingQuery, stagingPage);

      // An empty staging result still sets records to an empty list and adds an informational
      // message. It does not stop the FDB half from running.
      ArrayList<List<String>> stagingFlatQueryResults = flattenRecords(stagingQueryResult,true);
      if ((stagingFlatQueryResults == null) || (stagingFlatQueryResults.size() == 0))
      {
        addActionMessage(getText("query.staging.result.none"));
      }
      setRecords(stagingFlatQueryResults);


      // The cast assumes that getConditions(true) returns an ArrayList.
      ArrayList<Condition> conditions = (ArrayList<Condition>)(stagingQuery.getConditions(true));
      Query exeFdbQuery = new Query(getFdbClassForQuery());

      // Map staging conditions onto FDB columns; staging-only columns are skipped
      for(Condition condition : conditions)
      {
        if (logger.isDebugEnabled())
        {
          logger.debug("Building FDB query, with staging condition: " + condition.getColumn());
        }
        if (condition.getColumn().equals("customstring"))
        {
          Condition newCondition = new Condition("description1",condition.getOperator(),condition.getOperand1());
          exeFdbQuery.addCondition(newCondition);
        }
        else if (condition.getColumn().equals("customdupallowance"))
        {
          Condition newCondition = new Condition("duplicationallowance",condition.getOperator(),condition.getOperand1());
          exeFdbQuery.addCondition(newCondition);
        }
        else if(!condition.getColumn().equals("requestId") && !condition.getColumn().equals("referenceText") &&
           !condition.getColumn().startsWith("statusRef") && !condition.getColumn().equals("actionDate") &&
           !condition.getColumn().equals("actionBy") && !condition.getColumn().equals("actionReason") &&
           !condition.getColumn().equals("assignedTo") && !condition.getColumn().equals("actionEffectiveDate") &&
           !condition.getColumn().equals("category") && !condition.getColumn().equals("fdbId") &&
           !condition.getColumn().equals("requestor") && !condition.getColumn().equals("fdbCustomDtcatVaId") &&
           !condition.getColumn().equals("customdupallowind") && !condition.getColumn().equals("prevApprovedVaId")) {
          // Any other column is copied unchanged, because the two entities share its name. For
          // example, a customstring LIKE condition plus an actionBy condition yields an FDB query
          // with only a description1 LIKE condition.
          exeFdbQuery.addCondition(condition);
        }

      }

      if (logger.isDebugEnabled())
      {
        logger.debug("Built Both FDB query: "+ exeFdbQuery.getHQLQuery(true) + " based on Staging query: " + stagingQuery.getHQLQuery(true));
      }

      // If every staging condition was staging-only, the FDB query has no conditions and is not
      // run. Only the "no FDB results" message is added, and fdbRecords and lastQueryBoth keep
      // their earlier values.
      if( (exeFdbQuery != null) && (exeFdbQuery.getConditions(true).size() != 0) )
      {
        // The FDB page comes from its own request parameter, so paging one list leaves the other
        // list's page unchanged.
        int pageBoth = Integer.parseInt(getPageBoth());
        fdbQueryResult = executeQueryAgainstServiceBoth(exeFdbQuery, pageBoth);
        ArrayList<List<String>> fdbFlatQueryResults = flattenRecords(fdbQueryResult, false);
        if ((fdbFlatQueryResults == null) || (fdbFlatQueryResults.size() == 0))
        {
          addActionMessage(getText("query.fdb.result.none"));
        }
        setFdbRecords(fdbFlatQueryResults);

        // The built query is serialized to XML and wrapped in an unsaved SavedQueryVa. The FDB
        // half can then be shown with labels taken from the FDB table's column configuration
        // rather than the staging one.
        exeFdbQuery.setQueryAsXML(QueryParser.createXMLFromQuery(exeFdbQuery));
        SavedQueryVa savedQueryBoth = new SavedQueryVa();
        savedQueryBoth.setQuerySql(exeFdbQuery.getQueryAsXML());
        List<ConfigColumnVa> configColumnsBoth = configService.findByConfigTableName(fdbTableNameInDB.toString());

        setLastQueryBoth(new ViewQuery(savedQueryBoth, QueryParser.prettifyHQL(configColumnsBoth, exeFdbQuery.getHQLQuery(true)), false));
      }
      else
      {
        addActionMessage(getText("query.fdb.result.none"));
      }
    }
    catch (Exception ex)
    {
      logger.error("Unable to execute query: ", ex);
      throw new CustomizationServiceException(ex);
    }
  }

  /**
   * Turns entities into display rows. The first cell is a row key, and each following cell is the
   * value of a configured column whose table-display flag is set, in configuration order.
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

    // Each object must be an FdbCustomDtcatVa when isStaging is true and an FdbDuplicatetherapy
    // otherwise; any other type fails the cast.
    for (Object obj : records)
    {
      record = new ArrayList<String>();
      if (isStaging)
      {
        // For inactive staging rows, the key cell holds the marker "INACTIVE" instead of an id, so
        // the view gets no id for them. Active rows use the form fdbCustomDtcatVaId|dtcid, for
        // example 42|7.
        if("INACTIVE".equals(((FdbCustomDtcatVa)obj).getStatusRefVaByStatusId().getName()))
        {
          record.add(0, "INACTIVE");
        }
        else
        {
          record.add(0, new Long(((FdbCustomDtcatVa)obj).getFdbCustomDtcatVaId()).toString() + "|" + new Long(((FdbCustomDtcatVa)obj).getDtcid()).toString());
        }
      }
      else
      {
        // FDB rows have no staging id, so dtcid fills both halves of the key, for example 7|7.
        record.add(0, new Long(((FdbDuplicatetherapy)obj).getDtcid().longValue()).toString() + "|" + new Long(((FdbDuplicatetherapy)obj).getDtcid().longValue()).toString());
      }

      for (ConfigColumnVa col : columns)
      {
        if (col.getColumnIsTableDisplay())
        {
          String value = ReflectionUtil.getValueFromGetter(col.getConfigMethodName(), obj);
          // Null getter values are skipped rather than kept as empty cells, so such a row can be
          // shorter than the header and later cells shift left.
          if (value != null)
          {
            record.add(value);
          }
        }
      }
      flatQueryResults.add(record);
    }

    return flatQueryResults;

  }
}
