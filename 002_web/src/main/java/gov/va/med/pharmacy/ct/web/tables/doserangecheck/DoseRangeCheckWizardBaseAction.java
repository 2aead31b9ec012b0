package gov.va.med.pharmacy.ct.web.tables.doserangecheck;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDoseroute;
import gov.va.med.pharmacy.ct.domain.fdb.FdbDosetype;
import gov.va.med.pharmacy.ct.domain.fdb.FdbDosing;
import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.DoseUnitType;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDosingVa;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IConfigService;
import gov.va.med.pharmacy.ct.interfaces.IDosingService;
import gov.va.med.pharmacy.ct.query.Condition;
import gov.va.med.pharmacy.ct.query.Operator;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.web.tables.BaseWizardAction;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.SessionAware;

/**
 * Shared base for the dose range check wizard steps. Lookup maps and the half-life list are cached
 * in the HTTP session under the key constants below. The instance fields hold the copies this
 * action loaded or was given. SessionAware lets Struts supply the session map.
 */
public abstract class DoseRangeCheckWizardBaseAction extends BaseWizardAction implements SessionAware
{
   private static final Logger logger = Logger.getLogger(DoseRangeCheckWizardBaseAction.class);
   
   // Session names
   protected String fdbObjectName = "fdbCustomDosingVa";
   
   // Session object variables
   protected FdbCustomDosingVa fdbCustomDosingVa = null;
   protected IDosingService dosingService = null;
   protected IConfigService configService = null;
   protected Map<String, String> doseRouteMap = null;
   protected Map<String, String> doseTypeMap = null;
   protected Map doseUnitTypeMap = null; 
   protected List halfLifeList = null;
   
   // Constants
   protected static final String DOSE_ROUTE_MAP = "doseRouteMap";
   protected static final String DOSE_TYPE_MAP = "doseTypeMap";
   protected static final String DOSE_UNIT_TYPE_MAP = "doseUnitTypeMap";
   protected static final String HALF_LIFE_LIST = "halfLifeList";
   protected static final String DOSE_ROUTE_DESC_DEFAULT = "";
   protected static final String DOSE_TYPE_DESC_DEFAULT = "";
   protected String SESSION_KEY_DOSING_RECORD_ID = "dosingRecordId";
   

   protected long DEFAULT_CONCEPT_TYPE = 6;
   protected String DEFAULT_FDBDX = "999";
   protected String DEFAULT_DXID = "4892";
   protected String DEFAULT_CATEGORY = "VA";
   protected String DEFAULT_HITTYPE = "1";

   /**
    * Validate age range
    *
    * @param newAgeLow the minimum age in days for new dosing data model
    * @param newAgeHigh the maximum age in days for new dosing data model 
    * @param custAgeLow the existing customization minimum age in days
    * @param custAgeHigh the existing customization maximum age in days
    */
   protected boolean validateAgeRange(long newAgeLow, long newAgeHigh,
                                      long custAgeLow, long custAgeHigh)
   {
      // Accepts the new range only when low is strictly below high and the whole range lies
      // strictly below the existing low or strictly above the existing high. With an existing
      // range of 30-365, the ranges 0-29 and 366-400 pass, 20-40 fails, and 0-30 fails because its
      // high equals the existing low. A zero low on its own is allowed; only 0-0 is rejected.
      if(logger.isDebugEnabled())
         logger.debug("Validate age range received newagelow: " + newAgeLow + " newagehigh: " + newAgeHigh +
                     " custagelow: " + custAgeLow + " custagehigh: " + custAgeHigh);
      
      // Reject when both ages are zero
      if (newAgeLow == 0 && newAgeHigh == 0)
         return false;
      
      // Ensure that minimum age is lower than maximum age
      if(newAgeLow < newAgeHigh)
      {
         // Ensure the maximum age provided is less than any minimum age previously assigned
         if (newAgeHigh < custAgeLow)
            return true;
         // Ensure minimum age provided is greater than any maximum age previously assigned
         else if (newAgeLow > custAgeHigh)
            return true;
         else
            return false;
      }
      else
         return false;
   }
   
   
   
