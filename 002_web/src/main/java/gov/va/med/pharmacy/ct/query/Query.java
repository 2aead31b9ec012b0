package gov.va.med.pharmacy.ct.query;

import gov.va.med.pharmacy.ct.string.StringUtility;
import gov.va.med.pharmacy.ct.web.viewhelp.QueryParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * An HQL query over one class, built from conditions:
 * <pre>
 * from FdbCustomDdimVa as fdbcustomddimva where lower(fdbcustomddimva.severitylevelcode) = '1'
 *   and fdbcustomddimva.rtgenid1 in (1, 2) order by fdbcustomddimva.seqno
 * </pre>
 * Each operand is written by the type of its property on the class: text is
 * matched case-insensitively (lower() on both sides), numbers are written
 * unquoted, anything else as a quoted literal. The query also keeps the XML
 * form written by {@link QueryParser}.
 */
public class Query implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Only plain decimals match: "-3" and "2.5" do, but "1e3", ".5" and "+1" do not, so those are
     * written quoted.
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");
    /**
     * Only dotted identifiers such as "route.id" pass. The path is pasted into the HQL unquoted,
     * so anything else is refused in toHql.
     */
    private static final Pattern PROPERTY_PATH = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*");
    /** commas outside single quoted literals */
    private static final String LIST_SEPARATOR = ",(?=(?:[^']*'[^']*')*[^']*$)";

    private final Class klass;
    private final List<Condition> conditions = new ArrayList<Condition>();
    private final List<String> orderByColumns = new ArrayList<String>();
    private String queryAsXML;
    private String hql;

    /**
     * @param klass class queried
     */
    public Query(Class klass) {
        this.klass = klass;
    }

    /**
     * A query from its saved text, as the export actions post it.
     *
     * @param isXml true if text is the query XML written by QueryParser, false if it is HQL
     * @param text  query XML or HQL
     * @param klass class queried
     */
    public Query(boolean isXml, String text, Class klass) {
        this(klass);
        if (isXml) {
            // The conditions come sorted from the parsed query, and the XML text is kept as given,
            // so getQueryAsXML returns it unchanged.
            conditions.addAll(QueryParser.createQueryFromXML(text, klass).getConditions(true));
            queryAsXML = text;
        } else {
            hql = text;
        }
    }

    /**
     * @param condition joined to the previous condition by that one's predicate
     */
    public void addCondition(Condition condition) {
        conditions.add(condition);
    }

    /**
     * @param sorted true to sort the conditions by position (equal positions keep their order)
     * @return the conditions
     */
    public List<Condition> getConditions(boolean sorted) {
        // Sorting a copy leaves the stored list in insertion order.
        ArrayList<Condition> list = new ArrayList<Condition>(conditions);
        if (sorted) {
            Collections.sort(list, new Comparator<Condition>() {
                public int compare(Condition a, Condition b) {
                    return Integer.compare(a.getPosition(), b.getPosition());
                }
            });
        }
        return list;
    }

    /**
     * Each call appends one column to the order by clause.
     *
     * @param column property path
     */
    public void setOrderByColumn(String column) {
        orderByColumns.add(column);
    }

    public String getQueryAsXML() {
        // Built from the conditions only when no XML text was set.
        return queryAsXML != null ? queryAsXML : QueryParser.createXMLFromQuery(this);
    }

    public void setQueryAsXML(String queryAsXML) {
        this.queryAsXML = queryAsXML;
    }

    /**
     * @param withOrderBy false leaves out the order by clause (e.g. to count the rows)
     * @return the HQL
     */
    public String getHQLQuery(boolean withOrderBy) {
        // A query built from HQL text returns that text as is. Its conditions, order-by columns
        // and withOrderBy are all ignored.
        if (hql != null) {
            return hql;
        }
        // Example: FdbCustomDdimVa gives the alias fdbcustomddimva.
        String alias = klass.getSimpleName().toLowerCase();
        StringBuffer sb = new StringBuffer("from ").append(klass.getSimpleName()).append(" as ").append(alias);
        Operator predicate = null;
        for (Condition condition : getConditions(true)) {
            // The joining word comes from the previous condition's predicate, so the last
            // condition's predicate is never used.
            sb.append(predicate == null ? " where " : " " + Operator.valueOf(predicate).toLowerCase() + " ");
            sb.append(toHql(alias, condition));
            predicate = condition.getPredicate();
        }
        for (int i = 0; withOrderBy && i < orderByColumns.size(); i++) {
            sb.append(i == 0 ? " order by " : ", ").append(alias).append('.').append(orderByColumns.get(i));
        }
        return sb.toString();
    }

    private String toHql(String alias, Condition condition) {
        if (!PROPERTY_PATH.matcher(condition.getColumn()).matches()) {
            throw new IllegalArgumentException("Not a property: " + condition.getColumn());
        }
        Class type = propertyType(condition.getColumn());
        // Properties of unknown type count as text, so they are compared through lower() and
        // quoted.
        boolean text = type == null || type == String.class || type == char.class || type == Character.class;
        String property = alias + "." + condition.getColumn();
        Operator operator = condition.getOperator();
        String operand = unquote(condition.getOperand1());

        if (operator == Operator.TEXT_CONTAINS || operator == Operator.NOT_LIKE) {
            // Non-text properties go through str() so the pattern can match them. The pattern is
            // always a quoted, lower-cased string.
            String left = text ? "lower(" + property + ")" : "str(" + property + ")";
            return left + " " + Operator.valueOf(operator) + " " + literal(String.class, "%" + operand.toLowerCase() + "%");
        }
        String left = text ? "lower(" + property + ")" : property;
        if (operator == Operator.IN) {
            StringBuffer list = new StringBuffer();
            // The raw operand is split on commas outside quotes. For example, "'a,b', 'c'" gives
            // two items, a,b and c, each then unquoted.
            for (String item : String.valueOf(condition.getOperand1()).split(LIST_SEPARATOR)) {
                String value = unquote(item);
                list.append(list.length() == 0 ? "" : ", ").append(literal(type, text ? value.toLowerCase() : value));
            }
            return left + " in (" + list + ")";
        }
        return left + " " + Operator.valueOf(operator) + " " + literal(type, text ? operand.toLowerCase() : operand);
    }

    /** Strip one pair of enclosing single quotes, undoubling the quotes inside. */
    private static String unquote(String operand) {
        // null becomes empty, and surrounding spaces are dropped before the quotes are checked.
        String value = operand == null ? "" : operand.trim();
        // The length of at least 2 keeps a lone quote as it is.
        if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
            value = value.substring(1, value.length() - 1).replace("''", "'");
        }
        return value;
    }

    private static String literal(Class type, String value) {
        // A number is any Number subclass or a numeric primitive. boolean and char are excluded.
        boolean number = type != null && (Number.class.isAssignableFrom(type)
                || (type.isPrimitive() && type != boolean.class && type != char.class));
        boolean bool = type == boolean.class || type == Boolean.class;
        // A value that does not fit its type is quoted, not rejected. For example, abc for an int
        // property becomes 'abc', and O'Brien becomes 'O''Brien'.
        if ((number && NUMBER.matcher(value).matches())
                || (bool && ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)))) {
            return value;
        }
        return "'" + value.replace("'", "''") + "'";
    }

    /** The type of a property path on the queried class by its getters, null if not found. */
    private Class propertyType(String path) {
        Class type = klass;
        for (String name : path.split("\\.")) {
            Class next = null;
            // Each segment tries getX and then isX, and the first one found wins.
            for (String prefix : new String[] {"get", "is"}) {
                try {
                    next = type.getMethod(prefix + StringUtility.capitalize(name)).getReturnType();
                    break;
                } catch (NoSuchMethodException e) {
                    // try the next prefix
                }
            }
            // One segment without a getter makes the whole path's type unknown.
            if (next == null) {
                return null;
            }
            type = next;
        }
        return type;
    }
}
