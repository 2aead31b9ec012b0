/*
 * Deletes one of the session user's saved queries by id as a Struts action and returns "{}" as its
 * JSON body. Struts sets the session and savedQueryID before execute runs, and the service comes
 * in through the constructor.
 */
package gov.va.med.pharmacy.ct.web.tables;

import com.opensymphony.xwork2.ActionSupport;

import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IQueryService;

import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.SessionAware;

public class DeleteQueryAction extends ActionSupport implements SessionAware {

    protected final IQueryService queryService;

    private Map session;

    private long savedQueryID;

    private String jsonString;

    private static final Logger log = Logger.getLogger("gov.va.med.pharmacy.ct.web");

    public DeleteQueryAction(IQueryService queryService) {
        this.queryService = queryService;
    }

    /**
     * Looks up the saved query by id and deletes it under the session user's name; service
     * exceptions are not caught and go back to Struts.
     */
    public String execute() throws CustomizationServiceException {

        log.info("Deleting saved query: " + savedQueryID);
        UserProfile user = (UserProfile) session.get("sessionUser");

        queryService.deleteSavedQuery(user.getUsername(), queryService.findSavedQueryById(savedQueryID));

        // The empty object only signals that the deletion finished; the client gets no data back.
        jsonString = "{}";

        return SUCCESS;
    }

    public void setSavedQueryID(long savedQueryID) {
        this.savedQueryID = savedQueryID;
    }

    public String getJsonString() {
        return jsonString;
    }

    @Override
    public void setSession(Map session) {
        this.session = session;
    }
}
