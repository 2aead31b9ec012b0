/*
 * Generates reports by name into a JUnit temporary directory and reads the files back. It does
 * this both through the web action and through the report service directly. A .csv report has a
 * header row of reportable column names and one comma-separated row per record. An .xls report is
 * read as tab-separated text lines. An unknown report name raises CustomizationReportException.
 */
package gov.va.med.pharmacy.ct.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.med.pharmacy.ct.exception.CustomizationReportException;
import gov.va.med.pharmacy.ct.interfaces.IReportService;
import gov.va.med.pharmacy.ct.web.reports.ReportsAction;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
class ReportServiceTest {
    @Autowired
    private IReportService reportService;

    @TempDir
    Path dir;

    @Test
    void reportsListTheReportableColumnsOfTheirRecords() throws Exception {
        ReportsAction action = new ReportsAction(reportService);
        // The file is named after the report plus the extension and is placed in the given
        // directory.
        File csv = action.downloadReportByName(dir.toString(), "Null_Drug_Drug_Pairs_Customization_Report", ".csv");
        List<String> lines = Files.readAllLines(csv.toPath());
        assertEquals(new File(dir.toFile(), "Null_Drug_Drug_Pairs_Customization_Report.csv"), csv);
        assertTrue(lines.get(0).startsWith("Interaction ID,Seq No,Description,Severity Level,"));
        // Three lines: the header and two records.
        assertEquals(3, lines.size());
        assertTrue(lines.get(1).startsWith("900001,1,VA ONLY INTERACTION WITHOUT PAIRS,3,"));

        List<String> xls = Files.readAllLines(reportService.getFile(dir.toString(), "Deleted_Monograph_Customization_Report", ".xls").toPath());
        // The .xls output is tab-separated plain text, so it reads as lines: the header and one
        // deleted monograph.
        assertEquals(2, xls.size());
        assertTrue(xls.get(1).startsWith("5003\tSSRIs / Tramadol (VA)\t"));

        assertThrows(CustomizationReportException.class, () -> reportService.getFile(dir.toString(), "Unknown_Report", ".csv"));
    }
}
