/*
 * Integration tests of the drug interaction service on seeded data, rolled back after each test.
 * The first test creates both sides of a new VA interaction, then reviews and modifies them as the
 * wizard does. It relies on the service finding a side that has no id by its interactionid and
 * seqno. The second test covers FDB and staging lookups, the current record for an interaction and
 * seqno, drug pairs and severity levels.
 */
package gov.va.med.pharmacy.ct.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDdiminteraction;
import gov.va.med.pharmacy.ct.domain.staging.DdiminteractionReferenceVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdimVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdiminteractionVa;
import gov.va.med.pharmacy.ct.interfaces.IDdimInteractionService;
import gov.va.med.pharmacy.ct.interfaces.TerminologyService;
import gov.va.med.pharmacy.ct.query.Condition;
import gov.va.med.pharmacy.ct.query.Operator;
import gov.va.med.pharmacy.ct.query.Query;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.transaction.annotation.Transactional;

@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
@Transactional
class DdimInteractionServiceTest {
    @Autowired
    private IDdimInteractionService service;
    @Autowired
    private TerminologyService terminologyService;

    private static FdbCustomDdiminteractionVa side(long seqno) {
        // One side of an interaction. The seqno, 1 or 2, tells the two sides apart, and each side
        // gets its own empty reference.
        FdbCustomDdiminteractionVa side = new FdbCustomDdiminteractionVa();
        side.setSeqno(seqno);
        side.setFdbId(1002);
        side.setDescription1("STATINS/MACROLIDES (VA)");
        side.setSeveritylevelcode("2");
        side.setActionBy("ALICE");
        side.setDdiminteractionReferenceVa(new DdiminteractionReferenceVa());
        return side;
    }

    @Test
    void bothSidesAreCreatedUnderANewInteractionAndMovedTogether() throws Exception {
        List<FdbCustomDdiminteractionVa> created = service.createNewCustomInteractions(side(1), side(2));
        long interactionid = created.get(0).getInteractionid();
        // New VA interactions are numbered above the seeded ones, which end at 900001. Both sides
        // share that number and one request id.
        assertTrue(interactionid > 900001, "above the seeded VA interactions: " + interactionid);
        assertEquals(interactionid, created.get(1).getInteractionid());
        assertEquals(created.get(0).getRequestId(), created.get(1).getRequestId());
        assertEquals("NEW", created.get(1).getStatusRefVaByActionStatusId().getName());

        // the wizard passes the reverse side without its id: it is found by interactionid and seqno
        FdbCustomDdiminteractionVa first = side(1);
        // Only the first side carries its database id.
        first.setDdiminteractionVaId(created.get(0).getDdiminteractionVaId());
        first.setInteractionid(interactionid);
        FdbCustomDdiminteractionVa reverse = side(2);
        reverse.setInteractionid(interactionid);
        // A different user on the reverse side shows that each side keeps its own actionBy through
        // the review.
        reverse.setActionBy("BOB");
        List<FdbCustomDdiminteractionVa> reviewed = service.performWorkflowAction(Arrays.asList(first, reverse),
                terminologyService.getActionByName("REVIEWED"));
        // The reverse side is resolved to the row created earlier, not to a new row.
        assertEquals(created.get(1).getDdiminteractionVaId(), reviewed.get(1).getDdiminteractionVaId());
        assertEquals("REVIEWED", service.getCurrentData(interactionid, 2L).getStatusRefVaByActionStatusId().getName());
        assertEquals("BOB", reviewed.get(1).getActionBy());

        List<FdbCustomDdiminteractionVa> modified = service.modifyRecord(Arrays.asList(first, reverse));
        // Modifying sets the action status to MODIFIED, while the reverse side's status becomes
        // INFLIGHT.
        assertEquals("MODIFIED", modified.get(0).getStatusRefVaByActionStatusId().getName());
        assertEquals("INFLIGHT", modified.get(1).getStatusRefVaByStatusId().getName());
    }

    @Test
    void fdbAndVaInteractionsAndTheirLookupsAreQueried() throws Exception {
        Query one = new Query(FdbDdiminteraction.class);
        one.addCondition(new Condition(1, "interactionid", Operator.EQ, "1003"));
        assertEquals("SSRIS/TRAMADOL", service.getFdbData(one).get(0).getDescription1());

        Query vaOnly = new Query(FdbCustomDdiminteractionVa.class);
        vaOnly.addCondition(new Condition(1, "interactionid", Operator.EQ, "900001"));
        // The VA-only interaction 900001 has one current row for each of its two sides.
        assertEquals(2, service.getCurrentStagingData(vaOnly).size());
        assertEquals("ACTIVE", service.getCurrentData(1001L, 1L).getStatusRefVaByStatusId().getName());
        // A seqno the interaction does not have gives null rather than an exception.
        assertNull(service.getCurrentData(1001L, 3L));

        List<FdbCustomDdimVa> pairs = service.getDrugPairs(1001, 2L);
        assertTrue(pairs.stream().anyMatch(pair -> pair.getRtgenid1() == 102 && pair.getRtgenid2() == 101));
        // Only pairs of the requested seqno come back, including the reversed pair 102/101.
        assertTrue(pairs.stream().allMatch(pair -> pair.getSeqno() == 2));
        assertEquals(4, service.getSeverityLevels().size());
    }
}
