package gov.va.med.pharmacy.ct.web.tables.drugdrug.pairs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.med.pharmacy.ct.domain.fdb.*;
import gov.va.med.pharmacy.ct.domain.staging.*;
import gov.va.med.pharmacy.ct.interfaces.IConfigService;
import gov.va.med.pharmacy.ct.service.MonographVa;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.transaction.annotation.Transactional;

/** The seeded database against what the web layer expects of it. */
@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
@Transactional
class SeedDataTest {
    @Autowired
    private IConfigService configService;

    @Test
    void everyConfiguredColumnIsAPropertyOfItsTable() throws Exception {
        Map<String, Class<?>> tables = new HashMap<String, Class<?>>();
        tables.put("FDB_DDIMINTERACTION", FdbDdiminteraction.class);
        tables.put("FDB_CUSTOM_DDIMINTERACTION_VA", FdbCustomDdiminteractionVa.class);
        tables.put("FDB_DDIMDRUGLINK", FdbDdimdruglink.class);
        tables.put("FDB_CUSTOM_DDIM_VA", FdbCustomDdimVa.class);
        tables.put("FDB_DUPLICATETHERAPY", FdbDuplicatetherapy.class);
        tables.put("FDB_CUSTOM_DTCAT_VA", FdbCustomDtcatVa.class);
        tables.put("FDB_DOSING", FdbDosing.class);
        tables.put("FDB_CUSTOM_DOSING_VA", FdbCustomDosingVa.class);
        tables.put("FDB_MONOGRAPH_DDIM", MonographVa.class);
        tables.put("FDB_CUSTOM_MONOGRAPH_VA", FdbCustomMonographVa.class);

        List<ConfigColumnVa> columns = configService.findAllConfigColumnVas();
        assertEquals(tables.keySet(), columns.stream().map(ConfigColumnVa::getConfigTableName).collect(
                java.util.stream.Collectors.toSet()));
        for (ConfigColumnVa column : columns) {
            Class<?> type = tables.get(column.getConfigTableName());
            for (String step : column.getConfigMethodName().split("\\.")) {
                java.beans.PropertyDescriptor property = BeanUtils.getPropertyDescriptor(type, step);
                assertTrue(property != null && property.getReadMethod() != null,
                        column.getConfigTableName() + "." + column.getConfigMethodName());
                type = property.getPropertyType();
            }
        }
        assertFalse(columns.isEmpty());
    }
}
