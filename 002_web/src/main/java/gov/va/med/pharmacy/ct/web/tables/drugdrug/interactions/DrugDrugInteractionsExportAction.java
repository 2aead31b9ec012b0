/*
 * Exports a query's results as a delimited file. exportQuery wraps the given HQL in a Query bound
 * to the FDB interaction entity when the action's source string equals DBSource.FDB, and to the
 * custom staging entity otherwise. It then hands that Query, with the path, name and extension, to
 * the interaction service and returns the File it produces.
 */
package gov.va.med.pharmacy.ct.web.tables.drugdrug.interactions;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDdiminteraction;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdiminteractionVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IDdimInteractionService;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.web.DBSource;
import gov.va.med.pharmacy.ct.web.tables.BaseExportAction;

import java.io.File;

import org.apache.log4j.Logger;

public class DrugDrugInteractionsExportAction extends BaseExportAction {

    private final IDdimInteractionService ddimInteractionService;

    private static final Logger log = Logger.getLogger(DrugDrugInteractionsExportAction.class);

    /**
     * Constructor with params for the service
     * @param ddimInteractionService
     */
    public DrugDrugInteractionsExportAction(IDdimInteractionService ddimInteractionService) {
        super();
        this.ddimInteractionService = ddimInteractionService;
    }

    /** (non-Javadoc)
     * @see gov.va.med.pharmacy.ct.web.tables.BaseExportAction#exportQuery(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    protected File exportQuery(String hql, String filePath, String fileName, String fileExtension) throws CustomizationServiceException{

        Query q = null;

        if (log.isDebugEnabled()) {
            log.debug("Exporting found dbsource: " + this.getDBSource());
        }

        // equals is called on the constant, so a null source does not throw; null or any name
        // other than FDB selects the staging entity.
        if (DBSource.FDB.toString().equals(this.getDBSource())) {
            q = new Query(true, hql, FdbDdiminteraction.class);
        } else {
            q = new Query(true, hql, FdbCustomDdiminteractionVa.class);
        }

        if (log.isDebugEnabled()) {
            log.debug("Exporting found dbsource: " + this.getDBSource() + " and query: " + q.getHQLQuery(true));
        }

        return ddimInteractionService.getDelimitedFile(q, filePath, fileName, fileExtension);
    }
}
