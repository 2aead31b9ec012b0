/*
 * Runs a stored query for the duplicate therapy table and turns each result object into a row of
 * display strings whose first cell is a record key, then keeps the query text and a readable label
 * for the view. The rows come from FDB reference objects or from custom staging objects, depending
 * on the current data source. The constructor passes the fixed display name and URL segment to the
 * base class. The getters expose wizard URLs and display steps for the pages.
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
import gov.va.med.pharmacy.ct.web.DBSource;
import gov.va.med.pharmacy.ct.web.tables.BaseTableAction;
import gov.va.med.pharmacy.ct.web.tables.BaseTablesActionImpl;
import gov.va.med.pharmacy.ct.web.tables.ReflectionUtil;
import gov.va.med.pharmacy.ct.web.viewhelp.QueryParser;
import gov.va.med.pharmacy.ct.web.viewhelp.ViewQuery;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**     
 * The Base Struts Action for the FDB/custom table duplicate therapy.
 */
public abstract class DuplicateTherapyBaseAction extends BaseTablesActionImpl implements BaseTableAction {

    private static final Logger log = Logger.getLogger(DuplicateTherapyBaseAction.class);

    private static final String displayableTableName = "Duplicate Therapy";

    private static final String tableURL = "duplicateTherapy";

    /**
     * Wizard and page URLs plus display steps for the single and combined views; in this class
     * they are only read, by the getters below.
     */
    protected String wizardActionUrl;

    protected String wizardActionUrlBoth;

    protected String pageActionUrl;

    protected int intDisplayStep;

    protected int intDisplayStepBoth;

    /**
     * Duplicate therapy service, supplied at construction for subclasses to use.
     */
    protected final IDuplicateTherapyService duplicateTherapyService;

    public DuplicateTherapyBaseAction(IConfigService configService, IQueryService queryService, IDuplicateTherapyService duplicateTherapyService) {
        super(configService, queryService, displayableTableName, tableURL);
        this.duplicateTherapyService = duplicateTherapyService;
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void executeSavedQuery() {
        try {
            // Resets the paging counters for both views to page 1 of an empty result before
            // running the query, so a paging failure below leaves that first-page state in the
            // session.
            session.put("queryCurPage", "1");
            session.put("queryCurPageBoth", "1");
            session.put("queryPrevPage", "1");
            session.put("queryPrevPageBoth", "1");
            session.put("queryNextPage", "2");
            session.put("queryNextPageBoth", "2");
            session.put("querySize", "0");
            session.put("querySizeBoth", "0");

            if (log.isDebugEnabled()) {
                log.info("Executing Saved Query with ID: " + this.selectedQueryID);
            }

            // The stored SQL is query XML: it is stored as is by setQueryAsXML and parsed again by
            // createQueryFromXML for the label.
            SavedQueryVa savedQuery = queryService.findSavedQueryById(selectedQueryID);

            List queryResult = null;
            ArrayList<List<String>> flatQueryResults = new ArrayList<List<String>>();
            ArrayList<String> record = null;

            List<ConfigColumnVa> columns = getColumns();

            try {
                // A non-numeric page value throws here and is caught below, which adds a paging
                // error and returns without setting any records.
                int page = Integer.parseInt(this.getPage());
                queryResult = executeQueryAgainstService(savedQuery.getQuerySql(), page);
            } catch (Exception ex) {
                log.error("Unable to return query", ex);
                this.addActionError(this.getText("error.query.paging.load"));
                return;
            }

            //flatten the results into rows of displayable strings
            if (DBSource.FDB.equals(this.dBSource)) {
                // FDB rows have no custom id, so their key has only the dtcid after the bar; for
                // example, dtcid 42 gives the key "|42".
                for (Object obj : queryResult) {
                    record = new ArrayList<String>();
                    //record key: empty custom id, then the dtcid
                    record.add(0, "|" + ((FdbDuplicatetherapy) obj).getDtcid().toString());
                    	
                    for (ConfigColumnVa col : columns) {
                        // Only columns flagged for table display add a cell, and a null getter
                        // value adds no cell, so the later values of that row shift left.
                        if (col.getColumnIsTableDisplay()) {

                            String value = ReflectionUtil.getValueFromGetter(col.getConfigMethodName(),
                                    obj);
                            if (value != null) {
                                record.add(value);
                            }

                        }
                    }
                    
                    flatQueryResults.add(record);
                }
            } else {
                for (Object obj : queryResult) {
                    record = new ArrayList<String>();
                    //record key: custom id|dtcid, or 'INACTIVE' for inactive custom rows
                    if ("INACTIVE".equals(((FdbCustomDtcatVa) obj).getStatusRefVaByStatusId().getName())) {
                        record.add(0, "INACTIVE");
                    } else {
                        // Key is custom row id, bar, dtcid; for example, custom id 7 with dtcid 42
                        // gives "7|42".
                        record.add(0, new Long(((FdbCustomDtcatVa) obj).getFdbCustomDtcatVaId()).toString()
                                + "|" + new Long(((FdbCustomDtcatVa) obj).getDtcid()).toString());
                    }

                    for (ConfigColumnVa col : columns) {
                        if (col.getColumnIsTableDisplay()) {

                            String value = ReflectionUtil.getValueFromGetter(col.getConfigMethodName(),
                                    obj);

                            if (value != null) {
                                record.add(value);
                            }

                        }
                    }
                    flatQueryResults.add(record);
                }

            }
            
            // Records and query text are set only after every row has been flattened, so a cast or
            // getter failure in the loops leaves the previous view data in place.
            setQueryAsXML(savedQuery.getQuerySql());
            setRecords(flatQueryResults);

            // A named query is labelled by its name; an unnamed one is labelled by the HQL built
            // from its XML, prettified with the configured columns.
            if (savedQuery.getSavedQueryName() != null && !savedQuery.getSavedQueryName().equals("")) {
                setLastQuery(new ViewQuery(savedQuery, savedQuery.getSavedQueryName(), true));
            } else {
                setLastQuery(new ViewQuery(savedQuery, QueryParser.prettifyHQL(getConfigColumns(),
                        QueryParser.createQueryFromXML(savedQuery.getQuerySql(), getClassForQuery()).getHQLQuery(true)), true));
            }

        } catch (CustomizationServiceException e) {
            log.error("Unable to find query by ID: " + selectedQueryID, e);
            // A failed query lookup is logged and rethrown unchecked, so unlike a paging error it
            // is not reported as an action error.
            throw new RuntimeException("Unable to find query by ID: " + selectedQueryID, e);
        }

    }

	public String getWizardActionURL() {
		return wizardActionUrl;
	}

	public String getWizardActionURLBoth() {
		return wizardActionUrlBoth;
	}

	public String getPageActionUrl() {
		return pageActionUrl;
	}

	@Override
	public int getWizardStep() {
		return intDisplayStep;
		
	}

	@Override
	public void setWizardStep(int wizardStep) {
		this.wizardStep = wizardStep;
	}

	@Override
	public int getWizardStepBoth() {
		return intDisplayStepBoth;
	}

	@Override
	public void setWizardStepBoth(int wizardStep) {
		this.wizardStep = wizardStep;

	}

}
