/*
 * Exports the VA interactions that match interactionid 900001 through the export action as a CSV
 * file and reads the file back. The query is turned into XML with QueryParser, the form the export
 * button posts. The file goes into a JUnit temporary folder that is removed after the test.
 */
package gov.va.med.pharmacy.ct.web.tables.drugdrug.interactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdiminteractionVa;
import gov.va.med.pharmacy.ct.interfaces.IDdimInteractionService;
import gov.va.med.pharmacy.ct.query.Condition;
import gov.va.med.pharmacy.ct.query.Operator;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.web.DBSource;
import gov.va.med.pharmacy.ct.web.viewhelp.QueryParser;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.transaction.annotation.Transactional;

/** The export of the VA interactions a query selects, as the export button posts the query. */
@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
@Transactional
class DrugDrugInteractionsExportTest {
    @Autowired
    private IDdimInteractionService ddimInteractionService;

    @Test
    void theQueriedVaInteractionsAreWrittenAsCsv(@TempDir File dir) throws Exception {
        Query query = new Query(FdbCustomDdiminteractionVa.class);
        query.addCondition(new Condition(1, "interactionid", Operator.EQ, "900001"));
        DrugDrugInteractionsExportAction export = new DrugDrugInteractionsExportAction(ddimInteractionService);
        // The source is given as the enum's string, as a posted parameter would carry it.
        export.setDBSource(DBSource.Custom.toString());

        // The returned file is the folder, base name and extension joined, here CTExport plus
        // .csv.
        File file = export.exportQuery(QueryParser.createXMLFromQuery(query), dir.getPath(), "CTExport", ".csv");
        assertEquals(new File(dir, "CTExport.csv"), file);
        List<String> lines = Files.readAllLines(file.toPath());
        // One header line plus one line for each side of interaction 900001.
        assertEquals(3, lines.size());
        assertTrue(lines.get(0).startsWith("Interaction ID,Seq No,Description,"), lines.get(0));
        for (String line : lines.subList(1, 3)) {
            // Each data line starts with the interaction id and carries the description as its own
            // comma-separated field.
            assertTrue(line.startsWith("900001,") && line.contains(",VA ONLY INTERACTION WITHOUT PAIRS,"), line);
        }
    }
}
