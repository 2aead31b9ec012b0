/*
 * Contract for an action that lists configurable tables, shows one table's column settings and
 * saves them back. The three action methods return result names and share state through the
 * tableName and configColumns properties.
 */
package gov.va.med.pharmacy.ct.web.settings;

import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;

import java.util.List;

public interface SettingsAction {

	/**
	 * Executes a search for all of the Configurable Tables.
	 * 
	 * @return String
	 */
	public String listConfigurableTables() throws CustomizationServiceException;
	public String showTableSettings() throws CustomizationServiceException;
	public String saveTableSettings() throws CustomizationServiceException;

	//setters and getters for properties
	public List<String> getConfigurableTable();

	public void setConfigurableTable(List<String> configurableTables);

	public String getTableName();

	public void setTableName(String tableName);

	public List<ConfigColumnVa> getConfigColumns();

	public void setConfigColumns(List<ConfigColumnVa> configColumns);

	public List<String> getConfigurableTables();

	public boolean isSavedSuccessfully();

}
