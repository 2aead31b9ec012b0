/*
 * Writes the results of an HQL query to a delimited file through the monograph service. The query
 * targets the FDB entity only when the export's DB source equals FDB; every other source uses the
 * VA custom entity.
 */
package gov.va.med.pharmacy.ct.web.tables.monograph.professional;

import gov.va.med.pharmacy.ct.domain.fdb.FdbMonographDdim;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomMonographVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IMonographService;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.web.DBSource;
import gov.va.med.pharmacy.ct.web.tables.BaseExportAction;

import java.io.File;

public class ProfessionalMonographExportAction extends BaseExportAction {
	private final IMonographService monographService; 

	public ProfessionalMonographExportAction(IMonographService monographService) {
		this.monographService = monographService;
	}
	
	@Override
	protected File exportQuery(String hql, String filePath, String fileName, String fileExtension) throws CustomizationServiceException {
		Query q;

		// Source names are compared by string, exactly and with case respected.
		if (DBSource.FDB.toString().equals(getDBSource())) {
			q = new Query(true, hql, FdbMonographDdim.class);
		} else {
			q = new Query(true, hql, FdbCustomMonographVa.class);			
		}

		// The service builds the file from the query, path, name and extension and returns it.
		return monographService.getDelimitedFile(q, filePath, fileName, fileExtension);
	}
}
