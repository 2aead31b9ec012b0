/*
 * Exports the rows matched by an HQL string to a delimited file. The HQL is bound to the FDB
 * dosing entity when the data source is FDB, and to the custom VA dosing entity otherwise, before
 * the dosing service writes the file.
 */
package gov.va.med.pharmacy.ct.web.tables.doserangecheck;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDosing;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDosingVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IDosingService;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.web.DBSource;
import gov.va.med.pharmacy.ct.web.tables.BaseExportAction;

import java.io.File;

/**
 * Creates an export file
 */
public class DoseRangeCheckExportAction extends BaseExportAction {

	/** service object. */
	private final IDosingService dosingService;

	/**
	 * Constructor with dependency.
	 * 
	 * @param dosingService
	 *            Service
	 */
	public DoseRangeCheckExportAction(final IDosingService dosingService) {
		this.dosingService = dosingService;
	}

	@Override
	protected File exportQuery(final String hql, final String filePath,
			final String fileName, final String fileExtension)
			throws CustomizationServiceException {
		Query q;

		// Constant-first comparison, so a null or any non-FDB source falls through to the custom
		// VA table.
		if (DBSource.FDB.toString().equals(getDBSource())) {
			// FdbDosing table
			q = new Query(true, hql, FdbDosing.class);
		} else {
			// vafdbdosing table
			q = new Query(true, hql, FdbCustomDosingVa.class);
		}

		// Path, name and extension pass through unchanged; service failures surface as
		// CustomizationServiceException.
		return this.dosingService.getDelimitedFile(q, filePath, fileName,
				fileExtension);
	}

}
