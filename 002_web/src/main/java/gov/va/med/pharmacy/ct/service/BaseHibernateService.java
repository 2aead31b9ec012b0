package gov.va.med.pharmacy.ct.service;

import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.BeansException;

/**
 * Common ground of the services: the Hibernate session of the current Spring transaction,
 * reading configured property paths off entities, and writing them to files.
 */
public abstract class BaseHibernateService {
    private SessionFactory sessionFactory;

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    protected Session currentSession() {
        return sessionFactory.getCurrentSession();
    }

    /**
     * Runs an HQL query whose parameters are written ?1, ?2, ...
     */
    @SuppressWarnings("unchecked")
    protected <T> List<T> list(String hql, Object... params) {
        org.hibernate.query.Query<T> query = currentSession().createQuery(hql);
        // Hibernate positional parameters count from 1 to match the ?1, ?2 markers, so params[0]
        // binds ?1.
        for (int i = 0; i < params.length; i++) {
            query.setParameter(i + 1, params[i]);
        }
        return query.list();
    }

    /**
     * @param path a property path as configured in CONFIG_COLUMN_VA (e.g. "id.rtgenid1",
     *             "statusRefVaByStatusId.name")
     * @return the property value as text, "" when it or a step of the path is null
     */
    protected static String propertyText(Object bean, String path) {
        try {
            // A null step in the path or a path naming no property raises a BeansException. Both
            // give "" below, so a misconfigured path yields an empty column instead of failing the
            // file.
            Object value = new BeanWrapperImpl(bean).getPropertyValue(path);
            return value == null ? "" : value.toString();
        } catch (BeansException e) {
            return "";
        }
    }

    /**
     * Writes the rows into the file, a line each, with the values (see {@link #propertyText}) of the columns
     * configured as reportable for the table, under a header of their assigned names: a tab delimiter puts spaces for the tabs and line breaks in a value, a
     * comma quotes a value holding a comma, a quote or a line break.
     */
    protected void writeDelimited(File file, char delimiter, String table, List<?> rows) throws IOException {
        // Columns with equal display order are ordered by id, so header and values keep the same
        // column order on every run.
        List<ConfigColumnVa> columns = list("from ConfigColumnVa c where c.configTableName = ?1"
                + " and c.columnIsReportable = true order by c.columnDisplayOrder, c.configColumnVaId", table);
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
            List<String> cells = new ArrayList<String>();
            for (ConfigColumnVa column : columns) {
                cells.add(column.getColumnAssignedName());
            }
            writeLine(out, cells, delimiter);
            for (Object row : rows) {
                cells.clear();
                for (ConfigColumnVa column : columns) {
                    cells.add(propertyText(row, column.getConfigMethodName()));
                }
                writeLine(out, cells, delimiter);
            }
            // PrintWriter does not throw on write errors; checkError flushes and reports them.
            // Without it a truncated file would be returned as written.
            if (out.checkError()) {
                throw new IOException("Error writing " + file);
            }
        }
    }

    private static void writeLine(PrintWriter out, List<String> cells, char delimiter) {
        StringBuilder line = new StringBuilder();
        for (String cell : cells) {
            if (line.length() > 0) {
                line.append(delimiter);
            }
            String text = cell == null ? "" : cell;
            // Tab output has no quoting, so tabs and line breaks in a value become spaces;
            // otherwise the value would shift the columns or split the row.
            if (delimiter == '\t') {
                text = text.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
            } else if (text.indexOf(',') >= 0 || text.indexOf('"') >= 0 || text.indexOf('\n') >= 0) {
                // Quotes inside are doubled, e.g. a"b,c is written "a""b,c".
                text = '"' + text.replace("\"", "\"\"") + '"';
            }
            line.append(text);
        }
        out.print(line);
        // Lines always end in CRLF, whatever the platform.
        out.print("\r\n");
    }
}
