/*
 * Runs staging-only searches over the custom duplicate therapy table (FdbCustomDtcatVa) for the
 * "VA Tables" view. A dynamic query's XML is parsed, ordered by actionDate and run one page at a
 * time through getStagingData, which updates the base paging state. Each entity is flattened into
 * a key cell followed by its display-column values. The query is then stored as an unsaved dynamic
 * query, and records and lastQuery are set for the view.
 */
package gov.va.med.pharmacy.ct.web.tables.duplicatetherapy;

import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDtcatVa;
import gov.va.med.pharmacy.ct.domain.staging.SavedQueryVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IConfigService;
import gov.va.med.pharmacy.ct.interfaces.IDuplicateTherapyService;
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

public class DuplicateTherapyCustomQueryActionImpl extends DuplicateTherapyBaseAction implements BaseTableAction
{
  private static final Logger log = Logger.getLogger(DuplicateTherapyCustomQueryActionImpl.class);
  private static final int DISPLAY_STEP_MODIFY = 11;

  public DuplicateTherapyCustomQueryActionImpl(IConfigService configService,
                                               IQueryService queryService,
                                               IDuplicateTherapyService duplicateTherapyService)
  {
    super(configService, queryService, duplicateTherapyService);
    // Only the staging table is configured here, so no FDB table name or Both fields are set.
    dBSource = DBSource.Custom;
    dBSourceDisplay = "VA Tables";
    tableSourceDisplay = "VA Tables";
    tableNameInDB = TableName.FDB_CUSTOM_DTCAT_VA;
    wizardActionUrl = "ModifyWizardLoadAction";
    intDisplayStep = DISPLAY_STEP_MODIFY;
    pageActionUrl = "MyCustomQuery";
  }

  /**
   * Returns an empty list when the page holds no results, and always passes the page number, total
   * pages (0 when empty) and query size to modifyPageValue.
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
   * Parses the XML against FdbCustomDtcatVa before taking the same paging path as the Query
   * overload.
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

  protected Class getClassForQuery()
  {
    return FdbCustomDtcatVa.class;
  }

  /**
   * Skips all work when no query XML is present.
   */
  protected void executeDynamicQuery()
  {
    if (log.isDebugEnabled())
    {
      log.debug("Executing Dynamic Query: " +  getQueryAsXML());
    }
    if (!StringUtility.isNullOrEmpty(getQueryAsXML()))
    {
      Query query = null;
      try
      {
        query = QueryParser.createQueryFromXML(getQueryAsXML(), getClassForQuery());
        // Results are always ordered by actionDate, which replaces any ordering from the XML.
        query.setOrderByColumn("actionDate");
        if (log.isDebugEnabled())
        {
          log.debug("Executing Dynamic Query HQL string: " + query.getHQLQuery(true));
        }
        
        List<Object> queryResult = null;
        try
        {
          // A non-numeric page parameter or a service failure ends the action with a paging error
          // message. In that case records and lastQuery are left as they were.
          int page = Integer.parseInt(getPage());
          queryResult = executeQueryAgainstService(query, page);
        }
        catch (Exception ex)
        {
          log.error("Unable to return query", ex);
          addActionError(getText("error.query.paging.load"));
          return;
        }
        ArrayList<List<String>> flatQueryResults = new ArrayList<List<String>>();
        ArrayList<String> record = null;
        // Only columns with the table-display flag contribute cells, in configuration order.
        List<ConfigColumnVa> columns = getColumns();
        for(Object obj : queryResult)
        {
          record = new ArrayList<String>();
          // Inactive rows get the key cell "INACTIVE". Active rows get fdbCustomDtcatVaId|dtcid,
          // for example 42|7 for id 42 and dtcid 7.
          if("INACTIVE".equals(((FdbCustomDtcatVa)obj).getStatusRefVaByStatusId().getName()))
          {
            record.add(0, "INACTIVE");
          }
          else
          {
            record.add(0, new Long(((FdbCustomDtcatVa)obj).getFdbCustomDtcatVaId()).toString() + "|" + new Long(((FdbCustomDtcatVa)obj).getDtcid()).toString());
          }
          for(ConfigColumnVa col: columns)
          {
            if(col.getColumnIsTableDisplay())
            {	 
              String value = ReflectionUtil.getValueFromGetter(col.getConfigMethodName(), obj);
              // Null getter values add no cell, so such rows can have fewer cells than there are
              // displayed columns.
              if(value != null)
              {
                record.add(value);
              }
            }
          }
          flatQueryResults.add(record);
        }

        // The query is stored only after it ran and flattened without error. A failure in this
        // outer block is rethrown unchecked.
        SavedQueryVa savedQuery = storeUnsavedDynamicQuery(query);

        setRecords(flatQueryResults);
        // A stored record with a name shows that name; otherwise the view shows the HQL with
        // column names replaced by their configured labels.
        if ((savedQuery.getSavedQueryName() != null) && (!savedQuery.getSavedQueryName().equals("")))
        {
          setLastQuery(new ViewQuery(savedQuery, savedQuery.getSavedQueryName(), true));
        }
        else
        {
          setLastQuery(new ViewQuery(savedQuery, QueryParser.prettifyHQL(getConfigColumns(), query.getHQLQuery(true)), true));
        }
        
      }
      catch (Exception e)
      {
        log.error("Unable to execute dynamic query: ", e);
        throw new RuntimeException(e);
      }
    }
  }
}