   /**
    * Initialize structures needed for display of the edit data screen
    *
    * @param fdbCustomDosingVa the dosing record needing display
    */
   protected String setUpForDisplay(FdbCustomDosingVa fdbCustomDosingVa)
   {
      try
      {
         // Get the list of fields that should be displayed on GUI
         List displayableColumnList = configService.findByConfigTableName("FDB_CUSTOM_DOSING_VA");
         // A missing or empty config list returns INPUT with an error and leaves the session
         // untouched.
         if(displayableColumnList == null || displayableColumnList.size() == 0)
         {
            addActionError(getText("error.columnlist.notfound"));
            return INPUT;
         }
   
         // Build the list of columns that should be displayed on GUI
         columnList = prepareDisplayModels(fdbCustomDosingVa, displayableColumnList, true);
         // The display columns are stored under the session key "columnList".
         session.put("columnList", columnList);
      }
      catch (Exception ex)
      {
         addActionError(getText("error.modify"));
         logger.error("Unable to perform task on duplicate therapy model: ", ex);
      }
      return SUCCESS;
   }

   
   /**
    * Populate the session maps with data from the database
    *
    */
   protected void populateSessionMaps(List displayableColumnList) 
         throws CustomizationServiceException
   {
      // Retrieve any needed data
      if (session.get(DOSE_ROUTE_MAP) == null)
      {
         // Each lookup is loaded only when its session key is absent, so it is fetched once per
         // session. When the session already holds it, the instance field is not assigned here and
         // keeps its current value.
         doseRouteMap = retrieveDoseRouteMap();
         session.put(DOSE_ROUTE_MAP, doseRouteMap);
      }
      if (session.get(DOSE_TYPE_MAP) == null)
      {
         doseTypeMap = retrieveDoseTypeMap();
         session.put(DOSE_TYPE_MAP, doseTypeMap);
      }
      if (session.get(DOSE_UNIT_TYPE_MAP) == null)
      {
         doseUnitTypeMap = retrieveDoseUnitTypeMap();
         session.put(DOSE_UNIT_TYPE_MAP, doseUnitTypeMap);
      }
      if( (session.get(HALF_LIFE_LIST)) == null)
      {
         // The list is built from the column list passed on the first call. Later calls with a
         // different list reuse the cached one.
         halfLifeList = retrieveHalfLifeList(displayableColumnList);
         session.put(HALF_LIFE_LIST, halfLifeList);
      }
   }
   
   
   
