/*
 * Posts the wizard, grid and query forms of the dose range, drug pair, interaction and monograph
 * tables with the parameter names the pages use. It then checks result codes, exact action error
 * lists, the values a wizard shows and the records read back through the injected pair,
 * interaction and monograph services. The tests cover refusal rules: overlapping age ranges,
 * approving one's own request, rejecting another's, rejecting without a comment and copying an
 * interaction still in review. They also cover saving rules for a pair and its reverse, the two
 * interaction sides and new VA monograph ids. The private helpers build whole forms so a test
 * supplies only what differs, and each post relies on the records and sign-in left by the ones
 * before it.
 */
package gov.va.med.pharmacy.ct.web.tables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdimVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdiminteractionVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomMonographVa;
import gov.va.med.pharmacy.ct.interfaces.IDdimInteractionService;
import gov.va.med.pharmacy.ct.interfaces.IDdimService;
import gov.va.med.pharmacy.ct.interfaces.IMonographService;
import gov.va.med.pharmacy.ct.query.Condition;
import gov.va.med.pharmacy.ct.query.Operator;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.service.MonographVa;
import gov.va.med.pharmacy.ct.web.StrutsActionTestSupport;
import gov.va.med.pharmacy.ct.web.tables.drugdrug.interactions.DrugDrugInteractionBaseWizardAction;
import gov.va.med.pharmacy.ct.web.tables.drugdrug.pairs.WizardTableAction;
import gov.va.med.pharmacy.ct.web.tables.monograph.professional.ProfessionalMonographBaseWizardAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.ActionSupport;

/** Wizard and query steps whose rules the customization and query jobs rest on, posted as the pages post them. */
class TableWizardsTest extends StrutsActionTestSupport {
    /**
     * Namespace of the professional monograph actions, used by the monograph helper and tests.
     */
    private static final String MONO = "/monograph/professional";
    /**
     * Reads stored drug pairs back by both drug ids, interaction id and seqno.
     */
    @Autowired
    private IDdimService ddimService;
    /**
     * Reads stored interaction sides by interaction id and seqno, and creates an in-review
     * interaction directly for the create-like test.
     */
    @Autowired
    private IDdimInteractionService ddimInteractionService;
    /**
     * Queried by saved() for the newest stored monograph record.
     */
    @Autowired
    private IMonographService monographService;

    /**
     * Casts the proxy's action so tests can read its action errors and resolve message keys with
     * getText, comparing error lists against exact text.
     */
    private static ActionSupport action(ActionProxy proxy) {
        return (ActionSupport) proxy.getAction();
    }

    @Test
    void doseRangeCreateRefusesAnAgeRangeOverlappingAVaRangeOfTheSameConceptRouteAndType() throws Exception {
        signIn("REQUESTOR1", false);
        // Values sit at odd indexes: 1 the button, 3 the concept, 5 the route, 7 the dose type, 9
        // the low age and 11 the high age in days.
        String[] range = {"buttonValue", "Customize", "fdbCustomDosingVa.conceptid", "3002",
                "fdbCustomDosingVa.doserouteid", "1", "fdbCustomDosingVa.dosetypeid", "01",
                "fdbCustomDosingVa.agelowindays", "365", "fdbCustomDosingVa.agehighindays", "7000"};
        // 365 to 7000 days overlaps the stored VA range of concept 3002, route 1, type 01, so the
        // create answers input with the overlap message as its only error.
        ActionProxy overlapping = post("/doseRangeCheck", "CreateWizardLoadAction", range);
        assertEquals("input", overlapping.getInvocation().getResultCode());
        assertEquals(Arrays.asList(action(overlapping).getText("dosing.wizard.age.overlap")),
                action(overlapping).getActionErrors());

        range[11] = "6569"; // the VA range starts at 6570 days
        ActionProxy apart = post("/doseRangeCheck", "CreateWizardLoadAction", range);
        assertEquals("success", apart.getInvocation().getResultCode(), action(apart).getActionErrors().toString());
        // A create that passes keeps the new record's id in the session as dosingRecordId.
        assertTrue(httpSession.getAttribute("dosingRecordId") != null);
    }

