/*
 * Maps one dose type row: a string id and its description. Because of @Immutable, Hibernate issues
 * no updates for it.
 */
package gov.va.med.pharmacy.ct.domain.fdb;

import javax.persistence.*;
import org.hibernate.annotations.Immutable;

/**
 * Read-only mirror of the First DataBank table FDB_DOSETYPE.
 */
@Entity
@Immutable
@Table(name = "FDB_DOSETYPE")
public class FdbDosetype implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The id is a string, the same type as dosetypeid in FdbDosingId, but no association joins the
     * two.
     */
    @Id
    private String dosetypeid;
    private String description1;

    public String getDosetypeid() {
        return dosetypeid;
    }

    public void setDosetypeid(String dosetypeid) {
        this.dosetypeid = dosetypeid;
    }

    public String getDescription1() {
        return description1;
    }

    public void setDescription1(String description1) {
        this.description1 = description1;
    }

}
