package gov.va.med.pharmacy.ct.interfaces;

import gov.va.med.pharmacy.ct.domain.fdb.FdbGenericRouteddrug;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdimVa;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.util.Page;

import java.util.List;

/**
 * Drug-drug pairs: FDB_DDIMDRUGLINK and the VA customizations (FDB_CUSTOM_DDIM_VA).
 * A pair is saved together with its reverse (rtgenid1 and rtgenid2 swapped).
 * Lookups of the FDB_CUSTOM_DDIM_VA columns (columnLookupList "method[:arg]") other than getSeqnos,
 * getGenericRoutedDrugs and the INTERACTIONID column are called on it by name; the seed has none.
 */
public interface IDdimService {
    /** @return one page of FdbDdimdruglink */
    Page getFdbData(Query query, int page) throws CustomizationServiceException;

    /** @return the matching FdbDdimdruglink rows */
    List getFdbData(Query query) throws CustomizationServiceException;

    /**
     * Runs native SQL on the FDB tables.
     * @return an ArrayList of Object[] rows; numeric columns are BigDecimal
     */
    List getFdbData(String sql) throws CustomizationServiceException;

    /** @return one page of FdbCustomDdimVa */
    Page getStagingData(Query query, int page) throws CustomizationServiceException;

    List<FdbCustomDdimVa> getCurrentStagingData(Query query) throws CustomizationServiceException;

    /** @return the current version of the pair, or null */
    FdbCustomDdimVa getCurrentData(Long rtgenid1, Long rtgenid2, Long interactionid, Long seqno) throws CustomizationServiceException;

    FdbCustomDdimVa createNewRecord(FdbCustomDdimVa ddim) throws CustomizationServiceException;

    List<FdbCustomDdimVa> createNewRecord(List<FdbCustomDdimVa> ddims) throws CustomizationServiceException;

    /** Saves [pair, reverse] as MODIFIED. */
    List<FdbCustomDdimVa> modifyRecord(List<FdbCustomDdimVa> ddims) throws CustomizationServiceException;

    /** Applies a workflow action to [pair, reverse]. */
    List<FdbCustomDdimVa> performWorkflowAction(List<FdbCustomDdimVa> ddims, StatusRefVa action) throws CustomizationServiceException;

    /** @param filter part of the drug description, or null for all */
    List<FdbGenericRouteddrug> getGenericRoutedDrugs(String filter) throws CustomizationServiceException;
}