   /**
    * Add the dose route description and type description to the 
    * given object
    * @param fdbCustomDosingVa the fdbCustomDosingVa object from the database
    */
   protected FdbCustomDosingVa addDoseDescriptions(FdbCustomDosingVa fdbCustomDosingVa)
      throws CustomizationServiceException
   {
      // Checks the instance field, not the session. A null field triggers a reload that also
      // replaces the session entry.
      if (doseRouteMap == null)
      {
         doseRouteMap = retrieveDoseRouteMap();
         session.put(DOSE_ROUTE_MAP, doseRouteMap);
      }
      // Ids missing from the map, including null, get the empty default description.
      if (doseRouteMap.containsKey(fdbCustomDosingVa.getDoserouteid()))
         fdbCustomDosingVa.setDoseRouteDesc(doseRouteMap.get(fdbCustomDosingVa.getDoserouteid()));
      else 
         fdbCustomDosingVa.setDoseRouteDesc(DOSE_ROUTE_DESC_DEFAULT);
      
      if (doseTypeMap == null)
      {
         doseTypeMap = retrieveDoseTypeMap();
         session.put(DOSE_TYPE_MAP, doseTypeMap);
      }
      if (doseTypeMap.containsKey(fdbCustomDosingVa.getDosetypeid()))
         fdbCustomDosingVa.setDoseTypeDesc(doseTypeMap.get(fdbCustomDosingVa.getDosetypeid()));
      else 
         fdbCustomDosingVa.setDoseTypeDesc(DOSE_TYPE_DESC_DEFAULT);
      
      return fdbCustomDosingVa;
   }

   
   /**
    * Takes the list of columns to include in the display models list and populates or 
    * formats the ConfigModel object fields prior to sending back to client.
    *
    * @param fdbCustomDosingVa: the dosing model whose values are displayed
    * @param displayableColumnList:  the list of column models that require display on GUI
    * @param confirm: whether the models are built for the confirm page
    */
   protected List<ConfigColumnVa> 
      prepareDisplayModels(FdbCustomDosingVa fdbCustomDosingVa, List displayableColumnList, boolean confirm)
   {
      ArrayList<ConfigColumnVa> models = new ArrayList<ConfigColumnVa>();
      
      try
      {
         SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
         
         String methodName = null;
         String compareMethodName = null;
         ConfigColumnVa columnModel = null;
         // getMethods returns public methods, including inherited ones, in no fixed order.
         Method[] allMethods = fdbCustomDosingVa.getClass().getMethods();
         
         List<String> keyFields = new ArrayList<String>(
            Arrays.asList(new String[] {"prevApprovedVaId", "conceptid", "agelowindays", "agehighindays", "doselow", "dosehigh"}));
         
         for(Method m : allMethods)
         {
            for(int i = 0; i < displayableColumnList.size(); i++)
            {
               columnModel = (ConfigColumnVa) displayableColumnList.get(i);
               methodName = columnModel.getConfigMethodName();
               compareMethodName = "get" + methodName.toLowerCase();
               // Matching ignores case. It accepts either the getter itself or a dotted config
               // path whose first segment is the getter, so "statusRefVaByStatusId.name" matches
               // getStatusRefVaByStatusId.
               if(compareMethodName.equals(m.getName().toLowerCase()) || compareMethodName.startsWith(m.getName().toLowerCase() + "."))
               {
                  // The getter is called with no arguments. Its result is written into the column
                  // object taken from the config list, so the returned models are those same
                  // objects, changed in place. When the getter returns null, the column keeps
                  // whatever method value it already held, and the lock check below is skipped for
                  // it.
                  Object obj = m.invoke(fdbCustomDosingVa, null);
                  if (obj != null)
                  {
                     // Status columns display the status name
                     if (methodName.startsWith("statusRefVaByStatusId") || 
                           methodName.startsWith("statusRefVaByActionStatusId"))
                        columnModel.setMethodValue(((StatusRefVa)obj).getName());
                     // Date columns display in short date format
                     else if (methodName.equals("actionEffectiveDate") || methodName.equals("actionDate"))
                     {
                        Date now = (Date) obj;
                        // The SHORT date style follows the server's default locale.
                        columnModel.setMethodValue(DateFormat.getDateInstance(DateFormat.SHORT).format(now));
                     }
                     // correct for a null value when get field executed returns "0" instead of null
                     else if(!(("0").equals(obj.toString())) && !(("0.0").equals(obj.toString())) && obj != null)
                        columnModel.setMethodValue(obj.toString());
                     else
                        columnModel.setMethodValue("");

                     // Check status to see if approval has occurred; if so, nothing can
                     // be modified except for the current action reason
                     if(!methodName.equalsIgnoreCase("currentActionReason"))
                     {
                        // Once the action status is APPROVED or DELETE REVIEWED, every shown
                        // column except currentActionReason is made read-only.
                        if (fdbCustomDosingVa.getStatusRefVaByActionStatusId() != null &&
                              ("APPROVED".equals(fdbCustomDosingVa.getStatusRefVaByActionStatusId().getName()) || 
                                    "DELETE REVIEWED".equals(fdbCustomDosingVa.getStatusRefVaByActionStatusId().getName())))
                           columnModel.setColumnIsEditable(false);
                     }
                  }
                  models.add(columnModel);
                  // Stops at the first config column matching this getter, so each getter adds at
                  // most one model.
                  break;
               }
            }
         }
      }
      catch(Exception ite)
      {
         // A failure on any getter ends the loop, and the models built so far are still sorted and
         // returned.
         logger.error("Unable to execute invoke on fdbCustomDosingVa model", ite);
      }
      
      // Display order comes from ConfigColumnVa's own ordering, not from the order of getMethods.
      Collections.sort(models);
      
      return models;
   }
   
   
   /**
    * Retrieves a java.util LinkedHashMap (so order is maintained
    * during display on page) containing keys for each dose route
    * description.
    *
    */
   protected Map retrieveDoseRouteMap() 
      throws CustomizationServiceException
   {
      Map<String, String> m = new LinkedHashMap<String,String>();
 
      Query dmQuery = new Query(FdbDoseroute.class);
      List<FdbDoseroute> routeList = (List<FdbDoseroute>) dosingService.getFdbDoseRouteData(dmQuery);
   
      String drId = null;
      String drDesc = null;
      // The blank first entry gives the selection box an empty choice, and the LinkedHashMap keeps
      // it first.
      m.put("", "");
      for(FdbDoseroute model : routeList)
      {
         drId = model.getDoserouteid();
         drDesc = model.getDescription1();
         
         // Route id 999 is shown as "999 - " with no description. Every other entry reads "id -
         // description1".
         if ("999".equals(drId))
            drDesc = DOSE_ROUTE_DESC_DEFAULT;
            
         // A repeated id replaces the earlier text but keeps the earlier position.
         m.put(drId, drId + " - " + drDesc);
      }
      return m;
   }
   
   
   /**
    * Retrieves a java.util LinkedHashMap (so order is maintained
    * during display on page) containing keys for each dose type
    * description.
    *
    */
   protected Map retrieveDoseTypeMap() 
      throws CustomizationServiceException
   {
      Map<String, String> m = new LinkedHashMap<String, String>();
 
      Query dmQuery = new Query(FdbDosetype.class);
      // Rows whose description1 equals this literal are left out. Ordering by dosetypeid fixes the
      // order of the selection box.
      dmQuery.addCondition(new Condition(1, "description1", Operator.NEQ, "condition_to_get_all_units_ordered_by"));
      dmQuery.setOrderByColumn("dosetypeid");
      List<FdbDosetype> typeList = (List<FdbDosetype>) dosingService.getFdbDoseTypeData(dmQuery);
   
      String dtId = null;
      String dtDesc = null;
      m.put("", "");
      for(FdbDosetype model : typeList)
      {
         dtId = model.getDosetypeid();
         dtDesc = model.getDescription1();
         
         // Type id 99 is shown as "99 - " with no description.
         if ("99".equals(dtId))
            dtDesc = DOSE_TYPE_DESC_DEFAULT;
            
         m.put(dtId, dtId + " - " + dtDesc);
      }
      return m;
   }
   
   
   /**
    * Retrieves a java.util LinkedHashMap (so order is maintained
    * during display on page) containing keys for each dose unit type
    * description.
    *
    */
   protected Map retrieveDoseUnitTypeMap() 
      throws CustomizationServiceException
   {
      Map m = new LinkedHashMap();
 
      // Unit type names serve as both key and value, so duplicate names collapse into one entry
      // after the blank one.
      List<DoseUnitType> unitTypeList = (List<DoseUnitType>) terminologyService.getDoseUnitTypeData();
   
      m.put("", "");
      for(DoseUnitType unitType : unitTypeList)
      {
         m.put(unitType.getName(), unitType.getName());
      }
      return m;
   }
   