    @Test
    void aDoseRangeRequestIsApprovedOrRejectedOnItsStoredActionAndUsersNotOnThePostedOnes() throws Exception {
        signIn("REQUESTOR1", false);
        String m = "fdbCustomDosingVa.";
        // In this form index 13 holds buttonValue, 15 the posted action status, 17 actionBy and 19
        // requestor, and the steps below overwrite these in place.
        String[] form = {m + "conceptid", "3002", m + "doserouteid", "1", m + "dosetypeid", "02", m + "agelowindays",
                "0", m + "agehighindays", "100", m + "currentActionReason", "r", "buttonValue", "Customize",
                m + "statusRefVaByActionStatusId.name", "NEW", m + "actionBy", "REQUESTOR1", m + "requestor", "REQUESTOR1"};
        // REQUESTOR1 creates the request and then submits it for review.
        post("/doseRangeCheck", "CreateWizardLoadAction", form);
        form[13] = "SubmitReview";
        post("/doseRangeCheck", "ModifyWizardLoadAction", form);
        form[13] = "Approve";
        form[15] = "REVIEWED";
        form[17] = "APPROVER1";
        // Approve posts actionBy APPROVER1 and status REVIEWED, yet the signed-in REQUESTOR1 made
        // the request, so it is refused as self approval.
        ActionProxy ownApproval = post("/doseRangeCheck", "ModifyWizardLoadAction", form);
        assertEquals(Arrays.asList(action(ownApproval).getText("error.self.approval")), action(ownApproval).getActionErrors());

        signIn("USER2", false);
        form[13] = "Reject";
        form[19] = "USER2";
        // USER2's reject is refused as rejecting another's request although USER2 is posted as
        // requestor, so the check does not go by the posted requestor.
        ActionProxy othersReject = post("/doseRangeCheck", "ModifyWizardLoadAction", form);
        assertEquals(Arrays.asList(action(othersReject).getText("error.others.reject")), action(othersReject).getActionErrors());
    }

    @Test
    void aDoseRangeRequestStartsFromTheFdbRowItsGridLinksTo() throws Exception {
        signIn("REQUESTOR1", false);
        // The grid row for concept 3104 carries in its first cell the value the New load posts as
        // recordId.
        BaseTablesActionImpl grid = (BaseTablesActionImpl) post("/doseRangeCheck", "MyFDBQuery", "buttonValue",
                "queryAction", "queryAsXML", "<Query><Condition><Column>id.conceptid</Column><Operator>=</Operator>"
                + "<Operand>3104</Operand><Predicate>AND</Predicate></Condition></Query>").getAction();
        ActionProxy load = post("/doseRangeCheck", "CreateWizardLoadAction", "buttonValue", "New", "recordId",
                grid.getRecords().get(0).get(0));
        assertEquals("success", load.getInvocation().getResultCode(), action(load).getActionErrors().toString());
        // The wizard shows the FDB row's values as text, the high dose as 8.0.
        Map<String, String> shown = shownValues(load);
        assertEquals("3104", shown.get("conceptid"));
        assertEquals("8.0", shown.get("dosehigh"));
    }

    @Test
    void aDoseRangeFormShowsEachColumnsOwnValueWhenALongerNamedColumnIsOrderedFirst() throws Exception {
        signIn("REQUESTOR1", false);
        // Settings for config column 134: named Maxsingledoseform, shown in the detail, ordered
        // first; index 13 holds the display order.
        String[] maxSingleDoseForm = {"configColumns[0].configColumnVaId", "134",
                "configColumns[0].columnAssignedName", "Maxsingledoseform", "configColumns[0].columnIsTableDisplay", "false",
                "configColumns[0].columnIsDetailDisplay", "true", "configColumns[0].columnIsReportable", "true",
                "configColumns[0].columnDisplayRows", "1", "configColumns[0].columnDisplayOrder", "1"};
        post("", "SaveTableSettings", maxSingleDoseForm);
        try {
            // maxsingledose is a prefix of maxsingledoseform, so with the longer-named column
            // first each must still show its own value, 10.0 and 2.0, not the other's.
            ActionProxy load = post("/doseRangeCheck", "CreateWizardLoadAction", "buttonValue", "New", "recordId",
                    "|3001|6|6570|36500|1|01|999");
            Map<String, String> shown = shownValues(load);
            assertEquals("10.0", shown.get("maxsingledose"));
            assertEquals("2.0", shown.get("maxsingledoseform"));
        } finally {
            // The finally block reposts the settings with display order 27 even if an assertion
            // fails, so later tests see that order.
            maxSingleDoseForm[13] = "27";
            post("", "SaveTableSettings", maxSingleDoseForm);
        }
    }

