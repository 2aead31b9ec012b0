/*
 * Saves the session user's query for a table as a new enabled saved query and returns the
 * generated id as JSON. Struts sets the session, table name, SQL and optional name before execute
 * runs. The entity goes to the query service, and the persisted copy it returns supplies the id
 * for the JSON body.
 */
package gov.va.med.pharmacy.ct.web.tables;

import com.opensymphony.xwork2.ActionSupport;

import gov.va.med.pharmacy.ct.domain.staging.SavedQueryVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IQueryService;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.SessionAware;

public class SaveQueryAction extends ActionSupport implements SessionAware {

    private static final Logger log = Logger.getLogger("gov.va.med.pharmacy.ct.web");

    protected final IQueryService queryService;

    private Map session;
    private String tableName;
    private String sql;
    private String savedQueryName;

    private String jsonString;

    public SaveQueryAction(IQueryService queryService) {
        this.queryService = queryService;
    }

    /**
     * Builds the entity with creator, creation time, table and trimmed SQL, persists it, and
     * returns SUCCESS with jsonString set, or ERROR if the service fails.
     */
    public String execute() {
        try {
            if (log.isDebugEnabled()) {
                log.debug("Received CustomQueryName: " + savedQueryName);
            }

            // get user
            UserProfile user = (UserProfile) session.get("sessionUser");

            // save the query
            SavedQueryVa savedQueryVa = new SavedQueryVa();
            savedQueryVa.setCreatedDate(new Date());
            savedQueryVa.setCreatedBy(user.getUsername());
            savedQueryVa.setQueryTableName(tableName);
            // Leading and trailing whitespace is stripped from the SQL before it is stored.
            savedQueryVa.setQuerySql(sql.trim());

            // The name is optional; when none is sent the entity's name is left unset.
            if (savedQueryName != null) {
                savedQueryVa.setSavedQueryName(savedQueryName);
            }

            savedQueryVa.setQueryIsEnabled(true);

            // The id is read from the returned entity rather than the one built here.
            SavedQueryVa persistedSavedQueryVa = queryService.modifySavedQuery(savedQueryVa);

            log.info("Query saved successfully: " + persistedSavedQueryVa.getSavedQueryVaId());

            jsonString = createJSON(persistedSavedQueryVa);

        } catch (CustomizationServiceException e) {
            // Only CustomizationServiceException becomes ERROR, and jsonString stays unset; other
            // runtime exceptions go back to Struts.
            log.error("Unable to persist query", e);
            return ERROR;
        }

        return SUCCESS;
    }

    // Build a simple JSON object
    private String createJSON(SavedQueryVa persistedSavedQueryVa) {

        // For id 42 this gives {"savedQuery": {"savedQueryVaId": 42}} with some extra spaces; the
        // id is written unquoted, and a null id would appear as the word null.
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append(" \"savedQuery\": {");
        sb.append("  \"savedQueryVaId\": " + persistedSavedQueryVa.getSavedQueryVaId());
        sb.append("  }");
        sb.append("}");

        return sb.toString();
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public void setSavedQueryName(String savedQueryName) {
        this.savedQueryName = savedQueryName;
    }

    public String getJsonString() {
        return jsonString;
    }

    @Override
    public void setSession(Map session) {
        this.session = session;
    }
}