   /**
    * Based on the list extracted from the configuration file, create a
    * list of half-life unit descriptions (hours, day, minutes) to use in building
    * the half-life selection box on the dosing range screen
    *
    */ 
   protected ArrayList retrieveHalfLifeList(List displayableColumnList)
   {
      ArrayList retList = new ArrayList();
      
      ConfigColumnVa columnModel = null;
      String delimitedValues = null;
      
      // Retrieve the field list settings for half-life units
      for(int i = 0; i < displayableColumnList.size(); i++)
      {
         columnModel = (ConfigColumnVa)displayableColumnList.get(i);
         // The first column named HALFLIFEUNITS that is both a detail-display and a lookup column
         // supplies the units; any later match is ignored.
         if ((columnModel.getConfigColumnName().equals("HALFLIFEUNITS")) &&
               (columnModel.getColumnIsDetailDisplay()) && (columnModel.getColumnIsLookup()))
         {
            // Column lookup list should contain the comma delimited displayable values
            delimitedValues = columnModel.getColumnLookupList();
            if (logger.isDebugEnabled())
               logger.debug("Retrieved lookup list: " + delimitedValues);
            break;
         }
      }
      
      // Parse the unit descriptions from the delimited list; should be in string format: "day,hour,minute" etc.
      if (null != delimitedValues)
      {
         // Tokens are not trimmed, and empty tokens are skipped, so "DAYS, HOURS,,MINUTES" gives
         // "DAYS", " HOURS" and "MINUTES". An empty lookup string yields no units at all. The
         // defaults apply only when no matching column is found.
         StringTokenizer st = new StringTokenizer(delimitedValues, ",");
         while (st.hasMoreTokens())
         {
            retList.add(st.nextToken());
         }
      }
      else
      {
         // Default values    
         retList.add("DAYS");
         retList.add("HOURS");
         retList.add("MINUTES");
      }
      
      // Added after parsing, so the blank is always at index 0, for example ["", "DAYS", "HOURS",
      // "MINUTES"].
      retList.add(0, "");  // Put a blank line at beginning to indicate none needed
      return retList;
   }
   
   
   /**
    * Retrieves a specific FdbDosing model record and returns the object
    * to calling method.
    * @param conceptId the value of the fdb customization concept id
    * @param conceptType the value of the fdb customization concept type
    * @param ageLowInDays the value of the fdb customization minimum age
    * @param ageHighInDays the value of the fdb customization maximum age
    * @param doseRouteId the value of the fdb customization dose route id
    * @param doseTypeId the value of the fdb customization dose type id
    * @return the matching FdbDosing object
    */ 
   protected FdbDosing 
      retrieveFdbReferenceModel(String conceptId, String conceptType, String ageLowInDays, 
                                String ageHighInDays, String doseRouteId, String doseTypeId,
                                String fdbdx, String hittype)
         throws CustomizationServiceException
   {
      Query fdbQuery = new Query(FdbDosing.class);
      // Concept id, concept type, ages and hittype go into the query unquoted and must be numeric
      // text. The string ids pass through quoteLiteral.
      fdbQuery.addCondition(new Condition(1, "id.conceptid", Operator.EQ, conceptId));
      fdbQuery.addCondition(new Condition(2, "id.concepttype", Operator.EQ, conceptType));
      fdbQuery.addCondition(new Condition(3, "id.agelowindays", Operator.EQ, ageLowInDays));
      fdbQuery.addCondition(new Condition(4, "id.agehighindays", Operator.EQ, ageHighInDays));
      fdbQuery.addCondition(new Condition(5, "id.doserouteid", Operator.EQ, quoteLiteral(doseRouteId)));
      fdbQuery.addCondition(new Condition(6, "id.dosetypeid", Operator.EQ, quoteLiteral(doseTypeId)));
      fdbQuery.addCondition(new Condition(7, "id.fdbdx", Operator.EQ, quoteLiteral(fdbdx)));
      fdbQuery.addCondition(new Condition(8, "id.hittype", Operator.EQ, hittype));
      if (logger.isDebugEnabled())
         logger.debug("Sending FDB reference query to service layer: " + fdbQuery.getHQLQuery(true));
      List models = dosingService.getFdbData(fdbQuery);
      
      if (models == null || models.size() == 0)
         return null;
      // Only the first match is returned; null means nothing matched.
      return (FdbDosing) models.get(0);
   }   
   
   
   /**
    * Retrieves a specific fdbCustomDosingVa model record and returns the object
    * to calling method.
    * @param recordId the value of the fdb customization primary key
    * @return the matching fdbCustomDosingVa object
    */ 
   protected FdbCustomDosingVa 
      retrieveCustomModelByRecordId(String recordId)
         throws CustomizationServiceException
   {
      Query stagingQuery = new Query(FdbCustomDosingVa.class);
      stagingQuery.addCondition(new Condition(1, "fdbCustomDosingVaId", Operator.EQ, recordId));
      List models = dosingService.getStagingData(stagingQuery);
      
      if (models == null || models.size() == 0)
         return null;
      return (FdbCustomDosingVa) models.get(0);
   }
   
   
   /**
    * Retrieves a specific fdbCustomDosingVa model record and returns the object
    * to calling method.
    * @param conceptId the value of the fdb customization concept id
    * @param conceptType the value of the fdb customization concept type
    * @param ageLowInDays the value of the fdb customization minimum age
    * @param ageHighInDays the value of the fdb customization maximum age
    * @param doseRouteId the value of the fdb customization dose route id
    * @param doseTypeId the value of the fdb customization dose type id
    * @return the matching fdbCustomDosingVa object
    */ 
   protected FdbCustomDosingVa 
      retrieveCustomModelByKey(String conceptId, String conceptType, String ageLowInDays, 
                               String ageHighInDays, String doseRouteId, String doseTypeId,
                               String fdbdx)
         throws CustomizationServiceException
   {
      FdbCustomDosingVa dosingDb = null;
      
      Query stagingQuery = new Query(FdbCustomDosingVa.class);
      stagingQuery.addCondition(new Condition(1, "conceptid", Operator.EQ, conceptId));
      stagingQuery.addCondition(new Condition(1, "concepttype", Operator.EQ, conceptType));
      stagingQuery.addCondition(new Condition(1, "agelowindays", Operator.EQ, ageLowInDays));
      stagingQuery.addCondition(new Condition(1, "agehighindays", Operator.EQ, ageHighInDays));
      stagingQuery.addCondition(new Condition(1, "doserouteid", Operator.EQ, quoteLiteral(doseRouteId)));
      stagingQuery.addCondition(new Condition(1, "dosetypeid", Operator.EQ, quoteLiteral(doseTypeId)));
      stagingQuery.addCondition(new Condition(1, "fdbdx", Operator.EQ, quoteLiteral(fdbdx)));
      // Only records whose status name is INFLIGHT are considered, and hittype is not part of this
      // key.
      stagingQuery.addCondition(new Condition(2, "statusRefVaByStatusId.name", Operator.EQ, "INFLIGHT"));
      List models = dosingService.getStagingData(stagingQuery);
      
      if (models != null && models.size() > 0)
      {
         dosingDb = (FdbCustomDosingVa) models.get(0);
      }

      return dosingDb;
   }
   
   
   /**
    * Retrieves the fdbCustomDosingVa model records matching the given keys and
    * returns them to calling method.
    * @param conceptId the value of the fdb customization concept id
    * @param doseRouteId the value of the fdb customization dose route id
    * @param doseTypeId the value of the fdb customization dose type id
    * @param requestId if not null, records with this requestId are excluded from the search
    * @return the matching fdbCustomDosingVa objects
    */ 
   protected List<FdbCustomDosingVa> 
      retrieveCustomModels(long conceptId, String doseRouteId, String doseTypeId, String requestId)
         throws CustomizationServiceException
   {
      Query fdbQuery = new Query(FdbCustomDosingVa.class);
      fdbQuery.addCondition(new Condition(1, "conceptid", Operator.EQ, Long.toString(conceptId)));
      fdbQuery.addCondition(new Condition(2, "doserouteid", Operator.EQ, quoteLiteral(doseRouteId)));
      fdbQuery.addCondition(new Condition(3, "dosetypeid", Operator.EQ, quoteLiteral(doseTypeId)));
      // When a requestId is given, records carrying that id are left out of the result.
      if (requestId != null)
         fdbQuery.addCondition(new Condition(4, "requestId", Operator.NEQ, quoteLiteral(requestId)));
      List<FdbCustomDosingVa> models = dosingService.getStagingData(fdbQuery);
      
      return models;
   }
   
   
   /**
    * Wraps a value in single quotes as a query string literal, doubling
    * any single quote contained in the value.
    * @param value the value to quote
    * @return the quoted literal
    */
   private static String quoteLiteral(String value)
   {
      // Doubling quotes keeps a value such as O'Brien inside one literal: 'O''Brien'. A null value
      // becomes the text 'null', not a query null.
      return "'" + String.valueOf(value).replace("'", "''") + "'";
   }
   

   
   /**
    * Moves processing back to the previous step
    *
    */
   public String back()
   {
      return "back";
   }
   
