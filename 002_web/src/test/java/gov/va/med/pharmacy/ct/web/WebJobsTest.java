/*
 * Runs the web app's jobs end to end. Each test posts request parameters through the inherited
 * post helper and switches users with signIn. It then checks the result code, action errors,
 * session attributes and value stack of the returned ActionProxy. Before every test a fresh
 * temporary directory becomes the servlet context's TEMPDIR. Several tests read stored state back
 * through the injected config and query services, so their posts must run in the order shown: a
 * query is stored by running it before it can be named, rerun or deleted, and the duplicate
 * therapy request must be created and reviewed before it can be approved and deleted.
 */
package gov.va.med.pharmacy.ct.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.med.authentication.kernel.LoginUserInfoVO;
import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.CtUsersVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.interfaces.IConfigService;
import gov.va.med.pharmacy.ct.interfaces.IQueryService;
import gov.va.med.pharmacy.ct.web.home.HomeScreenActionImpl;
import gov.va.med.pharmacy.ct.web.settings.UserSettingsActionImpl;
import gov.va.med.pharmacy.ct.web.tables.BaseTablesActionImpl;
import gov.va.med.pharmacy.ct.web.tables.BaseWizardAction;
import gov.va.med.pharmacy.ct.web.viewhelp.ViewQuery;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletContext;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.ActionSupport;

/** The web app's jobs as a user does them, through struts.xml, its Spring beans and the interceptors. */
class WebJobsTest extends StrutsActionTestSupport {
    /**
     * Namespace of the duplicate therapy table, shared by the query, saved-query and wizard tests
     * below.
     */
    private static final String DT = "/duplicateTherapy";
    /**
     * Receives a new TEMPDIR attribute before each test.
     */
    @Autowired
    private ServletContext servletContext;
    /**
     * Read back after SaveTableSettings to see what was stored for a config column id.
     */
    @Autowired
    private IConfigService configService;
    /**
     * Read back after a refused delete to see that the saved query is still stored under its name.
     */
    @Autowired
    private IQueryService queryService;

    /**
     * Gives each test its own temporary directory as the servlet context's TEMPDIR attribute, so
     * no action reading TEMPDIR sees a directory left by an earlier test.
     */
    @BeforeEach
    void tempDir() throws Exception {
        File dir = Files.createTempDirectory("ct-web").toFile();
        dir.deleteOnExit();
        servletContext.setAttribute(ServletContext.TEMPDIR, dir);
    }

    /**
     * Result code the proxy's invocation ended with, compared against "success", "input" or
     * "error" throughout.
     */
    private static String result(ActionProxy proxy) {
        return proxy.getInvocation().getResultCode();
    }

    /**
     * Action errors as text, passed as the assertion message so a failed check shows why the
     * action refused; the cast assumes the action extends ActionSupport.
     */
    private static String errors(ActionProxy proxy) {
        return ((ActionSupport) proxy.getAction()).getActionErrors().toString();
    }

    /**
     * Builds the query XML the query page posts: one AND condition of the form column > 0, with >
     * escaped as &gt; inside the XML text. For example query("dtcid") asks for every row whose
     * dtcid is above 0; the export test rewrites it to column = 5002.
     */
    private static String query(String column) {
        return "<Query><Condition><Column>" + column + "</Column><Operator>&gt;</Operator><Operand>0</Operand>"
                + "<Predicate>AND</Predicate></Condition></Query>";
    }

