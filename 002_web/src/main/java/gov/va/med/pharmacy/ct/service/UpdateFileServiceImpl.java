/*
 * Builds the update files for the sites from the version table and the staging tables.
 * getUpdateFile picks a date window: everything for a full update, an existing version's window,
 * or a new version's window that ends now and is saved first. It then writes the header line and
 * calls writeTable once per TABLES entry, in that order. writeTable reads the configured columns,
 * writes the table's header row, then one row per record in the window. Every line goes through
 * join, so a cell can never split a field or a line.
 */
package gov.va.med.pharmacy.ct.service;

import gov.va.med.pharmacy.ct.domain.fdb.FdbVersion;
import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.CtVersionVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IUpdateFileService;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.HibernateException;
import org.springframework.transaction.annotation.Transactional;

/**
 * FDB and Custom Tables (PECS) versions, and the update files that carry the approved customizations
 * to the sites. A version (CT_VERSION_VA) covers the customizations approved or deleted after the previous
 * version up to its issue date. The file is "^"-delimited text:
 * <pre>
 * PECS UPDATE^version or FULL^FDB version^FDB issue date^written yyyyMMddHHmmss^written by
 * #TABLE^FDB column^...              (once per staging table: the columns that customize an FDB column)
 * TABLE^ADD or DELETE^value^...      (once per customization)
 * </pre>
 */
@Transactional(readOnly = true, rollbackFor = Exception.class)
public class UpdateFileServiceImpl extends BaseHibernateService implements IUpdateFileService {
    /**
     * Each pair is the staging table name and its HQL entity name. The table name selects the
     * ConfigColumnVa rows and starts each row; the entity name is put into the record query.
     * Sections appear in the file in this array's order.
     */
    private static final String[][] TABLES = {
        {"FDB_CUSTOM_DDIMINTERACTION_VA", "FdbCustomDdiminteractionVa"},
        {"FDB_CUSTOM_DDIM_VA", "FdbCustomDdimVa"},
        {"FDB_CUSTOM_DTCAT_VA", "FdbCustomDtcatVa"},
        {"FDB_CUSTOM_DOSING_VA", "FdbCustomDosingVa"},
        {"FDB_CUSTOM_MONOGRAPH_VA", "FdbCustomMonographVa"}};

    public FdbVersion getFdbVersion() throws CustomizationServiceException {
        // The newest FDB version by issue date, or null when the table is empty; the header then
        // gets empty FDB fields.
        List<FdbVersion> versions = list("from FdbVersion v order by v.issuedate desc");
        return versions.isEmpty() ? null : versions.get(0);
    }

    public List<CtVersionVa> findAllCtVersionVas() throws CustomizationServiceException {
        // getUpdateFile relies on this order: the entry before a version is the previous version,
        // and the last entry is the latest. Ties on issue date are broken by id.
        return list("from CtVersionVa v order by v.ctIssuedate, v.ctVersionVaId");
    }

