/*
 * Identifies one monograph line by monograph, language, version code and line number together.
 * equals and hashCode use all four with Objects.equals.
 */
package gov.va.med.pharmacy.ct.domain.fdb;

import javax.persistence.*;

/**
 * Key of FdbMonographDdim: one line of one monograph.
 */
@Embeddable
public class FdbMonographDdimId implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Holds the same value as monographid in FdbDdiminteraction, which is how an interaction's
     * lines can be found.
     */
    private Long monographid;
    private Long languageid;
    private String versioncode;
    /**
     * Counts lines within one monograph, language and version, so the same lineno recurs across
     * them.
     */
    private Long lineno;

    public Long getMonographid() {
        return monographid;
    }

    public void setMonographid(Long monographid) {
        this.monographid = monographid;
    }

    public Long getLanguageid() {
        return languageid;
    }

    public void setLanguageid(Long languageid) {
        this.languageid = languageid;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }

    public Long getLineno() {
        return lineno;
    }

    public void setLineno(Long lineno) {
        this.lineno = lineno;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FdbMonographDdimId)) return false;
        FdbMonographDdimId o = (FdbMonographDdimId) other;
        return java.util.Objects.equals(monographid, o.monographid) && java.util.Objects.equals(languageid, o.languageid) && java.util.Objects.equals(versioncode, o.versioncode) && java.util.Objects.equals(lineno, o.lineno);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(monographid, languageid, versioncode, lineno);
    }

}
