/*
 * Abstract base for the professional monograph table pages. It passes the table's display name and
 * URL to BaseTablesActionImpl and holds the monograph service for subclasses. Running a saved
 * query fetches one page of MonographVa results and flattens each into a row of strings: first a
 * record key, then the values of the columns marked for table display. The wizard URLs and display
 * steps are exposed through getters for the views.
 */
package gov.va.med.pharmacy.ct.web.tables.monograph.professional;

import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.SavedQueryVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IConfigService;
import gov.va.med.pharmacy.ct.interfaces.IMonographService;
import gov.va.med.pharmacy.ct.interfaces.IQueryService;
import gov.va.med.pharmacy.ct.service.MonographVa;
import gov.va.med.pharmacy.ct.web.DBSource;
import gov.va.med.pharmacy.ct.web.tables.BaseTableAction;
import gov.va.med.pharmacy.ct.web.tables.BaseTablesActionImpl;
import gov.va.med.pharmacy.ct.web.tables.ReflectionUtil;
import gov.va.med.pharmacy.ct.web.viewhelp.QueryParser;
import gov.va.med.pharmacy.ct.web.viewhelp.ViewQuery;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class ProfessionalMonographBaseAction extends BaseTablesActionImpl implements BaseTableAction {

	private static final Logger log = Logger.getLogger(ProfessionalMonographBaseAction.class);

	protected final IMonographService monographService;
	private static final String displayableTableName = "Professional Monograph";
	private static final String tableURL = "monograph/professional";
	protected String wizardActionUrl;
	protected String wizardActionUrlBoth;
	protected String pageActionUrl;
	protected int intDisplayStep;
	protected int intDisplayStepBoth;

	
	public ProfessionalMonographBaseAction(IConfigService configService,
			IQueryService queryService, IMonographService monographService) {
		super(configService, queryService, displayableTableName, tableURL);
		this.monographService = monographService;
	}

	@Override
	protected void executeSavedQuery() {
		List pageResults;
		try {
			session.put("queryCurPage", "1");
			session.put("queryCurPageBoth", "1");
			session.put("queryPrevPage", "1");
			session.put("queryPrevPageBoth", "1");
			session.put("queryNextPage", "2");
			session.put("queryNextPageBoth", "2");
			session.put("querySize", "0");
			session.put("querySizeBoth", "0");
			
			if (log.isDebugEnabled()) {
				log.debug("Executing Saved Query with ID: " + selectedQueryID);
			}

			SavedQueryVa savedQuery = queryService.findSavedQueryById(selectedQueryID);

			ArrayList<String> record;
			ArrayList<List<String>> flatQueryResults = new ArrayList<List<String>>();

			List<ConfigColumnVa> columns = getColumns();
			
			// Any failure here, such as a page value of "abc" failing to parse, adds a paging
			// error and returns without setting any records.
			try{
				int page = Integer.parseInt(getPage());
				pageResults = executeQueryAgainstService(savedQuery.getQuerySql(), page);
			} catch (Exception ex){
				log.error( "Unable to return query", ex);
				addActionError(getText("error.query.paging.load"));
				return;
			}				

			// FDB rows are keyed by monographid alone. Other rows use "monographid|action name",
			// the record-id form the wizards split on "|". Inactive records use the literal
			// "INACTIVE".
			if(DBSource.FDB.equals(dBSource)){
				for(Object obj : pageResults){
					record = new ArrayList<String>();
					record.add(0,new Long(((MonographVa)obj).getMonographid()).toString());
					for(ConfigColumnVa col : columns){ 
						if (col.getColumnIsTableDisplay()){
							// Null getter values are skipped rather than added as blank cells. A
							// row can therefore hold fewer cells than there are display columns,
							// with later values shifted left.
							String value =  ReflectionUtil.getValueFromGetter(col.getConfigMethodName(), obj);
							if(value != null){
								record.add(value);
							}
						}
					}
					flatQueryResults.add(record);
				}
			} else {
				for(Object obj : pageResults){
					record = new ArrayList<String>();

					if("INACTIVE".equals(((MonographVa)obj).getStatusRefVaByStatusId().getName())){
						record.add(0,"INACTIVE");
					} else {
						record.add(0,new Long(((MonographVa)obj).getMonographid()).toString() + "|" + 
								((MonographVa)obj).getStatusRefVaByActionStatusId().getName());
					}
					
					for(ConfigColumnVa col : columns){ 
						if (col.getColumnIsTableDisplay()){
							String value =  ReflectionUtil.getValueFromGetter(col.getConfigMethodName(), obj);
							if(value != null){
								record.add(value);
							}
						}
	
					}
	
					flatQueryResults.add(record);
				}
			}

			setQueryAsXML(savedQuery.getQuerySql());
			setRecords(flatQueryResults);
			// A saved query with no name is labelled with the prettified HQL rebuilt from its XML;
			// a named one uses its name.
			if(savedQuery.getSavedQueryName() == null || savedQuery.getSavedQueryName().equals("")){
				setLastQuery(new ViewQuery(savedQuery, QueryParser.prettifyHQL(getConfigColumns(), QueryParser.createQueryFromXML(savedQuery.getQuerySql(), getClassForQuery()).getHQLQuery(true)), true));
			} else {
				setLastQuery(new ViewQuery(savedQuery, savedQuery.getSavedQueryName(), true));
			}

		} catch (CustomizationServiceException e) {
			// A failed saved-query lookup is rethrown as a RuntimeException instead of being shown
			// as an action error.
			log.error("Unable to find query by ID: " + selectedQueryID, e);
			throw new RuntimeException("Unable to find query by ID: " + selectedQueryID, e);
		}
	}
	
	public String getWizardActionURL(){
		return wizardActionUrl;
	}
	
	public String getWizardActionURLBoth(){
		return wizardActionUrlBoth;
	}
	
	@Override
	public int getWizardStep(){
		return intDisplayStep;
	}
	
	public String getPageActionUrl(){
		return pageActionUrl;
	}

	@Override
	public void setWizardStep(int wizardStep){
		this.wizardStep = wizardStep;
	}
	@Override
	public int getWizardStepBoth(){
		return intDisplayStepBoth;
	}

	@Override
	public void setWizardStepBoth(int wizardStep){
		this.wizardStep = wizardStep;
	}
}
