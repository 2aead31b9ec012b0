package gov.va.med.pharmacy.ct.domain.fdb;

import javax.persistence.*;
import org.hibernate.annotations.Immutable;

/**
 * Read-only mirror of the First DataBank table FDB_VERSION.: the issue date (yyyyMMdd) and version of the loaded FDB data.
 */
@Entity
@Immutable
@Table(name = "FDB_VERSION")
public class FdbVersion implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    private String dbversion;
    private String issuedate;

    public String getDbversion() {
        return dbversion;
    }

    public void setDbversion(String dbversion) {
        this.dbversion = dbversion;
    }

    public String getIssuedate() {
        return issuedate;
    }

    public void setIssuedate(String issuedate) {
        this.issuedate = issuedate;
    }

}
