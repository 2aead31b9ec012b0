/*
 * Bundles eight columns into one key: concept id and type, an age band in days, dose route, dose
 * type, an fdbdx code and a hit type. equals and hashCode take all eight with Objects.equals, so
 * rows that differ in any one field are distinct keys. A field that is null in one key and set in
 * the other also makes them distinct.
 */
package gov.va.med.pharmacy.ct.domain.fdb;

import javax.persistence.*;

/**
 * Key of FdbDosing.
 */
@Embeddable
public class FdbDosingId implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private Long conceptid;
    private Long concepttype;
    /**
     * Lower and upper ages in days are stored as given; their order is not checked here.
     */
    private Long agelowindays;
    private Long agehighindays;
    /**
     * Route and type ids are strings like the ids of FdbDoseroute and FdbDosetype, kept as plain
     * values rather than joins.
     */
    private String doserouteid;
    private String dosetypeid;
    private String fdbdx;
    private Long hittype;

    public Long getConceptid() {
        return conceptid;
    }

    public void setConceptid(Long conceptid) {
        this.conceptid = conceptid;
    }

    public Long getConcepttype() {
        return concepttype;
    }

    public void setConcepttype(Long concepttype) {
        this.concepttype = concepttype;
    }

    public Long getAgelowindays() {
        return agelowindays;
    }

    public void setAgelowindays(Long agelowindays) {
        this.agelowindays = agelowindays;
    }

    public Long getAgehighindays() {
        return agehighindays;
    }

    public void setAgehighindays(Long agehighindays) {
        this.agehighindays = agehighindays;
    }

    public String getDoserouteid() {
        return doserouteid;
    }

    public void setDoserouteid(String doserouteid) {
        this.doserouteid = doserouteid;
    }

    public String getDosetypeid() {
        return dosetypeid;
    }

    public void setDosetypeid(String dosetypeid) {
        this.dosetypeid = dosetypeid;
    }

    public String getFdbdx() {
        return fdbdx;
    }

    public void setFdbdx(String fdbdx) {
        this.fdbdx = fdbdx;
    }

    public Long getHittype() {
        return hittype;
    }

    public void setHittype(Long hittype) {
        this.hittype = hittype;
    }

    /**
     * Keys for the same concept with agehighindays 365 and 730 are unequal, so each age band is
     * its own row.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FdbDosingId)) return false;
        FdbDosingId o = (FdbDosingId) other;
        return java.util.Objects.equals(conceptid, o.conceptid) && java.util.Objects.equals(concepttype, o.concepttype) && java.util.Objects.equals(agelowindays, o.agelowindays) && java.util.Objects.equals(agehighindays, o.agehighindays) && java.util.Objects.equals(doserouteid, o.doserouteid) && java.util.Objects.equals(dosetypeid, o.dosetypeid) && java.util.Objects.equals(fdbdx, o.fdbdx) && java.util.Objects.equals(hittype, o.hittype);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(conceptid, concepttype, agelowindays, agehighindays, doserouteid, dosetypeid, fdbdx, hittype);
    }

}
