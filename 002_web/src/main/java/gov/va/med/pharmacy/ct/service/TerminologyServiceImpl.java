/*
 * Read-only lookups of workflow statuses and dose unit types, each a single HQL query through the
 * inherited list helper, with no state kept between calls.
 */
package gov.va.med.pharmacy.ct.service;

import gov.va.med.pharmacy.ct.domain.staging.DoseUnitType;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.interfaces.TerminologyService;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Workflow actions and statuses (STATUS_REF_VA) and dose unit types (DOSE_UNIT_TYPE).
 */
@Transactional(readOnly = true)
public class TerminologyServiceImpl extends BaseHibernateService implements TerminologyService {

    /**
     * Matches the name exactly and returns null when no row has it. With no ordering in the query,
     * a duplicate name yields whichever row comes first.
     */
    public StatusRefVa getActionByName(String name) {
        List<StatusRefVa> found = list("from StatusRefVa s where s.name = ?1", name);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Sorted by name, so callers get a stable alphabetical list.
     */
    public List<DoseUnitType> getDoseUnitTypeData() {
        return list("from DoseUnitType d order by d.name");
    }
}