    @Test
    void aSavedFdbDoseRangeQueryRerunsWithTheRowsOfItsFirstRun() throws Exception {
        signIn("QUERYUSER1", false);
        // Two AND conditions, concept 3001 and dose type 02, match a single FDB row.
        ActionProxy first = post("/doseRangeCheck", "MyFDBQuery", "buttonValue", "queryAction", "queryAsXML",
                "<Query><Condition><Column>id.conceptid</Column><Operator>=</Operator><Operand>3001</Operand>"
                + "<Predicate>AND</Predicate></Condition><Condition><Column>id.dosetypeid</Column><Operator>=</Operator>"
                + "<Operand>02</Operand><Predicate>AND</Predicate></Condition></Query>");
        BaseTablesActionImpl firstRun = (BaseTablesActionImpl) first.getAction();
        assertEquals(1, firstRun.getRecords().size());

        // Rerunning by saved id with queryType Saved and no buttonValue must return that same row.
        ActionProxy rerun = post("/doseRangeCheck", "MyFDBQuery", "queryType", "Saved", "selectedQueryID",
                Long.toString(firstRun.getLastQuery().getSavedQueryVa().getSavedQueryVaId()));
        assertEquals("success", rerun.getInvocation().getResultCode(), action(rerun).getActionErrors().toString());
        assertEquals(firstRun.getRecords(), ((BaseTablesActionImpl) rerun.getAction()).getRecords());
    }

    @Test
    void aNewDrugPairAndItsReverseKeepTheSameFormattedReason() throws Exception {
        signIn("REQUESTOR1", false);
        // Creating pair 105/106 under interaction 900001 with seqno 1 also stores the reverse
        // 106/105 as seqno 2.
        ActionProxy create = post("/drugDrug/pairs", "CreateWizardLoadAction", "buttonValue", "Customize",
                "fdbCustomDdimVa.interactionid", "900001", "fdbCustomDdimVa.seqno", "1",
                "fdbCustomDdimVa.rtgenid1", "105", "fdbCustomDdimVa.rtgenid2", "106",
                "fdbCustomDdimVa.currentActionReason", "seen locally");
        assertTrue(action(create).getActionErrors().isEmpty(), action(create).getActionErrors().toString());

        FdbCustomDdimVa pair = ddimService.getCurrentData(105L, 106L, 900001L, 1L);
        FdbCustomDdimVa reverse = ddimService.getCurrentData(106L, 105L, 900001L, 2L);
        // The stored reason ends with the user and the posted text, " REQUESTOR1: seen locally",
        // and the reverse holds the same text.
        assertTrue(pair.getActionReason().endsWith(" REQUESTOR1: seen locally"), pair.getActionReason());
        assertEquals(pair.getActionReason(), reverse.getActionReason());

        signIn("USER2", false);
        // The reject copies requestId and interactionidDesc from the stored pair and posts USER2
        // as requestor, yet it is still refused as rejecting another's request.
        ActionProxy othersReject = post("/drugDrug/pairs", "ModifyWizardLoadAction", "buttonValue", "Reject",
                "fdbCustomDdimVa.interactionid", "900001", "fdbCustomDdimVa.seqno", "1", "fdbCustomDdimVa.rtgenid1", "105",
                "fdbCustomDdimVa.rtgenid2", "106", "fdbCustomDdimVa.statusRefVaByActionStatusId.name", "NEW",
                "fdbCustomDdimVa.requestor", "USER2", "fdbCustomDdimVa.currentActionReason", "no",
                "fdbCustomDdimVa.requestId", pair.getRequestId(), "fdbCustomDdimVa.interactionidDesc",
                pair.getInteractionidDesc());
        assertEquals(Arrays.asList(action(othersReject).getText("error.others.reject")), action(othersReject).getActionErrors());
    }

