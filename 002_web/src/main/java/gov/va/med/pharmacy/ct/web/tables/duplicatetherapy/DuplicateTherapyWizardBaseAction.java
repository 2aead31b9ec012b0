package gov.va.med.pharmacy.ct.web.tables.duplicatetherapy;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDuplicatetherapy;
import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDtcatVa;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IConfigService;
import gov.va.med.pharmacy.ct.interfaces.IDuplicateTherapyService;
import gov.va.med.pharmacy.ct.query.Condition;
import gov.va.med.pharmacy.ct.query.Operator;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.web.tables.BaseWizardAction;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Common base for the duplicate therapy customization wizard actions.
 */
public abstract class DuplicateTherapyWizardBaseAction extends BaseWizardAction {

  private static final Logger logger = Logger.getLogger(DuplicateTherapyWizardBaseAction.class);

  protected String fdbObjectName = "fdbCustomDtcatVa"; // model object
  protected IDuplicateTherapyService dtcatService = null;
  protected IConfigService configService = null;

  protected FdbCustomDtcatVa fdbCustomDtcatVa = null; // model object

  protected ArrayList indicatorList = null;

  // Session Information
  protected String SESSION_KEY_DTCAT_RECORD_ID = "dtcatRecordId";


  /************************************************
   * Common methods
   ***********************************************/

  /**
   * Retrieves an existing custom model based on the id object passed in.
   * 
   * @param recordId
   * @return an FdbCustomDtcatVa object.
   * @throws CustomizationServiceException
   */
  protected FdbCustomDtcatVa retrieveCustomModelByRecordId(String recordId)
      throws CustomizationServiceException {


    FdbCustomDtcatVa dtcatVa = null;

    Query stagingQuery = new Query(FdbCustomDtcatVa.class);
    stagingQuery.addCondition(new Condition(1, "fdbCustomDtcatVaId", Operator.EQ, recordId));

    List models = dtcatService.getStagingData(stagingQuery);

    // Returns null when no staging record has this id.
    if ((models != null) && (models.size() != 0)) {
      // Always use the first element.
      dtcatVa = (FdbCustomDtcatVa) models.get(0);
    }

    return dtcatVa;
  }

  protected FdbCustomDtcatVa retrieveCustomModelByKey(String dtcid)
      throws CustomizationServiceException {


    FdbCustomDtcatVa dtcatVa = null;

    List<FdbCustomDtcatVa> models = null;

    Query stagingQuery = new Query(FdbCustomDtcatVa.class);
    stagingQuery.addCondition(new Condition(1, "dtcid", Operator.EQ, dtcid));
    // Only records in INFLIGHT status are returned, so a dtcid with only completed records yields
    // null.
    stagingQuery.addCondition(new Condition(2, "statusRefVaByStatusId.name", Operator.EQ, "INFLIGHT"));

    models = dtcatService.getStagingData(stagingQuery);

    if ((models != null) && (models.size() > 0)) {
      // Always use the first element.
      dtcatVa = (FdbCustomDtcatVa) models.get(0);

      if (logger.isDebugEnabled()) {
        logger.debug("duplicate therapy record exists for id: " + dtcatVa.getDtcid());
      }
    }

    return dtcatVa;
  }

  protected List<FdbCustomDtcatVa> retrieveCustomModels(long dtcid, String customString,
      long customDupAllownce) throws CustomizationServiceException {

    if (logger.isDebugEnabled()) {
      logger.debug("Attempting to retrive any existing custom models for dtcid: " + dtcid
          + " and custom string" + customString);
    }

    List<FdbCustomDtcatVa> models = null;

    Query stagingQuery = new Query(FdbCustomDtcatVa.class);
    stagingQuery.addCondition(new Condition(1, "dtcid", Operator.EQ, String.valueOf(dtcid)));
    // The custom string is lower-cased and wrapped in single quotes before it goes into the
    // condition; the numeric fields are passed unquoted.
    stagingQuery.addCondition(new Condition(3, "customstring", Operator.EQ, "'"
        + customString.toLowerCase() + "'"));
    stagingQuery.addCondition(new Condition(4, "customdupallowance", Operator.EQ,
        String.valueOf(customDupAllownce)));

    models = dtcatService.getStagingData(stagingQuery);

    if ((models != null) && (models.size() > 0)) {
      return models;
    }

    // Returns null rather than an empty list when nothing matches, so callers must check for null.
    return null;
  }

