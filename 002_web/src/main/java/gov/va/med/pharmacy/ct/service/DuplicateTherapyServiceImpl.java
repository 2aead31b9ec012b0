package gov.va.med.pharmacy.ct.service;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDuplicatetherapy;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDtcatVa;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IDuplicateTherapyService;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.util.Page;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

/**
 * Duplicate therapy categories: FDB_DUPLICATETHERAPY and the VA customizations (FDB_CUSTOM_DTCAT_VA).
 */
@Transactional(rollbackFor = Exception.class)
public class DuplicateTherapyServiceImpl extends BaseStagingService<FdbCustomDtcatVa>
        implements IDuplicateTherapyService {

    public DuplicateTherapyServiceImpl() {
        super(FdbCustomDtcatVa.class, FdbDuplicatetherapy.class, "fdbCustomDtcatVaId", "DTCAT");
    }

    public Map<String, Integer> getStagingDataCounts(String username) throws CustomizationServiceException {
        return counts(username);
    }

    public Page getFdbData(Query query, int page) throws CustomizationServiceException {
        return page(query, page);
    }

    public List getFdbData(Query query) throws CustomizationServiceException {
        return rows(query);
    }

    public Page getStagingData(Query query, int page) throws CustomizationServiceException {
        return page(query, page);
    }

    public List<FdbCustomDtcatVa> getStagingData(Query query) throws CustomizationServiceException {
        return rows(query);
    }

    public FdbCustomDtcatVa createRecord(FdbCustomDtcatVa record) throws CustomizationServiceException {
        return insert(record);
    }

    public FdbCustomDtcatVa modifyRecord(FdbCustomDtcatVa record) throws CustomizationServiceException {
        return modify(record);
    }

    public FdbCustomDtcatVa performWorkflowAction(FdbCustomDtcatVa record, StatusRefVa action)
            throws CustomizationServiceException {
        return workflow(record, action);
    }

    public File getDelimitedFile(Query query, String filePath, String fileName, String fileExtension)
            throws CustomizationServiceException {
        return export(query, filePath, fileName, fileExtension);
    }
}
