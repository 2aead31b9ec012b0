package gov.va.med.pharmacy.ct.interfaces;

import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDtcatVa;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.util.Page;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Duplicate therapy categories: FDB_DUPLICATETHERAPY and the VA customizations (FDB_CUSTOM_DTCAT_VA).
 */
public interface IDuplicateTherapyService {
    /**
     * @return the Home page counters for the user: REQNOACTION, REQMODIFIED, REQREVIEWED, REQAPPROVED,
     *         REQREJECTED, REQDELETED, TOTNEW, TOTMOD, TOTREV, TOTAPP, TOTREJ, TOTDEL, TODOREVIEW,
     *         TODOAPPROVE, TODODELETE and UNASSIGNED
     */
    Map<String, Integer> getStagingDataCounts(String username) throws CustomizationServiceException;

    /** @return one page of FdbDuplicatetherapy */
    Page getFdbData(Query query, int page) throws CustomizationServiceException;

    /** @return the matching FdbDuplicatetherapy rows */
    List getFdbData(Query query) throws CustomizationServiceException;

    /** @return one page of FdbCustomDtcatVa */
    Page getStagingData(Query query, int page) throws CustomizationServiceException;

    List<FdbCustomDtcatVa> getStagingData(Query query) throws CustomizationServiceException;

    /** Saves a new customization as NEW. */
    FdbCustomDtcatVa createRecord(FdbCustomDtcatVa record) throws CustomizationServiceException;

    /** Saves a customization as MODIFIED. */
    FdbCustomDtcatVa modifyRecord(FdbCustomDtcatVa record) throws CustomizationServiceException;

    /** Applies a workflow action (REVIEWED, APPROVED, ...) and returns the saved record. */
    FdbCustomDtcatVa performWorkflowAction(FdbCustomDtcatVa record, StatusRefVa action) throws CustomizationServiceException;

    /** Writes the query results into filePath as fileName + fileExtension (".csv" or ".xls"). */
    File getDelimitedFile(Query query, String filePath, String fileName, String fileExtension) throws CustomizationServiceException;
}
