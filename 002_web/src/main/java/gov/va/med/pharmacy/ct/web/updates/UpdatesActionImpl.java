package gov.va.med.pharmacy.ct.web.updates;

import gov.va.med.pharmacy.ct.domain.staging.CtVersionVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IUpdateFileService;
import gov.va.med.pharmacy.ct.web.BaseAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.SessionAware;

/**
 * Class for processing user requests for the generation of an Update file
 * containing CT records.
 */
public class UpdatesActionImpl extends BaseAction implements ServletRequestAware, SessionAware {
	
	private static final Logger logger = Logger.getLogger(UpdatesActionImpl.class);
	private final IUpdateFileService updateFileService;
	private List<CtVersionVa> ctVersions;
	private HttpServletRequest request;
	private InputStream inputStream;
	private String fileName;
	private String ctVersionKey;
	private String buttonValue;
	private Map session = null;
	
	/**
	 * Default constructor
	 * @param updateFileService 
	 */
	public UpdatesActionImpl(IUpdateFileService updateFileService) {
		this.updateFileService = updateFileService;
	}
		
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public String execute() {
		//Get saved ct versions and store them in the session
		try {
			ctVersions = updateFileService.findAllCtVersionVas();
			// The versions are kept on the action for getCtVersions() and also put in the session
			// under "ctVersions".
			session.put("ctVersions", ctVersions);
			return SUCCESS;
		} catch (CustomizationServiceException e) {
			addActionError("The system was unable to retrieve saved update files.  Please try again.");
			logger.error("The system was unable to retrieve saved update files: ", e);
			return INPUT;
		}
		
	}
	
	/*
	 * Process user request to download a generated update file.
	 */
	public String downloadFile() {
		File updateFile = null;
		UserProfile profile = null; 
		try {
			// Expects the user profile in the session under "sessionUser", the same key as
			// IConstants.SESSION_USER.
			profile = (UserProfile)session.get("sessionUser");
			// buttonValue picks the mode. "new" and "full" pass no version key and "existing"
			// passes ctVersionKey. Only "full" asks for the full file. Any other value returns
			// INPUT before a file is generated.
			if (buttonValue.equals("new")) { //Download update without a selected CT version
				updateFile = updateFileService.getUpdateFile(getTempDirPath(), null, profile.getUsername(), false);	
			}	
			else if (buttonValue.equals("existing")) { //Download update for the selected CT version
				updateFile = updateFileService.getUpdateFile(getTempDirPath(), ctVersionKey, profile.getUsername(), false);				
			}
			else if (buttonValue.equals("full")) { 
				updateFile = updateFileService.getUpdateFile(getTempDirPath(), null, profile.getUsername(), true); //Download the full update file
			}
			else {
				//This should never occur, but if it does, add an error and return INPUT
				addActionError("The action requested was not understood.  Please submit your request again.");
				return INPUT;
			}
			// The opened stream is what the result sends for download, under the generated file's
			// own name.
			inputStream = new FileInputStream(updateFile);
			fileName = updateFile.getName();
		}
		catch (Exception ex) {
			// Any exception ends in INPUT with its message shown to the user, including one thrown
			// when buttonValue or the profile is null.
			logger.error("Unable to generate update file. " + ex.getMessage());
			addActionError("Unable to generate the update file. " + ex.getMessage());
			return INPUT;
		}
		// SUCCESS only when a stream was opened.
		if (inputStream != null) {
			return SUCCESS; //User will be prompted to download the file 
		}
		addActionError("Unable to download update file.  The file requested could not be found.");
		return INPUT; 	
	}
	
	private String getTempDirPath() {
		ServletContext context = request.getSession().getServletContext();
		// Standard servlet context attribute holding the container's per-application temp
		// directory.
		File tmpdir = (File)context.getAttribute("javax.servlet.context.tempdir");
		return tmpdir.getAbsolutePath(); //Get the tmp directory from the servlet context
	}
	
	public List<CtVersionVa> getCtVersions() {
		return ctVersions;
	}
	
	public void setCtVersionKey(String ctVersionKey) {
		this.ctVersionKey = ctVersionKey;
	}
	
	/**
	 * {@inheritDoc} 
	 */
	public void setServletRequest(HttpServletRequest request) {
		this.request = request;		
	}
	
	public void setButtonValue(String buttonValue) {
		this.buttonValue = buttonValue;
	}
	
	public InputStream getInputStream() {
		return inputStream;
	}
	
	public String getFileName() {
		return fileName;
	}

	/**
	 * {@inheritDoc} 
	 */
	public void setSession(Map session) {
		this.session = session;
		
	}	
}
