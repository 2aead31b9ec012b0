/*
 * Identifies a link row by all three numbers together. equals and hashCode compare each of them
 * with Objects.equals, so a null field matches only another null.
 */
package gov.va.med.pharmacy.ct.domain.fdb;

import javax.persistence.*;

/**
 * Key of FdbDdimdruglink: the interaction and the two routed generic drugs it links.
 */
@Embeddable
public class FdbDdimdruglinkId implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * columnDefinition is used when Hibernate generates the schema. NUMERIC(19,0) has room for any
     * Long, whose largest value has 19 digits.
     */
    @Column(columnDefinition = "NUMERIC(19,0)")
    private Long interactionid;
    @Column(columnDefinition = "NUMERIC(19,0)")
    private Long rtgenid1;
    @Column(columnDefinition = "NUMERIC(19,0)")
    private Long rtgenid2;

    public Long getInteractionid() {
        return interactionid;
    }

    public void setInteractionid(Long interactionid) {
        this.interactionid = interactionid;
    }

    public Long getRtgenid1() {
        return rtgenid1;
    }

    public void setRtgenid1(Long rtgenid1) {
        this.rtgenid1 = rtgenid1;
    }

    public Long getRtgenid2() {
        return rtgenid2;
    }

    public void setRtgenid2(Long rtgenid2) {
        this.rtgenid2 = rtgenid2;
    }

    /**
     * Drug order counts here: keys (5, 10, 20) and (5, 20, 10) are unequal, so a pair stored one
     * way is not found by a lookup in the other order.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FdbDdimdruglinkId)) return false;
        FdbDdimdruglinkId o = (FdbDdimdruglinkId) other;
        return java.util.Objects.equals(interactionid, o.interactionid) && java.util.Objects.equals(rtgenid1, o.rtgenid1) && java.util.Objects.equals(rtgenid2, o.rtgenid2);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(interactionid, rtgenid1, rtgenid2);
    }

}
