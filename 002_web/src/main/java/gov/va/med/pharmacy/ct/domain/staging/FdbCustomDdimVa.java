/*
 * Maps one row of FDB_CUSTOM_DDIM_VA, a customized drug-drug pair, as a JPA entity. Its columns
 * come from its own fields plus the workflow columns inherited from WorkflowVa. The entity
 * declares no relationships of its own, so loading it reaches no other table beyond the two status
 * references the superclass maps eagerly.
 */
package gov.va.med.pharmacy.ct.domain.staging;

import javax.persistence.*;

/**
 * A VA drug-drug pair customization with its workflow state.
 */
@Entity
@Table(name = "FDB_CUSTOM_DDIM_VA")
public class FdbCustomDdimVa extends WorkflowVa {
    private static final long serialVersionUID = 1L;

    /**
     * The database generates this key, since IDENTITY leaves it 0 on a new instance until the
     * insert is flushed. Code should not rely on it before the row is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long fdbCustomDdimVaId;
    /**
     * The numeric identifiers below are primitive longs, so one that was never set reads as 0
     * rather than null.
     */
    private long interactionid;
    private long seqno;
    private long rtgenid1;
    private long rtgenid2;
    /**
     * These text companions of the numeric identifiers above are stored as separate plain columns,
     * and nothing in this entity keeps a description in step with its id.
     */
    private String interactionidDesc;
    private String rtgenid1Desc;
    private String rtgenid2Desc;
    private String severitylevelcode;
    private String uicategory1;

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

}
