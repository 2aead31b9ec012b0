/*
 * Integration tests of the drug pair service on seeded data, rolled back after each test. Creating
 * a pair saves its reverse with it and fills both descriptions from the drug and interaction
 * tables. Deleting the pairs finds the reverse by its key rather than by id and inactivates it.
 * The second test checks FDB drug links and the generic routed drug lookup, with and without a
 * filter.
 */
package gov.va.med.pharmacy.ct.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDdimdruglink;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdimVa;
import gov.va.med.pharmacy.ct.interfaces.IDdimService;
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
class DdimServiceTest {
    @Autowired
    private IDdimService service;
    @Autowired
    private TerminologyService terminologyService;

    private static FdbCustomDdimVa pair(long seqno, long rtgenid1, long rtgenid2) {
        // Every pair belongs to interaction 1001, which the created rows use to take their
        // interaction description and severity.
        FdbCustomDdimVa pair = new FdbCustomDdimVa();
        pair.setInteractionid(1001);
        pair.setSeqno(seqno);
        pair.setRtgenid1(rtgenid1);
        pair.setRtgenid2(rtgenid2);
        pair.setActionBy("ALICE");
        return pair;
    }

    @Test
    void pairsAreSavedWithTheirReverseAndDescribedFromDrugsAndInteraction() throws Exception {
        Query pairs = new Query(FdbCustomDdimVa.class);
        pairs.addCondition(new Condition(1, "interactionid", Operator.EQ, "1001"));
        // Count taken before the test so the end state can be compared with it.
        int current = service.getCurrentStagingData(pairs).size();
        List<FdbCustomDdimVa> created = service.createNewRecord(Arrays.asList(pair(1, 103, 105), pair(2, 105, 103)));
        FdbCustomDdimVa reverse = created.get(1);
        assertEquals("FLUOXETINE ORAL", reverse.getRtgenid1Desc());
        assertEquals("SIMVASTATIN ORAL", reverse.getRtgenid2Desc());
        // Descriptions come from the drug and interaction tables, not from the request, and
        // severity is copied from the interaction.
        assertEquals("WARFARIN/SALICYLATES (VA)", reverse.getInteractionidDesc());
        assertEquals("1", reverse.getSeveritylevelcode());
        assertEquals(created.get(0).getRequestId(), reverse.getRequestId());

        // as the pairs wizard sends them: the pair by id, its reverse by key
        FdbCustomDdimVa first = pair(1, 103, 105);
        // Only the first pair carries its id, and its reverse is matched on drugs, interaction and
        // seqno.
        first.setFdbCustomDdimVaId(created.get(0).getFdbCustomDdimVaId());
        List<FdbCustomDdimVa> deleted = service.performWorkflowAction(Arrays.asList(first, pair(2, 105, 103)),
                terminologyService.getActionByName("DELETED"));
        assertEquals(reverse.getFdbCustomDdimVaId(), deleted.get(1).getFdbCustomDdimVaId());
        assertEquals("INACTIVE", service.getCurrentData(105L, 103L, 1001L, 2L).getStatusRefVaByStatusId().getName());
        // Once the pair is deleted, current staging data leaves it out, so the count returns to
        // what it was before.
        assertEquals(current, service.getCurrentStagingData(pairs).size());
        // A key that was never saved gives null.
        assertNull(service.getCurrentData(101L, 103L, 1001L, 1L));
    }

    @Test
    void fdbPairsAndTheLookupsOfTheColumnConfigurationAreQueried() throws Exception {
        Query fdb = new Query(FdbDdimdruglink.class);
        fdb.addCondition(new Condition(1, "id.interactionid", Operator.EQ, "1002"));
        List<FdbDdimdruglink> links = service.getFdbData(fdb);
        assertEquals(2, links.size());
        assertEquals("HMG-COA REDUCTASE INHIBITORS/MACROLIDES", links.get(0).getInteractionidDesc());

        // A null filter returns all 29 seeded drugs, while "farin" matches part of a description.
        assertEquals(29, service.getGenericRoutedDrugs(null).size());
        assertEquals("WARFARIN ORAL", service.getGenericRoutedDrugs("farin").get(0).getDescription1());
    }
}