    /**
     * Authenticate answers input both with no login info in the session and with a login that has
     * no roles; only the login carrying the CT_USER role succeeds.
     */
    @Test
    void signInNeedsTheKaajeeUserAndARoleThenHomeShowsTheCounts() throws Exception {
        assertEquals("input", result(post("/", "Authenticate")));
        // The login info goes in under the session attribute name Authenticate reads; a login with
        // an empty role list is still refused.
        httpSession.setAttribute("gov.va.med.authentication.kernel.LoginUserInfo",
                new LoginUserInfoVO("NOBODY", "NOBODY", Arrays.<String>asList()));
        assertEquals("input", result(post("/", "Authenticate")));
        httpSession.setAttribute("gov.va.med.authentication.kernel.LoginUserInfo",
                new LoginUserInfoVO("webuser", "USER,WEB", Arrays.asList("CT_USER")));
        assertEquals("success", result(post("/", "Authenticate")));
        // The stored sessionUser has the username upper-cased ("webuser" becomes "WEBUSER"), and
        // sessionApprovers lists APPROVER1.
        assertEquals("WEBUSER", ((UserProfile) httpSession.getAttribute("sessionUser")).getUsername());
        assertTrue(((List<?>) httpSession.getAttribute("sessionApprovers")).contains("APPROVER1"));

        // Home fills myRequests, keyed by lower-case table name, with three entries whose values
        // count requests per action status joined by double underscores, for example
        // New:2__Modified:0__Reviewed:1__Approved:0__Rejected:0__Deleted:0.
        HomeScreenActionImpl home = (HomeScreenActionImpl) post("/", "Home").getAction();
        assertTrue(home.getMyRequests().get("fdb_custom_dtcat_va")
                .matches("New:\\d+__Modified:\\d+__Reviewed:\\d+__Approved:\\d+__Rejected:\\d+__Deleted:\\d+"));
        assertEquals(3, home.getMyRequests().size());
    }

    /**
     * Logout answers success, invalidates the HTTP session and puts a message starting with the
     * signed-in username first among the action messages.
     */
    @Test
    void logoutEndsTheSession() throws Exception {
        signIn("WEBUSER", false);
        ActionProxy logout = post("/", "Logout");
        assertEquals("success", result(logout));
        assertTrue(httpSession.isInvalid());
        assertTrue(((ActionSupport) logout.getAction()).getActionMessages().iterator().next().startsWith("WEBUSER"));
    }

    /**
     * PageHelp copies the htmlLink parameter, anchor included, to the link value on the stack, and
     * answers error when no htmlLink is posted.
     */
    @Test
    void pageHelpShowsTheRequestedPage() throws Exception {
        ActionProxy help = post("/", "PageHelp", "htmlLink", "/ct/help/index.html#home");
        assertEquals("success", result(help));
        assertEquals("/ct/help/index.html#home", help.getInvocation().getStack().findValue("link"));
        assertEquals("error", result(post("/", "PageHelp")));
    }

    /**
     * ReportDownload names the file after tableName plus the buttonValue extension, here
     * Dosing_Total_Customization_Report.xls; UpdateDownload with buttonValue full must leave an
     * inputStream on the stack.
     */
    @Test
    void reportsAndUpdateFilesDownload() throws Exception {
        signIn("WEBUSER", false);
        ActionProxy report = post("/", "ReportDownload", "tableName", "Dosing_Total_Customization_Report",
                "buttonValue", ".xls");
        assertEquals("success", result(report));
        assertEquals("Dosing_Total_Customization_Report.xls", report.getInvocation().getStack().findValue("fileName"));
        ActionProxy update = post("/", "UpdateDownload", "buttonValue", "full");
        assertEquals("success", result(update), errors(update));
        assertNotNull(update.getInvocation().getStack().findValue("inputStream"));
    }

    @Test
    void tableSettingsSaveAndRefuseABlankName() throws Exception {
        // Parameters the settings page posts for config column 51 of FDB_CUSTOM_DTCAT_VA, ending
        // with the columnAssignedName key so each post below supplies only its value.
        String[] column = {"tableName", "FDB_CUSTOM_DTCAT_VA", "configColumns[0].configColumnVaId", "51",
                "configColumns[0].columnIsTableDisplay", "true", "configColumns[0].columnDisplayOrder", "1",
                "configColumns[0].columnDisplayRows", "1", "configColumns[0].columnAssignedName"};
        assertEquals("success", result(post("/", "SaveTableSettings", append(column, "Class ID"))));
        ConfigColumnVa saved = configService.findById(51);
        assertEquals("Class ID", saved.getColumnAssignedName());
        // A blank assigned name is refused with input, and the name saved by the first post stays
        // stored.
        assertEquals("input", result(post("/", "SaveTableSettings", append(column, ""))));
        assertEquals("Class ID", configService.findById(51).getColumnAssignedName());
    }

    /**
     * Returns a copy of params one element longer with value last, leaving params untouched so the
     * same array serves both posts; the 11-element column array yields 12.
     */
    private static String[] append(String[] params, String value) {
        String[] all = Arrays.copyOf(params, params.length + 1);
        all[params.length] = value;
        return all;
    }

