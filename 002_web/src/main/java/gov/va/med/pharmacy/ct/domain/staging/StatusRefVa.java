/*
 * Maps one row of STATUS_REF_VA as a JPA entity keyed by a numeric id and carrying a name.
 */
package gov.va.med.pharmacy.ct.domain.staging;

import javax.persistence.*;

/**
 * A record status (ACTIVE, INACTIVE, INFLIGHT) or workflow action (NEW, MODIFIED, REVIEWED, ...).
 */
@Entity
@Table(name = "STATUS_REF_VA")
public class StatusRefVa implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * There is no generated value, so the id must be set in code before the row is persisted.
     */
    @Id
    private long statusRefVaId;
    private String name;

    public long getStatusRefVaId() {
        return statusRefVaId;
    }

    public void setStatusRefVaId(long statusRefVaId) {
        this.statusRefVaId = statusRefVaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