    @Test
    void aPairCustomizedUnderAnInteractionWithNoVaSidesIsSaved() throws Exception {
        signIn("REQUESTOR1", false);
        // Interaction 1003 has no VA sides, yet customizing its pair 107/108 succeeds and stores
        // the pair.
        ActionProxy create = post("/drugDrug/pairs", "CreateWizardLoadAction", "buttonValue", "Customize",
                "fdbCustomDdimVa.interactionid", "1003", "fdbCustomDdimVa.seqno", "1",
                "fdbCustomDdimVa.rtgenid1", "107", "fdbCustomDdimVa.rtgenid2", "108");
        assertEquals("success", create.getInvocation().getResultCode(), action(create).getActionErrors().toString());
        assertTrue(ddimService.getCurrentData(107L, 108L, 1003L, 1L) != null);
    }

    /** The value each column of a wizard page shows, by its method name. */
    private static Map<String, String> shownValues(ActionProxy wizard) {
        // Keyed by method name, so a later column with the same name replaces an earlier one's
        // value.
        Map<String, String> shown = new HashMap<String, String>();
        for (ConfigColumnVa column : ((BaseWizardAction) wizard.getAction()).getColumnList()) {
            shown.put(column.getConfigMethodName(), column.getMethodValue());
        }
        return shown;
    }

    private static List<String> shownPairs(ActionProxy table) {
        // Each pair of the table's ddimList as rtgenid1|rtgenid2, in list order; drugs 101 and 102
        // give "101|102".
        return ((WizardTableAction) table.getAction()).getDdimList().stream()
                .map(pair -> pair.getRtgenid1() + "|" + pair.getRtgenid2()).collect(Collectors.toList());
    }

    @Test
    void anInteractionsPairTableListsItsPairsAndSavesANewPairWithItsReverse() throws Exception {
        signIn("REQUESTOR3", false);
        // DrugPairs for interaction 1001, seqno 1, lists its one pair 101|102.
        ActionProxy table = post("/drugDrug/pairs", "WizardTable", "buttonValue", "DrugPairs", "interactionid", "1001",
                "seqno", "1");
        assertEquals(Arrays.asList("101|102"), shownPairs(table));

        String p = "fdbCustomDdimVa.";
        // Customize posts the new pair's fields beside the table keys. The table then lists the
        // old pair and 101|103, and both the pair (seqno 1) and its reverse 103/101 (seqno 2) are
        // stored as NEW.
        ActionProxy add = post("/drugDrug/pairs", "WizardTable", "buttonValue", "Customize", "interactionid", "1001",
                "seqno", "1", p + "interactionid", "1001", p + "seqno", "1", p + "rtgenid1", "101",
                p + "rtgenid2", "103");
        assertEquals("success", add.getInvocation().getResultCode(), action(add).getActionErrors().toString());
        assertEquals(Arrays.asList("101|102", "101|103"), shownPairs(add));
        FdbCustomDdimVa pair = ddimService.getCurrentData(101L, 103L, 1001L, 1L);
        FdbCustomDdimVa reverse = ddimService.getCurrentData(103L, 101L, 1001L, 2L);
        assertEquals("NEW", pair.getStatusRefVaByActionStatusId().getName());
        assertEquals("NEW", reverse.getStatusRefVaByActionStatusId().getName());
    }

