/*
 * Maps one row of FDB_CUSTOM_MONOGRAPH_VA as a JPA entity, together with the inherited WorkflowVa
 * columns. Each row holds a monograph id and title, a language, version, section and category
 * codes, a section order and a block of text.
 */
package gov.va.med.pharmacy.ct.domain.staging;

import javax.persistence.*;

/**
 * A VA professional monograph customization with its workflow state.
 */
@Entity
@Table(name = "FDB_CUSTOM_MONOGRAPH_VA")
public class FdbCustomMonographVa extends WorkflowVa {
    private static final long serialVersionUID = 1L;

    /**
     * Database-generated key, 0 on an unsaved instance.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long fdbCustomMonographVaId;
    private long monographid;
    /**
     * The length of 1000 sets the column size used when the schema is generated, and a longer
     * title may be rejected by the database on insert.
     */
    @Column(length = 1000)
    private String monographTitle;
    /**
     * Long, so the language may be null, unlike the primitive monographid.
     */
    private Long languageid;
    private String versioncode;
    private String sectioncode;
    private String categorycode;
    /**
     * Long and nullable, and nothing in this entity uses it to order rows.
     */
    private Long sectionOrder;
    /**
     * At 4000 characters, this is the largest text column in the entity.
     */
    @Column(length = 4000)
    private String lineText;

    public long getFdbCustomMonographVaId() {
        return fdbCustomMonographVaId;
    }

    public void setFdbCustomMonographVaId(long fdbCustomMonographVaId) {
        this.fdbCustomMonographVaId = fdbCustomMonographVaId;
    }

    public long getMonographid() {
        return monographid;
    }

    public void setMonographid(long monographid) {
        this.monographid = monographid;
    }

    public String getMonographTitle() {
        return monographTitle;
    }

    public void setMonographTitle(String monographTitle) {
        this.monographTitle = monographTitle;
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

    public String getSectioncode() {
        return sectioncode;
    }

    public void setSectioncode(String sectioncode) {
        this.sectioncode = sectioncode;
    }

    public String getCategorycode() {
        return categorycode;
    }

    public void setCategorycode(String categorycode) {
        this.categorycode = categorycode;
    }

    public Long getSectionOrder() {
        return sectionOrder;
    }

    public void setSectionOrder(Long sectionOrder) {
        this.sectionOrder = sectionOrder;
    }

    public String getLineText() {
        return lineText;
    }

    public void setLineText(String lineText) {
        this.lineText = lineText;
    }

}
