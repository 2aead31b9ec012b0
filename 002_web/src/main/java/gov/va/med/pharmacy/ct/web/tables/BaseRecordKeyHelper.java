package gov.va.med.pharmacy.ct.web.tables;

import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;

/**
 * Helper class for storing and parsing a record key.
 */
public abstract class BaseRecordKeyHelper {
    /**
     * Delimiter between the parts of a wizard record key
     */
    public static final String WIZARD_RECORDID_DELIMITER = "|"; 

    protected String recordKey = null;

    /**
     * Subclasses split recordKey into its parts. Wizard keys separate their parts with
     * WIZARD_RECORDID_DELIMITER. A failure to parse throws CustomizationServiceException.
     */
    public abstract void parse(String recordKey) throws CustomizationServiceException;
    
    /**
     * @return the recordKey
     */
    public String getRecordKey() {
        return recordKey;
    }

    /**
     * @param recordKey the recordKey to set
     */
    public void setRecordKey(String recordKey) {
        this.recordKey = recordKey;
    }

}