    @Test
    void createLikeCopiesAnActiveApprovedInteractionAndRefusesOneStillInReview() throws Exception {
        signIn("REQUESTOR3", false);
        String i = "fdbCustomDdiminteractionVa.";
        // CreateLike of approved interaction 1001 answers createlike with a copy whose
        // interactionid is 0 and whose description is copied. Its prevApprovedVaId is the current
        // approved side's id.
        ActionProxy like = post("/drugDrug/interactions", "ModifyWizardLoadAction", "buttonValue", "CreateLike",
                i + "interactionid", "1001", i + "seqno", "1");
        assertEquals("createlike", like.getInvocation().getResultCode(), action(like).getActionErrors().toString());
        FdbCustomDdiminteractionVa copy = ((DrugDrugInteractionBaseWizardAction) like.getAction())
                .getFdbCustomDdiminteractionVa();
        assertEquals(0, copy.getInteractionid());
        assertEquals("WARFARIN/SALICYLATES (VA)", copy.getDescription1());
        long approved = ddimInteractionService.getCurrentData(1001L, 1L).getDdiminteractionVaId();
        assertEquals(approved, copy.getPrevApprovedVaId());

        // a new request is current but not ACTIVE (INFLIGHT)
        FdbCustomDdiminteractionVa[] sides = {new FdbCustomDdiminteractionVa(), new FdbCustomDdiminteractionVa()};
        // The two sides get seqno 1 and 2 and share description and actionBy; the service creates
        // both, and the first one returned gives the new interactionid.
        for (int side = 0; side < 2; side++) {
            sides[side].setSeqno(side + 1L);
            sides[side].setDescription1("AN INTERACTION IN REVIEW");
            sides[side].setActionBy("REQUESTOR3");
        }
        String inReview = Long.toString(ddimInteractionService.createNewCustomInteractions(sides[0], sides[1]).get(0)
                .getInteractionid());
        // CreateLike of that interaction answers input with the not-active message as its only
        // error.
        ActionProxy refused = post("/drugDrug/interactions", "ModifyWizardLoadAction", "buttonValue", "CreateLike",
                i + "interactionid", inReview, i + "seqno", "1");
        assertEquals("input", refused.getInvocation().getResultCode());
        assertEquals(Arrays.asList(action(refused).getText("ddiminteraction.wizard.createlike.notactive")),
                action(refused).getActionErrors());
    }

    /** Posts the interaction wizard form with the reference fields the page shows for the given interaction. */
    private ActionProxy interaction(String action, String button, ActionProxy shown, String... fields)
            throws Exception {
        String r = "fdbCustomDdiminteractionVa.ddiminteractionReferenceVa.";
        // Reads the ids of the reference record the shown wizard holds, so the post keeps the same
        // reference record and texts.
        BeanWrapperImpl ref = new BeanWrapperImpl(((DrugDrugInteractionBaseWizardAction) shown.getAction())
                .getFdbCustomDdiminteractionVa().getDdiminteractionReferenceVa());
        List<String> form = new ArrayList<String>(Arrays.asList("buttonValue", button, r + "ddiminteractionRefVaId",
                String.valueOf(ref.getPropertyValue("ddiminteractionRefVaId"))));
        // Each name gives a path such as referenceTextVaByEdiNumber.referenceTextVaId, posted with
        // the id the shown record holds.
        for (String text : new String[] {"EdiNumber", "DiFactsNumber", "DiFactsOnset", "DiFactsSeverity",
                "DiFactsDocumentation", "MicromedexSeverity", "MicromedexOnset", "MicromedexSubstantiation",
                "MedlineHits", "PackageInsert", "PbmCriteria", "AidsGuidelines", "InteractionSource", "InteractionType",
                "LevelOfEvidence"}) {
            String id = "referenceTextVaBy" + text + ".referenceTextVaId";
            form.addAll(Arrays.asList(r + id, String.valueOf(ref.getPropertyValue(id))));
        }
        // Caller fields go last, after the reference ids.
        form.addAll(Arrays.asList(fields));
        return post("/drugDrug/interactions", action, form.toArray(new String[0]));
    }

