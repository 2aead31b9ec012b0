/*
 * Runs duplicate therapy queries against the FDB source and turns the returned rows into string
 * lists for a paged table view. The constructor sets inherited fields that pick the FDB source,
 * the FDB duplicate therapy table, the display labels and the wizard and page action names. Both
 * executeQueryAgainstService overloads fetch one page from the duplicate therapy service and pass
 * its paging figures to modifyPageValue. executeDynamicQuery parses the query XML held by the
 * action and runs it for the requested page. It then flattens each record by the displayable
 * configured columns, stores the query as an unsaved query, and sets the records and the heading
 * shown above them.
 */
package gov.va.med.pharmacy.ct.web.tables.duplicatetherapy;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDuplicatetherapy;
import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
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

public class DuplicateTherapyFDBQueryActionImpl extends DuplicateTherapyBaseAction implements BaseTableAction {

  private static final Logger log = Logger.getLogger(DuplicateTherapyFDBQueryActionImpl.class);
  private static final int DISPLAY_STEP_NEW = 11;

  public DuplicateTherapyFDBQueryActionImpl(IConfigService configService,
      IQueryService queryService, IDuplicateTherapyService duplicateTherapyService) {
    super(configService, queryService, duplicateTherapyService);

    this.dBSource = DBSource.FDB;
    this.dBSourceDisplay = "FDB Tables";
    this.tableSourceDisplay = "FDB Tables";
    this.tableNameInDB = TableName.FDB_DUPLICATETHERAPY;
    this.wizardActionUrl = "CreateWizardLoadAction";
    this.intDisplayStep = DISPLAY_STEP_NEW;
    this.pageActionUrl = "MyFDBQuery";
  }

  @Override
  protected List<Object> executeQueryAgainstService(Query query, int page)
      throws CustomizationServiceException {
    ArrayList<Object> rows = new ArrayList<Object>();
    Page retPage = duplicateTherapyService.getFdbData(query, page);
    int totalPages = 0;

    // Rows stay empty and totalPages stays zero unless a page came back holding at least one
    // result. The results are copied into a fresh ArrayList.
    if ((retPage != null) && (retPage.getResults() != null) && (retPage.getResults().size() > 0)) {
      totalPages = retPage.getTotalPages();
      rows = new ArrayList<Object>(retPage.getResults());
    }

    // Paging state is updated on every call. When nothing came back, zero total pages is reported.
    modifyPageValue(page, totalPages, retPage.getQuerySize());

    return rows;
  }

  @Override
  protected List<Object> executeQueryAgainstService(String xmlQuery, int page)
      throws CustomizationServiceException {
    // Same flow as the Query overload, except the XML is first parsed into a Query bound to
    // FdbDuplicatetherapy.
    Query query = QueryParser.createQueryFromXML(xmlQuery, getClassForQuery());
    ArrayList<Object> rows = new ArrayList<Object>();
    Page retPage = duplicateTherapyService.getFdbData(query, page);
    int totalPages = 0;

    if ((retPage != null) && (retPage.getResults() != null) && (retPage.getResults().size() > 0)) {
      totalPages = retPage.getTotalPages();
      rows = new ArrayList<Object>(retPage.getResults());
    }

    modifyPageValue(page, totalPages, retPage.getQuerySize());

    return rows;
  }

  @Override
  protected Class getClassForQuery() {
    return FdbDuplicatetherapy.class;
  }

  /**
   * Execute a dynamically built query both on initial load and with paging.
   */
  @Override
  protected void executeDynamicQuery() {
    if (log.isDebugEnabled()) {
      log.debug("Executing Dynamic Query: " + getQueryAsXML());
    }
    
    // A null or empty query XML does nothing here: no records and no last query are set.
    if (!StringUtility.isNullOrEmpty(getQueryAsXML())) {
      try {
        Query query = QueryParser.createQueryFromXML(getQueryAsXML(), getClassForQuery());
        if (log.isDebugEnabled()) {
          log.debug("Executing Dynamic Query HQL string: " + query.getHQLQuery(true));
        }

        List<Object> queryResult = null;

        try {
          // The page number arrives as a string. A non-numeric value falls into the catch below,
          // which adds the paging error and returns with the records left untouched.
          int page = Integer.parseInt(getPage());
          queryResult = executeQueryAgainstService(query, page);
        } catch (Exception ex) {
          log.error("Unable to return query", ex);
          this.addActionError(this.getText("error.query.paging.load"));
          return;
        }

        // Convert fdbduplicatetherapy record into list of string

        ArrayList<List<String>> flatQueryResults = new ArrayList<List<String>>();
        ArrayList<String> record = null;
        List<ConfigColumnVa> columns = this.getColumns();

        for (Object obj : queryResult) {
          record = new ArrayList<String>();
          // The first cell is a key made of "|" plus the dtcid. For example, dtcid 1234 gives
          // "|1234", which DuplicateTherapyRecordKeyHelper later splits on the pipe.
          record.add(0, "|" + ((FdbDuplicatetherapy) obj).getDtcid().toString());

          for (ConfigColumnVa col : columns) {          
            if (col.getColumnIsTableDisplay()) {
              String value = ReflectionUtil.getValueFromGetter(col.getConfigMethodName(), obj);
              
              // Null getter values are not added, so a row can hold fewer cells than there are
              // displayed columns.
              if (value != null) {
                record.add(value);
              }
            }
          }

          flatQueryResults.add(record);
        }

        // Store query in db so it can later be saved as a named query
        SavedQueryVa savedQuery = storeUnsavedDynamicQuery(query);

        setRecords(flatQueryResults);

        // Set the query name to be displayed at the top of the page.
        // If the query was a named query, show the name.
        // Otherwise its string will be an HQL string, so prettify it.
        if (((savedQuery.getSavedQueryName()) != null) && (!savedQuery.getSavedQueryName()
            .equals(""))) {
          setLastQuery(new ViewQuery(savedQuery, savedQuery.getSavedQueryName(), true));
        } else {
          setLastQuery(new ViewQuery(savedQuery, QueryParser.prettifyHQL(this.getConfigColumns(),
              query.getHQLQuery(true)), true));
        }

        return;
      } catch (Exception e) {
        log.error("Unable to execute dynamic query: ", e);
        throw new RuntimeException(e);
      }

    }
  }
}
