package gov.va.med.pharmacy.ct.web.help;

import com.opensymphony.xwork2.ActionSupport;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ServletRequestAware;

/**
 * Strut2 Controller allowing a user to view the help for a view page.
 * 
 */
public class PageHelpAction extends ActionSupport implements ServletRequestAware {
	private static final Logger logger = Logger.getLogger(PageHelpAction.class);

	private String link = null;

	private HttpServletRequest request = null;

	/**
	 * 
	 * Read the requested help link from the request.
	 * 
	 * @return a String indicating a logical flow name.
	 */
	public String downloadFile() {

		// The request parameter always overwrites any value set through setLink().
		link = request.getParameter("htmlLink");

		if (logger.isDebugEnabled())
			logger
					.debug("Page help received requested help url from user session: "
							+ link);

		// A missing or empty parameter returns ERROR with a message. Any other string, including
		// whitespace, passes through unchanged.
		if (link == null || link.equals("")) {
			addActionError(getText("error.help.invalid.link"));
			return ERROR;
		}
		return SUCCESS;
	}

	/**
	 * @return Returns the link.
	 */
	public String getLink() {
		return link;
	}

	/**
	 * @param link
	 *            The link to set.
	 */
	public void setLink(String link) {
		this.link = link;
	}

	public void setServletRequest(HttpServletRequest value) {
		request = value;
	}

}
