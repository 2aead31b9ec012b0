/*
 * Reads and edits the column display settings kept per table in CONFIG_COLUMN_VA. The lookups run
 * read-only, as the class annotation sets, and modifyTableColumns alone opens a writable
 * transaction. modifyTableColumns and getFriendlyNameMap both go through the lookups, so a missing
 * id or table behaves the same way everywhere.
 */
package gov.va.med.pharmacy.ct.service;

import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IConfigService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

/**
 * Column display configuration of the tables, kept in CONFIG_COLUMN_VA.
 */
@Transactional(readOnly = true, rollbackFor = Exception.class)
public class ConfigServiceImpl extends BaseHibernateService implements IConfigService {

    /**
     * Columns with the same display order come back in id order, so the result order is stable.
     */
    public List<ConfigColumnVa> findByConfigTableName(String configTableName) throws CustomizationServiceException {
        return list("from ConfigColumnVa c where c.configTableName = ?1 order by c.columnDisplayOrder, c.configColumnVaId",
                configTableName);
    }

    public List<ConfigColumnVa> findAllConfigColumnVas() throws CustomizationServiceException {
        return list("from ConfigColumnVa c order by c.configTableName, c.columnDisplayOrder, c.configColumnVaId");
    }

    public ConfigColumnVa findById(long configColumnVaId) throws CustomizationServiceException {
        // A null from the session means no such row; the next step turns it into an exception.
        ConfigColumnVa column = currentSession().get(ConfigColumnVa.class, configColumnVaId);
        if (column == null) {
            throw new CustomizationServiceException("No configuration column with id " + configColumnVaId);
        }
        return column;
    }

    /**
     * This overrides the class-level read-only setting so that the changes below can be written.
     */
    @Transactional(rollbackFor = Exception.class)
    public void modifyTableColumns(List<ConfigColumnVa> columns) throws CustomizationServiceException {
        for (ConfigColumnVa column : columns) {
            // An unknown id throws here, and rollbackFor undoes the columns already changed
            // earlier in the list.
            ConfigColumnVa stored = findById(column.getConfigColumnVaId());
            // Only these six display fields are copied onto the stored entity. Being
            // session-managed, it needs no explicit save, and its other fields keep their stored
            // values.
            stored.setColumnAssignedName(column.getColumnAssignedName());
            stored.setColumnIsTableDisplay(column.getColumnIsTableDisplay());
            stored.setColumnIsDetailDisplay(column.getColumnIsDetailDisplay());
            stored.setColumnIsReportable(column.getColumnIsReportable());
            stored.setColumnDisplayOrder(column.getColumnDisplayOrder());
            stored.setColumnDisplayRows(column.getColumnDisplayRows());
        }
    }

    public Map<String, String> getFriendlyNameMap(String configTableName) throws CustomizationServiceException {
        Map<String, String> names = new HashMap<String, String>();
        for (ConfigColumnVa column : findByConfigTableName(configTableName)) {
            // If two columns share a name, the one later in display order overwrites the earlier
            // entry.
            names.put(column.getConfigColumnName(), column.getColumnAssignedName());
        }
        return names;
    }
}
