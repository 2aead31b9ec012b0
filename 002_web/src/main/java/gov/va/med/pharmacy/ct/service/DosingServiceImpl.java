/*
 * Manages the VA staging records of dose range checks on top of the shared staging base, and
 * queries the FDB dose route and dose type tables through the same query helper.
 */
package gov.va.med.pharmacy.ct.service;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDoseroute;
import gov.va.med.pharmacy.ct.domain.fdb.FdbDosetype;
import gov.va.med.pharmacy.ct.domain.fdb.FdbDosing;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDosingVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IDosingService;
import gov.va.med.pharmacy.ct.query.Query;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Dose range checks: FDB_DOSING and the VA customizations (FDB_CUSTOM_DOSING_VA).
 */
@Transactional(rollbackFor = Exception.class)
public class DosingServiceImpl extends BaseStagingService<FdbCustomDosingVa> implements IDosingService {

    public DosingServiceImpl() {
        // Passes the staging entity, the FDB entity, the staging id property and the "DRC" tag to
        // the base.
        super(FdbCustomDosingVa.class, FdbDosing.class, "fdbCustomDosingVaId", "DRC");
    }

    public List<FdbDoseroute> getFdbDoseRouteData(Query query) throws CustomizationServiceException {
        // The result type follows from the query passed in, not from this method's name.
        return rows(query);
    }

    public List<FdbDosetype> getFdbDoseTypeData(Query query) throws CustomizationServiceException {
        return rows(query);
    }
}
