/*
 * Maps one CONFIG_COLUMN_VA row, keyed by a long id, to the settings for showing one column of one
 * table. These are its names, five display and editing flags, a lookup list, and a display order
 * and row count. Being Comparable on columnDisplayOrder lets a list of columns be sorted straight
 * into display order. Four @Transient fields sit outside the mapping and keep whatever callers
 * set.
 */
package gov.va.med.pharmacy.ct.domain.staging;

import java.util.List;
import javax.persistence.*;

/**
 * Display configuration of one column of one table (CONFIG_COLUMN_VA).
 * configMethodName is the property path on the entity; the last four properties are view state.
 */
@Entity
@Table(name = "CONFIG_COLUMN_VA")
public class ConfigColumnVa implements java.io.Serializable, Comparable<ConfigColumnVa> {
    private static final long serialVersionUID = 1L;

    @Id
    private long configColumnVaId;
    /**
     * Column names follow field names under default JPA naming.
     */
    private String configTableName;
    private String configColumnName;
    private String configMethodName;
    private String columnAssignedName;
    private String columnFdbName;
    /**
     * Primitive booleans start false and cannot be null.
     */
    private boolean columnIsTableDisplay;
    private boolean columnIsDetailDisplay;
    private boolean columnIsEditable;
    private boolean columnIsLookup;
    private boolean columnIsReportable;
    /**
     * The length of 1000 matters only when the schema is generated from this mapping; nothing here
     * checks the string's length.
     */
    @Column(length = 1000)
    private String columnLookupList;
    private long columnDisplayOrder;
    private long columnDisplayRows;
    /**
     * Starts true, while the stored columnIsEditable starts false. The two are separate, and
     * nothing here keeps them in step.
     */
    @Transient
    private boolean isEditable = true;
    @Transient
    private boolean isEmpty;
    @Transient
    private String methodValue;
    /**
     * A wildcard list accepts any element type, so readers must cast its elements.
     */
    @Transient
    private List<?> listValue;

    public long getConfigColumnVaId() {
        return configColumnVaId;
    }

    public void setConfigColumnVaId(long configColumnVaId) {
        this.configColumnVaId = configColumnVaId;
    }

    public String getConfigTableName() {
        return configTableName;
    }

    public void setConfigTableName(String configTableName) {
        this.configTableName = configTableName;
    }

    public String getConfigColumnName() {
        return configColumnName;
    }

    public void setConfigColumnName(String configColumnName) {
        this.configColumnName = configColumnName;
    }

    public String getConfigMethodName() {
        return configMethodName;
    }

    public void setConfigMethodName(String configMethodName) {
        this.configMethodName = configMethodName;
    }

    public String getColumnAssignedName() {
        return columnAssignedName;
    }

    public void setColumnAssignedName(String columnAssignedName) {
        this.columnAssignedName = columnAssignedName;
    }

    public String getColumnFdbName() {
        return columnFdbName;
    }

    public void setColumnFdbName(String columnFdbName) {
        this.columnFdbName = columnFdbName;
    }

    /**
     * Boolean accessors use get rather than is, and bean tools still find the property as
     * columnIsTableDisplay.
     */
    public boolean getColumnIsTableDisplay() {
        return columnIsTableDisplay;
    }

    public void setColumnIsTableDisplay(boolean columnIsTableDisplay) {
        this.columnIsTableDisplay = columnIsTableDisplay;
    }

    public boolean getColumnIsDetailDisplay() {
        return columnIsDetailDisplay;
    }

    public void setColumnIsDetailDisplay(boolean columnIsDetailDisplay) {
        this.columnIsDetailDisplay = columnIsDetailDisplay;
    }

    public boolean getColumnIsEditable() {
        return columnIsEditable;
    }

    public void setColumnIsEditable(boolean columnIsEditable) {
        this.columnIsEditable = columnIsEditable;
    }

    public boolean getColumnIsLookup() {
        return columnIsLookup;
    }

    public void setColumnIsLookup(boolean columnIsLookup) {
        this.columnIsLookup = columnIsLookup;
    }

    public boolean getColumnIsReportable() {
        return columnIsReportable;
    }

    public void setColumnIsReportable(boolean columnIsReportable) {
        this.columnIsReportable = columnIsReportable;
    }

    public String getColumnLookupList() {
        return columnLookupList;
    }

    public void setColumnLookupList(String columnLookupList) {
        this.columnLookupList = columnLookupList;
    }

    public long getColumnDisplayOrder() {
        return columnDisplayOrder;
    }

    public void setColumnDisplayOrder(long columnDisplayOrder) {
        this.columnDisplayOrder = columnDisplayOrder;
    }

    public long getColumnDisplayRows() {
        return columnDisplayRows;
    }

    public void setColumnDisplayRows(long columnDisplayRows) {
        this.columnDisplayRows = columnDisplayRows;
    }

    /**
     * getIsEditable and setIsEditable form a bean property named isEditable, separate from
     * columnIsEditable.
     */
    public boolean getIsEditable() {
        return isEditable;
    }

    public void setIsEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    public boolean getIsEmpty() {
        return isEmpty;
    }

    public void setIsEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public String getMethodValue() {
        return methodValue;
    }

    public void setMethodValue(String methodValue) {
        this.methodValue = methodValue;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show here too.
     */
    public List<?> getListValue() {
        return listValue;
    }

    public void setListValue(List<?> listValue) {
        this.listValue = listValue;
    }

    /** Orders columns by their display order. */
    public int compareTo(ConfigColumnVa other) {
        // Long.compare gives the sign without subtracting. Orders 2 and 10 give a negative result,
        // so 2 sorts first. Equal orders give 0, which a sorted set treats as the same element
        // even when the two columns differ.
        return Long.compare(columnDisplayOrder, other.columnDisplayOrder);
    }

}
