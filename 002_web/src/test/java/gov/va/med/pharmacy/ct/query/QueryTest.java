/*
 * Tests for the query layer that the table views use. A Query is built either in code or from
 * saved XML, rendered to HQL with or without its order by, written back to XML, and turned into
 * prettified text by QueryParser. Further tests pin how operands are written for each property
 * type, how strictly operators and column names are parsed, and how a MonographVa query is
 * converted for the FDB and staging tables.
 */
package gov.va.med.pharmacy.ct.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDosing;
import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdimVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDtcatVa;
import gov.va.med.pharmacy.ct.service.MonographVa;
import gov.va.med.pharmacy.ct.web.viewhelp.QueryParser;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * The query rules the table views rest on: saved XML -> Query -> HQL -> prettified text.
 */
class QueryTest {

    private static String condition(String column, String operator, String operand, String predicate) {
        // One Condition element in the saved XML form. Operators must already be XML-escaped, as
        // in "&gt;=".
        return "<Condition><Column>" + column + "</Column><Operator>" + operator + "</Operator><Operand>" + operand
            + "</Operand><Predicate>" + predicate + "</Predicate></Condition>";
    }

    /** The where clause of a one-condition query. */
    private static String where(Class klass, Condition condition) {
        Query query = new Query(klass);
        query.addCondition(condition);
        String hql = query.getHQLQuery(true);
        // Keeps only the text after " where ", which is seven characters long, so the asserts
        // compare just the clause.
        return hql.substring(hql.indexOf(" where ") + 7);
    }

    @Test
    void savedXmlBecomesHqlAndPrettifiedText() {
        // The predicate of each condition joins it to the next one. The first condition carries
        // OR, so the HQL reads "= 'major' or ...", and the predicate of the last condition is
        // never written.
        String xml = "<Query>" + condition("severitylevelcode", "=", "Major", "OR")
            + condition("rtgenid1", "&gt;=", "100", "AND")
            + condition("statusRefVaByActionStatusId.statusRefVaId", "in", "1, 2", "AND")
            + condition("statusRefVaByStatusId.name", "&lt;&gt;", "INACTIVE", "AND") + "</Query>";
        // the export actions post the saved XML
        Query query = new Query(true, xml, FdbCustomDdimVa.class);
        // Order by columns are appended in call order and separated by commas.
        query.setOrderByColumn("rtgenid1Desc");
        query.setOrderByColumn("seqno");

        // Text columns are compared lower-cased on both sides. The numeric rtgenid1 and the IN
        // list stay unquoted.
        String where = "from FdbCustomDdimVa as fdbcustomddimva where lower(fdbcustomddimva.severitylevelcode) = 'major'"
            + " or fdbcustomddimva.rtgenid1 >= 100 and fdbcustomddimva.statusRefVaByActionStatusId.statusRefVaId in (1, 2)"
            + " and lower(fdbcustomddimva.statusRefVaByStatusId.name) <> 'inactive'";
        assertEquals(where + " order by fdbcustomddimva.rtgenid1Desc, fdbcustomddimva.seqno", query.getHQLQuery(true));
        // Passing false leaves out the order by clause.
        assertEquals(where, query.getHQLQuery(false));
        // The XML written back equals the input, including its entity escapes.
        assertEquals(xml, query.getQueryAsXML());

        ConfigColumnVa severity = new ConfigColumnVa();
        severity.setConfigMethodName("severitylevelcode");
        severity.setColumnAssignedName("Severity");
        // A configured column is shown by its assigned name in parentheses, while other columns
        // keep their property path. Operators are spelled out in words, and the text ends with a
        // space.
        assertEquals("Where (Severity) Equal to 'major' or rtgenid1 Greater than or Equal to 100"
            + " and statusRefVaByActionStatusId.statusRefVaId in (1, 2)"
            + " and (statusRefVaByStatusId.name) Not Equal to 'inactive' ",
            QueryParser.prettifyHQL(Collections.singletonList(severity), query.getHQLQuery(true)));
    }