   /* 
    * Clears out the column list and cancels processing.
    * @return a forward to controller code
    */
   @Override
   public String cancel()
   {
      // Clear the session related fields
      columnList = null;
      // Only the field is cleared. The "columnList" session entry stays in place.
      return "cancel";
   }

   
   
   /** 
    * Ends processing
    *
    * @return a forward to controller code
    */
   public String end()
   {
      return SUCCESS;
   }
   
   
   /** 
    * Get the session attribute key for the Fdb customization data model
    *
    * @return a value referencing session key for Fdb customization data mode
    */
   public String getFdbObjectName()
   {
      return this.fdbObjectName;
   }
   
   
   /** 
    * Set the session attribute key for the Fdb customization data model
    * @param fdbObjectName a reference to the session key for the Fdb customization data mode
    */
   public void setFdbObjectName(String fdbObjectName)
   {
      this.fdbObjectName = fdbObjectName;
   }
   
   
   public FdbCustomDosingVa getFdbCustomDosingVa()
   {
      return this.fdbCustomDosingVa;
   }
      
   public void setFdbCustomDosingVa(FdbCustomDosingVa fdbCustomDosingVa)
   {
      this.fdbCustomDosingVa = fdbCustomDosingVa;
   }

   
   public IDosingService getDosingService()
   {
      return this.dosingService;
   }
      
