package gov.va.med.pharmacy.ct.web.tables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdimVa;
import gov.va.med.pharmacy.ct.interfaces.IDdimService;
import gov.va.med.pharmacy.ct.web.StrutsActionTestSupport;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.ActionSupport;

/** Wizard and query steps whose rules the customization and query jobs rest on, posted as the pages post them. */
class TableWizardsTest extends StrutsActionTestSupport {
    @Autowired
    private IDdimService ddimService;

    private static ActionSupport action(ActionProxy proxy) {
        return (ActionSupport) proxy.getAction();
    }

    @Test
    void doseRangeCreateRefusesAnAgeRangeOverlappingAVaRangeOfTheSameConceptRouteAndType() throws Exception {
        signIn("REQUESTOR1", false);
        String[] range = {"buttonValue", "Customize", "fdbCustomDosingVa.conceptid", "3002",
                "fdbCustomDosingVa.doserouteid", "1", "fdbCustomDosingVa.dosetypeid", "01",
                "fdbCustomDosingVa.agelowindays", "365", "fdbCustomDosingVa.agehighindays", "7000"};
        ActionProxy overlapping = post("/doseRangeCheck", "CreateWizardLoadAction", range);
        assertEquals("input", overlapping.getInvocation().getResultCode());
        assertEquals(Arrays.asList(action(overlapping).getText("dosing.wizard.age.overlap")),
                action(overlapping).getActionErrors());

        range[11] = "6569"; // the VA range starts at 6570 days
        ActionProxy apart = post("/doseRangeCheck", "CreateWizardLoadAction", range);
        assertEquals("success", apart.getInvocation().getResultCode(), action(apart).getActionErrors().toString());
        assertTrue(httpSession.getAttribute("dosingRecordId") != null);
    }

    @Test
    void aDoseRangeRequestStartsFromTheFdbRowItsGridLinksTo() throws Exception {
        signIn("REQUESTOR1", false);
        BaseTablesActionImpl grid = (BaseTablesActionImpl) post("/doseRangeCheck", "MyFDBQuery", "buttonValue",
                "queryAction", "queryAsXML", "<Query><Condition><Column>id.conceptid</Column><Operator>=</Operator>"
                + "<Operand>3104</Operand><Predicate>AND</Predicate></Condition></Query>").getAction();
        ActionProxy load = post("/doseRangeCheck", "CreateWizardLoadAction", "buttonValue", "New", "recordId",
                grid.getRecords().get(0).get(0));
        assertEquals("success", load.getInvocation().getResultCode(), action(load).getActionErrors().toString());
        Map<String, String> shown = new HashMap<String, String>();
        for (ConfigColumnVa column : ((BaseWizardAction) load.getAction()).getColumnList()) {
            shown.put(column.getConfigMethodName(), column.getMethodValue());
        }
        assertEquals("3104", shown.get("conceptid"));
        assertEquals("8.0", shown.get("dosehigh"));
    }

    @Test
    void aSavedFdbDoseRangeQueryRerunsWithTheRowsOfItsFirstRun() throws Exception {
        signIn("QUERYUSER1", false);
        ActionProxy first = post("/doseRangeCheck", "MyFDBQuery", "buttonValue", "queryAction", "queryAsXML",
                "<Query><Condition><Column>id.conceptid</Column><Operator>=</Operator><Operand>3001</Operand>"
                + "<Predicate>AND</Predicate></Condition><Condition><Column>id.dosetypeid</Column><Operator>=</Operator>"
                + "<Operand>02</Operand><Predicate>AND</Predicate></Condition></Query>");
        BaseTablesActionImpl firstRun = (BaseTablesActionImpl) first.getAction();
        assertEquals(1, firstRun.getRecords().size());

        ActionProxy rerun = post("/doseRangeCheck", "MyFDBQuery", "queryType", "Saved", "selectedQueryID",
                Long.toString(firstRun.getLastQuery().getSavedQueryVa().getSavedQueryVaId()));
        assertEquals("success", rerun.getInvocation().getResultCode(), action(rerun).getActionErrors().toString());
        assertEquals(firstRun.getRecords(), ((BaseTablesActionImpl) rerun.getAction()).getRecords());
    }

    @Test
    void aNewDrugPairAndItsReverseKeepTheSameFormattedReason() throws Exception {
        signIn("REQUESTOR1", false);
        ActionProxy create = post("/drugDrug/pairs", "CreateWizardLoadAction", "buttonValue", "Customize",
                "fdbCustomDdimVa.interactionid", "900001", "fdbCustomDdimVa.seqno", "1",
                "fdbCustomDdimVa.rtgenid1", "105", "fdbCustomDdimVa.rtgenid2", "106",
                "fdbCustomDdimVa.currentActionReason", "seen locally");
        assertTrue(action(create).getActionErrors().isEmpty(), action(create).getActionErrors().toString());

        FdbCustomDdimVa pair = ddimService.getCurrentData(105L, 106L, 900001L, 1L);
        FdbCustomDdimVa reverse = ddimService.getCurrentData(106L, 105L, 900001L, 2L);
        assertTrue(pair.getActionReason().endsWith(" REQUESTOR1: seen locally"), pair.getActionReason());
        assertEquals(pair.getActionReason(), reverse.getActionReason());
    }
}