  protected List retrieveFdbReferenceModels(String dtcid) throws CustomizationServiceException {
    Query fdbQuery = new Query(FdbDuplicatetherapy.class);
    fdbQuery.addCondition(new Condition(1, "dtcid", Operator.EQ, dtcid));

    return dtcatService.getFdbData(fdbQuery);
  }

  /**
   * Builds an ArrayList of Strings that should represent the default selection values in the select
   * box in the GUI.
   * 
   * @param displayableColumnList
   * @return the list of selectable allowance values
   */
  protected ArrayList retriveAllowanceIndicatorList(List displayableColumnList) {
    ArrayList retList = new ArrayList();
    ConfigColumnVa columnModel = null;

    String delimitedValues = null;

    // Iterate through the list of configColumnModels searching for the record that represents the
    // CUSTOMDUPALLOWANCE field.  Once the field record is found, determine if the record has
    // a configured lookuplist.  If it does - this means the values to be selected have been
    // stored
    // in the database.  If they have NOT been configured, then default to the values..
    for (int i = 0; i < displayableColumnList.size(); i++) {
      columnModel = (ConfigColumnVa) displayableColumnList.get(i);

      if (columnModel.getConfigColumnName().equals("CUSTOMDUPALLOWANCE")) {

        // The configured lookup list is used only when the column is both shown in detail and
        // marked as a lookup. Otherwise the search continues and may fall through to the defaults.
        if (columnModel.getColumnIsDetailDisplay() && columnModel.getColumnIsLookup()) {
          delimitedValues = columnModel.getColumnLookupList();

          if (logger.isDebugEnabled()) {
            logger.debug("Retrieved lookup list: " + delimitedValues);
          }

          break;
        }
      }
    }

    if (delimitedValues != null) {
      // StringTokenizer drops empty tokens and does not trim, so "0, 1,,2" gives "0", " 1" and
      // "2".
      StringTokenizer st = new StringTokenizer(delimitedValues, ",");

      while (st.hasMoreTokens()) {
        retList.add(st.nextToken());
      }
    } else {
      // The defaults are Integers, while values from a lookup list are Strings, so callers must
      // not rely on the element type.
      retList.add(Integer.valueOf(0));
      retList.add(Integer.valueOf(1));
      retList.add(Integer.valueOf(2));

    }

    return retList;
  }


  /**
   * Populates the columnList attribute, which is accessed in the GUI, from the given
   * FdbCustomDtcatVa and stores it in the session.
   * 
   * @param fdbCustomDtcatVa - The saved FdbCustomDtcatVa object to be represented in the DETAIL
   *        section of the GUI
   * @return the result name
   */
  protected String setUpForDisplay(FdbCustomDtcatVa fdbCustomDtcatVa) {
    try {

      // The columns come from the FDB_CUSTOM_DTCAT_VA configuration. With no configured columns,
      // nothing is displayed and INPUT is returned.
      List displayableColumnList = configService.findByConfigTableName("FDB_CUSTOM_DTCAT_VA");

      if ((displayableColumnList == null) || (displayableColumnList.size() == 0)) {
        this.addActionError(this.getText("error.columnlist.notfound"));
        return INPUT;
      }

      this.columnList = prepareDisplayModels(fdbCustomDtcatVa, displayableColumnList, false);

      // Finally, set the finalized columnList arraylist in the session so it can be managed
      // throughout the various steps.
      session.put("columnList", this.columnList);

    } catch (Exception ex) {
      this.addActionError(this.getText("error.modify"));
      logger.error("Unable to perform task on duplicate therapy model: ", ex);
    }

    // Also returned after an exception above; the failure shows only as an action error.
    return SUCCESS;
  }

