package gov.va.med.pharmacy.ct.interfaces;

import gov.va.med.pharmacy.ct.domain.fdb.FdbCodedefinition;
import gov.va.med.pharmacy.ct.domain.fdb.FdbDdiminteraction;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdimVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdiminteractionVa;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.util.Page;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Drug-drug interactions: FDB_DDIMINTERACTION and the VA customizations (FDB_CUSTOM_DDIMINTERACTION_VA).
 * An interaction has two sides (seqno 1 and 2) that are saved together.
 */
public interface IDdimInteractionService {
    /**
     * @return the Home page counters for the user: REQNOACTION, REQMODIFIED, REQREVIEWED, REQAPPROVED,
     *         REQREJECTED, REQDELETED, TOTNEW, TOTMOD, TOTREV, TOTAPP, TOTREJ, TOTDEL, TODOREVIEW,
     *         TODOAPPROVE, TODODELETE and UNASSIGNED
     */
    Map<String, Integer> getStagingDataCounts(String username) throws CustomizationServiceException;

    /** @return one page of FdbDdiminteraction */
    Page getFdbData(Query query, int page) throws CustomizationServiceException;

    List<FdbDdiminteraction> getFdbData(Query query) throws CustomizationServiceException;

    /** @return one page of FdbCustomDdiminteractionVa */
    Page getStagingData(Query query, int page) throws CustomizationServiceException;

    /** @return the matching customizations that are the current version of their interaction side */
    List<FdbCustomDdiminteractionVa> getCurrentStagingData(Query query) throws CustomizationServiceException;

    /** @return the current version of one side of an interaction, or null */
    FdbCustomDdiminteractionVa getCurrentData(Long interactionid, Long seqno) throws CustomizationServiceException;

    /** Saves both sides of a new VA interaction as NEW under a new interactionid; returns [interaction, reverse]. */
    List<FdbCustomDdiminteractionVa> createNewCustomInteractions(FdbCustomDdiminteractionVa interaction, FdbCustomDdiminteractionVa reverse) throws CustomizationServiceException;

    /** Saves one side as a new record. */
    FdbCustomDdiminteractionVa createNewRecord(FdbCustomDdiminteractionVa interaction) throws CustomizationServiceException;

    /** Saves [side, reverse] as MODIFIED; returns the saved pair. */
    List<FdbCustomDdiminteractionVa> modifyRecord(List<FdbCustomDdiminteractionVa> interactions) throws CustomizationServiceException;

    /** Applies a workflow action (REVIEWED, APPROVED, ...) to [side, reverse]; returns the saved pair. */
    List<FdbCustomDdiminteractionVa> performWorkflowAction(List<FdbCustomDdiminteractionVa> interactions, StatusRefVa action) throws CustomizationServiceException;

    /** @return the current VA drug pairs of one side of an interaction */
    List<FdbCustomDdimVa> getDrugPairs(long interactionid, Long seqno) throws CustomizationServiceException;

    /** @return the severity levels (FDB code type 14) */
    List<FdbCodedefinition> getSeverityLevels() throws CustomizationServiceException;

    /** Writes the query results into filePath as fileName + fileExtension (".csv" or ".xls"). */
    File getDelimitedFile(Query query, String filePath, String fileName, String fileExtension) throws CustomizationServiceException;
}
