/*
 * Exports the rows of a submitted SQL query to a downloadable file, as a Struts action whose
 * file-writing step is left to subclasses. Struts supplies the button value, SQL, table name and
 * servlet request before execute runs. execute picks the database source from the table name, has
 * the subclass write the file into the container's temp directory, then opens that file as the
 * inputStream that the result reads. The result is "success" only when inputStream is set;
 * otherwise the error message is filled in and "error" is returned.
 */
package gov.va.med.pharmacy.ct.web.tables;

import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.web.BaseAction;
import gov.va.med.pharmacy.ct.web.DBSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ServletRequestAware;

/**
 * Exports the result set of a query to a file.
 * <p>
 * 
 * Used to provide the desired extension the result set should be
 * exported.<br>
 * Normally an XLS or CSV file.<br>
 * 
 */
public abstract class BaseExportAction extends BaseAction implements
        ServletRequestAware {

    /**
     * Set through setServletRequest and read by getTempDirPath, so it must be injected before
     * execute runs.
     */
    private HttpServletRequest request;
    /**
     * Read by the result through getInputStream once execute returns "success".
     */
    private InputStream inputStream;

    private String fileName;

    private String buttonValue;

    private String sql;

    private String dBSource;

    /**
     * Decides the database source: the "_VA" suffix means the custom source, and any other value,
     * including null, means the FDB source.
     */
    private String tableName = null;
    
    private String error = null;

    private static final Logger log = Logger
            .getLogger(BaseExportAction.class);

    @Override
    public String execute() {
        try {
            final String dataExportFileName = "CTExport";
            log.info("File extension: " + buttonValue);
            log.info("Exporting with querytablename: " + tableName + " and query: " + sql);
            
            // retrieve the dbsource from the querytablename
            if(tableName != null && tableName.endsWith("_VA")) {
                // A table name ending in "_VA" selects the custom source, so for example "X_VA"
                // maps to DBSource.Custom.
                setDBSource(DBSource.Custom.toString());
            } else {
                setDBSource(DBSource.FDB.toString());
            }

            // The subclass writes the file; the extension passed in is the same one used for
            // fileName below.
            File exportFile = exportQuery(sql, getTempDirPath(),
                    dataExportFileName, getValidFileExtension());
            // The stream is left open here so the result can read the file after execute returns.
            inputStream = new FileInputStream(exportFile);
            log.info("Input Stream result: " + inputStream);
            // Gives the download name, for example "CTExport.csv" when buttonValue is anything
            // other than ".xls".
            fileName = dataExportFileName + getValidFileExtension();

        } catch (Exception ex) {
            // Any failure in the steps above is logged and swallowed, and the outcome is then
            // judged only by whether inputStream was set.
            ex.printStackTrace();
            log.error(ex);
        }
        
        if (inputStream != null) {
            return "success";
        }
        else {
            error = "Unable to export file";
            log.error("Unable to create a valid inputstream");
            return "error";
        }
    }

    private String getTempDirPath() {
        // Uses the container-provided temp directory attribute of the servlet context, reached
        // through the request's session.
        ServletContext context = request.getSession().getServletContext();

        File tmpdir = (File) context
                .getAttribute("javax.servlet.context.tempdir");

        return tmpdir.getAbsolutePath();
    }
    
    /**
     * Subclasses write the query result to a file in tempDirPath, named from fileBaseName and
     * fileExtension, and return it.
     */
    protected abstract File exportQuery(String sql, String tempDirPath,
            String fileBaseName, String fileExtension) throws CustomizationServiceException;

    /**
     * Returns the file extension ".xls" or ".csv" based on the string input
     * buttonValue
     * 
     * @return the file extension for either .csv or .xls
     */
    public String getValidFileExtension() {
        // The comparison ignores case, so ".XLS" still gives ".xls", while null or any other value
        // falls through to ".csv".
        if (".xls".equalsIgnoreCase(buttonValue)) {
            return ".xls";
        } else {
            return ".csv";
        }
    }

    // ========================== GETTERS AND SETTERS =========================

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.apache.struts2.interceptor.ServletRequestAware#setServletRequest(
     * javax.servlet.http.HttpServletRequest)
     */
    public void setServletRequest(HttpServletRequest request) {
        this.request = request;
    }
    
    public String getError() {
        return error;
    }

    public String getFileName() {
        return fileName;
    }

    public void setButtonValue(String buttonValue) {
        this.buttonValue = buttonValue;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getDBSource() {
        return dBSource;
    }

    public void setDBSource(String source) {
        this.dBSource = source;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

}
