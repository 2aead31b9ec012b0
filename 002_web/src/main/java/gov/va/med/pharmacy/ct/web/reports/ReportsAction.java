/*
 * Serves a generated customization report as a file download. The framework supplies the servlet
 * request, tableName and buttonValue. downloadFile then asks the report service for the report
 * file in the container's temp directory and opens it as the stream the result reads. Both request
 * values are first mapped onto fixed whitelists, so only the listed report names and the two
 * extensions ever reach the service.
 */
package gov.va.med.pharmacy.ct.web.reports;

import gov.va.med.pharmacy.ct.exception.CustomizationReportException;
import gov.va.med.pharmacy.ct.interfaces.IReportService;
import gov.va.med.pharmacy.ct.web.BaseAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.interceptor.ServletRequestAware;

public class ReportsAction extends BaseAction implements ServletRequestAware {
	private final IReportService reportService;
	private HttpServletRequest request;
	private String tableName;
	private InputStream inputStream;
	private String fileName;
	private String buttonValue;
	private String error = null;
			
	public ReportsAction(IReportService reportService) {
		this.reportService = reportService;
	}

	/**
	 * Any exception while building or opening the report is printed and swallowed. The outcome
	 * depends only on whether inputStream ends up non-null: "success" if it does, otherwise
	 * "error" with a message exposed through getError.
	 */
	public String downloadFile()  throws FileNotFoundException, CustomizationReportException	{ 
		File reportFile;
		try {
			reportFile = downloadReportByName(getTempDirPath(), getValidTableName(), getValidButtonValue());
			inputStream = new FileInputStream(reportFile);	
			// The download name joins the canonical name and extension, e.g. tableName
			// "ddim_total_customization_report" with buttonValue ".XLS" gives
			// "Ddim_Total_Customization_Report.xls".
			fileName = getValidTableName() + getValidButtonValue();
		} catch(Exception ex) {
			ex.printStackTrace();
		} 
		if (inputStream != null) {
		    return "success";
		} else {
                     error = "Unable to create report";
		    return "error";
		}
	}

	/**
	 * Reads the temp directory the container publishes in the servlet context, so
	 * setServletRequest must have been called first.
	 */
	private String getTempDirPath() {
		ServletContext context = request.getSession().getServletContext();
		File tmpdir = (File) context.getAttribute(ServletContext.TEMPDIR);
		return tmpdir.getAbsolutePath();
	}

	public File downloadReportByName(String filePath, String reportName,
			String extension) throws CustomizationReportException {
		return reportService.getFile(filePath, reportName, extension);
	}
	

    /**
     * The match ignores case, and any value other than ".xls" (null included) becomes ".csv".
     */
    public String getValidButtonValue() {
      if (".xls".equalsIgnoreCase(buttonValue)) {
          return ".xls";
      } else {
          return ".csv";
      }			
    }
	/**
	 * Matches case-insensitively and returns the canonical spelling; an unknown or null name falls
	 * back to the monograph report.
	 */
	public String getValidTableName() {
       if ("Dosing_Total_Customization_Report".equalsIgnoreCase(tableName)) {
           return "Dosing_Total_Customization_Report";
       } else if ("Ddiminteraction_Total_Customization_Report".equalsIgnoreCase(tableName)) {
           return "Ddiminteraction_Total_Customization_Report";
       } else if ("Ddim_Total_Customization_Report".equalsIgnoreCase(tableName)) {
           return "Ddim_Total_Customization_Report";
       } else if ("Duplicate_Therapy_Total_Customization_Report".equalsIgnoreCase(tableName)) {
           return "Duplicate_Therapy_Total_Customization_Report";
       } else if ("Deleted_Monograph_Customization_Report".equalsIgnoreCase(tableName)) {
           return "Deleted_Monograph_Customization_Report";
       } else if ("Null_Drug_Drug_Pairs_Customization_Report".equalsIgnoreCase(tableName)) {
           return "Null_Drug_Drug_Pairs_Customization_Report";
       } else {
           return "Monograph_Total_Customization_Report";
       }
	}
	///////////////////////////////////////
	// Setters and Getters
	///////////////////////////////////////
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public InputStream getInputStream() {
		return inputStream;
	}
	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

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
}
