package gov.va.med.pharmacy.ct.web.tables;

import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.web.viewhelp.ViewQuery;

import java.util.List;

/**
 * Base table action interface for the functionality available on tables
 */
public interface BaseTableAction {

    /**
     * Fixed values for whosQuery (my query versus others' queries) and queryType (dynamic versus
     * saved).
     */
    public static final String WHOS_QUERY_MY = "MyQuery";
    public static final String WHOS_QUERY_OTHER = "OthersQueries";
    public static final String QUERY_TYPE_DYNAMIC = "Dynamic";
    public static final String QUERY_TYPE_SAVED = "Saved";
    
    /**
     * Runs the selected query in the given scope and returns the Struts result name.
     */
    public abstract String executeMyQuery();
    
    public abstract String executeOthersQuery();

    /**
     * get the last query executed
     */
    public abstract ViewQuery getLastQuery();

    public abstract void setLastQuery(ViewQuery lastQuery);

    /**
     * Together with whosQuery and queryType, this identifies which query to run or show.
     */
    public abstract void setSelectedQueryID(long selectedQueryID);
    
    public abstract long getSelectedQueryID();

    public abstract void setRecords(List<List<String>> records);

    public abstract List<List<String>> getRecords();

    /**
     * @param selectedQuery the selectedQuery to set
     */
    public abstract void setQueryAsXML(String selectedQuery);

    /**
     * @return the selectedQuery
     */
    public abstract String getQueryAsXML();

    public abstract void setWhosQuery(String whosQuery);

    public abstract String getWhosQuery();

    public abstract void setQueryType(String queryType);

    public abstract String getTableName();

    public abstract String getTableURL();

    public abstract String getActionURL();

    /**
     * Tells which database source holds getTableName().
     */
    public abstract String getDBSource();
    
    /**
     * all the saved queries for the user for this particular table 
     */
    public abstract List<ViewQuery> getSavedQueries();

    /**
     * The columns associated with the view
     */
    public abstract List<ConfigColumnVa> getColumns() throws CustomizationServiceException;

}//end of interface