    /**
     * Adding " webapprover " lists the user as WEBAPPROVER, so the text is trimmed and
     * upper-cased; posting that user's id as userDeletes then drops it from the list.
     * findFirst().get() throws NoSuchElementException if the add did not list the user, failing
     * the test there.
     */
    @Test
    void approversAreAddedAndRemoved() throws Exception {
        UserSettingsActionImpl added = (UserSettingsActionImpl) post("/", "UpdateUserSettings", "addUserText",
                " webapprover ").getAction();
        CtUsersVa user = added.getUserList().stream().filter(u -> u.getUsername().equals("WEBAPPROVER"))
                .findFirst().get();
        UserSettingsActionImpl removed = (UserSettingsActionImpl) post("/", "UpdateUserSettings", "userDeletes",
                String.valueOf(user.getCtUsersVaId())).getAction();
        assertFalse(removed.getUserList().stream().anyMatch(u -> u.getUsername().equals("WEBAPPROVER")));
    }

    @Test
    void eachTablesFdbVaAndBothQueriesReturnRows() throws Exception {
        signIn("WEBUSER", false);
        // Each row holds a namespace, the column the FDB query filters on and the column the
        // Custom and Both queries filter on. FDB columns may be nested paths such as id.conceptid,
        // and a null third entry, as for the drug pairs, runs the FDB query alone.
        String[][] tables = {{"/drugDrug/interactions", "interactionid", "interactionid"},
                {"/doseRangeCheck", "id.conceptid", "conceptid"}, {DT, "dtcid", "dtcid"},
                {"/monograph/professional", "monographid", "monographid"}, {"/drugDrug/pairs", "id.interactionid", null}};
        for (String[] table : tables) {
            for (String source : table[2] == null ? new String[] {"FDB"} : new String[] {"FDB", "Custom", "Both"}) {
                // The action name is built from the source, as MyFDBQuery, MyCustomQuery or
                // MyBothQuery, and buttonValue queryAction runs the posted query XML.
                ActionProxy proxy = post(table[0], "My" + source + "Query", "whosQuery", "MyQuery", "buttonValue",
                        "queryAction", "queryAsXML", query(source.equals("FDB") ? table[1] : table[2]));
                BaseTablesActionImpl action = (BaseTablesActionImpl) proxy.getAction();
                assertEquals("success", result(proxy), table[0] + source + errors(proxy));
                assertFalse(action.getRecords().isEmpty(), table[0] + source);
                // The Both query also fills fdbRecords, beside the records list every source
                // fills.
                if (source.equals("Both")) {
                    assertFalse(action.getFdbRecords().isEmpty(), table[0]);
                }
            }
        }
    }

    @Test
    void eachTablesFdbQueryPagesThroughItsRowsWithTheirColumns() throws Exception {
        signIn("WEBUSER", false);
        // The same tables with only their FDB filter column; each query asks for every row above
        // 0.
        String[][] tables = {{"/drugDrug/interactions", "interactionid"}, {"/drugDrug/pairs", "id.interactionid"},
                {"/doseRangeCheck", "id.conceptid"}, {DT, "dtcid"}, {"/monograph/professional", "monographid"}};
        for (String[] table : tables) {
            List<List<String>> first = ((BaseTablesActionImpl) post(table[0], "MyFDBQuery", "whosQuery", "MyQuery",
                    "buttonValue", "queryAction", "queryAsXML", query(table[1])).getAction()).getRecords();
            // the pager posts the query and the page
            List<List<String>> second = ((BaseTablesActionImpl) post(table[0], "MyFDBQuery", "whosQuery", "MyQuery",
                    "queryAsXML", query(table[1]), "page", "2").getAction()).getRecords();
            // The first page holds 20 rows. The second page's first row must not appear on the
            // first page, and its second column must be non-empty, so page rows carry their column
            // values.
            assertEquals(20, first.size(), table[0]);
            assertFalse(second.isEmpty(), table[0]);
            assertFalse(first.contains(second.get(0)), table[0]);
            assertFalse(second.get(0).get(1).isEmpty(), table[0] + second.get(0));
        }
    }

