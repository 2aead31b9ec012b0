/*
 * Builds and resolves the fifteen reference-text slots of a DdiminteractionReferenceVa with
 * staging HQL queries. initDdiminteractionReferenceVa fills a new reference with the stored blank
 * entry for each reference-text type. fillWithReferenceTextModels, called by
 * CreateWizardAction.save before the interactions are created, swaps each slot the form posted for
 * the stored row that has the same id. Both methods go through
 * IQueryService.executeHQLQueryStaging and throw CustomizationServiceException as soon as a lookup
 * finds no row.
 */
package gov.va.med.pharmacy.ct.web.tables.drugdrug.interactions;

import gov.va.med.pharmacy.ct.domain.staging.DdiminteractionReferenceVa;
import gov.va.med.pharmacy.ct.domain.staging.ReferenceTextVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IQueryService;
import gov.va.med.pharmacy.ct.query.Condition;
import gov.va.med.pharmacy.ct.query.Operator;
import gov.va.med.pharmacy.ct.query.Query;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Holds no state apart from the logger; every method is static and takes the query service as a
 * parameter.
 */
public class DdiminteractionReferenceHelper {

    /**
     * Logger for this class 
     */
    private static final Logger logger = Logger.getLogger(DdiminteractionReferenceHelper.class);
    
    /**
     * Initial function to fill DdiminteractionReferenceVa with blank reference text models before setting up CreateWizard page.
     * @throws CustomizationServiceException if a blank reference text model is missing
     */
    public static DdiminteractionReferenceVa initDdiminteractionReferenceVa(IQueryService qrySvc) throws CustomizationServiceException {
        // The new reference keeps its constructor defaults; only the fifteen reference-text slots
        // are set below.
        DdiminteractionReferenceVa ref = new DdiminteractionReferenceVa();
        
        // get all blank reference text items from database
        ref.setReferenceTextVaByEdiNumber(getBlankReferenceTextByType("EDI NUMBER", qrySvc));
        ref.setReferenceTextVaByDiFactsNumber(getBlankReferenceTextByType("DI FACTS NUMBER", qrySvc));
        ref.setReferenceTextVaByDiFactsOnset(getBlankReferenceTextByType("DI FACTS ONSET", qrySvc));
        ref.setReferenceTextVaByDiFactsSeverity(getBlankReferenceTextByType("DI FACTS SEVERITY", qrySvc));
        ref.setReferenceTextVaByDiFactsDocumentation(getBlankReferenceTextByType("DI FACTS DOCUMENTATION", qrySvc));
        ref.setReferenceTextVaByMicromedexSeverity(getBlankReferenceTextByType("MICROMEDEX SEVERITY", qrySvc));
        ref.setReferenceTextVaByMicromedexOnset(getBlankReferenceTextByType("MICROMEDEX ONSET", qrySvc));
        ref.setReferenceTextVaByMicromedexSubstantiation(getBlankReferenceTextByType("MICROMEDEX SUBSTANTIATION", qrySvc));
        ref.setReferenceTextVaByMedlineHits(getBlankReferenceTextByType("MEDLINE HITS", qrySvc));
        ref.setReferenceTextVaByPackageInsert(getBlankReferenceTextByType("PACKAGE INSERT", qrySvc));
        ref.setReferenceTextVaByPbmCriteria(getBlankReferenceTextByType("PBM CRITERIA", qrySvc));
        ref.setReferenceTextVaByAidsGuidelines(getBlankReferenceTextByType("AIDS GUIDELINES", qrySvc));
        ref.setReferenceTextVaByInteractionSource(getBlankReferenceTextByType("INTERACTION SOURCE", qrySvc));
        ref.setReferenceTextVaByInteractionType(getBlankReferenceTextByType("INTERACTION TYPE", qrySvc));
        // The lookup type "HIGHEST LEVEL OF EVIDENCE" differs from the LevelOfEvidence setter
        // name, and fillWithReferenceTextModels uses the same string, so change both together.
        ref.setReferenceTextVaByLevelOfEvidence(getBlankReferenceTextByType("HIGHEST LEVEL OF EVIDENCE", qrySvc));
       
        // This is reached only if all fifteen lookups succeed; any failed lookup throws, and the
        // partly filled reference is discarded.
        return ref;
    }
    
