/*
 * Maps one routed generic drug: its numeric id and description, with no updates issued because of
 * @Immutable.
 */
package gov.va.med.pharmacy.ct.domain.fdb;

import javax.persistence.*;
import org.hibernate.annotations.Immutable;

/**
 * Read-only mirror of the First DataBank table FDB_GENERIC_ROUTEDDRUG.
 */
@Entity
@Immutable
@Table(name = "FDB_GENERIC_ROUTEDDRUG")
public class FdbGenericRouteddrug implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Same type and column definition as rtgenid1 and rtgenid2 in FdbDdimdruglinkId, so either
     * drug of a link can be looked up here by primary key.
     */
    @Id
    @Column(columnDefinition = "NUMERIC(19,0)")
    private Long rtgenid;
    private String description1;

    public Long getRtgenid() {
        return rtgenid;
    }

    public void setRtgenid(Long rtgenid) {
        this.rtgenid = rtgenid;
    }

    public String getDescription1() {
        return description1;
    }

    public void setDescription1(String description1) {
        this.description1 = description1;
    }

}
