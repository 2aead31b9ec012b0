package gov.va.med.pharmacy.ct.web.tables.doserangecheck;

import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.web.tables.BaseRecordKeyHelper;

import org.apache.log4j.Logger;

/**
 * DoseRangeCheck TableKeyHelper
 *
 * Used for storing and parsing the concept_id|concept_type_code|age_low_days|age_high_days|
 * dose_route_class_id|dose_type_class_id|fdbdx composite key.
 *
 */


public class DoseRangeCheckRecordKeyHelper extends BaseRecordKeyHelper {

	/**
	 * Logger for this class
	 */
	private static final Logger log = Logger.getLogger(DoseRangeCheckRecordKeyHelper.class);
	private String conceptId = null;
	private String conceptType = null;
	private String ageLowDays = null;
	private String ageHighDays = null;
	private String doseRouteId = null;
	private String doseTypeId = null;
	private String fdbdx = null;

	/**
	 * Parse concept_id|concept_type_code|age_low_days|age_high_days|dose_route_class_id|dose_type_class_id|fdbdx
	 * recordKey field.
	 *
	 * @param recordKey the string to parse
	 * @throws CustomizationServiceException if unable to parse the record ID
	 */
	@Override
	public void parse(String recordKey) throws CustomizationServiceException {
		// A null or empty key is rejected with IllegalArgumentException before the try block, so
		// callers get that instead of CustomizationServiceException.
		if ((recordKey == null) || (recordKey.equals(""))) {
            throw new IllegalArgumentException("Record ID parameter is null or could not be determined from: " + recordKey);
        }

        if (log.isDebugEnabled()) {
            log.debug("Parsing recordkey: " + recordKey);
        }

		try {
			// String.split drops trailing empty fields, so a key whose last field is blank, such
			// as "a|b|c|d|e|f|g|", yields only seven elements and fails below. A key made only of
			// pipes yields an empty array and leaves every field unchanged.
			String[] result = recordKey.split("\\|");
	        
			if (result.length > 0) {
				// The key must have at least eight pipe-separated fields. Element 0 becomes the
				// record key, and elements 1 to 7 map in order to concept id, concept type, age
				// low, age high, dose route, dose type and fdbdx.
				this.setRecordKey(result[0]);
				this.setConceptId(result[1]);
				this.setConceptType(result[2]);
				this.setAgeLowDays(result[3]);
				this.setAgeHighDays(result[4]);
				this.setDoseRouteId(result[5]);
				this.setDoseTypeId(result[6]);
				this.setFdbdx(result[7]);
			}
		} catch (Exception ex) {
			// Too few fields raise ArrayIndexOutOfBoundsException, which is caught here and
			// rethrown as CustomizationServiceException.
			log.error("Unable to parse record id: " + recordKey, ex);
			throw new CustomizationServiceException("Unable to parse record key", ex);
		}
	}

	/**
	 * @return Returns the concept_id.
	 */
	public String getConceptId() {
		return conceptId;
	}

	/**
	 * Set the concept_id for this record key.
	 *
	 * @param conceptId The conceptId.
	 */
	public void setConceptId(String conceptId) {
		this.conceptId = conceptId;
	}

	/**
	 * @return Returns the concept_type_code.
	 */
	public String getConceptType() {
		return conceptType;
	}

	/**
	 * Set the concept_type_code for this record key.
	 *
	 * @param conceptType The conceptType.
	 */
	public void setConceptType(String conceptType) {
		this.conceptType = conceptType;
	}

	/**
	 * @return Returns the age_low_days.
	 */
	public String getAgeLowDays() {
		return ageLowDays;
	}

	/**
	 * Set the age_low_days for this record key.
	 *
	 * @param ageLowDays The ageLowDays to set.
	 */
	public void setAgeLowDays(String ageLowDays) {
		this.ageLowDays = ageLowDays;
	}

	/**
	 * @return Returns the age_high_days.
	 */
	public String getAgeHighDays() {
		return ageHighDays;
	}

	/**
	 * Set the age_high_days for this record key.
	 *
	 * @param ageHighDays The ageHighDays.
	 */
	public void setAgeHighDays(String ageHighDays) {
		this.ageHighDays = ageHighDays;
	}

	/**
	 * @return Returns the dose_route_class_id.
	 */
	public String getDoseRouteId() {
		return doseRouteId;
	}

	/**
	 * Set the dose_route_class_id for this record key.
	 *
	 * @param doseRouteId The doseRouteId to set.
	 */
	public void setDoseRouteId(String doseRouteId) {
		this.doseRouteId = doseRouteId;
	}

	/**
	 * @return Returns the dose_type_class_id.
	 */
	public String getDoseTypeId() {
		return doseTypeId;
	}

	/**
	 * Set the dose_type_class_id for this record key.
	 *
	 * @param doseTypeId The doseTypeId to set.
	 */
	public void setDoseTypeId(String doseTypeId) {
		this.doseTypeId = doseTypeId;
	}

	/**
	 * @return Returns the fdbdx.
	 */
	public String getFdbdx() {
		return fdbdx;
	}

	/**
	 * Set the fdbdx for this record key.
	 *
	 * @param fdbdx The fdbdx.
	 */
	public void setFdbdx(String fdbdx) {
		this.fdbdx = fdbdx;
	}
}
