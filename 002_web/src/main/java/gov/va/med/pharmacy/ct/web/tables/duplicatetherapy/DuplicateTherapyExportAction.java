/*
 * Exports duplicate therapy query results to a delimited file. The HQL is wrapped in a Query bound
 * to the entity for the current DB source: FdbDuplicatetherapy for FDB and FdbCustomDtcatVa for
 * every other source. The service then writes the file.
 */
package gov.va.med.pharmacy.ct.web.tables.duplicatetherapy;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDuplicatetherapy;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDtcatVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IDuplicateTherapyService;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.web.DBSource;
import gov.va.med.pharmacy.ct.web.tables.BaseExportAction;

import java.io.File;

import org.apache.log4j.Logger;

public class DuplicateTherapyExportAction extends BaseExportAction
{
  private static final Logger logger = Logger.getLogger(DuplicateTherapyExportAction.class);
  private final IDuplicateTherapyService duplicateTherapyService;

  public DuplicateTherapyExportAction(IDuplicateTherapyService duplicateTherapyService)
  {
    this.duplicateTherapyService = duplicateTherapyService;
  }

  /**
   * The HQL is passed through as given, and the path, name and extension go straight to the
   * service, which builds and returns the file.
   */
  protected File exportQuery(String hql, String filePath, String fileName, String fileExtension) throws CustomizationServiceException
  {
    if (logger.isDebugEnabled())
    {
      logger.debug("Exporting file: " + fileName);
    }

    Query q;
    // Only the FDB source selects the FDB entity, so both Custom and Both exports read from the
    // staging entity.
    if(DBSource.FDB.toString().equals(getDBSource()))
    {
      q = new Query(true, hql, FdbDuplicatetherapy.class);
    }
    else
    {
      q = new Query(true, hql, FdbCustomDtcatVa.class);
    }

    if (logger.isDebugEnabled())
    {
      logger.debug("Exporting found dbsource: " + getDBSource() + " and query: " + q.getHQLQuery(true));
    }

    return duplicateTherapyService.getDelimitedFile(q, filePath, fileName, fileExtension);
  }

}
