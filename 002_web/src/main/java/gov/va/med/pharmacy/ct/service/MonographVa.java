package gov.va.med.pharmacy.ct.service;

import gov.va.med.pharmacy.ct.domain.fdb.FdbMonographDdim;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomMonographVa;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.query.Condition;
import gov.va.med.pharmacy.ct.query.Query;

import java.io.Serializable;
import java.util.Date;

/**
 * A professional monograph as the monograph service returns it, for FDB
 * (FdbMonographDdim) and for VA (FdbCustomMonographVa) data alike. Its
 * property names are the column names of the monograph table views; the two
 * conversions turn a query on those names into a query on either entity.
 */
public class MonographVa implements Serializable {
    private static final long serialVersionUID = 1L;
    private long fdbCustomMonographVaId;
    private long monographid;
    private String monographTitle;
    private Long languageid;
    private String versioncode;
    private String sectioncode;
    private String categorycode;
    private Long sectionOrder;
    private String lineText;
    private String requestId;
    private String referenceText;
    private StatusRefVa statusRefVaByStatusId;
    private StatusRefVa statusRefVaByActionStatusId;
    private Date actionDate;
    private String actionBy;
    private String actionReason;
    private String currentActionReason;
    private String assignedTo;
    private Date actionEffectiveDate;
    private String category;
    private String requestor;
    private long fdbId;
    private long prevApprovedVaId;

    /**
     * A query on MonographVa columns as a query on FdbMonographDdim: the key
     * columns move to the id, lineText and monographTitle match linetext.
     *
     * @param query query on MonographVa columns
     * @return query on FdbMonographDdim
     */
    public static Query convertToFDBQuery(Query query) {
        Query fdbQuery = new Query(FdbMonographDdim.class);
        for (Condition condition : query.getConditions(true)) {
            Condition fdbCondition = condition.getDeepCopy();
            String column = condition.getColumn();
            if ("monographid".equals(column) || "languageid".equals(column) || "versioncode".equals(column)) {
                fdbCondition.setColumn("id." + column);
            } else if ("lineText".equals(column) || "monographTitle".equals(column)) {
                fdbCondition.setColumn("linetext");
            }
            fdbQuery.addCondition(fdbCondition);
        }
        return fdbQuery;
    }

    /**
     * A query on MonographVa columns as a query on FdbCustomMonographVa, which
     * has the same property names.
     *
     * @param query query on MonographVa columns
     * @return query on FdbCustomMonographVa
     */
    public static Query convertToStagingQuery(Query query) {
        Query stagingQuery = new Query(FdbCustomMonographVa.class);
        for (Condition condition : query.getConditions(true)) {
            stagingQuery.addCondition(condition.getDeepCopy());
        }
        return stagingQuery;
    }

    public long getFdbCustomMonographVaId() {
        return fdbCustomMonographVaId;
    }

    public void setFdbCustomMonographVaId(long fdbCustomMonographVaId) {
        this.fdbCustomMonographVaId = fdbCustomMonographVaId;
    }

    public long getMonographid() {
        return monographid;
    }

    public void setMonographid(long monographid) {
        this.monographid = monographid;
    }

    public String getMonographTitle() {
        return monographTitle;
    }

    public void setMonographTitle(String monographTitle) {
        this.monographTitle = monographTitle;
    }

    public Long getLanguageid() {
        return languageid;
    }

    public void setLanguageid(Long languageid) {
        this.languageid = languageid;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }

    public String getSectioncode() {
        return sectioncode;
    }

    public void setSectioncode(String sectioncode) {
        this.sectioncode = sectioncode;
    }

    public String getCategorycode() {
        return categorycode;
    }

    public void setCategorycode(String categorycode) {
        this.categorycode = categorycode;
    }

    public Long getSectionOrder() {
        return sectionOrder;
    }

    public void setSectionOrder(Long sectionOrder) {
        this.sectionOrder = sectionOrder;
    }

    public String getLineText() {
        return lineText;
    }

    public void setLineText(String lineText) {
        this.lineText = lineText;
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
