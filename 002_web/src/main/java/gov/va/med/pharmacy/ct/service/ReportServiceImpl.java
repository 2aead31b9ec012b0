/*
 * Builds one customization report file per call. getFile looks up the report name in a static map,
 * picks the delimiter from the extension, and runs the report's HQL through the inherited list
 * helper inside a read-only transaction. It then hands the rows and the configuration table name
 * to the inherited writeDelimited, which writes the file under the given folder. The map is filled
 * once by the static initializer and only read afterwards. I/O and Hibernate failures come back as
 * CustomizationReportException.
 */
package gov.va.med.pharmacy.ct.service;

import gov.va.med.pharmacy.ct.exception.CustomizationReportException;
import gov.va.med.pharmacy.ct.interfaces.IReportService;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.hibernate.HibernateException;
import org.springframework.transaction.annotation.Transactional;

/**
 * Customization reports: the records of a staging table, with the columns configured as reportable
 * (CONFIG_COLUMN_VA.COLUMN_IS_REPORTABLE) under their assigned names. ".csv" gives comma-separated values,
 * ".xls" tab-separated values, which spreadsheet programs open as a sheet.
 */
@Transactional(readOnly = true)
public class ReportServiceImpl extends BaseHibernateService implements IReportService {
    /**
     * Begins with a space and "where", so a query that needs more conditions after it adds them
     * with " and ". Each query must name its entity alias r for this clause to apply.
     */
    private static final String ACTIVE = " where r.statusRefVaByStatusId.name = 'ACTIVE'";

    /** Report name -> { configuration table, HQL of the records }. */
    private static final Map<String, String[]> REPORTS = new LinkedHashMap<String, String[]>();
    static {
        REPORTS.put("Dosing_Total_Customization_Report",
                new String[] {"FDB_CUSTOM_DOSING_VA", "from FdbCustomDosingVa r" + ACTIVE});
        REPORTS.put("Ddiminteraction_Total_Customization_Report",
                new String[] {"FDB_CUSTOM_DDIMINTERACTION_VA", "from FdbCustomDdiminteractionVa r" + ACTIVE});
        REPORTS.put("Ddim_Total_Customization_Report",
                new String[] {"FDB_CUSTOM_DDIM_VA", "from FdbCustomDdimVa r" + ACTIVE});
        REPORTS.put("Duplicate_Therapy_Total_Customization_Report",
                new String[] {"FDB_CUSTOM_DTCAT_VA", "from FdbCustomDtcatVa r" + ACTIVE});
        REPORTS.put("Monograph_Total_Customization_Report",
                new String[] {"FDB_CUSTOM_MONOGRAPH_VA", "from FdbCustomMonographVa r" + ACTIVE});
        // This report filters on the action status, not the record status, so it does not use
        // ACTIVE and may include records that are not active.
        REPORTS.put("Deleted_Monograph_Customization_Report",
                new String[] {"FDB_CUSTOM_MONOGRAPH_VA",
                        "from FdbCustomMonographVa r where r.statusRefVaByActionStatusId.name = 'DELETED'"});
        // active VA interaction sides that no active VA drug pair points to
        REPORTS.put("Null_Drug_Drug_Pairs_Customization_Report",
                new String[] {"FDB_CUSTOM_DDIMINTERACTION_VA", "from FdbCustomDdiminteractionVa r" + ACTIVE
                        + " and not exists (from FdbCustomDdimVa p where p.interactionid = r.interactionid"
                        + " and p.seqno = r.seqno and p.statusRefVaByStatusId.name = 'ACTIVE')"});
    }

    /**
     * The report name is checked before the extension, so a bad name wins when both are bad. A
     * null name or extension falls into these same errors, since LinkedHashMap.get(null) and
     * equalsIgnoreCase(null) give null and false. Example: "Monograph_Total_Customization_Report"
     * with ".XLS" gives tab separators and the file Monograph_Total_Customization_Report.xls in
     * filePath.
     */
    public File getFile(String filePath, String reportName, String extension) throws CustomizationReportException {
        String[] report = REPORTS.get(reportName);
        if (report == null) {
            throw new CustomizationReportException("Unknown report: " + reportName);
        }
        char delimiter;
        if (".csv".equalsIgnoreCase(extension)) {
            delimiter = ',';
        } else if (".xls".equalsIgnoreCase(extension)) {
            delimiter = '\t';
        } else {
            throw new CustomizationReportException("Unknown report format: " + extension);
        }
        // The extension is lowercased so that ".CSV" and ".csv" name the same file.
        File file = new File(filePath, reportName + extension.toLowerCase());
        try {
            // Element 0 is the configuration table that decides the reportable columns. Element 1
            // is the HQL that gives the rows.
            writeDelimited(file, delimiter, report[0], list(report[1]));
        } catch (IOException | HibernateException e) {
            throw new CustomizationReportException("Unable to write report " + file, e);
        }
        return file;
    }
}
