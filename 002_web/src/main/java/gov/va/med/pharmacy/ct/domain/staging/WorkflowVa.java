/*
 * Declares the workflow columns as a JPA mapped superclass, so each subclass entity gets them as
 * columns of its own table rather than through a shared table. Two eager many-to-one links point
 * at StatusRefVa, one for the record status and one for the last action. The other fields are
 * plain values and dates kept alongside them.
 */
package gov.va.med.pharmacy.ct.domain.staging;

import java.util.Date;
import javax.persistence.*;

/**
 * The workflow state every VA customization carries: its request, status and last action.
 * The customization entities map it to their own tables; MonographVa carries it unmapped.
 */
@MappedSuperclass
public abstract class WorkflowVa implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A plain string that this class neither generates nor checks.
     */
    private String requestId;
    /**
     * Stored up to 4000 characters, like actionReason.
     */
    @Column(length = 4000)
    private String referenceText;
    /**
     * Loaded eagerly with the owning entity through STATUS_ID. No cascade is set, so the
     * StatusRefVa row must already exist, and saving a customization never creates or changes
     * status rows.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "STATUS_ID")
    private StatusRefVa statusRefVaByStatusId;
    /**
     * The same mapping through ACTION_STATUS_ID. Both links may point at the same StatusRefVa row.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "ACTION_STATUS_ID")
    private StatusRefVa statusRefVaByActionStatusId;
    /**
     * TIMESTAMP, so the time of day is kept as well as the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date actionDate;
    private String actionBy;
    @Column(length = 4000)
    private String actionReason;
    /**
     * Transient, so it is held only on the instance and never written, and it is gone after a
     * reload, unlike actionReason, which is stored.
     */
    @Transient
    private String currentActionReason;
    private String assignedTo;
    @Temporal(TemporalType.TIMESTAMP)
    private Date actionEffectiveDate;
    private String category;
    private String requestor;
    /**
     * Primitive longs, so an id that was never set reads as 0 rather than null.
     */
    private long fdbId;
    private long prevApprovedVaId;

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