    @Test
    void aBlankInteractionIsSavedAsSideOneWithItsReverseAsSideTwoAndCanBeModified() throws Exception {
        signIn("REQUESTOR3", false);
        String i = "fdbCustomDdiminteractionVa.";
        // OpenBlank shows an empty wizard whose reference ids the Customize post copies.
        ActionProxy blank = post("/drugDrug/interactions", "CreateWizardLoadAction", "buttonValue", "OpenBlank");
        ActionProxy customize = interaction("CreateWizardLoadAction", "Customize", blank, i + "description1", "X",
                i + "severitylevelcode", "2");
        assertEquals("success", customize.getInvocation().getResultCode(),
                action(customize).getActionErrors().toString());
        // The new interaction's id comes from the action after the save, and records with seqno 1
        // and seqno 2 are both stored under it.
        long id = ((DrugDrugInteractionBaseWizardAction) customize.getAction()).getFdbCustomDdiminteractionVa()
                .getInteractionid();
        assertEquals(1L, ddimInteractionService.getCurrentData(id, 1L).getSeqno());
        assertEquals(2L, ddimInteractionService.getCurrentData(id, 2L).getSeqno());

        // Modify posts NEW as the shown action; the stored side one then has description X2 and
        // action MODIFIED.
        ActionProxy modify = interaction("ModifyWizardLoadAction", "Modify", customize, i + "interactionid",
                Long.toString(id), i + "seqno", "1", i + "description1", "X2", i + "severitylevelcode", "2",
                i + "statusRefVaByActionStatusId.name", "NEW");
        assertEquals("success", modify.getInvocation().getResultCode(), action(modify).getActionErrors().toString());
        FdbCustomDdiminteractionVa modified = ddimInteractionService.getCurrentData(id, 1L);
        assertEquals("X2", modified.getDescription1());
        assertEquals("MODIFIED", modified.getStatusRefVaByActionStatusId().getName());

        signIn("USER2", false);
        // USER2's reject posts the reference ids shown after the modify and is refused with the
        // others-reject error.
        ActionProxy othersReject = interaction("ModifyWizardLoadAction", "Reject", modify, i + "interactionid",
                Long.toString(id), i + "seqno", "1", i + "statusRefVaByActionStatusId.name", "MODIFIED",
                i + "requestor", "USER2", i + "currentActionReason", "no");
        assertEquals(Arrays.asList(action(othersReject).getText("error.others.reject")), action(othersReject).getActionErrors());
    }

    /** Posts the monograph wizard form: the record's monographid and action, then the given fields. */
    private ActionProxy monograph(String button, long monographid, String action, String... fields) throws Exception {
        // The button, monographid and the action the record shows come first, and the caller's
        // fields follow in order.
        String[] form = {"buttonValue", button, "monographVa.monographid", Long.toString(monographid),
                "monographVa.statusRefVaByActionStatusId.name", action};
        // Every call goes to ModifyWizardLoadAction in the monograph namespace.
        return post(MONO, "ModifyWizardLoadAction", Stream.concat(Arrays.stream(form), Arrays.stream(fields))
                .toArray(String[]::new));
    }

    private static MonographVa monographOf(ActionProxy proxy) {
        // The monograph the wizard action holds after the post.
        return ((ProfessionalMonographBaseWizardAction) proxy.getAction()).getMonographVa();
    }

    /** The newest record of a VA monograph. */
    private MonographVa saved(long monographid) throws Exception {
        // Filters FdbCustomMonographVa rows on monographid with condition number 1 and orders them
        // by fdbCustomMonographVaId, taking the last row returned as the newest. An empty result
        // makes get(-1) throw IndexOutOfBoundsException.
        Query query = new Query(FdbCustomMonographVa.class);
        query.addCondition(new Condition(1, "monographid", Operator.EQ, Long.toString(monographid)));
        query.setOrderByColumn("fdbCustomMonographVaId");
        List<MonographVa> records = monographService.getStagingData(query);
        return records.get(records.size() - 1);
    }

    private static String actionOf(MonographVa monograph) {
        // Name of the action status, such as NEW, MODIFIED or APPROVED.
        return monograph.getStatusRefVaByActionStatusId().getName();
    }

