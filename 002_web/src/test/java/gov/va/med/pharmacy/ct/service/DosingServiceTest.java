/*
 * Integration tests of the dose range service on seeded data, rolled back after each test.
 * Changing an approved record saves a new MODIFIED version that points back to the approved one,
 * and the approved version stays ACTIVE until the change is approved, after which the roles swap.
 * A second test looks up dose routes by description.
 */
package gov.va.med.pharmacy.ct.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDoseroute;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDosingVa;
import gov.va.med.pharmacy.ct.interfaces.IDosingService;
import gov.va.med.pharmacy.ct.interfaces.TerminologyService;
import gov.va.med.pharmacy.ct.query.Condition;
import gov.va.med.pharmacy.ct.query.Operator;
import gov.va.med.pharmacy.ct.query.Query;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.transaction.annotation.Transactional;

@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
@Transactional
class DosingServiceTest {
    @Autowired
    private IDosingService service;
    @Autowired
    private TerminologyService terminologyService;

    /** The query DoseRangeCheckWizardBaseAction.retrieveCustomModels sends. */
    private List<FdbCustomDosingVa> byFdbKey(long conceptid) throws Exception {
        Query query = new Query(FdbCustomDosingVa.class);
        query.addCondition(new Condition(1, "conceptid", Operator.EQ, Long.toString(conceptid)));
        // The route and type operands are passed quoted, as the wizard sends them, so '01' keeps
        // its leading zero.
        query.addCondition(new Condition(2, "doserouteid", Operator.EQ, "'1'"));
        query.addCondition(new Condition(3, "dosetypeid", Operator.EQ, "'01'"));
        return service.getStagingData(query);
    }

    @Test
    void changingAnApprovedRecordKeepsItUntilTheChangeIsApproved() throws Exception {
        List<FdbCustomDosingVa> versions = byFdbKey(3002);
        // In the seeded data, the first version for this key is the approved one.
        FdbCustomDosingVa approved = versions.get(0);
        FdbCustomDosingVa form = new FdbCustomDosingVa();
        // The form carries the approved record's id, yet modifyRecord must save a new row rather
        // than update that one.
        BeanUtils.copyProperties(approved, form);
        form.setDosehigh(15.0);
        form.setActionBy("ALICE");

        FdbCustomDosingVa change = service.modifyRecord(form);
        assertNotEquals(approved.getFdbCustomDosingVaId(), change.getFdbCustomDosingVaId());
        assertEquals(approved.getFdbCustomDosingVaId(), change.getPrevApprovedVaId());
        assertNotEquals(approved.getRequestId(), change.getRequestId());
        assertEquals("MODIFIED", change.getStatusRefVaByActionStatusId().getName());
        assertEquals(15.0, change.getDosehigh());
        // The approved version keeps its old dose high of 20.0 and its ACTIVE status while the
        // change waits.
        assertEquals(20.0, approved.getDosehigh());
        assertEquals("ACTIVE", approved.getStatusRefVaByStatusId().getName());
        assertEquals(versions.size() + 1, byFdbKey(3002).size());

        // The approval is aimed at the change's row through its id.
        form.setFdbCustomDosingVaId(change.getFdbCustomDosingVaId());
        form.setActionBy("BOB");
        service.performWorkflowAction(form, terminologyService.getActionByName("APPROVED"));
        assertEquals("ACTIVE", change.getStatusRefVaByStatusId().getName());
        assertEquals("INACTIVE", approved.getStatusRefVaByStatusId().getName());
    }

    @Test
    void doseRoutesAreLookedUpByDescription() throws Exception {
        Query routes = new Query(FdbDoseroute.class);
        // The operand is compared lower-cased, and the route id comes back as the text "1".
        routes.addCondition(new Condition(1, "description1", Operator.EQ, "'oral'"));
        List<FdbDoseroute> oral = service.getFdbDoseRouteData(routes);
        assertEquals(1, oral.size());
        assertEquals("1", oral.get(0).getDoserouteid());
    }
}
