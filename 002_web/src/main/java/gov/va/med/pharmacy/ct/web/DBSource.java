package gov.va.med.pharmacy.ct.web;

/**
 * This is to denote the the database we are operating on.
 *  
 */
public enum DBSource {
	/**
	 * Names the database an operation targets: the FDB data, the custom data, or both.
	 */
	FDB, Custom, Both
}
