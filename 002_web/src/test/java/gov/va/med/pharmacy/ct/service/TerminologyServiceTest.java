package gov.va.med.pharmacy.ct.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.med.pharmacy.ct.interfaces.TerminologyService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
class TerminologyServiceTest {
    @Autowired
    private TerminologyService terminologyService;

    @Test
    void actionsHaveTheIdsTheWizardStepsExpect() {
        String[] names = {"NEW", "MODIFIED", "REVIEWED", "APPROVED", "REJECTED", "DELETE REVIEWED"};
        long[] ids = {1, 2, 4, 5, 6, 12};
        for (int i = 0; i < names.length; i++) {
            assertEquals(ids[i], terminologyService.getActionByName(names[i]).getStatusRefVaId(), names[i]);
        }
        assertEquals("DELETED", terminologyService.getActionByName("DELETED").getName());
        assertNull(terminologyService.getActionByName("NO SUCH ACTION"));
        assertTrue(terminologyService.getDoseUnitTypeData().stream().anyMatch(t -> "MG".equals(t.getName())));
    }
}
