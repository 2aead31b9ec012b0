package gov.va.med.pharmacy.ct.web.util;

/**
 * Application constants.
 */
public interface IConstants {

	/** 
	 * Selectable object.  DO NOT CHANGE unless UI has specifically been designed
	 * for. 
	 */
	public static final String SELECT_UNASSIGNED = "UNASSIGNED";

	/** Application constant */
	public static final String SESSION_USER = "sessionUser";
	/** Application constant */
	public static final String SESSION_CONFIDENTIALITY = "confidentialityAccepted";

	/** Application constant */
	public static final String SESSION_APPROVERS = "sessionApprovers";	

	/** Application constant */
	public static final String VA_DATE_FORMAT = "MM-dd-yyyy";	
	
	/** Application constant */
	public static final String VA_DATE_FORMAT_LONG = VA_DATE_FORMAT + " HH:mm:ss";

	/**
	 * DB_SOURCE_BOTH is "FDB Tables + VA Tables". DB_SOURCE_FDB has the same text as the FDB query
	 * action's source display label.
	 */
	public static final String DB_SOURCE_FDB = "FDB Tables";
	public static final String DB_SOURCE_CUSTOM = "VA Tables";
	public static final String DB_SOURCE_BOTH = DB_SOURCE_FDB + " + " + DB_SOURCE_CUSTOM;
	
	public static final String MESSAGE_CONFIRM = "This request, if approved, will replace the existing FDB record.";
	public static final String MESSAGE_APPROVE = "This request has been approved and will replace the existing FDB Record.";
}
