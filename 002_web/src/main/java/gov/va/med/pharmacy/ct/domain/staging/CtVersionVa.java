/*
 * Holds one version row: a generated id, an issue timestamp, a separately stored display form of
 * that date, and who created it.
 */
package gov.va.med.pharmacy.ct.domain.staging;

import java.util.Date;
import javax.persistence.*;

/**
 * A Custom Tables (PECS) update version: one generated update file.
 */
@Entity
@Table(name = "CT_VERSION_VA")
public class CtVersionVa implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the database on insert; reads 0 on an unsaved object.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long ctVersionVaId;
    /**
     * TIMESTAMP keeps the time of day as well as the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date ctIssuedate;
    /**
     * Not derived from ctIssuedate here; both are set separately, and nothing in this class keeps
     * them in step.
     */
    private String ctIssuedateDisplay;
    private String createdBy;

    public long getCtVersionVaId() {
        return ctVersionVaId;
    }

    public void setCtVersionVaId(long ctVersionVaId) {
        this.ctVersionVaId = ctVersionVaId;
    }

    public Date getCtIssuedate() {
        return ctIssuedate;
    }

    public void setCtIssuedate(Date ctIssuedate) {
        this.ctIssuedate = ctIssuedate;
    }

    public String getCtIssuedateDisplay() {
        return ctIssuedateDisplay;
    }

    public void setCtIssuedateDisplay(String ctIssuedateDisplay) {
        this.ctIssuedateDisplay = ctIssuedateDisplay;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

}
