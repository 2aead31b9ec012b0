package gov.va.med.pharmacy.ct.domain.staging;

import java.util.Date;
import javax.persistence.*;

/**
 * A VA duplicate therapy category customization with its workflow state.
 */
@Entity
@Table(name = "FDB_CUSTOM_DTCAT_VA")
public class FdbCustomDtcatVa implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long fdbCustomDtcatVaId;
    private long dtcid;
    private String customstring;
    private long customdupallowance;
    private long customdupallowind;
    private String requestId;
    @Column(length = 4000)
    private String referenceText;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "STATUS_ID")
    private StatusRefVa statusRefVaByStatusId;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "ACTION_STATUS_ID")
    private StatusRefVa statusRefVaByActionStatusId;
    @Temporal(TemporalType.TIMESTAMP)
    private Date actionDate;
    private String actionBy;
    @Column(length = 4000)
    private String actionReason;
    @Transient
    private String currentActionReason;
    private String assignedTo;
    @Temporal(TemporalType.TIMESTAMP)
    private Date actionEffectiveDate;
    private String category;
    private String requestor;
    private long fdbId;
    private long prevApprovedVaId;

    public long getFdbCustomDtcatVaId() {
        return fdbCustomDtcatVaId;
    }

    public void setFdbCustomDtcatVaId(long fdbCustomDtcatVaId) {
        this.fdbCustomDtcatVaId = fdbCustomDtcatVaId;
    }

    public long getDtcid() {
        return dtcid;
    }

    public void setDtcid(long dtcid) {
        this.dtcid = dtcid;
    }

    public String getCustomstring() {
        return customstring;
    }

    public void setCustomstring(String customstring) {
        this.customstring = customstring;
    }

    public long getCustomdupallowance() {
        return customdupallowance;
    }

    public void setCustomdupallowance(long customdupallowance) {
        this.customdupallowance = customdupallowance;
    }

    public long getCustomdupallowind() {
        return customdupallowind;
    }

    public void setCustomdupallowind(long customdupallowind) {
        this.customdupallowind = customdupallowind;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getReferenceText() {
        return referenceText;
    }

    public void setReferenceText(String referenceText) {
        this.referenceText = referenceText;
    }

    public StatusRefVa getStatusRefVaByStatusId() {
        return statusRefVaByStatusId;
    }

    public void setStatusRefVaByStatusId(StatusRefVa statusRefVaByStatusId) {
        this.statusRefVaByStatusId = statusRefVaByStatusId;
    }

    public StatusRefVa getStatusRefVaByActionStatusId() {
        return statusRefVaByActionStatusId;
    }

    public void setStatusRefVaByActionStatusId(StatusRefVa statusRefVaByActionStatusId) {
        this.statusRefVaByActionStatusId = statusRefVaByActionStatusId;
    }

    public Date getActionDate() {
        return actionDate;
    }

    public void setActionDate(Date actionDate) {
        this.actionDate = actionDate;
    }

    public String getActionBy() {
        return actionBy;
    }

    public void setActionBy(String actionBy) {
        this.actionBy = actionBy;
    }

    public String getActionReason() {
        return actionReason;
    }

    public void setActionReason(String actionReason) {
        this.actionReason = actionReason;
    }

    public String getCurrentActionReason() {
        return currentActionReason;
    }

    public void setCurrentActionReason(String currentActionReason) {
        this.currentActionReason = currentActionReason;
    }

    public String getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    public Date getActionEffectiveDate() {
        return actionEffectiveDate;
    }

    public void setActionEffectiveDate(Date actionEffectiveDate) {
        this.actionEffectiveDate = actionEffectiveDate;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRequestor() {
        return requestor;
    }

    public void setRequestor(String requestor) {
        this.requestor = requestor;
    }

    public long getFdbId() {
        return fdbId;
    }

    public void setFdbId(long fdbId) {
        this.fdbId = fdbId;
    }

    public long getPrevApprovedVaId() {
        return prevApprovedVaId;
    }

    public void setPrevApprovedVaId(long prevApprovedVaId) {
        this.prevApprovedVaId = prevApprovedVaId;
    }

}
