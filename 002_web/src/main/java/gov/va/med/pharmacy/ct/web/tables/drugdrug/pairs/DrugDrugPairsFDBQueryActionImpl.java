/*
 * Runs drug-drug pair queries against the FDB interaction link table for a paged table view and
 * turns each result entity into a row of strings. The constructor sets the inherited fields that
 * pick FDB as the source, the link table as the queried table, and the wizard and paging URLs and
 * display step. executeDynamicQuery parses the XML query held by the base action and fetches the
 * requested page through executeQueryAgainstService, which pulls a Page from the DDIM service and
 * reports paging through modifyPageValue. It then builds one string row per entity from the
 * configured display columns, stores the query, and sets the records and a label for the last
 * query.
 */
package gov.va.med.pharmacy.ct.web.tables.drugdrug.pairs;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDdimdruglink;
import gov.va.med.pharmacy.ct.domain.fdb.FdbDdimdruglinkId;
import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.SavedQueryVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IConfigService;
import gov.va.med.pharmacy.ct.interfaces.IDdimService;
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

public class DrugDrugPairsFDBQueryActionImpl extends DrugDrugPairsBaseAction implements BaseTableAction {
    private static final Logger log = Logger.getLogger(DrugDrugPairsFDBQueryActionImpl.class);
    /**
     * Wizard display step that the constructor stores in the inherited intDisplayStep field.
     */
    private static final int DISPLAY_STEP_NEW = 11;

    /**
     * Creates a new object instance.
     */
    public DrugDrugPairsFDBQueryActionImpl(final IConfigService configService, final IQueryService queryService,
            final IDdimService ddimService) {
        super(configService, queryService, ddimService);
        dBSource = DBSource.FDB;
        dBSourceDisplay = "FDB Tables";
        tableSourceDisplay = "FDB Tables";
        tableNameInDB = TableName.FDB_DDIMDRUGLINK;
        wizardActionUrl = "CreateWizardLoadAction";
        intDisplayStep = DISPLAY_STEP_NEW;
        pageActionUrl = "MyFDBQuery";
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List<Object> executeQueryAgainstService(final Query query, final int page) throws CustomizationServiceException {
        List<Object> rows = new ArrayList<Object>();
        Page retPage = ddimService.getFdbData(query, page);

        int totalPages = 0;
        if ((retPage != null) && (retPage.getResults() != null) && (retPage.getResults().size() > 0)) {
            totalPages = retPage.getTotalPages();
            rows = new ArrayList<Object>(retPage.getResults());
        }
        // Paging state is refreshed on every call, with 0 total pages when nothing matched.
        modifyPageValue(page, totalPages, retPage.getQuerySize());
        return rows;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List<Object> executeQueryAgainstService(final String xmlQuery, final int page) throws CustomizationServiceException {
        // Works the same way as the Query overload, but first parses the XML against
        // FdbDdimdruglink so that query fields resolve against that entity.
        Query query = QueryParser.createQueryFromXML(xmlQuery, getClassForQuery());
        List<Object> rows = new ArrayList<Object>();

        Page retPage = ddimService.getFdbData(query, page);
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
        // QueryParser resolves query fields against this entity class, and executeDynamicQuery
        // casts each result row to it.
        return FdbDdimdruglink.class;
    }

    /**
     * Executes the dynamic query held as XML and stores its flattened results.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void executeDynamicQuery() {
        if (log.isDebugEnabled()) {
            log.debug("Executing Dynamic Query: " + getQueryAsXML());
        }

        // When the XML is null or empty, nothing runs, and the records and the last query keep
        // their previous values.
        if (!StringUtility.isNullOrEmpty(getQueryAsXML())) {
            try {
                Query query = QueryParser.createQueryFromXML(getQueryAsXML(), getClassForQuery());
                if (log.isDebugEnabled()) {
                    log.debug("Executing Dynamic Query HQL string: " + query.getHQLQuery(true));
                }

                List<Object> queryResult = null;

                try {
                    // A non-numeric page string throws inside this try; the handler logs it, adds
                    // the paging error and returns without touching the records.
                    int page = Integer.parseInt(getPage());
                    queryResult = executeQueryAgainstService(query, page);

                } catch (Exception ex) {
                    log.error("Unable to return query", ex);
                    addActionError(getText("error.query.paging.load"));
                    return;
                }

                ArrayList<List<String>> flatQueryResults = new ArrayList<List<String>>();
                ArrayList<String> record = null;
                List<ConfigColumnVa> columns = getColumns();

                for (Object obj : queryResult) {
                    record = new ArrayList<String>();
                    // Each row starts with its composite key joined by "|". For example,
                    // interaction id 5 with routed generic ids 100 and 200 gives "5|100|200". A
                    // result of any other type fails the cast and lands in the outer catch.
                    FdbDdimdruglinkId dlinkId = ((FdbDdimdruglink) obj).getId();
                    // Add the "|"-separated primary key as the first column
                    record.add(0, new Long(dlinkId.getInteractionid()).toString() + "|" + new Long(dlinkId.getRtgenid1()).toString() + "|"
                            + new Long(dlinkId.getRtgenid2()).toString());

                    // Only columns flagged for table display add cells, in the order getColumns
                    // returns them, after the key cell.
                    for (ConfigColumnVa col : columns) {
                        if (col.getColumnIsTableDisplay()) {
                            String methodName = null;
                            Object o = obj;

                            // A name such as "id.xxx" splits on "." into ["id", "xxx"], and the
                            // getter xxx is then read from the composite key instead of the
                            // entity. "id." alone splits to one part and throws.
                            if (col.getConfigMethodName().startsWith("id.")) {
                                String[] methods = col.getConfigMethodName().split("\\.");
                                if (methods.length < 2) {
                                    log.error("Invalid method name configured for column " + col.getConfigColumnName());
                                    throw new RuntimeException("Invalid method name configured for column " + col.getConfigColumnName());
                                }
                                methodName = methods[1];
                                o = dlinkId;
                            } else {
                                methodName = col.getConfigMethodName();
                            }
                            String value = ReflectionUtil.getValueFromGetter(methodName, o);
                            // A null getter value adds no cell, so that row ends up with fewer
                            // cells than there are display columns.
                            if (value != null) {
                                record.add(value);
                            }
                        }
                    }
                    flatQueryResults.add(record);
                }

                // The stored query record supplies the name used to label the last query below.
                SavedQueryVa savedQuery = storeUnsavedDynamicQuery(query);

                setRecords(flatQueryResults);
                // An unnamed query is labelled with its HQL, prettified against the config
                // columns; a named query is labelled with its name.
                if ((savedQuery.getSavedQueryName() == null) || (savedQuery.getSavedQueryName().equals(""))) {
                    setLastQuery(new ViewQuery(savedQuery, QueryParser.prettifyHQL(getConfigColumns(), query.getHQLQuery(true)), true));
                } else {
                    setLastQuery(new ViewQuery(savedQuery, savedQuery.getSavedQueryName(), true));
                }

            } catch (Exception e) {
                // Any failure from parsing through storing, including the RuntimeException for a
                // bad column method, is logged and rethrown unchecked.
                log.error("Unable to execute dynamic query: ", e);
                throw new RuntimeException(e);
            }
        }
    }
}
