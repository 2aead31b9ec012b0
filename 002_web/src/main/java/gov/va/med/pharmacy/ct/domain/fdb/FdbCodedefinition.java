/*
 * Maps one row of a code table whose key is the pair of code type and code value, with one
 * description text. Hibernate issues no updates for an @Immutable entity, so the setters change
 * only the loaded object. equals and hashCode use the two key fields alone.
 */
package gov.va.med.pharmacy.ct.domain.fdb;

import javax.persistence.*;
import org.hibernate.annotations.Immutable;

/**
 * Read-only mirror of the First DataBank table FDB_CODEDEFINITION.
 * Code type 14 holds the drug-drug interaction severity levels.
 */
@Entity
@Immutable
@Table(name = "FDB_CODEDEFINITION")
public class FdbCodedefinition implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    private Long codetype;
    @Id
    private String codevalue;
    private String codedescription1;

    public Long getCodetype() {
        return codetype;
    }

    public void setCodetype(Long codetype) {
        this.codetype = codetype;
    }

    public String getCodevalue() {
        return codevalue;
    }

    public void setCodevalue(String codevalue) {
        this.codevalue = codevalue;
    }

    public String getCodedescription1() {
        return codedescription1;
    }

    public void setCodedescription1(String codedescription1) {
        this.codedescription1 = codedescription1;
    }

    /**
     * Two objects with codetype 14 and codevalue "2" are equal even when their descriptions
     * differ.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FdbCodedefinition)) return false;
        FdbCodedefinition o = (FdbCodedefinition) other;
        return java.util.Objects.equals(codetype, o.codetype) && java.util.Objects.equals(codevalue, o.codevalue);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(codetype, codevalue);
    }

}
