package gov.va.med.pharmacy.ct.web.auth;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.SessionAware;

/**
 * Strut2 Controller defining the contract for logging a user out of the
 * application.
 * 
 */
public interface LogoutAction extends SessionAware, ServletRequestAware {

}