  protected List<ConfigColumnVa> prepareDisplayModels(FdbCustomDtcatVa fdbCustomDtcatVa,
      List displayableColumnList, boolean confirm) {

    ArrayList<ConfigColumnVa> models = new ArrayList<ConfigColumnVa>();

    try {
      SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");

      // Will hold the get* method name
      String methodName = null;
      String compareMethodName = null;

      // Now we want to start iterating through the individual fields of the configColumnModel
      // object
      Method m = null;
      Method[] allMethods = (fdbCustomDtcatVa.getClass()).getMethods();
      ConfigColumnVa columnModel = null;
      Object obj = null;
      Date now = null;

      for (int i = 0; i < allMethods.length; i++) {
        m = allMethods[i];

        for (int j = 0; j < displayableColumnList.size(); j++) {
          columnModel = (ConfigColumnVa) displayableColumnList.get(j);

          // Get the method name
          methodName = columnModel.getConfigMethodName();
          compareMethodName = "get" + methodName.toLowerCase();

          // The getter name only has to be a prefix of "get" + the configured name, lower-cased.
          // So "statusRefVaByStatusId.name" becomes "getstatusrefvabystatusid.name" and matches
          // getStatusRefVaByStatusId.
          if (compareMethodName.startsWith(m.getName().toLowerCase())) {

            // Once we find a match, populate the columnlist (that is iterated over in the
            // GUI) with the required model and value

            obj = m.invoke(fdbCustomDtcatVa, null);

            if (obj != null) {
              if (methodName.startsWith("statusRefVaByStatusId")
                  || methodName.startsWith("statusRefVaByActionStatusId")) {
                columnModel.setMethodValue(((StatusRefVa) obj).getName());
              } else if (methodName.equals("actionEffectiveDate") ||
                  methodName.equals("actionDate")) {
                now = (Date) obj;
                // Only the date part is shown, in the default locale's SHORT style; the time of
                // day is dropped.
                columnModel.setMethodValue(DateFormat.getDateInstance(DateFormat.SHORT).format(
                    now));
              } else {
                columnModel.setMethodValue(obj.toString());
              }

              // Once the action status is APPROVED or DELETE REVIEWED, every populated column
              // except currentActionReason is locked. Columns whose value is null keep their
              // editable flag.
              if (!methodName.equalsIgnoreCase("currentActionReason")) {
                if ("APPROVED".equals(fdbCustomDtcatVa.getStatusRefVaByActionStatusId()
                    .getName())
                    || "DELETE REVIEWED".equals(fdbCustomDtcatVa.getStatusRefVaByActionStatusId()
                        .getName())) {
                  columnModel.setColumnIsEditable(false);
                }
              }

            }

            // Now add the populated models to the list that is exposed to the GUI and
            // will be used in subsequent executions...
            models.add(columnModel);
            columnModel = null;

            // Each getter is paired with at most one column, the first matching one. Columns that
            // match no getter are never added to the result.
            break;
          }
        } // End of for (int j=0; j < displayableColumnList.size(); j++)
      } // End of for (int i=0; i < allMethods.length; i++)

    } catch (Exception ite) {
      logger.error("Unable to execute invoke on fdbCustomDtcatVa model", ite);
    }

    // Sort the models 
    Collections.sort(models);

    return models;
  }

  public String back() {
    return "back";
  }

  public String end() {
    return SUCCESS;
  }

  @Override
  public String cancel() {
    // Clear all objects
    fdbCustomDtcatVa = null;
    columnList = null;

    return "cancel";
  }

  /******************************************************
   * Getters and setters
   *****************************************************/

  public String getFdbObjectName() {
    return fdbObjectName;
  }

