/*
 * Runs the duplicate therapy category service inside the application's Spring context. Each test
 * runs in a transaction that the Spring test framework rolls back afterwards, so created records
 * do not outlive the test. The test creates a category record and walks it through review and
 * approval. It then asks for deletion and rejects that request, checking the action status and
 * record status after each step. It also checks that an action on a record id that does not exist
 * raises CustomizationServiceException.
 */
package gov.va.med.pharmacy.ct.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDtcatVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IDuplicateTherapyService;
import gov.va.med.pharmacy.ct.interfaces.TerminologyService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.transaction.annotation.Transactional;

@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
@Transactional
class DuplicateTherapyServiceTest {
    @Autowired
    private IDuplicateTherapyService service;
    @Autowired
    private TerminologyService terminologyService;

    /** What a wizard posts for a workflow step: the record id and who acts. */
    private FdbCustomDtcatVa act(FdbCustomDtcatVa record, String user, String action) throws Exception {
        FdbCustomDtcatVa form = new FdbCustomDtcatVa();
        form.setFdbCustomDtcatVaId(record.getFdbCustomDtcatVaId());
        form.setActionBy(user);
        // The action is looked up by name through the terminology service, so the test depends on
        // names such as REVIEWED and APPROVED existing in its data.
        return service.performWorkflowAction(form, terminologyService.getActionByName(action));
    }

    /**
     * Joins the action status and the record status with a slash; a pending deletion of an
     * approved record reads DELETE REVIEWED/ACTIVE, as asserted below.
     */
    private static String state(FdbCustomDtcatVa record) {
        return record.getStatusRefVaByActionStatusId().getName() + "/" + record.getStatusRefVaByStatusId().getName();
    }

    @Test
    void aRejectedDeletionLeavesTheRecordActiveAndAnUnknownRecordIsRefused() throws Exception {
        FdbCustomDtcatVa record = new FdbCustomDtcatVa();
        record.setDtcid(2001);
        record.setFdbId(2001);
        record.setCustomstring("ANTICOAGULANTS (VA)");
        record.setCustomdupallowance(1);
        record.setActionBy("ALICE");
        FdbCustomDtcatVa saved = service.createRecord(record);
        act(saved, "BOB", "REVIEWED");
        act(saved, "CAROL", "APPROVED");
        // Asking for deletion changes only the action status; the record status stays ACTIVE.
        assertEquals("DELETE REVIEWED/ACTIVE", state(act(saved, "BOB", "DELETE REVIEWED")));
        assertEquals("REJECTED/ACTIVE", state(act(saved, "CAROL", "REJECTED")));

        FdbCustomDtcatVa missing = new FdbCustomDtcatVa();
        // Id -1 matches no stored record, so the service raises CustomizationServiceException
        // instead of returning a result.
        missing.setFdbCustomDtcatVaId(-1);
        assertThrows(CustomizationServiceException.class,
                () -> service.performWorkflowAction(missing, terminologyService.getActionByName("REVIEWED")));
    }
}
