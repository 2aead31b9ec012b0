package gov.va.med.pharmacy.ct.interfaces;

import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.service.MonographVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.util.Page;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Professional monographs: FDB_MONOGRAPH_DDIM and the VA customizations (FDB_CUSTOM_MONOGRAPH_VA),
 * both handed out as MonographVa.
 */
public interface IMonographService {
    /**
     * @return the Home page counters for the user: REQNOACTION, REQMODIFIED, REQREVIEWED, REQAPPROVED,
     *         REQREJECTED, REQDELETED, TOTNEW, TOTMOD, TOTREV, TOTAPP, TOTREJ, TOTDEL, TODOREVIEW,
     *         TODOAPPROVE, TODODELETE and UNASSIGNED
     */
    Map<String, Integer> getStagingDataCounts(String username) throws CustomizationServiceException;

    /** @return one page of MonographVa built from FDB rows */
    Page getFdbData(Query query, int page) throws CustomizationServiceException;

    /** @return the MonographVa built from the matching FDB rows (query on FdbMonographDdim) */
    List<MonographVa> getFdbData(Query query) throws CustomizationServiceException;

    /** @return one page of MonographVa built from customizations */
    Page getStagingData(Query query, int page) throws CustomizationServiceException;

    /** @return the MonographVa of the matching customizations (query on FdbCustomMonographVa) */
    List<MonographVa> getStagingData(Query query) throws CustomizationServiceException;

    /** Saves a new customization as NEW. */
    MonographVa createNewRecord(MonographVa monograph) throws CustomizationServiceException;

    /** Saves a customization as MODIFIED. */
    MonographVa modifyRecord(MonographVa monograph) throws CustomizationServiceException;

    /** Applies a workflow action (REVIEWED, APPROVED, ...) and returns the saved record. */
    MonographVa performWorkflowAction(MonographVa monograph, StatusRefVa action) throws CustomizationServiceException;

    /** Writes the query results into filePath as fileName + fileExtension (".csv" or ".xls"). */
    File getDelimitedFile(Query query, String filePath, String fileName, String fileExtension) throws CustomizationServiceException;
}
