package gov.va.med.pharmacy.ct.domain.staging;

import java.util.Date;
import javax.persistence.*;

/**
 * A VA drug-drug pair customization with its workflow state.
 */
@Entity
@Table(name = "FDB_CUSTOM_DDIM_VA")
public class FdbCustomDdimVa implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long fdbCustomDdimVaId;
    private long interactionid;
    private long seqno;
    private long rtgenid1;
    private long rtgenid2;
    private String interactionidDesc;
    private String rtgenid1Desc;
    private String rtgenid2Desc;
    private String severitylevelcode;
    private String uicategory1;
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

    public long getFdbCustomDdimVaId() {
        return fdbCustomDdimVaId;
    }

    public void setFdbCustomDdimVaId(long fdbCustomDdimVaId) {
        this.fdbCustomDdimVaId = fdbCustomDdimVaId;
    }

    public long getInteractionid() {
        return interactionid;
    }

    public void setInteractionid(long interactionid) {
        this.interactionid = interactionid;
    }

    public long getSeqno() {
        return seqno;
    }

    public void setSeqno(long seqno) {
        this.seqno = seqno;
    }

    public long getRtgenid1() {
        return rtgenid1;
    }

    public void setRtgenid1(long rtgenid1) {
        this.rtgenid1 = rtgenid1;
    }

    public long getRtgenid2() {
        return rtgenid2;
    }

    public void setRtgenid2(long rtgenid2) {
        this.rtgenid2 = rtgenid2;
    }

    public String getInteractionidDesc() {
        return interactionidDesc;
    }

    public void setInteractionidDesc(String interactionidDesc) {
        this.interactionidDesc = interactionidDesc;
    }

    public String getRtgenid1Desc() {
        return rtgenid1Desc;
    }

    public void setRtgenid1Desc(String rtgenid1Desc) {
        this.rtgenid1Desc = rtgenid1Desc;
    }

    public String getRtgenid2Desc() {
        return rtgenid2Desc;
    }

    public void setRtgenid2Desc(String rtgenid2Desc) {
        this.rtgenid2Desc = rtgenid2Desc;
    }

    public String getSeveritylevelcode() {
        return severitylevelcode;
    }

    public void setSeveritylevelcode(String severitylevelcode) {
        this.severitylevelcode = severitylevelcode;
    }

    public String getUicategory1() {
        return uicategory1;
    }

    public void setUicategory1(String uicategory1) {
        this.uicategory1 = uicategory1;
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
