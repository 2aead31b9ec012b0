/*
 * Maps one row of SAVED_QUERY_VA as a standalone JPA entity. It records who saved a query, when,
 * for which table, under what name and whether it is enabled.
 */
package gov.va.med.pharmacy.ct.domain.staging;

import java.util.Date;
import javax.persistence.*;

/**
 * A query saved by a user for a table; querySql holds the query XML.
 */
@Entity
@Table(name = "SAVED_QUERY_VA")
public class SavedQueryVa implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Database-generated key, 0 until the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long savedQueryVaId;
    private String createdBy;
    /**
     * TIMESTAMP keeps both the date and the time of day. The entity never fills it itself, so it
     * stays null unless set before saving.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    /**
     * A primitive boolean, so a new instance starts disabled (false) until it is set.
     */
    private boolean queryIsEnabled;
    /**
     * Sized at 8000 characters for the schema, and the text is stored exactly as given with no
     * parsing here.
     */
    @Column(length = 8000)
    private String querySql;
    private String queryTableName;
    private String savedQueryName;

    public long getSavedQueryVaId() {
        return savedQueryVaId;
    }

    public void setSavedQueryVaId(long savedQueryVaId) {
        this.savedQueryVaId = savedQueryVaId;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public boolean getQueryIsEnabled() {
        return queryIsEnabled;
    }

    public void setQueryIsEnabled(boolean queryIsEnabled) {
        this.queryIsEnabled = queryIsEnabled;
    }

    public String getQuerySql() {
        return querySql;
    }

    public void setQuerySql(String querySql) {
        this.querySql = querySql;
    }

    public String getQueryTableName() {
        return queryTableName;
    }

    public void setQueryTableName(String queryTableName) {
        this.queryTableName = queryTableName;
    }

    public String getSavedQueryName() {
        return savedQueryName;
    }

    public void setSavedQueryName(String savedQueryName) {
        this.savedQueryName = savedQueryName;
    }

}