    @Test
    void fdbMonographsAreExportedAsTheGridShowsThem() throws Exception {
        signIn("WEBUSER", false);
        // The sql parameter is query("id.monographid") turned into id.monographid = 5002 by
        // swapping the escaped > for = and the operand 0 for 5002.
        ActionProxy export = post("/monograph/professional", "Export", "tableName", "FDB_MONOGRAPH_DDIM", "buttonValue",
                ".xls", "sql", query("id.monographid").replace("&gt;", "=").replace(">0<", ">5002<"));
        assertEquals("success", result(export));
        try (InputStream file = (InputStream) export.getInvocation().getStack().findValue("inputStream")) {
            String text = new String(file.readAllBytes(), StandardCharsets.UTF_8);
            // The exported text is tab separated with CRLF line ends, and the row for monograph
            // 5002 must follow a CRLF, so at least one line comes before it.
            assertTrue(text.contains("\r\n5002\t1\t1\tHMG-CoA Reductase Inhibitors / Macrolides\tT\t"), text);
        }
    }

    @Test
    void aQueryIsSavedRerunAndDeleted() throws Exception {
        signIn("WEBUSER", false);
        // Running a query also stores it as an unnamed saved query, whose id comes back through
        // lastQuery and is posted by the save, rerun and delete steps.
        ActionProxy first = post(DT, "MyFDBQuery", "whosQuery", "MyQuery", "buttonValue", "queryAction",
                "queryAsXML", query("dtcid"));
        assertEquals("success", result(first), errors(first));
        BaseTablesActionImpl run = (BaseTablesActionImpl) first.getAction();
        String id = String.valueOf(run.getLastQuery().getSavedQueryVa().getSavedQueryVaId());
        // the user's unnamed queries are listed as their conditions
        assertTrue(run.getSavedQueries().stream().anyMatch(q -> q.isSaved()
                && q.getPrettyHql().equals("Where Category ID Greater than 0")));

        // Naming, rerunning as queryType Saved and deleting all post the same selectedQueryID.
        // After the rename the query's prettyHql is its name, and the rerun returns the same rows.
        post(DT, "MyFDBQuery", "whosQuery", "MyQuery", "buttonValue", "save", "selectedQueryID", id,
                "customQueryName", "All classes");
        BaseTablesActionImpl rerun = (BaseTablesActionImpl) post(DT, "MyFDBQuery", "whosQuery", "MyQuery",
                "queryType", "Saved", "selectedQueryID", id).getAction();
        assertEquals("All classes", rerun.getLastQuery().getPrettyHql());
        assertEquals(run.getRecords(), rerun.getRecords());

        post(DT, "MyFDBQuery", "whosQuery", "MyQuery", "buttonValue", "delete", "selectedQueryID", id);
        // With no buttonValue the action only lists the user's saved queries, and none of them may
        // still carry the deleted id.
        BaseTablesActionImpl after = (BaseTablesActionImpl) post(DT, "MyFDBQuery", "whosQuery", "MyQuery").getAction();
        for (ViewQuery saved : after.getSavedQueries()) {
            assertFalse(String.valueOf(saved.getSavedQueryVa().getSavedQueryVaId()).equals(id));
        }
    }

    @Test
    void anotherUsersNamedQueryIsListedButTheyCannotDeleteIt() throws Exception {
        String ddi = "/drugDrug/interactions";
        // QUERYOWNER runs and names a query. QUERYREADER then sees it among others' queries, shown
        // by creator and name, but a delete from that list is refused with the unowned-query error
        // alone and leaves the name stored.
        signIn("QUERYOWNER", false);
        BaseTablesActionImpl run = (BaseTablesActionImpl) post(ddi, "MyFDBQuery", "whosQuery", "MyQuery", "buttonValue",
                "queryAction", "queryAsXML", query("interactionid")).getAction();
        long id = run.getLastQuery().getSavedQueryVa().getSavedQueryVaId();
        post(ddi, "MyFDBQuery", "whosQuery", "MyQuery", "buttonValue", "save", "selectedQueryID", String.valueOf(id),
                "customQueryName", "All interactions");

        signIn("QUERYREADER", false);
        BaseTablesActionImpl others = (BaseTablesActionImpl) post(ddi, "OthersFDBQuery", "whosQuery", "OthersQueries")
                .getAction();
        assertTrue(others.getSavedQueries().stream().anyMatch(q -> q.getSavedQueryVa().getSavedQueryVaId() == id
                && q.getPrettyHql().equals("Created By: QUERYOWNER Query Name: All interactions")));
        ActionSupport refused = (ActionSupport) post(ddi, "OthersFDBQuery", "whosQuery", "OthersQueries", "buttonValue",
                "delete", "selectedQueryID", String.valueOf(id)).getAction();
        assertEquals(Arrays.asList(refused.getText("error.query.savedquery.delete.unowned")),
                refused.getActionErrors());
        assertEquals("All interactions", queryService.findSavedQueryById(id).getSavedQueryName());
    }

