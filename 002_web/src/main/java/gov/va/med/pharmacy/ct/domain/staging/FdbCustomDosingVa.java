/*
 * Maps one row of FDB_CUSTOM_DOSING_VA, a customized dose range, as a JPA entity made of the
 * range's key and limit values, the inherited WorkflowVa columns and two unmapped description
 * strings. A row can be filled in two ways. deepCopy(FdbDosing) seeds it from an FDB dose range
 * record, taking the key parts from that record's id and the limits from the record itself.
 * deepCopy(FdbCustomDosingVa) clones another customization, workflow state included, except for
 * the generated key. Neither method persists anything.
 */
package gov.va.med.pharmacy.ct.domain.staging;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDosing;
import javax.persistence.*;

/**
 * A VA dose range check customization with its workflow state.
 */
@Entity
@Table(name = "FDB_CUSTOM_DOSING_VA")
public class FdbCustomDosingVa extends WorkflowVa {
    private static final long serialVersionUID = 1L;

    /**
     * The database sets this IDENTITY key on insert. It stays 0 on a new instance and is the one
     * property the second deepCopy skips.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long fdbCustomDosingVaId;
    /**
     * These four, plus doserouteid, dosetypeid and fdbdx, are the key parts that
     * deepCopy(FdbDosing) reads from src.getId() rather than from src itself.
     */
    private long conceptid;
    private long concepttype;
    /**
     * Primitive long, so a bound that was never set reads as 0, not null.
     */
    private long agelowindays;
    private long agehighindays;
    private String doserouteid;
    private String dosetypeid;
    /**
     * fdbdx comes from the source key while dxid comes from the source record itself, so the two
     * are filled independently and may differ.
     */
    private String fdbdx;
    private String dxid;
    /**
     * Duration bounds and maximum are copied as-is, and nothing here checks that durationlow stays
     * at or below durationhigh.
     */
    private long durationlow;
    private long durationhigh;
    private long maxduration;
    /**
     * These indicator and threshold columns are held as longs. The entity attaches no meaning to
     * their values and stores whatever the source holds.
     */
    private long hepaticimpairmentind;
    private long renalimpairmentind;
    private long crclthreshhold;
    private long weightrequiredind;
    private long bsarequiredind;
    /**
     * Dose limits are doubles, so fractional amounts such as 0.5 survive the copy. Each defaults
     * to 0.0 when unset, which cannot be told apart from a real zero limit.
     */
    private double doselow;
    private double dosehigh;
    private double doseformlow;
    private double doseformhigh;
    /**
     * The single, daily and lifetime maxima follow the same dose and dose-form split as the
     * low/high pairs above.
     */
    private double maxsingledose;
    private double maxsingledoseform;
    private double maxdailydose;
    private double maxdailydoseform;
    private double maxlifetimedose;
    private double maxlifetimedoseform;
    /**
     * Half-life values carry no unit themselves; the unit is the separate halflifeunits string.
     */
    private double loweliminationhalflife;
    private double higheliminationhalflife;
    private double frequencylow;
    private double frequencyhigh;
    /**
     * The rate limits repeat the dose and dose-form split for rates. They are independent fields
     * with no link to frequencylow or frequencyhigh.
     */
    private double doseratelow;
    private double doseratehigh;
    private double doseformratelow;
    private double doseformratehigh;
    private double maxsingledoserate;
    private double maxsingledoseformrate;
    private double maxdailydoserate;
    private double maxdailydoseformrate;
    /**
     * These unit strings qualify the numeric limits above, so changing a limit without its unit
     * changes what the limit means.
     */
    private String doseunits;
    private String doseformunits;
    private String halflifeunits;
    /**
     * Transient, so the route description is not stored in the table and is null after the entity
     * is reloaded. It has to be set again after each load, as deepCopy(FdbDosing) does from the
     * FDB record.
     */
    @Transient
    private String doseRouteDesc;
    /**
     * Also transient, filled the same way as doseRouteDesc and null after a reload.
     */
    @Transient
    private String doseTypeDesc;

