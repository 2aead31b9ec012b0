package gov.va.med.pharmacy.ct.domain.staging;

import java.util.Date;
import javax.persistence.*;

/**
 * A VA drug-drug interaction customization (one side, seqno 1 or 2) with its workflow state.
 */
@Entity
@Table(name = "FDB_CUSTOM_DDIMINTERACTION_VA")
public class FdbCustomDdiminteractionVa implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long ddiminteractionVaId;
    private long interactionid;
    private Long seqno;
    private String description1;
    private Long monographid;
    private String severitylevelcode;
    private String clinicaleffectcode1;
    private String clinicaleffectcode2;
    @ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    @JoinColumn(name = "DDIMINTERACTION_REF_VA_ID")
    private DdiminteractionReferenceVa ddiminteractionReferenceVa;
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

    public long getDdiminteractionVaId() {
        return ddiminteractionVaId;
    }

    public void setDdiminteractionVaId(long ddiminteractionVaId) {
        this.ddiminteractionVaId = ddiminteractionVaId;
    }

    public long getInteractionid() {
        return interactionid;
    }

    public void setInteractionid(long interactionid) {
        this.interactionid = interactionid;
    }

    public Long getSeqno() {
        return seqno;
    }

    public void setSeqno(Long seqno) {
        this.seqno = seqno;
    }

    public String getDescription1() {
        return description1;
    }

    public void setDescription1(String description1) {
        this.description1 = description1;
    }

    public Long getMonographid() {
        return monographid;
    }

    public void setMonographid(Long monographid) {
        this.monographid = monographid;
    }

    public String getSeveritylevelcode() {
        return severitylevelcode;
    }

    public void setSeveritylevelcode(String severitylevelcode) {
        this.severitylevelcode = severitylevelcode;
    }

    public String getClinicaleffectcode1() {
        return clinicaleffectcode1;
    }

    public void setClinicaleffectcode1(String clinicaleffectcode1) {
        this.clinicaleffectcode1 = clinicaleffectcode1;
    }

    public String getClinicaleffectcode2() {
        return clinicaleffectcode2;
    }

    public void setClinicaleffectcode2(String clinicaleffectcode2) {
        this.clinicaleffectcode2 = clinicaleffectcode2;
    }

    public DdiminteractionReferenceVa getDdiminteractionReferenceVa() {
        return ddiminteractionReferenceVa;
    }

    public void setDdiminteractionReferenceVa(DdiminteractionReferenceVa ddiminteractionReferenceVa) {
        this.ddiminteractionReferenceVa = ddiminteractionReferenceVa;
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
