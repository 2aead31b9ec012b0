/*
 * Checks the monograph service against its FDB source table and its VA staging table, inside a
 * transaction that is rolled back after each test. FDB monographs are stored as several lines
 * under one monograph id. The service reads them back as one MonographVa whose line text joins
 * those lines with newlines, and it pages results twenty at a time. A customized copy of an FDB
 * monograph is saved to staging under a new monograph id that keeps the FDB id. It is then
 * reviewed and modified through the workflow.
 */
package gov.va.med.pharmacy.ct.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.med.pharmacy.ct.domain.fdb.FdbMonographDdim;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomMonographVa;
import gov.va.med.pharmacy.ct.interfaces.IMonographService;
import gov.va.med.pharmacy.ct.interfaces.TerminologyService;
import gov.va.med.pharmacy.ct.query.Condition;
import gov.va.med.pharmacy.ct.query.Operator;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.util.Page;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.transaction.annotation.Transactional;

@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
@Transactional
class MonographServiceTest {
    @Autowired
    private IMonographService service;
    @Autowired
    private TerminologyService terminologyService;

    /**
     * Builds a query on the FDB monograph entity holding exactly one condition; for example,
     * id.monographid EQ 5001 selects one monograph's lines.
     */
    private static Query fdb(String column, Operator operator, String operand) {
        Query query = new Query(FdbMonographDdim.class);
        query.addCondition(new Condition(1, column, operator, operand));
        return query;
    }

    @Test
    void anFdbMonographIsOneRecordMadeOfItsLines() throws Exception {
        List<MonographVa> warfarin = service.getFdbData(fdb("id.monographid", Operator.EQ, "5001"));
        assertEquals(1, warfarin.size());
        assertEquals("Warfarin / Salicylates", warfarin.get(0).getMonographTitle());
        // The title line and the text line come back joined by a newline in one string.
        assertEquals("Warfarin / Salicylates\nSalicylates may increase the anticoagulant effect of warfarin.",
                warfarin.get(0).getLineText());

        // Page 1 holds 20 of the 24 matching monographs, so results are paged by 20 while
        // getQuerySize reports the full count.
        Page all = service.getFdbData(new Query(FdbMonographDdim.class), 1);
        assertEquals(24, all.getQuerySize());
        assertEquals(20, all.getResults().size());
        // TEXT_CONTAINS searches the line text, and the first monograph matching hyperkalemia is
        // 5004.
        Page hyperkalemia = service.getFdbData(fdb("linetext", Operator.TEXT_CONTAINS, "hyperkalemia"), 1);
        assertEquals(5004, ((MonographVa) hyperkalemia.getResults().get(0)).getMonographid());
    }

    @Test
    void aCustomizedMonographGetsAVaIdAndGoesThroughTheWorkflow() throws Exception {
        MonographVa monograph = service.getFdbData(fdb("id.monographid", Operator.EQ, "5004")).get(0);
        // The FDB id is copied into fdbId and monographid is reset to 0, so createNewRecord
        // assigns a new VA id, which the test expects to be above 5004.
        monograph.setFdbId(monograph.getMonographid());
        monograph.setMonographid(0L);
        monograph.setMonographTitle("ACE Inhibitors / Potassium (VA)");
        monograph.setActionBy("ALICE");
        MonographVa saved = service.createNewRecord(monograph);
        assertTrue(saved.getMonographid() > 5004);
        assertEquals(5004, saved.getFdbId());
        assertEquals("NEW", saved.getStatusRefVaByActionStatusId().getName());

        Query staging = new Query(FdbCustomMonographVa.class);
        // The staging query filters on the new VA monographid, not on the FDB id.
        staging.addCondition(new Condition(1, "monographid", Operator.EQ, Long.toString(saved.getMonographid())));
        Page page = service.getStagingData(staging, 1);
        assertEquals(1, page.getQuerySize());
        MonographVa stored = (MonographVa) page.getResults().get(0);
        assertEquals("ACE Inhibitors / Potassium (VA)", stored.getMonographTitle());

        stored.setActionBy("BOB");
        MonographVa reviewed = service.performWorkflowAction(stored, terminologyService.getActionByName("REVIEWED"));
        assertEquals("REVIEWED", reviewed.getStatusRefVaByActionStatusId().getName());
        // a form without the record id: the monograph is found by its monographid
        MonographVa form = new MonographVa();
        form.setMonographid(saved.getMonographid());
        form.setMonographTitle("ACE Inhibitors / K+ (VA)");
        form.setActionBy("ALICE");
        // The form carries neither the record id nor the FDB id, yet modifyRecord sets the action
        // status to MODIFIED and the stored record keeps FDB id 5004.
        assertEquals("MODIFIED", service.modifyRecord(form).getStatusRefVaByActionStatusId().getName());
        // Without a page number, getStagingData returns a plain list instead of a Page.
        MonographVa modified = service.getStagingData(staging).get(0);
        assertEquals("ACE Inhibitors / K+ (VA)", modified.getMonographTitle());
        assertEquals(5004, modified.getFdbId());
    }
}
