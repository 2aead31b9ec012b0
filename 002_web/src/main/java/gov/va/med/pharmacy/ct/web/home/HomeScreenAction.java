/*
 * Home screen contract: getters for update information and the current username, each able to
 * throw a service exception, plus session injection through SessionAware.
 */
package gov.va.med.pharmacy.ct.web.home;

import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;

import org.apache.struts2.interceptor.SessionAware;

/**
 * User Admin functionality contract for the home screen.
 * 
 */
public interface HomeScreenAction extends SessionAware {

	public String getFdbUpdateInfo() throws CustomizationServiceException;
	
	public String getPecsUpdateInfo() throws CustomizationServiceException;
	
	public String getUsername() throws CustomizationServiceException;
}
