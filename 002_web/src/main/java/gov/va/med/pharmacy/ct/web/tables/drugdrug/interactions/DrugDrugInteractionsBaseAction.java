/*
 * Drives the drug-drug interaction table pages and runs a saved query for them. It resets the
 * paging counters in the session and fetches one page of rows through the subclass's
 * executeQueryAgainstService. Each row entity is flattened into a list of strings: position 0
 * holds a row key, followed by the value of each column marked for table display. It then stores
 * the records, the query XML and a ViewQuery describing the query. The row key depends on
 * dBSource: FDB rows use the interaction id, while other sources use "interactionid|seqno" or the
 * marker "INACTIVE".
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
 * Subclasses supply executeQueryAgainstService and fill in the wizard URLs, display steps and page
 * URL in their constructors.
 */
public abstract class DrugDrugInteractionsBaseAction extends
      BaseTablesActionImpl implements BaseTableAction {
   private static final Logger log = Logger.getLogger(DrugDrugInteractionsBaseAction.class);
   private static final String displayableTableName = "Drug-Drug Interactions";
   private static final String tableURL = "drugDrug/interactions";

   /**
    * Shared with subclasses, which fetch staging and FDB interaction pages through it.
    */
   protected final IDdimInteractionService ddimInteractionService;

   protected String wizardActionUrl;
   protected String wizardActionUrlBoth;
   /**
    * These display steps are what getWizardStep and getWizardStepBoth return.
    */
   protected int intDisplayStep;
   protected int intDisplayStepBoth;
   protected String pageActionUrl;

   public DrugDrugInteractionsBaseAction(IConfigService configService, IQueryService queryService,
         IDdimInteractionService ddimInteractionService) {
      // The display name and URL segment are fixed for every subclass.
      super(configService, queryService, displayableTableName, tableURL);
      this.ddimInteractionService = ddimInteractionService;
   }

   @Override
   protected void executeSavedQuery() {
         try {
           // A newly run saved query starts on page 1 for both the primary and the "Both" result
           // sets. Previous is set to 1, next to 2 and size to 0 until the service reports real
           // values.
           session.put("queryCurPage", "1");
           session.put("queryCurPageBoth", "1");
           session.put("queryPrevPage", "1");
           session.put("queryPrevPageBoth", "1");
           session.put("queryNextPage", "2");
           session.put("queryNextPageBoth", "2");
           session.put("querySize", "0");
           session.put("querySizeBoth", "0");
         if (log.isDebugEnabled()) {
            log.info("Executing Saved Query with ID: " + selectedQueryID);
         }

         // A CustomizationServiceException from this lookup is caught at the end of the method and
         // rethrown as a RuntimeException.
         SavedQueryVa savedQuery = queryService.findSavedQueryById(selectedQueryID);
         List queryResult = null;
         ArrayList<List<String>> flatQueryResults = new ArrayList<List<String>>();
         ArrayList<String> record = null;
         // These config columns decide which getter values appear in each record and in what
         // order.
         List<ConfigColumnVa> columns = this.getColumns();

         try {
            // A non-numeric page or any failure in the service is logged and added as an action
            // error. The method then returns without touching the records or the last query.
            int page = Integer.parseInt(this.getPage());
            queryResult = executeQueryAgainstService(savedQuery.getQuerySql(), page);
         } catch (Exception ex) {
            log.error("Unable to return query", ex);
            addActionError(getText("error.query.paging.load"));
            return;
         }

         // In the FDB branch each row is cast to FdbDdiminteraction; otherwise it is cast to
         // FdbCustomDdiminteractionVa. The service result type must therefore match dBSource.
         if (DBSource.FDB.equals(dBSource)) {
				for ( Object obj : queryResult ) {
					record = new ArrayList<String>();
					//the 0 position must contain the interactionid
					record.add(0, ((FdbDdiminteraction) obj).getInteractionid().toString());
               for (ConfigColumnVa col : columns) {
                  if (col.getColumnIsTableDisplay()) {
                     // A null getter value is skipped rather than added as a blank, so the later
                     // cells of that record shift one place left.
                     String value = ReflectionUtil.getValueFromGetter(col.getConfigMethodName(), obj);
                     if (value != null) {
                        record.add(value);
                     }
                  }
               }
               flatQueryResults.add(record);
            }
         } else {
				for ( Object obj : queryResult ) {
					record = new ArrayList<String>();
					//the 0 position contain the interactionid and seqno of Staging table
					if ("INACTIVE".equals(((FdbCustomDdiminteractionVa) obj).getStatusRefVaByStatusId().getName()) && 
							!"DELETED".equals(((FdbCustomDdiminteractionVa) obj).getStatusRefVaByActionStatusId().getName())) {
						record.add(0, "INACTIVE");
					} else {
						// For example, interactionid 42 and seqno 3 give the key "42|3".
						record.add(0, new Long(((FdbCustomDdiminteractionVa) obj).getInteractionid()).toString() + 
								"|" + new Long(((FdbCustomDdiminteractionVa) obj).getSeqno()).toString());
					}
               for (ConfigColumnVa col : columns) {
                  if (col.getColumnIsTableDisplay()) {
                     String value = ReflectionUtil.getValueFromGetter(col.getConfigMethodName(), obj);
                     if (value != null) {
                        record.add(value);
                     }
                  }
               }
               flatQueryResults.add(record);
            }
         }

         // keep the query xml for later reference
         this.setQueryAsXML(savedQuery.getQuerySql());
         setRecords(flatQueryResults);
         // A named saved query is shown by its name; an unnamed one is shown as prettified HQL
         // rebuilt from its stored XML.
         if (savedQuery.getSavedQueryName() != null
               && !savedQuery.getSavedQueryName().equals("")) {
            setLastQuery(new ViewQuery(savedQuery, savedQuery.getSavedQueryName(), true));
         } else {
            setLastQuery(new ViewQuery(savedQuery, QueryParser.prettifyHQL(getConfigColumns(),
                  QueryParser.createQueryFromXML(savedQuery.getQuerySql(), getClassForQuery()).getHQLQuery(true)), true));
         }
      } catch (CustomizationServiceException e) {
         log.error("Unable to find query by ID: " + selectedQueryID, e);
         throw new RuntimeException("Unable to find query by ID: " + selectedQueryID, e);
      }

   }

   public String getWizardActionURL() {
      return this.wizardActionUrl;
   }

   public String getWizardActionURLBoth() {
      return this.wizardActionUrlBoth;
   }

   @Override
   public int getWizardStep() {
      return this.intDisplayStep;
   }

   public String getPageActionUrl() {
      return this.pageActionUrl;
   }

   @Override
   public void setWizardStep(int wizardStep) {
      // Stores the value in the inherited wizardStep field.
      this.wizardStep = wizardStep;
   }
   
   @Override
   public int getWizardStepBoth() {
      return this.intDisplayStepBoth;
   }

   @Override
   public void setWizardStepBoth(int wizardStep) {
      // Also stores into the inherited wizardStep field, the same field setWizardStep writes.
      this.wizardStep = wizardStep;
   }
}
