package gov.va.med.pharmacy.ct.query;

import java.io.Serializable;

/**
 * One condition of a query: column, operator and operand, plus the predicate
 * (AND by default) that joins it to the next condition.
 */
public class Condition implements Serializable {
    private static final long serialVersionUID = 1L;

    private int position;
    private String column;
    private Operator operator;
    private String operand1;
    private Operator predicate = Operator.AND;

    /**
     * @param position  order of the condition in the query
     * @param column    property path on the queried class, e.g. "id.rtgenid1"
     * @param operator  operator
     * @param operand1  operand, quoted or not; a comma separated list for IN
     */
    public Condition(int position, String column, Operator operator, String operand1) {
        this.position = position;
        this.column = column;
        this.operator = operator;
        this.operand1 = operand1;
    }

    public Condition(String column, Operator operator, String operand1) {
        this(0, column, operator, operand1);
    }

    public Condition(String column, Operator operator, String operand1, Operator predicate) {
        this(0, column, operator, operand1);
        this.predicate = predicate;
    }

    public int getPosition() {
        return position;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public Operator getOperator() {
        return operator;
    }

    public String getOperand1() {
        return operand1;
    }

    public Operator getPredicate() {
        return predicate;
    }

    public void setPredicate(Operator predicate) {
        this.predicate = predicate;
    }

    /**
     * @return a copy that can be changed without changing this condition
     */
    public Condition getDeepCopy() {
        Condition copy = new Condition(position, column, operator, operand1);
        copy.predicate = predicate;
        return copy;
    }
}
