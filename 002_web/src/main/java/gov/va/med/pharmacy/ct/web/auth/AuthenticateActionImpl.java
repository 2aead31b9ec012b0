package gov.va.med.pharmacy.ct.web.auth;

import com.opensymphony.xwork2.ActionSupport;

import gov.va.med.authentication.kernel.LoginUserInfoVO;
import gov.va.med.pharmacy.ct.domain.staging.CtUsersVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IUserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Strut2 Controller implementation allowing a user to login into the
 * application.
 * 
 */
public class AuthenticateActionImpl extends ActionSupport implements
		AuthenticateAction {
	private static final Logger logger = Logger
			.getLogger(AuthenticateActionImpl.class);

	protected IUserService userService = null;

	private HttpServletRequest request = null;

	/**
	 * Entry point for the Action. Application structure gets passed the user
	 * authentication request.
	 * 
	 * @return A String indicating the next page to be rendered.
	 */
	public String execute() {
		//We should have obtained the LoginUserInfoVO from the session
		//at this point that was put there by the KAAJEE filter.
		HttpSession session = request.getSession(true);
		// The KAAJEE filter stores this object under its class name. Without it no profile can be
		// built, so the user is sent back to the input page.
		LoginUserInfoVO user = (LoginUserInfoVO) session
				.getAttribute("gov.va.med.authentication.kernel.LoginUserInfo");
		if (user == null) {
			if (logger.isDebugEnabled()) {
				logger
						.debug("KAAJEE Login User Info object could not be retrieved from the session.");
			}
			addActionError(getText("error.auth.object.required"));
			return "input";
		} else {
			return authenticate(request);
		}
	}

	/**
	 * Builds the user profile and the approver list, then stores both in the session. A null
	 * profile or a service failure returns INPUT with an error message, and no session attribute
	 * is written.
	 */
	private String authenticate(HttpServletRequest request) {
		// execute() has already created the session with getSession(true), so false does not start
		// a new one here.
		HttpSession session = request.getSession(false);

		UserProfile profile = null;

		Map<String, String> userMap = null;

		List<String> userList = null;
		try {
			profile = userService.authenticate(request);
			if (profile == null) {
				addActionError(getText("auth.profile.invalid"));
				return INPUT;
			}
			if (logger.isDebugEnabled()) {
				logger.debug("KAAJEE user: " + profile.getUserName01()
						+ " is in roles: " + profile.getRoles());
			}
			// fill approvers
			userList = getAdminUsers();
			if (logger.isDebugEnabled()) {
				logger
						.debug("Obtained APPROVER list of: "
								+ userList.toString());
			}
		} catch (CustomizationServiceException cse) {
			addActionError(getText("error.auth.system.failure")
					+ " Error: " + cse.getMessage());
			return INPUT;
		}
		// These writes happen only after both lookups have succeeded.
		session.setAttribute("sessionApprovers", userList);
		session.setAttribute("sessionUser", null);
		session.setAttribute("sessionUser", profile);
		return SUCCESS;
	}
	
	/**
	 * Returns approver usernames in the order the service gives them, with a blank first entry and
	 * SELECT_UNASSIGNED last. For example, [a, b] becomes ["", a, b, UNASSIGNED]. An empty service
	 * list still yields ["", UNASSIGNED].
	 */
	private List<String> getAdminUsers() throws CustomizationServiceException {
		Map<String, String> userMap = new HashMap<String, String>();
		List<CtUsersVa> userList = userService.getAdminUsers();
		ArrayList<String> orderedList = new ArrayList<String>();
		//create ordered list for drop down list on JSP
		for (CtUsersVa model : userList) {
			orderedList.add(model.getUsername());
		}
		orderedList.add(0, "");
		orderedList.add(SELECT_UNASSIGNED);
		return orderedList;
		
	}

	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}

	public IUserService getUserService() {
		return userService;
	}

	public void setUserService(IUserService userService) {
		this.userService = userService;
	}
}
