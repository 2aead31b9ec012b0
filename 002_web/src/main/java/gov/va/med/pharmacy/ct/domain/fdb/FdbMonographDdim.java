/*
 * Holds one text line of a monograph, keyed by FdbMonographDdimId, with the section code it falls
 * under. Rows come back in no set order unless the query orders them, for example by the key's
 * lineno.
 */
package gov.va.med.pharmacy.ct.domain.fdb;

import javax.persistence.*;
import org.hibernate.annotations.Immutable;

/**
 * Read-only mirror of the First DataBank table FDB_MONOGRAPH_DDIM. (professional drug-drug interaction monograph lines).
 */
@Entity
@Immutable
@Table(name = "FDB_MONOGRAPH_DDIM")
public class FdbMonographDdim implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private FdbMonographDdimId id;
    private String sectioncode;
    /**
     * The 4000 sets the column size when Hibernate generates the schema; it does not shorten text
     * on load.
     */
    @Column(length = 4000)
    private String linetext;

    public FdbMonographDdimId getId() {
        return id;
    }

    public void setId(FdbMonographDdimId id) {
        this.id = id;
    }

    public String getSectioncode() {
        return sectioncode;
    }

    public void setSectioncode(String sectioncode) {
        this.sectioncode = sectioncode;
    }

    public String getLinetext() {
        return linetext;
    }

    public void setLinetext(String linetext) {
        this.linetext = linetext;
    }

}