  public void setFdbObjectName(String fdbObjectName) {
    this.fdbObjectName = fdbObjectName;
  }

  public IDuplicateTherapyService getDtcatService() {
    return dtcatService;
  }

  public void setDtcatService(IDuplicateTherapyService dtcatService) {
    this.dtcatService = dtcatService;
  }

  public IConfigService getConfigService() {
    return configService;
  }

  public void setConfigService(IConfigService configService) {
    this.configService = configService;
  }

  public FdbCustomDtcatVa getFdbCustomDtcatVa() {
    return fdbCustomDtcatVa;
  }

  public void setFdbCustomDtcatVa(FdbCustomDtcatVa fdbCustomDtcatVa) {
    this.fdbCustomDtcatVa = fdbCustomDtcatVa;
  }

  public ArrayList getIndicatorList() {
    return indicatorList;
  }

  public void setIndicatorList(ArrayList indicatorList) {
    this.indicatorList = indicatorList;
  }


  public void validate() {
    // Nothing is validated until a model is bound.
    if (fdbCustomDtcatVa != null) {

      try {
        // The friendly name map is loaded once and reused by later validate calls on this action.
        if (this.friendlyNameMap == null) {
          friendlyNameMap = this.configService.getFriendlyNameMap("FDB_CUSTOM_DTCAT_VA");
        }

        String fName = null;

        // DTCID
        long dtcid = fdbCustomDtcatVa.getDtcid();

        // Rejects 0 and anything longer than 10 characters. A negative value counts its minus
        // sign, so -123456789 (10 characters) passes.
        if ((dtcid == 0) || (Long.toString(dtcid).length() > 10)) {
          fName = (String) friendlyNameMap.get("DTCID");
          addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDtcatVa.dtcid"));
        }

        // CustomDupAllowance
        long cda = fdbCustomDtcatVa.getCustomdupallowance();

        // Allows exactly one character, so only 0 to 9 pass. -1 has length 2 and fails.
        if (Long.toString(cda).length() != 1) {
          fName = (String) friendlyNameMap.get("CUSTOMDUPALLOWANCE");
          addActionError(fName + " "
              + getText("invalid.fieldvalue.fdbCustomDtcatVa.customdupallowance"));
        }

        // CustomDupAllow Indicator
        long cdai = fdbCustomDtcatVa.getCustomdupallowind();

        if (Long.toString(cdai).length() != 1) {
          fName = (String) friendlyNameMap.get("CUSTOMDUPALLOWIND");
          addActionError(fName + " "
              + getText("invalid.fieldvalue.fdbCustomDtcatVa.customdupallowind"));
        }

        // CustomString
        String cs = fdbCustomDtcatVa.getCustomstring();

        // A custom string is required and must be 1 to 255 characters.
        if ((cs == null) || (cs.length() < 1) || (cs.length() > 255)) {
          fName = (String) friendlyNameMap.get("CUSTOMSTRING");
          addActionError(fName + " "
              + getText("invalid.fieldvalue.fdbCustomDtcatVa.customstring"));
        }

        // validate that if any of the optional fields have a value, those values are within range
        validateOptionalString(this.getFdbCustomDtcatVa().getRequestId(), "REQUEST_ID", 0,
            64);
        validateOptionalString(this.getFdbCustomDtcatVa().getReferenceText(), "REFERENCE_TEXT",
            0, 1024);
        validateOptionalString(this.getFdbCustomDtcatVa().getCategory(), "CATEGORY", 0, 10);
        validateOptionalString(this.getFdbCustomDtcatVa().getActionReason(), "ACTION_REASON", 0,
            4000);
        validateOptionalString(this.getFdbCustomDtcatVa().getAssignedTo(), "ASSIGNED_TO", 0, 50);

      } catch (CustomizationServiceException ex) {
        addActionError("Unable to perform field validation due to: " + ex.getMessage());
        logger.error("Unable to perform GUI field validation: ", ex);
      }
    }
  }
}
