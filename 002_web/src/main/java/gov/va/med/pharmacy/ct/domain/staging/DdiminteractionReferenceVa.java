/*
 * Records eight free-text notes for one reference entry, plus fifteen links to ReferenceTextVa
 * rows. Each link is a nullable many-to-one loaded eagerly, so reading one row also loads every
 * ReferenceTextVa it points at, either joined into the same select or by extra selects. None of
 * the links cascades, so any ReferenceTextVa set here must already be persisted when this row is
 * flushed. equals is not overridden, so instances compare by identity.
 */
package gov.va.med.pharmacy.ct.domain.staging;

import javax.persistence.*;

/**
 * The literature references recorded for a VA drug-drug interaction.
 */
@Entity
@Table(name = "DDIMINTERACTION_REFERENCE_VA")
public class DdiminteractionReferenceVa implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * IDENTITY leaves the key to the database on insert; the primitive long reads 0 until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long ddiminteractionRefVaId;
    /**
     * Each text column is sized at 4000 characters when Hibernate generates the schema. Longer
     * text is not shortened here, so the database decides what happens to it.
     */
    @Column(length = 4000)
    private String ediText;
    @Column(length = 4000)
    private String diFactsText;
    @Column(length = 4000)
    private String medlineText;
    @Column(length = 4000)
    private String micromedexText;
    @Column(length = 4000)
    private String packageInsertText;
    @Column(length = 4000)
    private String pbmCriteriaText;
    @Column(length = 4000)
    private String aidsGuidelinesText;
    /**
     * Free text; unlike the other seven text fields, no link column shares its source name.
     */
    @Column(length = 4000)
    private String groupDiscussion;
    /**
     * Each link has its own join column, so one ReferenceTextVa row may be pointed at by several
     * of them, for example one rating used both as a severity and as an onset.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "EDI_NUMBER_ID")
    private ReferenceTextVa referenceTextVaByEdiNumber;
    /**
     * Four DI Facts links follow: number, onset, severity and documentation. Each is independent
     * and may be null.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "DI_FACTS_NUMBER_ID")
    private ReferenceTextVa referenceTextVaByDiFactsNumber;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "DI_FACTS_ONSET_ID")
    private ReferenceTextVa referenceTextVaByDiFactsOnset;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "DI_FACTS_SEVERITY_ID")
    private ReferenceTextVa referenceTextVaByDiFactsSeverity;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "DI_FACTS_DOCUMENTATION_ID")
    private ReferenceTextVa referenceTextVaByDiFactsDocumentation;
    /**
     * Three Micromedex links follow: severity, onset and substantiation.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "MICROMEDEX_SEVERITY_ID")
    private ReferenceTextVa referenceTextVaByMicromedexSeverity;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "MICROMEDEX_ONSET_ID")
    private ReferenceTextVa referenceTextVaByMicromedexOnset;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "MICROMEDEX_SUBSTANTIATION_ID")
    private ReferenceTextVa referenceTextVaByMicromedexSubstantiation;
    /**
     * Medline hits, package insert, PBM criteria and AIDS guidelines each have one link to go with
     * their text field.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "MEDLINE_HITS_ID")
    private ReferenceTextVa referenceTextVaByMedlineHits;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "PACKAGE_INSERT_ID")
    private ReferenceTextVa referenceTextVaByPackageInsert;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "PBM_CRITERIA_ID")
    private ReferenceTextVa referenceTextVaByPbmCriteria;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "AIDS_GUIDELINES_ID")
    private ReferenceTextVa referenceTextVaByAidsGuidelines;
    /**
     * The last three links have no matching text field: interaction source, interaction type and
     * level of evidence.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "INTERACTION_SOURCE_ID")
    private ReferenceTextVa referenceTextVaByInteractionSource;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "INTERACTION_TYPE_ID")
    private ReferenceTextVa referenceTextVaByInteractionType;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "LEVEL_OF_EVIDENCE_ID")
    private ReferenceTextVa referenceTextVaByLevelOfEvidence;

    /**
     * Returns 0 until Hibernate has inserted the row and written back the generated key.
     */
    public long getDdiminteractionRefVaId() {
        return ddiminteractionRefVaId;
    }

    public void setDdiminteractionRefVaId(long ddiminteractionRefVaId) {
        this.ddiminteractionRefVaId = ddiminteractionRefVaId;
    }

    /**
     * Returns the stored text unchanged, or null when the column is null.
     */
    public String getEdiText() {
        return ediText;
    }

    public void setEdiText(String ediText) {
        this.ediText = ediText;
    }

    public String getDiFactsText() {
        return diFactsText;
    }

    public void setDiFactsText(String diFactsText) {
        this.diFactsText = diFactsText;
    }

    public String getMedlineText() {
        return medlineText;
    }

    /**
     * Medline text is kept beside the MEDLINE_HITS_ID link; setting one leaves the other as it
     * was.
     */
    public void setMedlineText(String medlineText) {
        this.medlineText = medlineText;
    }

    public String getMicromedexText() {
        return micromedexText;
    }

    public void setMicromedexText(String micromedexText) {
        this.micromedexText = micromedexText;
    }

    public String getPackageInsertText() {
        return packageInsertText;
    }

    public void setPackageInsertText(String packageInsertText) {
        this.packageInsertText = packageInsertText;
    }

    public String getPbmCriteriaText() {
        return pbmCriteriaText;
    }

    public void setPbmCriteriaText(String pbmCriteriaText) {
        this.pbmCriteriaText = pbmCriteriaText;
    }

    public String getAidsGuidelinesText() {
        return aidsGuidelinesText;
    }

    public void setAidsGuidelinesText(String aidsGuidelinesText) {
        this.aidsGuidelinesText = aidsGuidelinesText;
    }

    public String getGroupDiscussion() {
        return groupDiscussion;
    }

    public void setGroupDiscussion(String groupDiscussion) {
        this.groupDiscussion = groupDiscussion;
    }

    /**
     * Returns null when EDI_NUMBER_ID is null. The linked object was loaded eagerly with this row,
     * so reading it after the session closes does not fail.
     */
    public ReferenceTextVa getReferenceTextVaByEdiNumber() {
        return referenceTextVaByEdiNumber;
    }

    /**
     * The new link is written to EDI_NUMBER_ID on the next flush, and null clears it. Nothing
     * cascades, so the object passed in must already be a persisted ReferenceTextVa.
     */
    public void setReferenceTextVaByEdiNumber(ReferenceTextVa referenceTextVaByEdiNumber) {
        this.referenceTextVaByEdiNumber = referenceTextVaByEdiNumber;
    }

    /**
     * DI_FACTS_NUMBER_ID is a link to a ReferenceTextVa, kept apart from the free text in
     * diFactsText.
     */
    public ReferenceTextVa getReferenceTextVaByDiFactsNumber() {
        return referenceTextVaByDiFactsNumber;
    }

    public void setReferenceTextVaByDiFactsNumber(ReferenceTextVa referenceTextVaByDiFactsNumber) {
        this.referenceTextVaByDiFactsNumber = referenceTextVaByDiFactsNumber;
    }

    public ReferenceTextVa getReferenceTextVaByDiFactsOnset() {
        return referenceTextVaByDiFactsOnset;
    }

    public void setReferenceTextVaByDiFactsOnset(ReferenceTextVa referenceTextVaByDiFactsOnset) {
        this.referenceTextVaByDiFactsOnset = referenceTextVaByDiFactsOnset;
    }

    /**
     * Severity is held twice, here from DI Facts and in the Micromedex severity link. The two are
     * separate columns that may point at different rows or both be null.
     */
    public ReferenceTextVa getReferenceTextVaByDiFactsSeverity() {
        return referenceTextVaByDiFactsSeverity;
    }

    public void setReferenceTextVaByDiFactsSeverity(ReferenceTextVa referenceTextVaByDiFactsSeverity) {
        this.referenceTextVaByDiFactsSeverity = referenceTextVaByDiFactsSeverity;
    }

    public ReferenceTextVa getReferenceTextVaByDiFactsDocumentation() {
        return referenceTextVaByDiFactsDocumentation;
    }

    public void setReferenceTextVaByDiFactsDocumentation(ReferenceTextVa referenceTextVaByDiFactsDocumentation) {
        this.referenceTextVaByDiFactsDocumentation = referenceTextVaByDiFactsDocumentation;
    }

    public ReferenceTextVa getReferenceTextVaByMicromedexSeverity() {
        return referenceTextVaByMicromedexSeverity;
    }

    public void setReferenceTextVaByMicromedexSeverity(ReferenceTextVa referenceTextVaByMicromedexSeverity) {
        this.referenceTextVaByMicromedexSeverity = referenceTextVaByMicromedexSeverity;
    }

    /**
     * Onset is likewise held twice, in DI_FACTS_ONSET_ID and MICROMEDEX_ONSET_ID; changing one
     * leaves the other as it was.
     */
    public ReferenceTextVa getReferenceTextVaByMicromedexOnset() {
        return referenceTextVaByMicromedexOnset;
    }

    public void setReferenceTextVaByMicromedexOnset(ReferenceTextVa referenceTextVaByMicromedexOnset) {
        this.referenceTextVaByMicromedexOnset = referenceTextVaByMicromedexOnset;
    }

    public ReferenceTextVa getReferenceTextVaByMicromedexSubstantiation() {
        return referenceTextVaByMicromedexSubstantiation;
    }

    public void setReferenceTextVaByMicromedexSubstantiation(ReferenceTextVa referenceTextVaByMicromedexSubstantiation) {
        this.referenceTextVaByMicromedexSubstantiation = referenceTextVaByMicromedexSubstantiation;
    }

    public ReferenceTextVa getReferenceTextVaByMedlineHits() {
        return referenceTextVaByMedlineHits;
    }

    public void setReferenceTextVaByMedlineHits(ReferenceTextVa referenceTextVaByMedlineHits) {
        this.referenceTextVaByMedlineHits = referenceTextVaByMedlineHits;
    }

    public ReferenceTextVa getReferenceTextVaByPackageInsert() {
        return referenceTextVaByPackageInsert;
    }

    public void setReferenceTextVaByPackageInsert(ReferenceTextVa referenceTextVaByPackageInsert) {
        this.referenceTextVaByPackageInsert = referenceTextVaByPackageInsert;
    }

    public ReferenceTextVa getReferenceTextVaByPbmCriteria() {
        return referenceTextVaByPbmCriteria;
    }

    public void setReferenceTextVaByPbmCriteria(ReferenceTextVa referenceTextVaByPbmCriteria) {
        this.referenceTextVaByPbmCriteria = referenceTextVaByPbmCriteria;
    }

    public ReferenceTextVa getReferenceTextVaByAidsGuidelines() {
        return referenceTextVaByAidsGuidelines;
    }

    public void setReferenceTextVaByAidsGuidelines(ReferenceTextVa referenceTextVaByAidsGuidelines) {
        this.referenceTextVaByAidsGuidelines = referenceTextVaByAidsGuidelines;
    }

    /**
     * Source, type and level of evidence have no text fields, so these links are the only place
     * this entity holds them.
     */
    public ReferenceTextVa getReferenceTextVaByInteractionSource() {
        return referenceTextVaByInteractionSource;
    }

    public void setReferenceTextVaByInteractionSource(ReferenceTextVa referenceTextVaByInteractionSource) {
        this.referenceTextVaByInteractionSource = referenceTextVaByInteractionSource;
    }

    public ReferenceTextVa getReferenceTextVaByInteractionType() {
        return referenceTextVaByInteractionType;
    }

    public void setReferenceTextVaByInteractionType(ReferenceTextVa referenceTextVaByInteractionType) {
        this.referenceTextVaByInteractionType = referenceTextVaByInteractionType;
    }

    /**
     * Like every link getter, returns the eagerly loaded object or null, with no fallback to
     * another link.
     */
    public ReferenceTextVa getReferenceTextVaByLevelOfEvidence() {
        return referenceTextVaByLevelOfEvidence;
    }

    public void setReferenceTextVaByLevelOfEvidence(ReferenceTextVa referenceTextVaByLevelOfEvidence) {
        this.referenceTextVaByLevelOfEvidence = referenceTextVaByLevelOfEvidence;
    }

}
