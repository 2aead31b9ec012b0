package gov.va.med.pharmacy.ct.web.auth;

import org.apache.struts2.interceptor.ServletRequestAware;

/**
 * Strut2 Controller defining the contract for Authenticating a user login.
 * 
 */
public interface AuthenticateAction extends ServletRequestAware {
	/**
	 * The implementation appends this value as the last entry of the approver list.
	 */
	public static final String SELECT_UNASSIGNED = "UNASSIGNED";
}