    /**
     * Overrides the class's read-only default because a new version row may be saved here.
     * rollbackFor = Exception.class undoes that save when the CustomizationServiceException leaves
     * this method.
     */
    @Transactional(rollbackFor = Exception.class)
    public File getUpdateFile(String tempDirPath, String ctVersionKey, String username, boolean fullUpdate)
            throws CustomizationServiceException {
        List<CtVersionVa> versions = findAllCtVersionVas();
        Date now = new Date();
        Date from = null;
        // With no key and no full update, the window is (last version's issue date, now].
        Date to = now;
        String title;
        if (fullUpdate) {
            title = "FULL";
        } else if (ctVersionKey != null) {
            int index = -1;
            for (int i = 0; i < versions.size(); i++) {
                // Compares the trimmed key with each id as text. The loop does not stop at the
                // first match, so the last matching index wins.
                if (Long.toString(versions.get(i).getCtVersionVaId()).equals(ctVersionKey.trim())) {
                    index = i;
                }
            }
            if (index < 0) {
                throw new CustomizationServiceException("No Custom Tables version " + ctVersionKey);
            }
            // For the version at index 2 the window is (versions[1] date, versions[2] date]. For
            // index 0, from stays null, so writeTable takes every action up to that version's
            // date.
            from = index > 0 ? versions.get(index - 1).getCtIssuedate() : null;
            to = versions.get(index).getCtIssuedate();
            // The header carries the version's display date instead of "FULL".
            title = versions.get(index).getCtIssuedateDisplay();
        } else {
            // The new version starts where the latest one ends. With no versions yet, from is null
            // and every action up to now is included.
            from = versions.isEmpty() ? null : versions.get(versions.size() - 1).getCtIssuedate();
            CtVersionVa version = new CtVersionVa();
            version.setCtIssuedate(now);
            version.setCtIssuedateDisplay(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(now));
            version.setCreatedBy(username);
            // Saved before the file is written. A later failure rolls it back through the
            // transaction.
            currentSession().save(version);
            title = version.getCtIssuedateDisplay();
        }
        String stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(now);
        // The name carries "Full_" only for full updates, plus the same yyyyMMddHHmmss stamp that
        // the header uses.
        File file = new File(tempDirPath, "PECS_Update_" + (fullUpdate ? "Full_" : "") + stamp + ".txt");
        FdbVersion fdb = getFdbVersion();
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
            out.print(join("PECS UPDATE", title, fdb == null ? "" : fdb.getDbversion(),
                    fdb == null ? "" : fdb.getIssuedate(), stamp, username) + "\r\n");
            for (String[] table : TABLES) {
                writeTable(out, table[0], table[1], fullUpdate, from, to);
            }
            // PrintWriter records write failures instead of throwing them. checkError flushes and
            // reports them, and they are turned into an IOException here so they reach the catch
            // below.
            if (out.checkError()) {
                throw new IOException("Error writing " + file);
            }
        } catch (IOException | HibernateException e) {
            throw new CustomizationServiceException("Unable to write update file " + file, e);
        }
        return file;
    }

    /**
     * Only columns with an FDB name go into the header and the rows. Because both use the same
     * filtered list in display order, each value sits under its header cell.
     */
    private void writeTable(PrintWriter out, String table, String entity, boolean fullUpdate, Date from, Date to) {
        List<ConfigColumnVa> columns = new ArrayList<ConfigColumnVa>();
        List<String> cells = new ArrayList<String>();
        cells.add("#" + table);
        for (ConfigColumnVa column : this.<ConfigColumnVa>list(
                "from ConfigColumnVa c where c.configTableName = ?1 order by c.columnDisplayOrder", table)) {
            if (column.getColumnFdbName() != null) {
                columns.add(column);
                cells.add(column.getColumnFdbName());
            }
        }
        out.print(join(cells.toArray(new String[0])) + "\r\n");
        List<?> records;
        if (fullUpdate) {
            // A full update writes every ACTIVE record, whatever its action date.
            records = list("from " + entity + " r where r.statusRefVaByStatusId.name = 'ACTIVE'");
        } else if (from == null) {
            // With no earlier version, every approved or deleted action up to the version date is
            // written.
            records = list("from " + entity + " r where r.statusRefVaByActionStatusId.name in ('APPROVED', 'DELETED')"
                    + " and r.actionDate <= ?1 order by r.actionDate", to);
        } else {
            // The lower bound is exclusive and the upper bound inclusive. An action stamped
            // exactly at the previous version's date went into that earlier file and is not
            // repeated.
            records = list("from " + entity + " r where r.statusRefVaByActionStatusId.name in ('APPROVED', 'DELETED')"
                    + " and r.actionDate > ?1 and r.actionDate <= ?2 order by r.actionDate", from, to);
        }
        for (Object record : records) {
            cells.clear();
            cells.add(table);
            // DELETED actions become DELETE rows and all others ADD rows. In a full update the
            // action status is whatever the active record holds.
            cells.add("DELETED".equals(propertyText(record, "statusRefVaByActionStatusId.name")) ? "DELETE" : "ADD");
            for (ConfigColumnVa column : columns) {
                cells.add(propertyText(record, column.getConfigMethodName()));
            }
            out.print(join(cells.toArray(new String[0])) + "\r\n");
        }
    }

    /**
     * Joins cells with '^'. A null cell becomes empty, and '^', CR and LF inside a cell become
     * spaces. For example, ("A", null, "x^y") gives "A^^x y".
     */
    private static String join(String... cells) {
        StringBuilder line = new StringBuilder();
        for (String cell : cells) {
            if (line.length() > 0) {
                line.append('^');
            }
            line.append(cell == null ? "" : cell.replace('^', ' ').replace('\r', ' ').replace('\n', ' '));
        }
        return line.toString();
    }
}
