package gov.va.med.pharmacy.ct.domain.staging;

import javax.persistence.*;

/**
 * A dose unit offered when customizing dose range checks.
 */
@Entity
@Table(name = "DOSE_UNIT_TYPE")
public class DoseUnitType implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
