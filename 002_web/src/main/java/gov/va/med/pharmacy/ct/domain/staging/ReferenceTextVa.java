/*
 * Maps one row of REFERENCE_TEXT_VA, a choice made of a type string and a name string, as a
 * standalone JPA entity with no workflow columns.
 */
package gov.va.med.pharmacy.ct.domain.staging;

import javax.persistence.*;

/**
 * A reference text choice (type + name) offered on drug-drug interaction references.
 */
@Entity
@Table(name = "REFERENCE_TEXT_VA")
public class ReferenceTextVa implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The database generates this key on insert, and it is 0 before the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long referenceTextVaId;
    /**
     * These are plain strings with no uniqueness declared, so two rows may carry the same type and
     * name.
     */
    private String referenceTextType;
    private String referenceTextName;

    public long getReferenceTextVaId() {
        return referenceTextVaId;
    }

    public void setReferenceTextVaId(long referenceTextVaId) {
        this.referenceTextVaId = referenceTextVaId;
    }

    public String getReferenceTextType() {
        return referenceTextType;
    }

    public void setReferenceTextType(String referenceTextType) {
        this.referenceTextType = referenceTextType;
    }

    public String getReferenceTextName() {
        return referenceTextName;
    }

    public void setReferenceTextName(String referenceTextName) {
        this.referenceTextName = referenceTextName;
    }

}