    /**
     * Replace each reference text model of the reference with the stored model of the same id.
     * @param ref - object with the reference text models to look up
     * @throws CustomizationServiceException if a reference text model is not found
     */
    public static void fillWithReferenceTextModels(DdiminteractionReferenceVa ref, IQueryService qrySvc) throws CustomizationServiceException {
        // Only the free-text fields are logged here, not the reference-text slots that are
        // resolved below.
        if (logger.isDebugEnabled()) {
            logger.debug("refvaid: " + ref.getDdiminteractionRefVaId());
            logger.debug("editext: " + ref.getEdiText());
            logger.debug("difactstext: " + ref.getDiFactsText());
            logger.debug("medlinetext: " + ref.getMedlineText());
            logger.debug("micromedexText: " + ref.getMicromedexText());
            logger.debug("packageInsertText: " + ref.getPackageInsertText());
            logger.debug("pbmCriteriaText: " + ref.getPbmCriteriaText());
            logger.debug("aidsGuidelinesText: " + ref.getAidsGuidelinesText());
            logger.debug("groupDiscussion: " + ref.getGroupDiscussion());
        }
        
        // Each slot must already be non-null, such as the blank entries set by
        // initDdiminteractionReferenceVa, or reading its id throws a NullPointerException.
        ReferenceTextVa ediNum = findModel(ref.getReferenceTextVaByEdiNumber(), "EDI NUMBER", qrySvc);
        ref.setReferenceTextVaByEdiNumber(ediNum);
        // DI Facts Data
        ReferenceTextVa diNum = findModel(ref.getReferenceTextVaByDiFactsNumber(), "DI FACTS NUMBER", qrySvc);
        // Slots are replaced one at a time, so an exception partway through leaves the earlier
        // slots replaced with stored rows and the later ones as they were posted.
        ref.setReferenceTextVaByDiFactsNumber(diNum);
        ReferenceTextVa diOnset = findModel(ref.getReferenceTextVaByDiFactsOnset(), "DI FACTS ONSET", qrySvc);
        ref.setReferenceTextVaByDiFactsOnset(diOnset);
        ReferenceTextVa diSev = findModel(ref.getReferenceTextVaByDiFactsSeverity(), "DI FACTS SEVERITY", qrySvc);
        ref.setReferenceTextVaByDiFactsSeverity(diSev);
        ReferenceTextVa diDoc = findModel(ref.getReferenceTextVaByDiFactsDocumentation(), "DI FACTS DOCUMENTATION", qrySvc);
        ref.setReferenceTextVaByDiFactsDocumentation(diDoc);
        // Micromedex Data
        ReferenceTextVa microSev = findModel(ref.getReferenceTextVaByMicromedexSeverity(), "MICROMEDEX SEVERITY", qrySvc);
        ref.setReferenceTextVaByMicromedexSeverity(microSev);
        ReferenceTextVa microOnset = findModel(ref.getReferenceTextVaByMicromedexOnset(), "MICROMEDEX ONSET", qrySvc);
        ref.setReferenceTextVaByMicromedexOnset(microOnset);
        ReferenceTextVa microSubst = findModel(ref.getReferenceTextVaByMicromedexSubstantiation(), "MICROMEDEX SUBSTANTIATION", qrySvc);
        ref.setReferenceTextVaByMicromedexSubstantiation(microSubst);
        
        ReferenceTextVa medHits = findModel(ref.getReferenceTextVaByMedlineHits(), "MEDLINE HITS", qrySvc);
        ref.setReferenceTextVaByMedlineHits(medHits);
        ReferenceTextVa pkgIns = findModel(ref.getReferenceTextVaByPackageInsert(), "PACKAGE INSERT", qrySvc);
        ref.setReferenceTextVaByPackageInsert(pkgIns);
        ReferenceTextVa pbmCrit = findModel(ref.getReferenceTextVaByPbmCriteria(), "PBM CRITERIA", qrySvc);
        ref.setReferenceTextVaByPbmCriteria(pbmCrit);
        ReferenceTextVa aidsGuide = findModel(ref.getReferenceTextVaByAidsGuidelines(), "AIDS GUIDELINES", qrySvc);
        ref.setReferenceTextVaByAidsGuidelines(aidsGuide);
        
        ReferenceTextVa intSrc = findModel(ref.getReferenceTextVaByInteractionSource(), "INTERACTION SOURCE", qrySvc);
        ref.setReferenceTextVaByInteractionSource(intSrc);
        ReferenceTextVa intTyp = findModel(ref.getReferenceTextVaByInteractionType(), "INTERACTION TYPE", qrySvc);
        ref.setReferenceTextVaByInteractionType(intTyp);
        ReferenceTextVa levEvid = findModel(ref.getReferenceTextVaByLevelOfEvidence(), "HIGHEST LEVEL OF EVIDENCE", qrySvc);
        ref.setReferenceTextVaByLevelOfEvidence(levEvid);
    }

    /**
     * Looks the row up by referenceTextVaId alone, so a posted slot that carries only id 7 comes
     * back as the full stored row with id 7.
     */
    private static ReferenceTextVa findModel(ReferenceTextVa refTxt, String refTextType, IQueryService qrySvc) throws CustomizationServiceException {
        Query qry = new Query(ReferenceTextVa.class);
        qry.addCondition(new Condition(1, "referenceTextVaId", Operator.EQ, new Long(refTxt.getReferenceTextVaId()).toString()));
        String hqlQuery = qry.getHQLQuery(false);
        
        List<ReferenceTextVa> lst = qrySvc.executeHQLQueryStaging(hqlQuery);
        // A null or empty result throws; when several rows match, the first one is returned.
        if(lst == null || lst.size() == 0) {
            throw new CustomizationServiceException("Unexpected empty reference text list from query");
        }
        return lst.get(0);
    }

    /**
     * A blank entry is a row whose referenceTextType matches and whose referenceTextName is null.
     */
    private static ReferenceTextVa getBlankReferenceTextByType(String refTxtType, IQueryService qrySvc) throws CustomizationServiceException {
        final String modelName = ReferenceTextVa.class.getSimpleName();
        // The entity name comes from the class's simple name; for the type "EDI NUMBER" this gives
        // "from ReferenceTextVa as t1 where t1.referenceTextType = 'EDI NUMBER' and
        // t1.referenceTextName is null".
        String qry = "from " + modelName + " as t1 where t1.referenceTextType = '" + refTxtType + "' and t1.referenceTextName is null";
        List<ReferenceTextVa> lst = qrySvc.executeHQLQueryStaging(qry);
        // The message includes the whole query, so the log shows which type had no blank entry.
        if(lst == null || lst.size() == 0) {
            throw new CustomizationServiceException("Unexpected empty reference text list from query: " + qry);
        }
        // When more than one blank entry exists for a type, the first row the query returns is
        // used.
        return lst.get(0);
    }
}
