package gov.va.med.pharmacy.ct.service;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDoseroute;
import gov.va.med.pharmacy.ct.domain.fdb.FdbDosetype;
import gov.va.med.pharmacy.ct.domain.fdb.FdbDosing;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDosingVa;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IDosingService;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.util.Page;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

/**
 * Dose range checks: FDB_DOSING and the VA customizations (FDB_CUSTOM_DOSING_VA).
 */
@Transactional(rollbackFor = Exception.class)
public class DosingServiceImpl extends BaseStagingService<FdbCustomDosingVa> implements IDosingService {

    public DosingServiceImpl() {
        super(FdbCustomDosingVa.class, FdbDosing.class, "fdbCustomDosingVaId", "DRC");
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

    public List<FdbCustomDosingVa> getStagingData(Query query) throws CustomizationServiceException {
        return rows(query);
    }

    public FdbCustomDosingVa createRecord(FdbCustomDosingVa record) throws CustomizationServiceException {
        return insert(record);
    }

    public FdbCustomDosingVa modifyRecord(FdbCustomDosingVa record) throws CustomizationServiceException {
        return modify(record);
    }

    public FdbCustomDosingVa performWorkflowAction(FdbCustomDosingVa record, StatusRefVa action)
            throws CustomizationServiceException {
        return workflow(record, action);
    }

    public File getDelimitedFile(Query query, String filePath, String fileName, String fileExtension)
            throws CustomizationServiceException {
        return export(query, filePath, fileName, fileExtension);
    }

    public List<FdbDoseroute> getFdbDoseRouteData(Query query) throws CustomizationServiceException {
        return rows(query);
    }

    public List<FdbDosetype> getFdbDoseTypeData(Query query) throws CustomizationServiceException {
        return rows(query);
    }
}