    public long getFdbCustomDosingVaId() {
        return fdbCustomDosingVaId;
    }

    public void setFdbCustomDosingVaId(long fdbCustomDosingVaId) {
        this.fdbCustomDosingVaId = fdbCustomDosingVaId;
    }

    public long getConceptid() {
        return conceptid;
    }

    public void setConceptid(long conceptid) {
        this.conceptid = conceptid;
    }

    public long getConcepttype() {
        return concepttype;
    }

    public void setConcepttype(long concepttype) {
        this.concepttype = concepttype;
    }

    public long getAgelowindays() {
        return agelowindays;
    }

    public void setAgelowindays(long agelowindays) {
        this.agelowindays = agelowindays;
    }

    public long getAgehighindays() {
        return agehighindays;
    }

    public void setAgehighindays(long agehighindays) {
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

    public String getDxid() {
        return dxid;
    }

    public void setDxid(String dxid) {
        this.dxid = dxid;
    }

    public long getDurationlow() {
        return durationlow;
    }

    public void setDurationlow(long durationlow) {
        this.durationlow = durationlow;
    }

    public long getDurationhigh() {
        return durationhigh;
    }

    public void setDurationhigh(long durationhigh) {
        this.durationhigh = durationhigh;
    }

    public long getMaxduration() {
        return maxduration;
    }

    public void setMaxduration(long maxduration) {
        this.maxduration = maxduration;
    }

    public long getHepaticimpairmentind() {
        return hepaticimpairmentind;
    }

    public void setHepaticimpairmentind(long hepaticimpairmentind) {
        this.hepaticimpairmentind = hepaticimpairmentind;
    }

    public long getRenalimpairmentind() {
        return renalimpairmentind;
    }

    public void setRenalimpairmentind(long renalimpairmentind) {
        this.renalimpairmentind = renalimpairmentind;
    }

    public long getCrclthreshhold() {
        return crclthreshhold;
    }

    public void setCrclthreshhold(long crclthreshhold) {
        this.crclthreshhold = crclthreshhold;
    }

    public long getWeightrequiredind() {
        return weightrequiredind;
    }

    public void setWeightrequiredind(long weightrequiredind) {
        this.weightrequiredind = weightrequiredind;
    }

    public long getBsarequiredind() {
        return bsarequiredind;
    }

    public void setBsarequiredind(long bsarequiredind) {
        this.bsarequiredind = bsarequiredind;
    }

    public double getDoselow() {
        return doselow;
    }

    public void setDoselow(double doselow) {
        this.doselow = doselow;
    }

    public double getDosehigh() {
        return dosehigh;
    }

    public void setDosehigh(double dosehigh) {
        this.dosehigh = dosehigh;
    }

    public double getDoseformlow() {
        return doseformlow;
    }

    public void setDoseformlow(double doseformlow) {
        this.doseformlow = doseformlow;
    }

    public double getDoseformhigh() {
        return doseformhigh;
    }

    public void setDoseformhigh(double doseformhigh) {
        this.doseformhigh = doseformhigh;
    }

    public double getMaxsingledose() {
        return maxsingledose;
    }

    public void setMaxsingledose(double maxsingledose) {
        this.maxsingledose = maxsingledose;
    }

    public double getMaxsingledoseform() {
        return maxsingledoseform;
    }

    public void setMaxsingledoseform(double maxsingledoseform) {
        this.maxsingledoseform = maxsingledoseform;
    }

    public double getMaxdailydose() {
        return maxdailydose;
    }

    public void setMaxdailydose(double maxdailydose) {
        this.maxdailydose = maxdailydose;
    }

    public double getMaxdailydoseform() {
        return maxdailydoseform;
    }

    public void setMaxdailydoseform(double maxdailydoseform) {
        this.maxdailydoseform = maxdailydoseform;
    }

    public double getMaxlifetimedose() {
        return maxlifetimedose;
    }

    public void setMaxlifetimedose(double maxlifetimedose) {
        this.maxlifetimedose = maxlifetimedose;
    }

    public double getMaxlifetimedoseform() {
        return maxlifetimedoseform;
    }

    public void setMaxlifetimedoseform(double maxlifetimedoseform) {
        this.maxlifetimedoseform = maxlifetimedoseform;
    }

    public double getLoweliminationhalflife() {
        return loweliminationhalflife;
    }

    public void setLoweliminationhalflife(double loweliminationhalflife) {
        this.loweliminationhalflife = loweliminationhalflife;
    }

    public double getHigheliminationhalflife() {
        return higheliminationhalflife;
    }

    public void setHigheliminationhalflife(double higheliminationhalflife) {
        this.higheliminationhalflife = higheliminationhalflife;
    }

    public double getFrequencylow() {
        return frequencylow;
    }

    public void setFrequencylow(double frequencylow) {
        this.frequencylow = frequencylow;
    }

    public double getFrequencyhigh() {
        return frequencyhigh;
    }

    public void setFrequencyhigh(double frequencyhigh) {
        this.frequencyhigh = frequencyhigh;
    }

    public double getDoseratelow() {
        return doseratelow;
    }

    public void setDoseratelow(double doseratelow) {
        this.doseratelow = doseratelow;
    }

    public double getDoseratehigh() {
        return doseratehigh;
    }

    public void setDoseratehigh(double doseratehigh) {
        this.doseratehigh = doseratehigh;
    }

    public double getDoseformratelow() {
        return doseformratelow;
    }

    public void setDoseformratelow(double doseformratelow) {
        this.doseformratelow = doseformratelow;
    }

    public double getDoseformratehigh() {
        return doseformratehigh;
    }

    public void setDoseformratehigh(double doseformratehigh) {
        this.doseformratehigh = doseformratehigh;
    }

    public double getMaxsingledoserate() {
        return maxsingledoserate;
    }

    public void setMaxsingledoserate(double maxsingledoserate) {
        this.maxsingledoserate = maxsingledoserate;
    }

    public double getMaxsingledoseformrate() {
        return maxsingledoseformrate;
    }

    public void setMaxsingledoseformrate(double maxsingledoseformrate) {
        this.maxsingledoseformrate = maxsingledoseformrate;
    }

    public double getMaxdailydoserate() {
        return maxdailydoserate;
    }

    public void setMaxdailydoserate(double maxdailydoserate) {
        this.maxdailydoserate = maxdailydoserate;
    }

    public double getMaxdailydoseformrate() {
        return maxdailydoseformrate;
    }

    public void setMaxdailydoseformrate(double maxdailydoseformrate) {
        this.maxdailydoseformrate = maxdailydoseformrate;
    }

    public String getDoseunits() {
        return doseunits;
    }

    public void setDoseunits(String doseunits) {
        this.doseunits = doseunits;
    }

    public String getDoseformunits() {
        return doseformunits;
    }

    public void setDoseformunits(String doseformunits) {
        this.doseformunits = doseformunits;
    }

    public String getHalflifeunits() {
        return halflifeunits;
    }

    public void setHalflifeunits(String halflifeunits) {
        this.halflifeunits = halflifeunits;
    }

    public String getDoseRouteDesc() {
        return doseRouteDesc;
    }

    public void setDoseRouteDesc(String doseRouteDesc) {
        this.doseRouteDesc = doseRouteDesc;
    }

    public String getDoseTypeDesc() {
        return doseTypeDesc;
    }

    public void setDoseTypeDesc(String doseTypeDesc) {
        this.doseTypeDesc = doseTypeDesc;
    }

    /**
     * Copies the key and dose values of an FDB dose range record.
     * @param src the FDB record
     */
    public void deepCopy(FdbDosing src) {
        // Every key part is read through src.getId(), so src and its id must both be non-null or
        // this first line throws NullPointerException.
        setConceptid(src.getId().getConceptid());
        setConcepttype(src.getId().getConcepttype());
        setAgelowindays(src.getId().getAgelowindays());
        setAgehighindays(src.getId().getAgehighindays());
        // From here on the values come from src directly. None is validated or converted, so
        // bounds and units arrive exactly as src holds them.
        setDxid(src.getDxid());
        setDurationlow(src.getDurationlow());
        setDurationhigh(src.getDurationhigh());
        setMaxduration(src.getMaxduration());
        setHepaticimpairmentind(src.getHepaticimpairmentind());
        setRenalimpairmentind(src.getRenalimpairmentind());
        setCrclthreshhold(src.getCrclthreshhold());
        setWeightrequiredind(src.getWeightrequiredind());
        setBsarequiredind(src.getBsarequiredind());
        setDoselow(src.getDoselow());
        setDosehigh(src.getDosehigh());
        setDoseformlow(src.getDoseformlow());
        setDoseformhigh(src.getDoseformhigh());
        setMaxsingledose(src.getMaxsingledose());
        setMaxsingledoseform(src.getMaxsingledoseform());
        setMaxdailydose(src.getMaxdailydose());
        setMaxdailydoseform(src.getMaxdailydoseform());
        setMaxlifetimedose(src.getMaxlifetimedose());
        setMaxlifetimedoseform(src.getMaxlifetimedoseform());
        setLoweliminationhalflife(src.getLoweliminationhalflife());
        setHigheliminationhalflife(src.getHigheliminationhalflife());
        setFrequencylow(src.getFrequencylow());
        setFrequencyhigh(src.getFrequencyhigh());
        setDoseratelow(src.getDoseratelow());
        setDoseratehigh(src.getDoseratehigh());
        setDoseformratelow(src.getDoseformratelow());
        setDoseformratehigh(src.getDoseformratehigh());
        setMaxsingledoserate(src.getMaxsingledoserate());
        setMaxsingledoseformrate(src.getMaxsingledoseformrate());
        setMaxdailydoserate(src.getMaxdailydoserate());
        setMaxdailydoseformrate(src.getMaxdailydoseformrate());
        setDoseunits(src.getDoseunits());
        setDoseformunits(src.getDoseformunits());
        setHalflifeunits(src.getHalflifeunits());
        // The remaining three key parts are copied after the limits. The order has no effect
        // because each setter writes a separate field.
        setDoserouteid(src.getId().getDoserouteid());
        setDosetypeid(src.getId().getDosetypeid());
        setFdbdx(src.getId().getFdbdx());
        // Fills the two transient descriptions, which live only on this instance and are not
        // written to the table.
        setDoseRouteDesc(src.getDoseRouteDesc());
        // The workflow fields and fdbCustomDosingVaId are left untouched, so a fresh instance
        // still has key 0 and null statuses after this call.
        setDoseTypeDesc(src.getDoseTypeDesc());
    }

    /**
     * Copies the key, dose and workflow values of another customization (not its id).
     * @param src the customization to copy
     */
    public void deepCopy(FdbCustomDosingVa src) {
        // copyProperties calls every setter on this that has a matching getter on src. That covers
        // all fields here and the inherited WorkflowVa ones, including the transient descriptions
        // and currentActionReason. Only fdbCustomDosingVaId is ignored, so the target keeps its
        // own key. For example, a new instance with key 0 copied from row 42 still has key 0, and
        // persisting it would create a separate row rather than update row 42. Object values such
        // as dates and StatusRefVa references are assigned, not cloned, so both entities then
        // share them.
        org.springframework.beans.BeanUtils.copyProperties(src, this, "fdbCustomDosingVaId");
    }

}
