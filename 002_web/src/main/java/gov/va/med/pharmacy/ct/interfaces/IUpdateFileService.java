package gov.va.med.pharmacy.ct.interfaces;

import gov.va.med.pharmacy.ct.domain.fdb.FdbVersion;
import gov.va.med.pharmacy.ct.domain.staging.CtVersionVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;

import java.io.File;
import java.util.List;

/**
 * FDB and Custom Tables (PECS) versions and the update files sent to the sites.
 * Unless noted, methods throw CustomizationServiceException when the data cannot be read or saved.
 */
public interface IUpdateFileService {
    /** @return the version of the loaded FDB data, or null */
    FdbVersion getFdbVersion() throws CustomizationServiceException;

    /** @return the Custom Tables versions, oldest first */
    List<CtVersionVa> findAllCtVersionVas() throws CustomizationServiceException;

    /**
     * Writes an update file into tempDirPath.
     * @param ctVersionKey the id of an existing version to write again, or null for a new version
     * @param fullUpdate true for every active customization regardless of version
     */
    File getUpdateFile(String tempDirPath, String ctVersionKey, String username, boolean fullUpdate) throws CustomizationServiceException;
}
