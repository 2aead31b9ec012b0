package gov.va.med.pharmacy.ct.interfaces;

import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;

import java.util.List;
import java.util.Map;

/**
 * Column display configuration of the tables (CONFIG_COLUMN_VA).
 * Unless noted, methods throw CustomizationServiceException when the data cannot be read or saved.
 */
public interface IConfigService {
    /** @return the columns of a table, in display order */
    List<ConfigColumnVa> findByConfigTableName(String configTableName) throws CustomizationServiceException;

    List<ConfigColumnVa> findAllConfigColumnVas() throws CustomizationServiceException;

    ConfigColumnVa findById(long configColumnVaId) throws CustomizationServiceException;

    /** Saves the assigned name, display/detail/reportable flags, order and rows of the given columns. */
    void modifyTableColumns(List<ConfigColumnVa> columns) throws CustomizationServiceException;

    /** @return configColumnName to columnAssignedName for a table */
    Map<String, String> getFriendlyNameMap(String configTableName) throws CustomizationServiceException;
}
