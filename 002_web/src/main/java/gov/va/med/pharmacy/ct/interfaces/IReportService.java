package gov.va.med.pharmacy.ct.interfaces;

import gov.va.med.pharmacy.ct.exception.CustomizationReportException;

import java.io.File;

/**
 * Customization reports.
 * Methods throw CustomizationReportException when the report cannot be written.
 */
public interface IReportService {
    /**
     * Writes a report into filePath.
     * @param reportName one of the report names offered by ReportsAction
     * @param extension ".csv" or ".xls"
     */
    File getFile(String filePath, String reportName, String extension) throws CustomizationReportException;
}
