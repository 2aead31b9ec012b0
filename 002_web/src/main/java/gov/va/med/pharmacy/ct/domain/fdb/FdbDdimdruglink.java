/*
 * Each loaded row carries its FdbDdimdruglinkId key plus an interaction description computed
 * during the select. The description is null when no interaction row matches the link's
 * interaction id.
 */
package gov.va.med.pharmacy.ct.domain.fdb;

import javax.persistence.*;
import org.hibernate.annotations.Formula;
import org.hibernate.annotations.Immutable;

/**
 * Read-only mirror of the First DataBank table FDB_DDIMDRUGLINK. (drug-drug pairs);
 * the interaction description is read from FDB_DDIMINTERACTION.
 */
@Entity
@Immutable
@Table(name = "FDB_DDIMDRUGLINK")
public class FdbDdimdruglink implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private FdbDdimdruglinkId id;
    /**
     * The unqualified INTERACTIONID is this row's own column, which Hibernate prefixes with the
     * entity's alias. The value is computed and never stored, so setInteractionidDesc does not
     * reach the database.
     */
    @Formula("(select i.DESCRIPTION1 from FDB_DDIMINTERACTION i where i.INTERACTIONID = INTERACTIONID)")
    private String interactionidDesc;

    public FdbDdimdruglinkId getId() {
        return id;
    }

    public void setId(FdbDdimdruglinkId id) {
        this.id = id;
    }

    public String getInteractionidDesc() {
        return interactionidDesc;
    }

    public void setInteractionidDesc(String interactionidDesc) {
        this.interactionidDesc = interactionidDesc;
    }

}
