package gov.va.med.pharmacy.ct.interfaces;

import gov.va.med.pharmacy.ct.domain.staging.DoseUnitType;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;

import java.util.List;

/**
 * Reference terms: workflow actions and dose unit types.
 */
public interface TerminologyService {
    /** @return the status or action with that name (NEW, MODIFIED, REVIEWED, ...), or null */
    StatusRefVa getActionByName(String name);

    List<DoseUnitType> getDoseUnitTypeData();
}
