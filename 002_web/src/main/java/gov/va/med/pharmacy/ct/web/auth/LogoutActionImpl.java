/*
 * Logs the current user out. It reads the profile from the Struts session map, clears two
 * attributes and invalidates the servlet session if one exists, then adds a message naming the
 * user. Both setters must run before execute.
 */
package gov.va.med.pharmacy.ct.web.auth;

import com.opensymphony.xwork2.ActionSupport;

import gov.va.med.pharmacy.ct.domain.user.UserProfile;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Strut2 Controller implementation allowing a user to be logged out of the
 * application.
 * 
 */
public class LogoutActionImpl extends ActionSupport implements LogoutAction {
	private static final Logger logger = Logger
			.getLogger(LogoutActionImpl.class);

	private Map strutsSession = null;

	private HttpServletRequest request = null;

	public String execute() {

		// Read before invalidation so the username is still available for the message.
		UserProfile profile = (UserProfile) strutsSession.get("sessionUser");

		// False avoids creating a new session only to destroy it; with none, only the message is
		// added.
		HttpSession session = request.getSession(false);
		if (session != null) {
			session.removeAttribute("confidentialityAccepted");
			session.removeAttribute("sessionUser");
			session.invalidate();
		}

		//put logout message on the screen
		if (profile != null)
			addActionMessage(profile.getUsername()
					+ " has been logged out of the Custom Tables application.");
		else
			addActionMessage("You have been logged out of the Custom Tables application.");

		return SUCCESS;
	}

	public void setSession(Map value) {
		this.strutsSession = value;
	}

	public void setServletRequest(HttpServletRequest value) {
		request = value;
	}
}
