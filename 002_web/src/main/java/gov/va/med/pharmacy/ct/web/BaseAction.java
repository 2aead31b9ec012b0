package gov.va.med.pharmacy.ct.web;

import com.opensymphony.xwork2.ActionSupport;

/**
 * Simple parent action for the Strust 2 implemenations.  All
 * actions should extend this class.
 * 
 */
public class BaseAction extends ActionSupport {

	/**
	 * Marker for requests assigned to no user, shared by every action that extends this class.
	 */
	protected static final String SELECT_UNASSIGNED = "UNASSIGNED";

	public String execute() {
		//All sub-classes should override this method
		return SUCCESS;
	}
}
