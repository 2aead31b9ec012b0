/*
 * Holds one interaction row keyed by its interaction id: a description, a severity code, two
 * clinical effect codes and a monograph number, all plain values with no mapped associations.
 * equals is not overridden, so two loads of the same row in different sessions compare unequal.
 */
package gov.va.med.pharmacy.ct.domain.fdb;

import javax.persistence.*;
import org.hibernate.annotations.Immutable;

/**
 * Read-only mirror of the First DataBank table FDB_DDIMINTERACTION. (drug-drug interactions).
 */
@Entity
@Immutable
@Table(name = "FDB_DDIMINTERACTION")
public class FdbDdiminteraction implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Same type and column definition as interactionid in FdbDdimdruglinkId, which is the column
     * the link's description subquery matches on.
     */
    @Id
    @Column(columnDefinition = "NUMERIC(19,0)")
    private Long interactionid;
    private String description1;
    /**
     * Severity and both clinical effect values are raw code strings; no descriptions for them are
     * loaded with this entity.
     */
    private String severitylevelcode;
    private String clinicaleffectcode1;
    private String clinicaleffectcode2;
    /**
     * A plain number, not a join; the monograph lines in FdbMonographDdim hold the same value in
     * their key's monographid.
     */
    @Column(columnDefinition = "NUMERIC(19,0)")
    private Long monographid;

    public Long getInteractionid() {
        return interactionid;
    }

    public void setInteractionid(Long interactionid) {
        this.interactionid = interactionid;
    }

    public String getDescription1() {
        return description1;
    }

    public void setDescription1(String description1) {
        this.description1 = description1;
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

    public Long getMonographid() {
        return monographid;
    }

    public void setMonographid(Long monographid) {
        this.monographid = monographid;
    }

}