    @Test
    void codeBuiltQueryKeepsItsMeaningThroughXml() {
        Query query = new Query(FdbCustomDtcatVa.class);
        Condition mine = new Condition(1, "requestor", Operator.EQ, "JSMITH");
        mine.setPredicate(Operator.OR);
        query.addCondition(mine);
        query.addCondition(new Condition(2, "requestId", Operator.NOT_LIKE, "unknown"));
        // The quotes around 'Beta' are dropped. TEXT_CONTAINS is saved as "like" and becomes
        // '%beta%' in the HQL.
        query.addCondition(new Condition(3, "customstring", Operator.TEXT_CONTAINS, "'Beta'"));

        String xml = QueryParser.createXMLFromQuery(query);
        assertEquals("<Query>" + condition("requestor", "=", "JSMITH", "OR")
            + condition("requestId", "not like", "unknown", "AND")
            + condition("customstring", "like", "Beta", "AND") + "</Query>", xml);
        assertEquals("from FdbCustomDtcatVa as fdbcustomdtcatva where lower(fdbcustomdtcatva.requestor) = 'jsmith'"
            + " or lower(fdbcustomdtcatva.requestId) not like '%unknown%'"
            + " and lower(fdbcustomdtcatva.customstring) like '%beta%'", query.getHQLQuery(true));
        // Parsing the XML again yields the same HQL, so the round trip loses nothing.
        assertEquals(query.getHQLQuery(true),
            QueryParser.createQueryFromXML(xml, FdbCustomDtcatVa.class).getHQLQuery(true));
    }

    @Test
    void operandsAreWrittenByPropertyType() {
        // text: lower-cased and quoted, quotes inside doubled, already quoted operands taken as they are
        assertEquals("lower(fdbcustomddimva.rtgenid1Desc) = 'o''brien'",
            where(FdbCustomDdimVa.class, new Condition("rtgenid1Desc", Operator.EQ, "O'Brien")));
        // An operand that is already quoted, such as 'O''Brien', is used as it is and gives the
        // same result as O'Brien.
        assertEquals("lower(fdbcustomddimva.rtgenid1Desc) = 'o''brien'",
            where(FdbCustomDdimVa.class, new Condition("rtgenid1Desc", Operator.EQ, "'O''Brien'")));
        // numbers: unquoted, unless not a number
        assertEquals("fdbdosing.id.conceptid = 5", where(FdbDosing.class, new Condition("id.conceptid", Operator.EQ, "'5'")));
        // An operand that is not a number stays quoted even against a numeric column, and
        // TEXT_CONTAINS on a number wraps the column in str().
        assertEquals("fdbcustomddimva.rtgenid1 < 'abc'",
            where(FdbCustomDdimVa.class, new Condition("rtgenid1", Operator.LT, "abc")));
        assertEquals("str(fdbcustomddimva.interactionid) like '%12%'",
            where(FdbCustomDdimVa.class, new Condition("interactionid", Operator.TEXT_CONTAINS, "12")));
        // IN lists of quoted text
        assertEquals("lower(fdbdosing.id.dosetypeid) in ('99', 'a,b')",
            where(FdbDosing.class, new Condition("id.dosetypeid", Operator.IN, "'99','A,B'")));
    }

    @Test
    void operatorsAndColumnsAreReadStrictly() {
        // The URL-encoded "%3D" is read as "=", and a missing predicate defaults to AND.
        assertEquals(Operator.EQ, Operator.valueOfOperator("%3D"));
        assertEquals(Operator.AND, Operator.fromString(null));
        // An unknown operator, or a column that is not a plain property path, is refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> QueryParser.createQueryFromXML(
            "<Query>" + condition("seqno", "~", "1", "AND") + "</Query>", FdbCustomDdimVa.class));
        assertThrows(IllegalArgumentException.class,
            () -> where(FdbCustomDdimVa.class, new Condition("seqno = 1 or 1", Operator.EQ, "1")));
    }

    @Test
    void monographQueriesAreConvertedForEachTable() {
        // For the FDB table, monographid maps to id.monographid and monographTitle to linetext.
        // The staging table keeps both names.
        Query query = new Query(MonographVa.class);
        query.addCondition(new Condition("monographid", Operator.EQ, "7"));
        query.addCondition(new Condition("monographTitle", Operator.TEXT_CONTAINS, "warfarin"));

        assertEquals("from FdbMonographDdim as fdbmonographddim where fdbmonographddim.id.monographid = 7"
            + " and lower(fdbmonographddim.linetext) like '%warfarin%'",
            MonographVa.convertToFDBQuery(query).getHQLQuery(true));
        assertEquals("from FdbCustomMonographVa as fdbcustommonographva where fdbcustommonographva.monographid = 7"
            + " and lower(fdbcustommonographva.monographTitle) like '%warfarin%'",
            MonographVa.convertToStagingQuery(query).getHQLQuery(true));
    }
}
