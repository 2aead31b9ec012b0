/*
 * Integration test against the Spring application context and its seeded database, with each test
 * rolled back by @Transactional. It checks that a table's column configuration comes in display
 * order, that the friendly-name map is keyed by the upper-case column name, and that an unknown
 * column id throws CustomizationServiceException.
 */
package gov.va.med.pharmacy.ct.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IConfigService;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.transaction.annotation.Transactional;

@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
@Transactional
class ConfigServiceTest {
    @Autowired
    private IConfigService configService;

    @Test
    void columnsComeInDisplayOrderWithTheirNamesAndAnUnknownOneIsRefused() throws Exception {
        List<ConfigColumnVa> columns = configService.findByConfigTableName("FDB_CUSTOM_DTCAT_VA");
        // In the seeded data, dtcid is the first column of this table.
        assertEquals("dtcid", columns.get(0).getConfigMethodName());
        for (int i = 1; i < columns.size(); i++) {
            // Display order must not decrease, but equal orders are allowed.
            assertFalse(columns.get(i - 1).getColumnDisplayOrder() > columns.get(i).getColumnDisplayOrder());
        }
        assertEquals("Description", configService.getFriendlyNameMap("FDB_CUSTOM_DTCAT_VA").get("CUSTOMSTRING"));

        assertThrows(CustomizationServiceException.class, () -> configService.findById(-1));
    }
}
