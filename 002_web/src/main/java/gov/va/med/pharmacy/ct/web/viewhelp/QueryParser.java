package gov.va.med.pharmacy.ct.web.viewhelp;

import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.query.Condition;
import gov.va.med.pharmacy.ct.query.Operator;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.string.StringUtility;

import java.io.StringReader;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Dom4j utilities for marshalling and unmarshalling xml representations of
 * query conditions. The query XML format is as follows
 * <pre>
 * &lt;Query&gt;
 *   &lt;Condition&gt;
 *     &lt;Column&gt;brandName&lt;/Column&gt;
 *     &lt;Operator&gt;%3D&lt;/Operator&gt;
 *     &lt;Operand&gt;Aspirin&lt;/Operand&gt;
 *     &lt;Predicate&gt;AND&lt;/Predicate&gt;
 *   &lt;/Condition&gt;
 *   .
 *   .
 *   .
 * &lt;/Query&gt;
 * </pre>
 */

public class QueryParser {
    /** Query element */
    public static final String COLUMN = "Column";
    /** Query element */
    public static final String OPERATOR = "Operator";
    /** Query element */
    public static final String OPERAND = "Operand";
    /** Query element */
    public static final String PREDICATE = "Predicate";

    /**
     * Instantiate the query element. Parse the XML into a query.
     *
     * @param queryAsXML  query XML format
     * @param klass       object to query on
     * @return query
     */
    public static Query createQueryFromXML(String queryAsXML, Class klass) {
        Query query = null;

        try {
            SAXReader reader = new SAXReader();
            // Any input containing a DOCTYPE declaration fails to parse, so no DTD or entity
            // declaration is ever read. If the parser lacks this feature, setFeature throws the
            // SAXException caught below.
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document = reader.read(new StringReader(queryAsXML));
            query = createQuery(document.getRootElement(), klass);

        } catch (DocumentException e) {
            throw new RuntimeException("Unable to Parse XML query: "
                    + queryAsXML, e);
        } catch (SAXException e) {
            throw new RuntimeException("Unable to Parse XML query: "
                    + queryAsXML, e);
        }

        // The query is never null here, because both parse failures throw before reaching this
        // line.
        query.setQueryAsXML(queryAsXML);

        return query;
    }

    /**
     * Marshall a Query object into the xml representation.
     *
     * @param query  object
     * @return       xml
     */
    public static String createXMLFromQuery(Query query) {
        //Marshall the query
        StringBuffer sb = new StringBuffer();

        sb.append("<Query>");

        for (Condition condition : query.getConditions(true)) {
            sb.append("<Condition>");
            sb.append("<Column>").append(condition.getColumn()).append("</Column>");
            // Operator symbols are escaped because a raw "<" or ">" would break the element. For
            // example "<=" is written as "&lt;=".
            String operator = encodeURL(Operator.valueOf(condition.getOperator()));
            sb.append("<Operator>").append(operator).append("</Operator>");
            //Strip off leading and ending single quotes
            String operand = encodeURL(removeSingleQuotes(condition.getOperand1()));
            sb.append("<Operand>").append(operand).append("</Operand>");            
            sb.append("<Predicate>")
                    .append(Operator.valueOf(condition.getPredicate())).append("</Predicate>");
            sb.append("</Condition>");
        }

        sb.append("</Query>");

        return sb.toString();
    }

    /**
     * Remove single quotes
     * @param text text
     * @return String
     */
    public static String removeSingleQuotes(String text) {
        String newText = text;
        // Both checks test the original text but trim newText. For example "'aspirin'" gives
        // "aspirin" and "abc'" gives "abc".
        if (text.startsWith("'")) {
            newText = newText.substring(1);
        }
        if (text.endsWith("'")) {
            newText = newText.substring(0, newText.length() - 1);
        }
        return newText;
    }

    /**
     * Parse the HQL
     * @param configColumns list of configColumnVa
     * @param hql hql string
     * @return the prettified HQL
     */
    public static String prettifyHQL(List<ConfigColumnVa> configColumns,
            String hql) {
        //find the alias and strip off the select prefix, lower, wildcards, alias and operators
        String[] tokens = hql.split("\\s+");
        String asTerm = "";
        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i].equalsIgnoreCase("as")) {
                // The alias is the token after the first "as", matched case-insensitively. For
                // "select d from Drug as d where ..." it is "d".
                asTerm = tokens[i + 1];
                break;
            }
        }

        // The match is case-sensitive and uses the first "where" and the first "order" only.
        String where = hql.substring(hql.indexOf("where"), hql.length());

        if (where.indexOf("order") != -1) {
            where = where.substring(0, where.indexOf("order"));
        }

        where = where.replaceAll("lower", "");
        where = where.replaceAll("%", "");
        where = where.replaceAll(asTerm + ".", "");

        where = translateOperators(where);

        // Method names act as regex patterns and replace every match, in list order.
        if (configColumns != null) {
            for (int i = 0; i < configColumns.size(); i++) {

                where = where.replaceAll(
                        configColumns.get(i).getConfigMethodName(),
                        configColumns.get(i).getColumnAssignedName());
            }
        }

        return StringUtility.capitalize(where);
    }

    /**
     * Two-character operators must come before "<", ">" and "=". Otherwise "<=" would become "Less
     * thanEqual to".
     */
    private static String translateOperators(String where) {
        where = where.replaceAll("<>", "Not Equal to");
        where = where.replaceAll("<=", "Less than or Equal to");
        where = where.replaceAll(">=", "Greater than or Equal to");
        where = where.replaceAll("<", "Less than");
        where = where.replaceAll(">", "Greater than");
        where = where.replaceAll("=", "Equal to");
        return where;
    }

    private static String encodeURL(String operand) {
        // If "&" were escaped later, the "&" inside "&lt;" would become "&amp;lt;".
        String newUrl = operand.replaceAll("&", "&amp;"); //must be first
        newUrl = newUrl.replaceAll("<", "&lt;");
        newUrl = newUrl.replaceAll(">", "&gt;");
        newUrl = newUrl.replaceAll("\"", "&quot;");
        newUrl = newUrl.replaceAll("'", "&apos;");
        return newUrl;
    }

    private static Query createQuery(Element root, Class klass) {
        Query query = new Query(klass);

        // Every child of the root is parsed as a condition, whatever its element name.
        List<Element> conditionEls = root.elements();
        for (Element conditonEl : conditionEls) {

            Condition condition = parseConditionEl(conditonEl);
            query.addCondition(condition);
        }

        return query;
    }

    private static Condition parseConditionEl(Element conditionEl) {
        String column = conditionEl.elementTextTrim(QueryParser.COLUMN);
        Operator operator = Operator.valueOfOperator(
                conditionEl.elementTextTrim(QueryParser.OPERATOR));
        String operand = conditionEl.elementTextTrim(QueryParser.OPERAND);
        if (operand == null || operand.equals("")) {
            operand = "''"; //missing or empty operand becomes an empty string literal
        } else {
            // Non-empty operands are stored in lowercase.
            operand = operand.toLowerCase();
        }
        Operator predicate = Operator.fromString(
                conditionEl.elementTextTrim(QueryParser.PREDICATE));

        // These checks run only when assertions are enabled. Otherwise null values pass into the
        // Condition.
        assert (column != null);
        assert (operator != null);
        assert (operand != null);
        assert (predicate != null);

        return new Condition(column, operator, operand, predicate);

    }

}
