/*
 * Splits a pipe-delimited record key into a record key part and a dtcid, keeping both for later
 * reads. getDtcid returns null until parse has succeeded.
 */
package gov.va.med.pharmacy.ct.web.tables.duplicatetherapy;

import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.web.tables.BaseRecordKeyHelper;

import org.apache.log4j.Logger;

/**
 * Parses a pipe-delimited duplicate therapy record key into its parts.
 */
public class DuplicateTherapyRecordKeyHelper extends BaseRecordKeyHelper {
  private static final Logger log = Logger.getLogger(DuplicateTherapyRecordKeyHelper.class);
  private String dtcid = null;

  public DuplicateTherapyRecordKeyHelper() {
    super();
  }

  @Override
  public void parse(String recordKey) throws CustomizationServiceException {
    if ((recordKey != null) && (!recordKey.equals(""))) {
      if (log.isDebugEnabled()) {
        log.debug("Parsing recordkey: " + recordKey);
      }

      try {
        // The pipe is escaped because split takes a regular expression. The table key "|1234"
        // splits into ["", "1234"], so the record key becomes empty and the dtcid becomes "1234".
        String[] result = recordKey.split("\\" + "|");
        if (result.length > 0) {
          this.setRecordKey(result[0]);
          // A key without a pipe yields a single element, so reading result[1] throws. The catch
          // turns that into a CustomizationServiceException.
          this.setDtcid(result[1]);
        }

        return;

      } catch (Exception ex) {
        log.error("Unable to parse record id: " + recordKey, ex);
        throw new CustomizationServiceException("Unable to parse record key", ex);
      }
    } else {
      // Null or empty keys raise an unchecked IllegalArgumentException, not the declared checked
      // exception.
      throw new IllegalArgumentException("Record ID parameter is null or could not be determined from: "
          + recordKey);
    }
  }

  public String getDtcid() {
    return dtcid;
  }

  public void setDtcid(String dtcid) {
    this.dtcid = dtcid;
  }
}
