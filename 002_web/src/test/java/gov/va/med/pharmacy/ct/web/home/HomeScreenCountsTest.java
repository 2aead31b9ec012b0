/*
 * Checks that the Home page action reports the same duplicate-therapy counters as the
 * duplicate-therapy service does for one user, after six requests are created and pushed through
 * workflow steps. The request helper creates each record and applies its steps in order, so the
 * counts depend on the state each request ends in. Counts are taken before and after, so rows
 * already in the database cancel out and only the added numbers are asserted. The class-level
 * transaction is rolled back after each test, so the created requests are not kept.
 */
package gov.va.med.pharmacy.ct.web.home;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDtcatVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.interfaces.IDdimInteractionService;
import gov.va.med.pharmacy.ct.interfaces.IDdimService;
import gov.va.med.pharmacy.ct.interfaces.IDosingService;
import gov.va.med.pharmacy.ct.interfaces.IDuplicateTherapyService;
import gov.va.med.pharmacy.ct.interfaces.IMonographService;
import gov.va.med.pharmacy.ct.interfaces.IUpdateFileService;
import gov.va.med.pharmacy.ct.interfaces.TerminologyService;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.transaction.annotation.Transactional;

/** The Home page counters of the table services, as the Home page shows them. */
@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
@Transactional
class HomeScreenCountsTest {
    @Autowired
    private IDdimInteractionService ddimInteractionService;
    @Autowired
    private IDdimService ddimService;
    @Autowired
    private IDosingService dosingService;
    @Autowired
    private IDuplicateTherapyService duplicateTherapyService;
    @Autowired
    private IMonographService monographService;
    @Autowired
    private IUpdateFileService updateFileService;
    @Autowired
    private TerminologyService terminologyService;

    /**
     * Each step is "actor:action name", split at the first colon: "BOB:DELETE REVIEWED" sets
     * actionBy to BOB and looks up the action DELETE REVIEWED. A step with no colon makes
     * substring throw. The record is replaced by each returned value so that the next step works
     * on the updated record.
     */
    private FdbCustomDtcatVa request(String by, String assignedTo, String... steps) throws Exception {
        FdbCustomDtcatVa record = new FdbCustomDtcatVa();
        record.setDtcid(2001);
        record.setCustomstring("ANTICOAGULANTS (VA)");
        record.setActionBy(by);
        record.setAssignedTo(assignedTo);
        record = duplicateTherapyService.createRecord(record);
        for (String step : steps) {
            record.setActionBy(step.substring(0, step.indexOf(':')));
            record = duplicateTherapyService.performWorkflowAction(record,
                    terminologyService.getActionByName(step.substring(step.indexOf(':') + 1)));
        }
        return record;
    }

    @Test
    void myRequestsTodosAndTotalsAreCountedPerTable() throws Exception {
        Map<String, Integer> before = duplicateTherapyService.getStagingDataCounts("HOMETEST1");
        request("HOMETEST1", null);
        request("BOB", "HOMETEST1");
        request("BOB", "CAROL", "BOB:REVIEWED");
        // The two requests are identical, so their keys must grow by 2 rather than 1.
        for (int i = 0; i < 2; i++) {
            request("BOB", "CAROL", "BOB:REVIEWED", "CAROL:APPROVED", "BOB:DELETE REVIEWED");
        }
        request("HOMETEST1", "CAROL", "BOB:REVIEWED", "CAROL:APPROVED", "BOB:DELETE REVIEWED", "CAROL:DELETED");

        HomeScreenActionImpl home = new HomeScreenActionImpl(ddimInteractionService, ddimService, dosingService,
                duplicateTherapyService, monographService, updateFileService);
        UserProfile user = new UserProfile();
        user.setUsername("HOMETEST1");
        user.setApprover(true);
        Map<String, Object> session = new HashMap<String, Object>();
        session.put("sessionUser", user);
        home.setSession(session);
        home.execute();

        // Only the two requests created with HOMETEST1 as actor appear here: one still New, and
        // the Deleted one whose later steps were by BOB and CAROL. The request that is only
        // assigned to HOMETEST1 is not counted.
        assertEquals("New:1__Modified:0__Reviewed:0__Approved:0__Rejected:0__Deleted:1",
                home.getMyRequests().get("fdb_custom_dtcat_va"));
        // Nothing was created in the interaction table, so every "Name:count" part of its string,
        // joined by "__", is zero.
        assertEquals("New:0__Modified:0__Reviewed:0__Approved:0__Rejected:0__Deleted:0",
                home.getMyRequests().get("fdb_custom_ddiminteraction_va"));
        Map<String, Integer> after = duplicateTherapyService.getStagingDataCounts("HOMETEST1");
        assertEquals(16, after.size());
        assertEquals(after.get("TODOREVIEW"), home.getTodoReviews().get("fdb_custom_dtcat_va"));
        assertEquals(after.get("UNASSIGNED"), home.getUnassignedRequests().get("fdb_custom_dtcat_va"));
        int[] added = {2, 0, 1, 0, 0, 1, 1, 1, 2, 1};
        String[] keys = {"TOTNEW", "TOTMOD", "TOTREV", "TOTAPP", "TOTREJ", "TOTDEL", "TODOREVIEW", "TODOAPPROVE",
                "TODODELETE", "UNASSIGNED"};
        for (int i = 0; i < keys.length; i++) {
            // before must hold every key, or unboxing a null throws. The key name is the failure
            // message.
            assertEquals(before.get(keys[i]) + added[i], after.get(keys[i]).intValue(), keys[i]);
        }
    }
}
