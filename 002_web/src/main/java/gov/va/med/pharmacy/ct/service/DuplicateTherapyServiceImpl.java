/*
 * Manages the VA staging records of duplicate therapy categories; all behavior comes from the
 * shared staging base.
 */
package gov.va.med.pharmacy.ct.service;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDuplicatetherapy;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDtcatVa;
import gov.va.med.pharmacy.ct.interfaces.IDuplicateTherapyService;

import org.springframework.transaction.annotation.Transactional;

/**
 * Duplicate therapy categories: FDB_DUPLICATETHERAPY and the VA customizations (FDB_CUSTOM_DTCAT_VA).
 */
@Transactional(rollbackFor = Exception.class)
public class DuplicateTherapyServiceImpl extends BaseStagingService<FdbCustomDtcatVa>
        implements IDuplicateTherapyService {

    public DuplicateTherapyServiceImpl() {
        // Passes the staging entity, the FDB entity, the staging id property and the "DTCAT" tag
        // to the base.
        super(FdbCustomDtcatVa.class, FdbDuplicatetherapy.class, "fdbCustomDtcatVaId", "DTCAT");
    }
}