   public void setDosingService(IDosingService dosingService)
   {
      this.dosingService = dosingService;
   }

   
   /**
    * @return the configService
    */
   public IConfigService getConfigService()
   {
      return this.configService;
   }

   /**
    * @param configService the configService to set
    */
   public void setConfigService(IConfigService configService)
   {
      this.configService = configService;
   }


   /**
    * @return the doseRouteMap
    */
   public Map getDoseRouteMap()
   {
      return this.doseRouteMap;
   }

   /**
    * @param doseRouteMap the doseRouteMap to set
    */
   public void setDoseRouteMap(Map doseRouteMap)
   {
      this.doseRouteMap = doseRouteMap;
   }

   /**
    * @return the doseTypeMap
    */
   public Map getDoseTypeMap()
   {
      return this.doseTypeMap;
   }

   /**
    * @param doseTypeMap the doseTypeMap to set
    */
   public void setDoseTypeMap(Map doseTypeMap)
   {
      this.doseTypeMap = doseTypeMap;
   }

   /**
    * @return the doseUnitTypeMap
    */
   public Map getDoseUnitTypeMap()
   {
      return this.doseUnitTypeMap;
   }

   /**
    * @param doseUnitTypeMap the doseUnitTypeMap to set
    */
   public void setDoseUnitTypeMap(Map doseUnitTypeMap)
   {
      this.doseUnitTypeMap = doseUnitTypeMap;
   }

   /**
    * @return the halfLifeList
    */
   public List getHalfLifeList()
   {
      return this.halfLifeList;
   }

   /**
    * @param halfLifeList the halfLifeList to set
    */
   public void setHalfLifeList(List halfLifeList)
   {
      this.halfLifeList = halfLifeList;
   }
   
