/*
 * Maps one row of FDB_CUSTOM_DTCAT_VA as a JPA entity holding a category id, a custom string and
 * two allowance values, on top of the inherited WorkflowVa columns.
 */
package gov.va.med.pharmacy.ct.domain.staging;

import javax.persistence.*;

/**
 * A VA duplicate therapy category customization with its workflow state.
 */
@Entity
@Table(name = "FDB_CUSTOM_DTCAT_VA")
public class FdbCustomDtcatVa extends WorkflowVa {
    private static final long serialVersionUID = 1L;

    /**
     * The database assigns this key on insert, and it is 0 until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long fdbCustomDtcatVaId;
    private long dtcid;
    private String customstring;
    /**
     * Both allowance values are primitive longs, so an unset one is 0. The entity stores the pair
     * as given and relates them in no way.
     */
    private long customdupallowance;
    private long customdupallowind;

    public long getFdbCustomDtcatVaId() {
        return fdbCustomDtcatVaId;
    }

    public void setFdbCustomDtcatVaId(long fdbCustomDtcatVaId) {
        this.fdbCustomDtcatVaId = fdbCustomDtcatVaId;
    }

    public long getDtcid() {
        return dtcid;
    }

    public void setDtcid(long dtcid) {
        this.dtcid = dtcid;
    }

    public String getCustomstring() {
        return customstring;
    }

    public void setCustomstring(String customstring) {
        this.customstring = customstring;
    }

    public long getCustomdupallowance() {
        return customdupallowance;
    }

    public void setCustomdupallowance(long customdupallowance) {
        this.customdupallowance = customdupallowance;
    }

    public long getCustomdupallowind() {
        return customdupallowind;
    }

    public void setCustomdupallowind(long customdupallowind) {
        this.customdupallowind = customdupallowind;
    }

}
