package gov.va.med.pharmacy.ct.web;

/**
 * Interface allowing classes to inject their username
 */
public interface ISecurityService {
	/**
	 * Implementations hold the username injected for the current caller.
	 */
	public String getUsername();

	public void setUsername(String username);
}