   /**
    * Validate the GUI fields prior to processing; if errors are found, 
    * add action error to be displayed on next cycle.
    *
    */
   public void validate()
   {
      // A Cancel submit skips all checks, so the wizard can be left with invalid input.
      if ("Cancel".equals(buttonValue))
         return;
      
      // With no bound model nothing is checked. Each check below adds its own error, so a single
      // submit reports every failing field.
      if(fdbCustomDosingVa != null)
      {
         try
         {
            // Loaded once per action instance. It supplies the label in each message, and a label
            // missing from it appears as "null" in the text.
            if(friendlyNameMap == null)
               friendlyNameMap = configService.getFriendlyNameMap("FDB_CUSTOM_DOSING_VA");
            
            long alId = fdbCustomDosingVa.getAgelowindays();
            long ahId = fdbCustomDosingVa.getAgehighindays();
            
            // Ensure age low is lower than age high
            if(alId != 0 && ahId != 0 && alId >= ahId)
            {
               // The order check runs only when both ages are nonzero. Equal ages fail, for
               // example 30 and 30, while 0 and 400 are not compared.
               String alName = (String) friendlyNameMap.get("AGELOWINDAYS");
               String ahName = (String) friendlyNameMap.get("AGEHIGHINDAYS");
               addActionError(ahName + " field cannot be lower than the " + alName + " field.");
            }
            if (alId == 0 && ahId == 0)
            {
               addActionError(getText("dosing.wizard.age.zero"));
            }
            
            // Ensure a dose type Id has been provided
            String doseTypeId = fdbCustomDosingVa.getDosetypeid();
            if (doseTypeId == null || doseTypeId.equals(""))
            {
               String fName = friendlyNameMap.get("DOSETYPEID");
               addActionError(fName + " " + getText("invalid.fieldvalue.required"));
            }
            
            // Ensure a dose route Id has been provided
            String doseRouteId = fdbCustomDosingVa.getDoserouteid();
            if (doseRouteId == null || doseRouteId.equals("")) 
            {
               String fName = friendlyNameMap.get("DOSEROUTEID");
               addActionError(fName + " " + getText("invalid.fieldvalue.required"));
            }
            
            long conceptId = fdbCustomDosingVa.getConceptid();
            // Length counts the characters of the decimal text, including a minus sign. So
            // 9999999999 passes and 10000000000 fails. A zero concept id is also rejected, while
            // zero ages and durations pass these length checks.
            if (conceptId == 0 || Long.toString(conceptId).length() > 10)
            {
               String fName = friendlyNameMap.get("CONCEPTID");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.inttenchars"));
            }

            long ageLow = fdbCustomDosingVa.getAgelowindays();
            if (Long.toString(ageLow).length() > 10)
            {
               String fName = friendlyNameMap.get("AGELOWINDAYS");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.inttenchars"));
            }
            long ageHigh = fdbCustomDosingVa.getAgehighindays();
            if (Long.toString(ageHigh).length() > 10)
            {
               String fName = friendlyNameMap.get("AGEHIGHINDAYS");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.inttenchars"));
            }

            long durLow = fdbCustomDosingVa.getDurationlow();
            if (Long.toString(durLow).length() > 10)
            {
               String fName = friendlyNameMap.get("DURATIONLOW");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.inttenchars"));
            }
            long durHigh = fdbCustomDosingVa.getDurationhigh();
            if (Long.toString(durHigh).length() > 10)
            {
               String fName = friendlyNameMap.get("DURATIONHIGH");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.inttenchars"));
            }
            long maxDur = fdbCustomDosingVa.getMaxduration();
            if (Long.toString(maxDur).length() > 10)
            {
               String fName = friendlyNameMap.get("MAXDURATION");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.inttenchars"));
            }
            
            long hind = fdbCustomDosingVa.getHepaticimpairmentind();
            // Indicator and threshold fields allow six characters, so 999999 and -99999 pass and
            // 1000000 fails.
            if (Long.toString(hind).length() > 6)
            {
               String fName = friendlyNameMap.get("HEPATICIMPAIRMENTIND");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.intsixchars"));
            }
            long rind = fdbCustomDosingVa.getRenalimpairmentind();
            if (Long.toString(rind).length() > 6)
            {
               String fName = friendlyNameMap.get("RENALIMPAIRMENTIND");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.intsixchars"));
            }
            long crct = fdbCustomDosingVa.getCrclthreshhold();
            if (Long.toString(crct).length() > 6)
            {
               String fName = friendlyNameMap.get("CRCLTHRESHHOLD");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.intsixchars"));
            }
            long wrind = fdbCustomDosingVa.getWeightrequiredind();
            if (Long.toString(wrind).length() > 6)
            {
               String fName = friendlyNameMap.get("WEIGHTREQUIREDIND");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.intsixchars"));
            }
            long bsaind = fdbCustomDosingVa.getBsarequiredind();
            if (Long.toString(bsaind).length() > 6)
            {
               String fName = friendlyNameMap.get("BSAREQUIREDIND");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.intsixchars"));
            }

            double dosLow = fdbCustomDosingVa.getDoselow();
            if (isDecimalValid(dosLow, 10) == false)
            {
               String fName = friendlyNameMap.get("DOSELOW");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.floattenchars"));
            }
            double dosHigh = fdbCustomDosingVa.getDosehigh();
            if (isDecimalValid(dosHigh, 10) == false)
            {
               String fName = friendlyNameMap.get("DOSEHIGH");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.floattenchars"));
            }
            double dosfLow = fdbCustomDosingVa.getDoseformlow();
            if (isDecimalValid(dosfLow, 10) == false)
            {
               String fName = friendlyNameMap.get("DOSEFORMLOW");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.floattenchars"));
            }
            double dosfHigh = fdbCustomDosingVa.getDoseformhigh();
            if (isDecimalValid(dosfHigh, 10) == false)
            {
               String fName = friendlyNameMap.get("DOSEFORMHIGH");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.floattenchars"));
            }
            
            double mds = fdbCustomDosingVa.getMaxsingledose();
            if (isDecimalValid(mds, 10) == false)
            {
               String fName = friendlyNameMap.get("MAXSINGLEDOSE");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.floattenchars"));
            }
            double mdsf = fdbCustomDosingVa.getMaxsingledoseform();
            if (isDecimalValid(mdsf, 10) == false)
            {
               String fName = friendlyNameMap.get("MAXSINGLEDOSEFORM");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.floattenchars"));
            }
            double mdd = fdbCustomDosingVa.getMaxdailydose();
            if (isDecimalValid(mdd, 10) == false)
            {
               String fName = friendlyNameMap.get("MAXDAILYDOSE");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.floattenchars"));
            }
            double mddf = fdbCustomDosingVa.getMaxdailydoseform();
            if (isDecimalValid(mddf, 10) == false)
            {
               String fName = friendlyNameMap.get("MAXDAILYDOSEFORM");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.floattenchars"));
            }
            double mld = fdbCustomDosingVa.getMaxlifetimedose();
            if (isDecimalValid(mld, 10) == false)
            {
               String fName = friendlyNameMap.get("MAXLIFETIMEDOSE");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.floattenchars"));
            }
            double mldf = fdbCustomDosingVa.getMaxlifetimedoseform();
            if (isDecimalValid(mldf, 10) == false)
            {
               String fName = friendlyNameMap.get("MAXLIFETIMEDOSEFORM");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.floattenchars"));
            }
            double leh = fdbCustomDosingVa.getLoweliminationhalflife();
            if (isDecimalValid(leh, 10) == false)
            {
               String fName = friendlyNameMap.get("LOWELIMINATIONHALFLIFE");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.floattenchars"));
            }
            double heh = fdbCustomDosingVa.getHigheliminationhalflife();
            if (isDecimalValid(heh, 10) == false)
            {
               String fName = friendlyNameMap.get("HIGHELIMINATIONHALFLIFE");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.floattenchars"));
            }
            double fl = fdbCustomDosingVa.getFrequencylow();
            if (isDecimalValid(fl, 10) == false)
            {
               String fName = friendlyNameMap.get("FREQUENCYLOW");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.floattenchars"));
            }
            double fh = fdbCustomDosingVa.getFrequencyhigh();
            if (isDecimalValid(fh, 10) == false)
            {
               String fName = friendlyNameMap.get("FREQUENCYHIGH");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.floattenchars"));
            }
            // Rate fields
            double drl = fdbCustomDosingVa.getDoseratelow();
            if (isDecimalValid(drl, 10) == false)
            {
               String fName = friendlyNameMap.get("DOSERATELOW");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.floattenchars"));
            }
            double drh = fdbCustomDosingVa.getDoseratehigh();
            if (isDecimalValid(drh, 10) == false)
            {
               String fName = friendlyNameMap.get("DOSERATEHIGH");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.floattenchars"));
            }
            double dfrl = fdbCustomDosingVa.getDoseformratelow();
            if (isDecimalValid(dfrl, 10) == false)
            {
               String fName = friendlyNameMap.get("DOSEFORMRATELOW");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.floattenchars"));
            }
            double dfrh = fdbCustomDosingVa.getDoseformratehigh();
            if (isDecimalValid(dfrh, 10) == false)
            {
               String fName = friendlyNameMap.get("DOSEFORMRATEHIGH");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.floattenchars"));
            }
            double msdr = fdbCustomDosingVa.getMaxsingledoserate();
            if (isDecimalValid(msdr, 10) == false)
            {
               String fName = friendlyNameMap.get("MAXSINGLEDOSERATE");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.floattenchars"));
            }
            double msdfr = fdbCustomDosingVa.getMaxsingledoseformrate();
            if (isDecimalValid(msdfr, 10) == false)
            {
               String fName = friendlyNameMap.get("MAXSINGLEDOSEFORMRATE");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.floattenchars"));
            }
            double mddr = fdbCustomDosingVa.getMaxdailydoserate();
            if (isDecimalValid(mddr, 10) == false)
            {
               String fName = friendlyNameMap.get("MAXDAILYDOSERATE");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.floattenchars"));
            }
            double mddfr = fdbCustomDosingVa.getMaxdailydoseformrate();
            if (isDecimalValid(mddfr, 10) == false)
            {
               String fName = friendlyNameMap.get("MAXDAILYDOSEFORMRATE");
               addActionError(fName + " " + getText("invalid.fieldvalue.fdbCustomDosingVa.floattenchars"));
            }
            
            // Audit Fields
            validateOptionalString(getFdbCustomDosingVa().getActionReason(), "ACTION_REASON", 0, 4000);
            validateOptionalString(getFdbCustomDosingVa().getActionBy(), "ACTION_BY", 0, 50);
            validateOptionalString(getFdbCustomDosingVa().getAssignedTo(), "ASSIGNED_TO", 0, 50);
            validateOptionalString(getFdbCustomDosingVa().getRequestId(), "REQUEST_ID", 0, 64);
            validateOptionalString(getFdbCustomDosingVa().getReferenceText(), "REFERENCE_TEXT"  , 0, 1024);
            
         }
         catch(CustomizationServiceException ex)
         {
            // The checks after the call that threw are skipped, and the failure is reported as a
            // single action error.
            addActionError("Unable to perform field validation due to: " + ex.getMessage());
            logger.error("Unable to perform GUI field validation: ", ex);
         }
      }
   }

   
   /**
    * Utility to ensure that a decimal fits the allowed total length and scale
    *
    */
   private boolean isDecimalValid(double num, int precision)
   {
      // Formats with no grouping and at most eight fraction digits, rounding any further ones, so
      // 0.123456789 becomes "0.12345679" and then fails the six-digit scale limit.
      NumberFormat form = new DecimalFormat("############.########");
      String snum = form.format(num);
      
      if (logger.isDebugEnabled())
         logger.debug("Found decimal index at: " + snum.indexOf('.') + " in string: " + snum);
      
      // Whole values format without a point and take the else branch. A minus sign counts toward
      // the length in both branches. With precision 10, 123456789.5 has 11 characters and passes
      // because the point gets the extra one. 12345.1234567 fails on its seven-digit scale.
      if ((snum.indexOf('.') > -1)) {
         String scale = snum.substring(snum.indexOf('.') + 1);
         
         if (logger.isDebugEnabled())
            logger.debug("Found substring after decimal of: " + scale + 
                      " having length of: " + scale.length());
         
         // Scale is limited to 6 digits
         if (scale.length() > 6) 
            return false;

         // +1 for the decimal symbol
         if (snum.length() > precision + 1)
            return false;
      } else {
         // Without a fraction the limit is precision characters: 1234567890 passes and 12345678901
         // fails.
         if(snum.length() > precision)
            return false;
      }
      return true;
   }
}
