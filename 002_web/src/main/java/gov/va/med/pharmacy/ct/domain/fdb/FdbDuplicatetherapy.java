/*
 * Maps one duplicate therapy category: a numeric id, a description and a duplication allowance.
 * Without an equals override, instances compare by identity.
 */
package gov.va.med.pharmacy.ct.domain.fdb;

import javax.persistence.*;
import org.hibernate.annotations.Immutable;

/**
 * Read-only mirror of the First DataBank table FDB_DUPLICATETHERAPY. (duplicate therapy categories).
 */
@Entity
@Immutable
@Table(name = "FDB_DUPLICATETHERAPY")
public class FdbDuplicatetherapy implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    private Long dtcid;
    private String description1;
    /**
     * A Long, so a null column reads back as null rather than zero; unboxing it without a check
     * throws.
     */
    private Long duplicationallowance;

    public Long getDtcid() {
        return dtcid;
    }

    public void setDtcid(Long dtcid) {
        this.dtcid = dtcid;
    }

    public String getDescription1() {
        return description1;
    }

    public void setDescription1(String description1) {
        this.description1 = description1;
    }

    public Long getDuplicationallowance() {
        return duplicationallowance;
    }

    public void setDuplicationallowance(Long duplicationallowance) {
        this.duplicationallowance = duplicationallowance;
    }

}