    /** Posts the duplicate therapy wizard form as the wizard page does. */
    private ActionProxy dtWizard(String action, String button, String status, String actionBy, String reason)
            throws Exception {
        // Prefix of the bean property paths the wizard form binds. Each call posts dtcid 2004 with
        // its fixed description, allowance fields, requestor WEBUSER and assignee APPROVER1,
        // varying only the button, the action status the page shows, actionBy and the reason.
        String m = "fdbCustomDtcatVa.";
        return post(DT, action, "buttonValue", button, m + "dtcid", "2004", m + "customstring", "ANALGESICS (VA)",
                m + "customdupallowance", "1", m + "customdupallowind", "0", m + "statusRefVaByActionStatusId.name",
                status, m + "actionBy", actionBy, m + "requestor", "WEBUSER", m + "assignedTo", "APPROVER1",
                m + "currentActionReason", reason);
    }

    private static String shownAction(ActionProxy proxy) {
        // Returns the shown value of the first column whose method name starts with
        // statusRefVaByActionStatusId, which is the action status the wizard displays after the
        // post, or null when no column matches.
        for (ConfigColumnVa column : ((BaseWizardAction) proxy.getAction()).getColumnList()) {
            if (column.getConfigMethodName().startsWith("statusRefVaByActionStatusId")) {
                return column.getMethodValue();
            }
        }
        return null;
    }

    @Test
    void aCustomizationGoesNewReviewedApprovedThenDeleted() throws Exception {
        signIn("WEBUSER", false);
        // The record is first loaded as New, then the Customize post creates a NEW request for it.
        assertEquals("success", result(post(DT, "CreateWizardLoadAction", "buttonValue", "New", "recordId", "|2004")));
        ActionProxy created = dtWizard("CreateWizardLoadAction", "Customize", "NEW", "WEBUSER", "new class");
        assertEquals("NEW", shownAction(created), errors(created));
        assertEquals("REVIEWED", shownAction(dtWizard("ModifyWizardLoadAction", "SubmitReview", "NEW", "WEBUSER", "")));
        // The requestor's own session cannot approve: even with APPROVER1 posted as actionBy,
        // Approve answers input.
        assertEquals("input", result(dtWizard("ModifyWizardLoadAction", "Approve", "REVIEWED", "APPROVER1", "")));
        // The id of the created request, kept in the session as dtcatRecordId, is joined with the
        // dtcid into the recordId each later load posts.
        String recordId = httpSession.getAttribute("dtcatRecordId") + "|2004";

        // After each change of user the stored record is loaded with Submit before the next step
        // is posted: the approver approves, WEBUSER submits the delete, and the approver deletes.
        signIn("APPROVER1", true);
        post(DT, "ModifyWizardLoadAction", "buttonValue", "Submit", "recordId", recordId);
        assertEquals("APPROVED", shownAction(dtWizard("ModifyWizardLoadAction", "Approve", "REVIEWED", "WEBUSER", "")));

        signIn("WEBUSER", false);
        post(DT, "ModifyWizardLoadAction", "buttonValue", "Submit", "recordId", recordId);
        assertEquals("DELETE REVIEWED",
                shownAction(dtWizard("ModifyWizardLoadAction", "SubmitDelete", "APPROVED", "APPROVER1", "")));

        signIn("APPROVER1", true);
        post(DT, "ModifyWizardLoadAction", "buttonValue", "Submit", "recordId", recordId);
        // Delete without a reason answers input; with the reason "retired" the action becomes
        // DELETED.
        ActionProxy noComment = dtWizard("ModifyWizardLoadAction", "Delete", "DELETE REVIEWED", "WEBUSER", "");
        assertEquals("input", result(noComment));
        assertEquals("DELETED",
                shownAction(dtWizard("ModifyWizardLoadAction", "Delete", "DELETE REVIEWED", "WEBUSER", "retired")));
    }
}
