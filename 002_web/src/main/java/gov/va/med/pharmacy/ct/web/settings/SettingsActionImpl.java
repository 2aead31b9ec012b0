package gov.va.med.pharmacy.ct.web.settings;

import com.opensymphony.xwork2.ActionSupport;

import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IConfigService;
import gov.va.med.pharmacy.ct.string.StringUtility;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Struts action behind the table settings pages. Struts fills tableName and configColumns from the
 * request before the action methods run.
 */
public class SettingsActionImpl extends ActionSupport implements SettingsAction {
	private final IConfigService configService;
	private List<String> configurableTables;
	private String tableName;
	private List<ConfigColumnVa> configColumns;
	private boolean savedSuccessfully = false;
	private static final Logger log = Logger.getLogger("gov.va.med.pharmacy.ct.web");
	public static final long MAX_COLUMN_VALUE = 999999999;
	private final List<String> fieldErrorsList = new ArrayList<>();

	public SettingsActionImpl(IConfigService configService) {
		this.configService = configService;
	}

	/**
	 * Executes a search for all of the Configurable Tables.
	 * 
	 * @return String
	 */
	public String listConfigurableTables() throws CustomizationServiceException {
		// Builds a list of distinct table names, in the order they are first seen among all config
		// column rows.
		configurableTables = new ArrayList<String>();
		List<ConfigColumnVa> configTables = configService.findAllConfigColumnVas();
		for (ConfigColumnVa configTable : configTables) {
			if (!configurableTables.contains(configTable.getConfigTableName()))
				configurableTables.add(configTable.getConfigTableName());
		}
		return SUCCESS;
	}

	/**
	 * Runs only when column settings were submitted. Each message goes into fieldErrorsList at
	 * most once, however many columns fail. Every failing column also adds a field error so Struts
	 * treats the request as invalid.
	 */
	public void validate() {
		if (configColumns != null) {
			log.debug("Validating Config Columns for table: " + configColumns.get(0).getConfigTableName());
			for (ConfigColumnVa configColumnVa : configColumns) {
				if (StringUtility.isNullOrEmpty(configColumnVa.getColumnAssignedName())) {
					if (!fieldErrorsList.contains(this.getText("validation.error.columnAssignedName"))) {
						fieldErrorsList.add(this.getText("validation.error.columnAssignedName"));
					}
					addFieldError("dummyError", "dummyError"); //We have to add a fieldErrorMessge for struts to treat this as an error and init bean values
				}
				// Display order and display rows must lie in 0..999999999 inclusive.
				if ((configColumnVa.getColumnDisplayOrder() < 0) || (configColumnVa.getColumnDisplayOrder() > MAX_COLUMN_VALUE)) {
					if (!fieldErrorsList.contains(this.getText("validation.error.columnDisplayOrder"))) {
						fieldErrorsList.add(this.getText("validation.error.columnDisplayOrder"));
					}
					addFieldError("dummyError", "dummyError"); //We have to add a fieldErrorMessge for struts to treat this as an error and init bean values
				}
				if ((configColumnVa.getColumnDisplayRows() < 0) || (configColumnVa.getColumnDisplayRows() > MAX_COLUMN_VALUE)) {
					if (!fieldErrorsList.contains(this.getText("validation.error.columnDisplayRows"))) {
						fieldErrorsList.add(this.getText("validation.error.columnDisplayRows"));
					}
					addFieldError("dummyError", "dummyError"); //We have to add a fieldErrorMessge for struts to treat this as an error and init bean values
				}
			}
			log.info("Errors: " +this.getFieldErrors().size());
		}
	}

	public String showTableSettings() throws CustomizationServiceException {
		configColumns = configService.findByConfigTableName(tableName);
		return SUCCESS;
	}

	/**
	 * Only the name, the display flags, the order, the rows and the reportable flag are copied
	 * from the form. Every other column property keeps its stored value.
	 */
	public String saveTableSettings() throws CustomizationServiceException {
		List<ConfigColumnVa> tmpConfigColumns = new ArrayList<ConfigColumnVa>();
		// populate the configColumns from the database first, then replace the values with those submitted from
		// configColumns value set by struts.  Otherwise, any values not submitted via the struts form will be set to null
		for (ConfigColumnVa va : configColumns) {
			ConfigColumnVa foundConfigColumn = configService.findById(va.getConfigColumnVaId());
			foundConfigColumn.setColumnAssignedName(va.getColumnAssignedName());
			foundConfigColumn.setColumnIsTableDisplay(va.getColumnIsTableDisplay());
			foundConfigColumn.setColumnIsDetailDisplay(va.getColumnIsDetailDisplay());
			foundConfigColumn.setColumnDisplayOrder(va.getColumnDisplayOrder());
			foundConfigColumn.setColumnDisplayRows(va.getColumnDisplayRows());
			foundConfigColumn.setColumnIsReportable(va.getColumnIsReportable());
			tmpConfigColumns.add(foundConfigColumn);
		}
		configService.modifyTableColumns(tmpConfigColumns);
		// Set only after modifyTableColumns returns without throwing.
		savedSuccessfully = true;
		return SUCCESS;
	}

	//setters and getters for properties
	public List<String> getConfigurableTable() {
		return configurableTables;
	}

	public void setConfigurableTable(List<String> configurableTables) {
		this.configurableTables = configurableTables;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public List<ConfigColumnVa> getConfigColumns() {
		return configColumns;
	}

	public void setConfigColumns(List<ConfigColumnVa> configColumns) {
		this.configColumns = configColumns;
	}

	/**
	 * @return the configurableTables
	 */
	public List<String> getConfigurableTables() {
		return configurableTables;
	}

	/**
	 * @return the savedSuccessfully
	 */
	public boolean isSavedSuccessfully() {
		return savedSuccessfully;
	}

	public static void main(String[] args) {
		String formatted = String.format("hello there %d", 1);
		System.out.println(formatted);
	}

	/**
	 * @return the fieldErrorsList
	 */
	public List<String> getFieldErrorsList() {
		return fieldErrorsList;
	}

}
