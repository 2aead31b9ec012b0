package gov.va.med.pharmacy.ct.interfaces;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDoseroute;
import gov.va.med.pharmacy.ct.domain.fdb.FdbDosetype;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDosingVa;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.util.Page;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Dose range checks: FDB_DOSING and the VA customizations (FDB_CUSTOM_DOSING_VA).
 */
public interface IDosingService {
    /**
     * @return the Home page counters for the user: REQNOACTION, REQMODIFIED, REQREVIEWED, REQAPPROVED,
     *         REQREJECTED, REQDELETED, TOTNEW, TOTMOD, TOTREV, TOTAPP, TOTREJ, TOTDEL, TODOREVIEW,
     *         TODOAPPROVE, TODODELETE and UNASSIGNED
     */
    Map<String, Integer> getStagingDataCounts(String username) throws CustomizationServiceException;

    /** @return one page of FdbDosing */
    Page getFdbData(Query query, int page) throws CustomizationServiceException;

    /** @return the matching FdbDosing rows */
    List getFdbData(Query query) throws CustomizationServiceException;

    /** @return one page of FdbCustomDosingVa */
    Page getStagingData(Query query, int page) throws CustomizationServiceException;

    List<FdbCustomDosingVa> getStagingData(Query query) throws CustomizationServiceException;

    /** Saves a new customization as NEW. */
    FdbCustomDosingVa createRecord(FdbCustomDosingVa record) throws CustomizationServiceException;

    /** Saves a customization as MODIFIED. */
    FdbCustomDosingVa modifyRecord(FdbCustomDosingVa record) throws CustomizationServiceException;

    /** Applies a workflow action (REVIEWED, APPROVED, ...) and returns the saved record. */
    FdbCustomDosingVa performWorkflowAction(FdbCustomDosingVa record, StatusRefVa action) throws CustomizationServiceException;

    /** Writes the query results into filePath as fileName + fileExtension (".csv" or ".xls"). */
    File getDelimitedFile(Query query, String filePath, String fileName, String fileExtension) throws CustomizationServiceException;

    List<FdbDoseroute> getFdbDoseRouteData(Query query) throws CustomizationServiceException;

    List<FdbDosetype> getFdbDoseTypeData(Query query) throws CustomizationServiceException;
}
