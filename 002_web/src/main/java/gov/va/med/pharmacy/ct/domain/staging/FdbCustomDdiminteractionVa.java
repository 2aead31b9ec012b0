/*
 * Maps one row of FDB_CUSTOM_DDIMINTERACTION_VA as a JPA entity that combines its own interaction
 * values, the inherited WorkflowVa columns and a many-to-one link to a DdiminteractionReferenceVa.
 * The link is eager and cascades every operation. Loading an interaction therefore also loads its
 * reference, and persisting, merging or removing the interaction applies the same operation to the
 * referenced record.
 */
package gov.va.med.pharmacy.ct.domain.staging;

import javax.persistence.*;

/**
 * A VA drug-drug interaction customization (one side, seqno 1 or 2) with its workflow state.
 */
@Entity
@Table(name = "FDB_CUSTOM_DDIMINTERACTION_VA")
public class FdbCustomDdiminteractionVa extends WorkflowVa {
    private static final long serialVersionUID = 1L;

    /**
     * The database generates this key on insert, and it stays 0 on an instance that has not been
     * persisted yet.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long ddiminteractionVaId;
    private long interactionid;
    /**
     * Long rather than long, so the column may hold null. The primitive interactionid above cannot
     * and reads 0 when unset.
     */
    private Long seqno;
    private String description1;
    private Long monographid;
    private String severitylevelcode;
    private String clinicaleffectcode1;
    private String clinicaleffectcode2;
    /**
     * Joined through the DDIMINTERACTION_REF_VA_ID foreign key. Because of CascadeType.ALL,
     * removing this entity also removes the referenced row, which matters when several
     * interactions point at the same reference.
     */
    @ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    @JoinColumn(name = "DDIMINTERACTION_REF_VA_ID")
    private DdiminteractionReferenceVa ddiminteractionReferenceVa;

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

}