    @Test
    void aBlankMonographWizardSavesANewVaMonograph() throws Exception {
        signIn("REQUESTOR3", false);
        ActionProxy blank = post(MONO, "CreateWizardLoadAction", "buttonValue", "OpenBlank");
        assertEquals("success", blank.getInvocation().getResultCode());
        // an empty form: nothing shown but the monographid, 0 until it is saved
        assertEquals(Arrays.asList("0"), ((BaseWizardAction) blank.getAction()).getColumnList().stream()
                .map(ConfigColumnVa::getMethodValue).filter(value -> !value.isEmpty()).collect(Collectors.toList()));

        // Customize with a title and reason stores a new VA monograph with an id above 900000,
        // action NEW and the signed-in REQUESTOR3 as requestor.
        ActionProxy customize = post(MONO, "CreateWizardLoadAction", "buttonValue", "Customize",
                "monographVa.monographTitle", "A VA-only monograph", "monographVa.currentActionReason", "local use");
        assertEquals("success", customize.getInvocation().getResultCode(),
                action(customize).getActionErrors().toString());
        // The id is read from the action after the save and then looked up among the stored rows.
        MonographVa stored = saved(monographOf(customize).getMonographid());
        assertTrue(stored.getMonographid() > 900000, Long.toString(stored.getMonographid()));
        assertEquals("A VA-only monograph", stored.getMonographTitle());
        assertEquals("NEW", actionOf(stored));
        assertEquals("REQUESTOR3", stored.getRequestor());
    }

    @Test
    void aModifiedMonographIsSavedAsAModifiedRequest() throws Exception {
        signIn("REQUESTOR3", false);
        // The load takes recordId 5002|APPROVED and shows the stored title with its (VA) suffix.
        ActionProxy load = post(MONO, "ModifyWizardLoadAction", "buttonValue", "Submit", "recordId", "5002|APPROVED");
        assertEquals("Statins / Macrolides (VA)", monographOf(load).getMonographTitle());

        // Modifying the approved record's title stores a newer row with the new title and action
        // MODIFIED.
        ActionProxy modify = monograph("Modify", 5002, "APPROVED", "monographVa.monographTitle",
                "Statins / Macrolides");
        assertEquals("success", modify.getInvocation().getResultCode(), action(modify).getActionErrors().toString());
        assertEquals("Statins / Macrolides", saved(5002).getMonographTitle());
        assertEquals("MODIFIED", actionOf(saved(5002)));
    }

    @Test
    void aRejectNeedsACommentAndARejectedDeletionLeavesTheRecordApprovedAndActive() throws Exception {
        signIn("REQUESTOR3", false);
        // REQUESTOR3 creates the monograph that USER2 and then APPROVER1 try to reject.
        long id = monographOf(post(MONO, "CreateWizardLoadAction", "buttonValue", "Customize",
                "monographVa.monographTitle", "To be rejected")).getMonographid();
        String comment = "monographVa.currentActionReason";
        signIn("USER2", false);
        // USER2's reject is refused as rejecting another's request although USER2 is posted as
        // requestor.
        ActionProxy othersReject = monograph("Reject", id, "NEW", comment, "no", "monographVa.requestor", "USER2");
        assertEquals(Arrays.asList(action(othersReject).getText("error.others.reject")), action(othersReject).getActionErrors());
        signIn("APPROVER1", true);
        // A reject without a comment is refused with the comment-required error, and the stored
        // action stays NEW.
        ActionProxy noComment = monograph("Reject", id, "NEW");
        assertEquals(Arrays.asList(action(noComment).getText("error.comment.required")),
                action(noComment).getActionErrors());
        assertEquals("NEW", actionOf(saved(id)));
        monograph("Reject", id, "NEW", comment, "not needed");
        assertEquals("REJECTED", actionOf(saved(id)));

        // The record moves through review, approval and a delete request; these results are not
        // checked, only the DELETE REVIEWED state read below.
        monograph("SubmitReview", id, "REJECTED");
        monograph("Approve", id, "REVIEWED");
        monograph("SubmitDelete", id, "APPROVED");
        // RejectDelete also needs a comment. With one, the delete request is dropped and the
        // record is APPROVED again with status ACTIVE.
        noComment = monograph("RejectDelete", id, "DELETE REVIEWED");
        assertEquals(Arrays.asList(action(noComment).getText("error.comment.required")),
                action(noComment).getActionErrors());
        assertEquals("DELETE REVIEWED", actionOf(saved(id)));
        monograph("RejectDelete", id, "DELETE REVIEWED", comment, "still needed");
        assertEquals("APPROVED", actionOf(saved(id)));
        assertEquals("ACTIVE", saved(id).getStatusRefVaByStatusId().getName());
    }
}
