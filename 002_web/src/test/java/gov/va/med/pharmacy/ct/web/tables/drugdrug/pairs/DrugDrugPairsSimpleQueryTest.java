/*
 * Runs the drug-pair simple search in DrugDrugPairsSimpleQueryActionImpl against the beans wired
 * from applicationContext.xml, with drug A set to warfarin. It checks that the FDB query returns
 * exactly one row and that every VA pair it finds has WARFARIN in its first description. Spring's
 * test framework rolls the class-level transaction back after each test by default.
 */
package gov.va.med.pharmacy.ct.web.tables.drugdrug.pairs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdimVa;
import gov.va.med.pharmacy.ct.interfaces.IDdimService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.transaction.annotation.Transactional;

/** The drug pair simple search: native SQL on the FDB tables and a paged query on the VA pairs. */
@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
@Transactional
class DrugDrugPairsSimpleQueryTest {
    @Autowired
    private IDdimService ddimService;

    @Test
    void searchFindsTheFdbAndVaPairsOfADrug() {
        // The action is built by hand, so its service and session are set directly, and the
        // session starts empty.
        DrugDrugPairsSimpleQueryActionImpl action = new DrugDrugPairsSimpleQueryActionImpl();
        action.setDdimService(ddimService);
        action.setSession(new HashMap<String, Object>());
        action.setDrugA("warfarin");
        action.setDrugB("");

        // The expected row fixes both the row count and every column's text, so any change to the
        // selected columns or their order fails here.
        List<List<String>> fdb = action.executeQueryAgainstFdb(action.createFdbQuery(), 1);
        assertEquals(1, fdb.size());
        assertEquals(Arrays.asList("1001|101|102", "WARFARIN ORAL", "ASPIRIN ORAL", "1001", "WARFARIN/SALICYLATES", "2",
                "Severe Interaction"), fdb.get(0));

        List<Object> va = action.executeQueryAgainstStaging(action.createStagingQuery(), 1);
        assertFalse(va.isEmpty());
        // This loop passes on an empty list, so the assertFalse above is what requires at least
        // one VA pair.
        for (Object pair : va) {
            // The cast makes a result element of any other type fail with ClassCastException.
            assertTrue(((FdbCustomDdimVa) pair).getRtgenid1Desc().contains("WARFARIN"));
        }
    }
}
