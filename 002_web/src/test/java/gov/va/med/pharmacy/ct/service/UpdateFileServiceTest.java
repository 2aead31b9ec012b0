/*
 * Builds update files from the customization versions into a temporary directory and reads them as
 * UTF-8 text. Each file starts with a caret-separated PECS UPDATE header. For each table it then
 * has a line starting with # that names the columns, followed by one line per change giving the
 * table, ADD or DELETE, and the values, each ended by CR LF. Passing an existing version id
 * rebuilds that version's file, while passing null creates a new version recorded under the given
 * user. The full flag writes the customizations as ADD lines with no deletions, and an unknown
 * version id raises CustomizationServiceException.
 */
package gov.va.med.pharmacy.ct.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.med.pharmacy.ct.domain.staging.CtVersionVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IUpdateFileService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.transaction.annotation.Transactional;

@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
@Transactional
class UpdateFileServiceTest {
    @Autowired
    private IUpdateFileService updateFileService;

    @TempDir
    Path dir;

    /**
     * Reads a generated file after checking that it was written directly into the test directory.
     */
    private String read(File file) throws Exception {
        assertEquals(dir.toFile(), file.getParentFile());
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    void updateFilesCarryTheCustomizationsOfTheirVersion() throws Exception {
        // The FDB issue date comes back in yyyyMMdd form, and the version list exposes a
        // MM/dd/yyyy display date; both must match the seeded data.
        assertEquals("20240115", updateFileService.getFdbVersion().getIssuedate());
        List<CtVersionVa> versions = updateFileService.findAllCtVersionVas();
        assertEquals("02/20/2024", versions.get(versions.size() - 1).getCtIssuedateDisplay());

        // The second seeded version carries customizations: a duplicate therapy ADD line under its
        // column header and a monograph DELETE. The first version's file has no ADD lines.
        String existing = read(updateFileService.getUpdateFile(dir.toString(),
                Long.toString(versions.get(1).getCtVersionVaId()), "RM1", false));
        assertTrue(existing.startsWith("PECS UPDATE^02/20/2024^3.3.1.412^20240115^"));
        assertTrue(existing.contains("#FDB_CUSTOM_DTCAT_VA^DTCID^DESCRIPTION1^DUPLICATIONALLOWANCE\r\n"));
        assertTrue(existing.contains("FDB_CUSTOM_DTCAT_VA^ADD^2003^SSRIS (VA)^0\r\n"));
        assertTrue(existing.contains("FDB_CUSTOM_MONOGRAPH_VA^DELETE^5003"));
        assertFalse(read(updateFileService.getUpdateFile(dir.toString(),
                Long.toString(versions.get(0).getCtVersionVaId()), "RM1", false)).contains("^ADD^"));

        // With no version id, a new version is created, so the list grows by one and its last
        // entry is owned by the requesting user; the new file has no ADD lines.
        String fresh = read(updateFileService.getUpdateFile(dir.toString(), null, "RM1", false));
        assertFalse(fresh.contains("^ADD^"));
        assertEquals(versions.size() + 1, updateFileService.findAllCtVersionVas().size());
        assertEquals("RM1", updateFileService.findAllCtVersionVas().get(versions.size()).getCreatedBy());

        // The full file puts FULL in the header in place of a date, lists the stored
        // customizations as ADD lines and has no DELETE lines.
        String full = read(updateFileService.getUpdateFile(dir.toString(), null, "RM1", true));
        assertTrue(full.startsWith("PECS UPDATE^FULL^"));
        assertTrue(full.contains("FDB_CUSTOM_DDIM_VA^ADD^1001^101^102"));
        assertFalse(full.contains("^DELETE^"));
        // Version id 999 matches no version.
        assertThrows(CustomizationServiceException.class,
                () -> updateFileService.getUpdateFile(dir.toString(), "999", "RM1", false));
    }
}
