package gov.va.med.pharmacy.ct.query;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Comparison operators of a query condition, and the predicates (AND, OR)
 * that join a condition to the next one. Each has the symbol used in the
 * HQL and in the query XML.
 */
public enum Operator {
    EQ("="), NEQ("<>"), LT("<"), GT(">"), LTEQ("<="), GTEQ(">="),
    IN("in"), TEXT_CONTAINS("like"), NOT_LIKE("not like"),
    AND("AND"), OR("OR");

    private final String symbol;

    private Operator(String symbol) {
        this.symbol = symbol;
    }

    /**
     * The symbol of an operator as written in the query XML and the HQL.
     *
     * @param operator operator or predicate
     * @return symbol, e.g. "=" or "AND"
     */
    public static String valueOf(Operator operator) {
        return operator.symbol;
    }

    /**
     * Read an operator back from its symbol (URL-encoded symbols such as
     * "%3D" are accepted too).
     *
     * @param symbol symbol
     * @return operator
     */
    public static Operator valueOfOperator(String symbol) {
        String text = symbol.trim();
        if (text.indexOf('%') != -1) {
            try {
                text = URLDecoder.decode(text, "UTF-8").trim();
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        for (Operator operator : values()) {
            if (operator.symbol.equalsIgnoreCase(text) || operator.name().equals(text)) {
                return operator;
            }
        }
        throw new IllegalArgumentException("Unknown query operator: " + symbol);
    }

    /**
     * Read a predicate: OR, anything else is AND.
     *
     * @param predicate text
     * @return OR or AND
     */
    public static Operator fromString(String predicate) {
        return OR.symbol.equalsIgnoreCase(predicate == null ? null : predicate.trim()) ? OR : AND;
    }
}
