/*
 * Drives the display and workflow steps of a wizard that edits one custom drug-drug pair record
 * together with its reverse pair, which has the two routed generic ids swapped and seqno flipped
 * between 1 and 2. setUpForDisplay loads the FDB_CUSTOM_DDIM_VA column configuration and copies
 * the record's status names into action and status. It then builds column models by calling the
 * record's getters through reflection, fills lookup lists by calling the ddim service through
 * reflection, and picks the wizard step. performWorkflow stamps the session user on the current
 * pair, derives the reverse pair, sends both to the ddim service in one call, and then redisplays.
 * The current record, the column list and the three injected services are instance state these
 * methods share; the session supplies the user profile and caches the column list and the generic
 * routed drug list.
 */
package gov.va.med.pharmacy.ct.web.tables.drugdrug.pairs;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDdimdruglink;
import gov.va.med.pharmacy.ct.domain.fdb.FdbGenericRouteddrug;
import gov.va.med.pharmacy.ct.domain.staging.ConfigColumnVa;
import gov.va.med.pharmacy.ct.domain.staging.DdiminteractionReferenceVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdimVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdiminteractionVa;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IConfigService;
import gov.va.med.pharmacy.ct.interfaces.IDdimInteractionService;
import gov.va.med.pharmacy.ct.interfaces.IDdimService;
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

import org.apache.log4j.Logger;

/**
 * This class contains logic specific to the drug-drug interaction pairs.
 *
 */
public class DrugDrugPairsBaseWizardAction
    extends BaseWizardAction
{
    private static final Logger logger = Logger.getLogger(DrugDrugPairsBaseWizardAction.class);
    /**
     * Config table name used both to fetch the displayable column definitions in setUpForDisplay
     * and to build the friendly field names used in validate's error messages.
     */
    protected static final String DDIM_VA_TABLE = "FDB_CUSTOM_DDIM_VA";
    /**
     * setReverseDetails subtracts the current pair's fdbId from this value to get the interaction
     * id it searches for on the reverse side; for example, an fdbId of 1200 gives 30800.
     */
    protected static final long FDB_BASE_VALUE = 32000L;

    private String fdbObjectName = "fdbCustomDdimVa";
    /**
     * The three services are only assigned through the public setters below and start as null, so
     * they must be set before setUpForDisplay, the retrieve methods or performWorkflow run.
     */
    private IConfigService configService = null;
    private IDdimService ddimService = null;
    private IDdimInteractionService ddiminteractionService = null;
    /**
     * The pair being edited; getReversePair, setReverseDetails and performWorkflow dereference it,
     * so it must be non-null there, while setUpForDisplay and validate check for null first;
     * cancel resets it.
     */
    private FdbCustomDdimVa fdbCustomDdimVa = null;

    /**
     * Wizard step values assigned by setUpForDisplay only to records whose interaction description
     * starts with UNKNOWN INTERACTION WITH SEVERITY; all other records take their step from
     * getDisplayStep.
     */
    protected static final int STEP_UNKNOWN_NOACTION = 51;
    protected static final int STEP_UNKNOWN_INTERACTION = 52;

    /**
     * When non-null, this list is used as the INTERACTIONID lookup in prepareDisplayLookups
     * instead of running retrieveCustomInteractions(null) again; the query result is not stored
     * here, so each display re-queries until a caller sets it.
     */
    protected List customInteractions = null;

    /**
     * Navigates to previous step
     *
     * @return String
     */
    public String back()
    {
        return "back";
    }

    /**
     * cancels an add/modify/create operation
     *
     * @see gov.va.med.pharmacy.ct.web.tables.BaseWizardAction#cancel()
     *
     * @return String
     */
    @Override
    public String cancel()
    {
        // Clearing both the record and the column list means the next setUpForDisplay sees no
        // loaded pair and rebuilds the columns from configuration.
        this.fdbCustomDdimVa = null;
        this.columnList = null;
        return "cancel";
    }

    /**
     * ends wizard
     *
     * @return String
     */
    public String end()
    {
        return "success";
    }

    /**
     * returns screen to be displayed based on current wizard step
     *
     * @see gov.va.med.pharmacy.ct.web.tables.BaseWizardAction#setUpForDisplay()
     *
     * @return String
     */
    @SuppressWarnings("unchecked")
    protected String setUpForDisplay()
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Entered setUpForDisplay...");
        }

        try
        {
            // The column definitions come from configuration rather than from the record, so an
            // empty or missing list leaves nothing to render and the wizard is sent back with an
            // error.
            List displayableColumnList = this.configService.findByConfigTableName(DrugDrugPairsBaseWizardAction.DDIM_VA_TABLE);

            if (displayableColumnList == null || displayableColumnList.size() == 0)
            {
                addActionError(getText("error.columnlist.notfound"));
                return "back";
            }
            else
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("Retrieved displayable column list of size: " + displayableColumnList.size());
                }
            }

            // Action and status are reset to empty first and then filled from the record; this
            // must happen before prepareDisplayModels, because prepareDisplayColumns reads
            // getAction to decide which columns to lock.
            setAction("");
            setStatus("");
            if (this.fdbCustomDdimVa != null)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("Tested fdbCustomDdimVa is not null with interactionid: "
                        + this.fdbCustomDdimVa.getInteractionid());
                }
                if (this.fdbCustomDdimVa.getStatusRefVaByActionStatusId() != null)
                {
                    setAction(this.fdbCustomDdimVa.getStatusRefVaByActionStatusId().getName());
                }
                if (this.fdbCustomDdimVa.getStatusRefVaByStatusId() != null)
                {
                    setStatus(this.fdbCustomDdimVa.getStatusRefVaByStatusId().getName());
                }
                // The record id joins the four key values with pipes, for example interactionid
                // 500, seqno 1, rtgenid1 10 and rtgenid2 20 give "500|1|10|20"; it is only set
                // when an interaction id has been chosen.
                if (this.fdbCustomDdimVa.getInteractionid() > 0)
                {
                    setRecordId(new Long(this.fdbCustomDdimVa.getInteractionid()).toString() + "|"
                        + new Long(this.fdbCustomDdimVa.getSeqno()).toString() + "|"
                        + new Long(this.fdbCustomDdimVa.getRtgenid1()).toString() + "|"
                        + new Long(this.fdbCustomDdimVa.getRtgenid2()).toString());
                }
            }

            // When fdbCustomDdimVa is null, prepareDisplayColumns fails on getClass inside its own
            // catch and returns an empty list, which is still stored in the session under
            // columnList.
            this.columnList = prepareDisplayModels(this.fdbCustomDdimVa, displayableColumnList, false);
            this.session.put("columnList", this.columnList);
            // The wizard step is only recomputed when the record has an action status; otherwise
            // wizardStep keeps whatever value it already had.
            if (this.fdbCustomDdimVa != null && this.fdbCustomDdimVa.getStatusRefVaByActionStatusId() != null)
            {
                if (this.fdbCustomDdimVa.getInteractionidDesc().startsWith("UNKNOWN INTERACTION WITH SEVERITY"))
                {
                    int id = new Long(this.fdbCustomDdimVa.getStatusRefVaByActionStatusId().getStatusRefVaId()).intValue();
                    // Action status ids 1 and 2 lead to STEP_UNKNOWN_INTERACTION, and any other id
                    // leads to STEP_UNKNOWN_NOACTION; the long id is narrowed to int for the
                    // switch.
                    switch (id)
                    {
                        case 1:
                        case 2:
                            if (logger.isDebugEnabled())
                            {
                                logger.debug("Wizard step case 2 to STEP_UNKNOWN_INTERACTION: "
                                    + STEP_UNKNOWN_INTERACTION);
                            }
                            this.wizardStep = STEP_UNKNOWN_INTERACTION;
                            break;
                        default:
                            if (logger.isDebugEnabled())
                            {
                                logger.debug("Wizard step case 2 to default STEP_UNKNOWN_NOACTION: "
                                    + STEP_UNKNOWN_NOACTION);
                            }
                            this.wizardStep = STEP_UNKNOWN_NOACTION;
                            break;
                    }
                }
                else
                {
                    // getDisplayStep in the base class maps the action status id and the user who
                    // last acted to a step for all ordinary pairs.
                    this.wizardStep = getDisplayStep(this.fdbCustomDdimVa.getStatusRefVaByActionStatusId()
                        .getStatusRefVaId(), this.fdbCustomDdimVa.getActionBy());
                }
            }
        }
        catch (CustomizationServiceException ex)
        {
            // A load failure is reported as an action error, but the method still returns SUCCESS,
            // so the page renders with whatever state was set before the exception.
            addActionError(getText("error.load"));
            logger.error("Unable to load ddim models: ", ex);
        }
        return SUCCESS;
    }

    /**
     * builds the display columns for the drug pair and fills in their lookup lists
     *
     * @param fdbCustomDdimVa FdbCustomDdimVa
     * @param displayableColumnList List
     * @param confirm boolean
     *
     * @return List
     */
    protected List<ConfigColumnVa> prepareDisplayModels(FdbCustomDdimVa fdbCustomDdimVa,
        List displayableColumnList, boolean confirm)
    {
        // Lookups are filled after the columns are built and sorted, so they attach to the same
        // ConfigColumnVa objects that are returned.
        List<ConfigColumnVa> models = prepareDisplayColumns(fdbCustomDdimVa, displayableColumnList, confirm);
        prepareDisplayLookups(models);
        return models;
    }

    /**
     * @param fdbCustomDdimVa FdbCustomDdimVa
     * @param displayableColumnList List
     * @param confirm boolean
     *
     * @return List
     */
    protected List<ConfigColumnVa> prepareDisplayColumns(FdbCustomDdimVa fdbCustomDdimVa,
        List displayableColumnList, boolean confirm)
    {
        // Builds one model per configured column: it computes editability from the current action,
        // finds the record getter whose name matches the column's method name, and stores the
        // getter's value as display text.
        ArrayList<ConfigColumnVa> models = new ArrayList<ConfigColumnVa>();

        try
        {
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
            ConfigColumnVa columnModel = null;
            Object obj = null;

            // All public methods of the record class are scanned for every column, so matching is
            // by name only, with no check on parameter count or return type.
            Method[] allMethods = fdbCustomDdimVa.getClass().getMethods();

            for (int i = 0; i < displayableColumnList.size(); i++)
            {
                columnModel = (ConfigColumnVa)displayableColumnList.get(i);

                // Matching ignores case: for a configured method name "rtgenid1" the compare name
                // is "getrtgenid1", and a method matches when its lower-cased name is a prefix of
                // that string, so getRtgenid1 matches exactly.
                String methodName = columnModel.getConfigMethodName();
                String compareMethodName = "get" + methodName.toLowerCase();

                // Editability starts from the configured flag, and the checks below can only turn
                // it off, never back on.
                columnModel.setIsEditable(columnModel.getColumnIsEditable());
                // Once an action name is set for the loaded record, the key columns
                // (interactionid, seqno and rtgenid1/rtgenid2) can no longer be edited, so an
                // existing pair cannot be re-keyed.
                if (columnModel.getIsEditable() && this.getAction() != ""
                    && (methodName.startsWith("interactionid") || methodName.startsWith("seqno")
                        || methodName.startsWith("rtgenid")))
                {
                    columnModel.setIsEditable(false);
                }
                // In the APPROVED and DELETE REVIEWED action states every column is locked except
                // currentActionReason, which stays editable if configured so.
                if (!methodName.startsWith("currentActionReason") && columnModel.getIsEditable()
                    && ("APPROVED".equals(this.getAction()) || "DELETE REVIEWED".equals(this.getAction())))
                {
                    columnModel.setIsEditable(false);
                }
                for (Method m : allMethods)
                {
                    // The first method in getMethods order whose name is a prefix of the compare
                    // name is invoked; the order of getMethods is not fixed, so column names
                    // should not be prefixes of other getter names.
                    if (compareMethodName.startsWith(m.getName().toLowerCase()))
                    {
                        // if we are on the confirm page disable all fields
                        if (confirm)
                        {
                            columnModel.setIsEditable(false);
                        }
                        // Getters are invoked with no arguments; an exception from the call leaves
                        // the catch below, so the remaining columns are not processed and only
                        // those added so far are returned.
                        obj = m.invoke(fdbCustomDdimVa, (Object[])null);

                        if (obj != null)
                        {
                            // Status references are shown by their name rather than by the
                            // object's toString.
                            if (methodName.startsWith("statusRefVaByStatusId")
                                || methodName.startsWith("statusRefVaByActionStatusId"))
                            {
                                columnModel.setMethodValue(((StatusRefVa)obj).getName());
                            }
                            else
                            {
                                if (methodName.equals("actionEffectiveDate") || methodName.equals("actionDate"))
                                {
                                    Date now = (java.util.Date)obj;
                                    // The two date columns are formatted with the default locale's
                                    // SHORT date style, so the time of day is not shown.
                                    columnModel.setMethodValue(DateFormat
                                        .getDateInstance(DateFormat.SHORT).format(now));
                                }
                                else
                                {
                                    // A getter that only matched by prefix is not the column's own
                                    // getter: its value is blanked and the search continues, so a
                                    // later exact match can still overwrite it.
                                    if (!compareMethodName.equals(m.getName().toLowerCase()))
                                    {
                                        columnModel.setMethodValue("");
                                        continue;
                                    }
                                    columnModel.setMethodValue(obj.toString());
                                }
                            }
                        }
                        if (logger.isDebugEnabled())
                        {
                            logger.debug("PrepareDisplayColumns: " + columnModel.getConfigColumnName() + "-"
                                + methodName + "=" + columnModel.getMethodValue());
                        }
                        break;
                    }
                }
                // Columns whose getter returned null, or had no match at all, are still added,
                // with whatever method value the ConfigColumnVa already held.
                models.add(columnModel);
            }
        }
        catch (Exception ite)
        {
            logger.error("Unable to execute invoke on fdbCustomDdimVa model", ite);
        }
        // Sorting uses ConfigColumnVa's natural ordering, so the display order comes from that
        // type and not from the configuration order.
        Collections.sort(models);
        return models;
    }

    /**
     * @param displayableColumnList List
     */
    @SuppressWarnings("unchecked")
    protected void prepareDisplayLookups(List displayableColumnList)
    {
        try
        {
            String methodName = "";
            String args = null;
            Object obj = null;
            ConfigColumnVa columnModel = null;

            for (int i = 0; i < displayableColumnList.size(); i++)
            {
                columnModel = (ConfigColumnVa)displayableColumnList.get(i);

                // The lookup flags are read from the configured column values, not from the
                // isEditable value computed earlier, so columns locked for display still get their
                // list filled.
                if (columnModel.getColumnIsDetailDisplay() == true && columnModel.getColumnIsEditable() == true
                    && columnModel.getColumnIsLookup() == true && columnModel.getColumnLookupList() != null)

                {
                    if (logger.isDebugEnabled())
                    {
                        logger.debug(columnModel.getConfigColumnName() + " - " + columnModel.getColumnLookupList());
                    }
                    methodName = "";
                    // The lookup spec is split at the first colon into a service method name and a
                    // single String argument; for example "name:A:B" gives method "name" and
                    // argument "A:B", and a spec with no colon means a no-argument call.
                    int idx = columnModel.getColumnLookupList().indexOf(":");
                    args = null;
                    if (idx != -1)
                    {
                        methodName = columnModel.getColumnLookupList().substring(0, idx);
                        args = columnModel.getColumnLookupList().substring(idx + 1);
                    }
                    else
                    {
                        methodName = columnModel.getColumnLookupList();
                        args = null;
                    }
                    if (methodName.equals("getSeqnos"))
                    {
                        // Sequence numbers have only two valid values, 1 and 2, matching the check
                        // in validate, so this list is built here without a service call.
                        ArrayList<String> snos = new ArrayList<String>();
                        snos.add("1");
                        snos.add("2");
                        columnModel.setListValue(snos);
                        columnModel.setIsEmpty(false);
                    }
                    else if (methodName.equals("getGenericRoutedDrugs"))
                    {
                        // the drug list is cached in the session
                        List<FdbGenericRouteddrug> drugList = (List<FdbGenericRouteddrug>)this.session
                            .get("genericRoutedDrugList");
                        // The drug list is fetched once per session with a null filter and reused
                        // on later displays; removing the session entry forces a reload.
                        if (drugList == null)
                        {
                            drugList = this.ddimService.getGenericRoutedDrugs(null);
                            this.session.put("genericRoutedDrugList", drugList);
                        }
                        columnModel.setListValue(drugList);
                        columnModel.setIsEmpty(false);
                    }
                    else if (columnModel.getConfigColumnName().equals("INTERACTIONID"))
                    {
                        if (this.customInteractions == null)
                        {
                            // The INTERACTIONID check is made on the column name and only after
                            // both named lookup methods have been tested, so a column with one of
                            // those method names takes that branch instead.
                            columnModel.setListValue(retrieveCustomInteractions(null));
                        }
                        else
                        {
                            columnModel.setListValue(this.customInteractions);
                        }
                        columnModel.setIsEmpty(false);
                    }
                    else
                    {
                        if (logger.isDebugEnabled())
                        {
                            logger.debug("Calling ddimService." + methodName + "(" + args + ")");
                        }
                        Method m = null;
                        if (args != null)
                        {
                            // Any other lookup is called on the ddim service through reflection,
                            // using the single-String overload when an argument was given and the
                            // no-argument overload otherwise; a missing method throws
                            // NoSuchMethodException, which ends the whole loop.
                            m = this.ddimService.getClass().getMethod(methodName, String.class);
                            obj = m.invoke(this.ddimService, args);
                        }
                        else
                        {
                            m = this.ddimService.getClass().getMethod(methodName);
                            obj = m.invoke(this.ddimService, (Object[])null);
                        }

                        // Unlike the branches above, this one never calls setIsEmpty, and a null
                        // result leaves the column's list value unchanged.
                        if (obj != null)
                        {
                            columnModel.setListValue((List)obj);
                        }
                    }
                }
            }
        }
        catch (Exception ite)
        {
            logger.error("Unable to execute invoke on ddimService model", ite);
        }
    }

    /**
     * @param rtdgenid1 String
     * @param rtdgenid2 String
     * @param interactionid String
     * @param seqno String
     *
     * @return FdbCustomDdimVa
     */
    protected FdbCustomDdimVa retrieveCustomModel(String rtdgenid1, String rtdgenid2, String interactionid,
        String seqno)
        throws CustomizationServiceException
    {
        // Arguments are parsed with new Long, so a null or non-numeric string throws
        // NumberFormatException rather than CustomizationServiceException; the order passed to the
        // service is rtgenid1, rtgenid2, interactionid, seqno.
        FdbCustomDdimVa customDdim = this.ddimService.getCurrentData(new Long(rtdgenid1), new Long(rtdgenid2),
            new Long(interactionid), new Long(seqno));
        // A record whose current status is INACTIVE is reported as null, the same as a missing
        // one, so callers cannot tell the two apart.
        if (customDdim == null || customDdim.getStatusRefVaByStatusId().getName().equals("INACTIVE"))
        {
            // an inactive drug pair is treated as not found
            return null;
        }
        return customDdim;
    }

    /**
     * @param vaid long
     *
     * @return FdbCustomDdimVa
     */
    protected FdbCustomDdimVa retrieveCustomModel(long vaid)
        throws CustomizationServiceException
    {
        Query stagingQuery = new Query(FdbCustomDdimVa.class);
        // Looks up one staging row by its surrogate id; if more than one row comes back, only the
        // first is used.
        stagingQuery.addCondition(new Condition(1, "fdbCustomDdimVaId", Operator.EQ, new Long(vaid).toString()));

        List<FdbCustomDdimVa> pairs = this.ddimService.getCurrentStagingData(stagingQuery);
        if (pairs == null || pairs.size() == 0)
        {
            return null;
        }
        return pairs.get(0);
    }

    /**
     * @param interactionid String
     * @param rtgenid1 String
     * @param rtgenid2 String
     *
     * @return List
     */
    protected List retrieveFdbReferenceModels(String interactionid, String rtgenid1, String rtgenid2)
        throws CustomizationServiceException
    {
        /* get the matching fdb data records */
        Query fdbQuery = new Query(FdbDdimdruglink.class);
        // The three conditions match the composite key of the FDB link row, so at most one pair in
        // one direction is expected.
        fdbQuery.addCondition(new Condition(1, "id.interactionid", Operator.EQ, interactionid));
        fdbQuery.addCondition(new Condition(2, "id.rtgenid1", Operator.EQ, rtgenid1));
        fdbQuery.addCondition(new Condition(3, "id.rtgenid2", Operator.EQ, rtgenid2));

        return this.ddimService.getFdbData(fdbQuery);
    }

    /**
     * @param interactionid long
     *
     * @return List
     */
    protected List retrieveFdbReferenceModels(long interactionid)
        throws CustomizationServiceException
    {
        /* get the matching fdb data records */
        Query fdbQuery = new Query(FdbDdimdruglink.class);
        // Only the interaction id is matched, so every FDB drug pair linked to that interaction is
        // returned.
        fdbQuery.addCondition(new Condition(1, "id.interactionid", Operator.EQ, new Long(interactionid).toString()));

        return this.ddimService.getFdbData(fdbQuery);
    }

    /**
     * @param fdbinteractionid String
     *
     * @return List
     */
    protected List retrieveCustomInteractions(String fdbinteractionid)
        throws CustomizationServiceException
    {
        Query stagingQuery = new Query(FdbCustomDdiminteractionVa.class);
        if (fdbinteractionid != null)
        {
            // A given id restricts the query to interactions with that fdbId; with null, the
            // condition fdbId >= 0 is used to select all of them.
            stagingQuery.addCondition(new Condition(1, "fdbId", Operator.EQ, fdbinteractionid));
        }
        else
        {
            stagingQuery.addCondition(new Condition(1, "fdbId", Operator.GTEQ, "0"));
        }
        // Ordering columns are applied as description1 then seqno, so the lookup list follows the
        // service's handling of both calls.
        stagingQuery.setOrderByColumn("description1");
        stagingQuery.setOrderByColumn("seqno");

        return this.ddiminteractionService.getCurrentStagingData(stagingQuery);
    }

    /**
     * @param interactionid String
     * @param seqno String
     *
     * @return FdbCustomDdiminteractionVa
     */
    protected FdbCustomDdiminteractionVa retrieveCustomModel(String interactionid, String seqno)
        throws CustomizationServiceException
    {
        FdbCustomDdiminteractionVa customInteraction = this.getDdiminteractionService().getCurrentData(
            new Long(interactionid), new Long(seqno));
        // As with drug pairs, an INACTIVE interaction counts as not found, so callers such as
        // modifyReviewedInteraction skip it.
        if (customInteraction == null || customInteraction.getStatusRefVaByStatusId().getName().equals("INACTIVE"))
        {
            // an inactive interaction is treated as not found
            return null;
        }
        return customInteraction;
    }

    /**
     * Retrieves the custom staging drug pairs matching the fdb interactionid and the two routed generic ids.
     *
     * @param fdbinteractionid String
     * @param rtgenid1 String
     * @param rtgenid2 String
     *
     * @return List
     */
    protected List retrieveCustomPairs(String fdbinteractionid, String rtgenid1, String rtgenid2)
        throws CustomizationServiceException
    {
        Query stagingQuery = new Query(FdbCustomDdimVa.class);
        // Filters on the FDB interaction id together with the two routed generic ids, so only
        // staging pairs with that exact ordering of drugs are returned.
        stagingQuery.addCondition(new Condition(1, "fdbId", Operator.EQ, fdbinteractionid));
        stagingQuery.addCondition(new Condition(2, "rtgenid1", Operator.EQ, rtgenid1));
        stagingQuery.addCondition(new Condition(3, "rtgenid2", Operator.EQ, rtgenid2));

        return this.ddimService.getCurrentStagingData(stagingQuery);
    }

    /**
     * retrieves the reverse pair of the current drug pair
     *
     * @return FdbCustomDdimVa
     */
    protected FdbCustomDdimVa getReversePair()
        throws CustomizationServiceException
    {
        FdbCustomDdimVa fp = getFdbCustomDdimVa();
        // The reverse key swaps the two routed generic ids and flips seqno; for example
        // (interaction 500, seqno 1, rtgenid1 10, rtgenid2 20) looks up (rtgenid1 20, rtgenid2 10,
        // interaction 500, seqno 2); any seqno other than 2 maps to "2".
        String idStr = new Long(fp.getInteractionid()).toString();
        String seqnoStr = "2";
        if (fp.getSeqno() == 2)
        {
            seqnoStr = "1";
        }
        String rtgenid1Str = new Long(fp.getRtgenid2()).toString();
        String rtgenid2Str = new Long(fp.getRtgenid1()).toString();

        // Returns null when no reverse row exists or it is INACTIVE, which performWorkflow treats
        // as an error.
        return retrieveCustomModel(rtgenid1Str, rtgenid2Str, idStr, seqnoStr);
    }

    /**
     * updates a custom drug pair to accomodate any changes made to the active drug pair.
     *
     * @param rp FdbCustomDdimVa
     *
     * @return FdbCustomDdimVa
     */
    protected FdbCustomDdimVa setReverseDetails(FdbCustomDdimVa rp)
        throws CustomizationServiceException
    {
        // A null input is passed straight through, so performWorkflow can hand over
        // getReversePair's result without checking it first.
        if (rp == null)
        {
            return null;
        }

        FdbCustomDdimVa fp = getFdbCustomDdimVa();

        // The reverse pair's own id is cleared and its audit fields (actionBy, requestor,
        // assignee, reason and reference text) are copied from the current pair, so both sides
        // carry the same workflow data.
        rp.setFdbCustomDdimVaId(0);
        rp.setActionBy(fp.getActionBy());
        rp.setRequestor(fp.getRequestor());
        rp.setAssignedTo(fp.getAssignedTo());
        rp.setActionReason(fp.getActionReason());
        rp.setReferenceText(fp.getReferenceText());
        // The drug ids are swapped from the current pair, so the fields stay consistent even when
        // rp was loaded for a different key.
        rp.setRtgenid1(fp.getRtgenid2());
        rp.setRtgenid2(fp.getRtgenid1());
        rp.setInteractionid(fp.getInteractionid());
        // the reverse pair takes the opposite seqno
        rp.setSeqno(2);
        if (fp.getSeqno() == 2)
        {
            rp.setSeqno(1);
        }

        // fdbId defaults to 0 and is only filled when the current pair has an FDB link and a
        // matching reverse FDB row is found; for example, fdbId 1200 searches for interaction
        // 30800 with the drug ids swapped.
        rp.setFdbId(0);
        if (fp.getFdbId() != 0)
        {
            // find fdb reverse system interactionid
            long fdbId = DrugDrugPairsBaseWizardAction.FDB_BASE_VALUE - fp.getFdbId();
            List fdbList = retrieveFdbReferenceModels(new Long(fdbId).toString(), new Long(fp.getRtgenid2())
                .toString(), new Long(fp.getRtgenid1()).toString());
            if (fdbList != null && fdbList.size() > 0)
            {
                FdbDdimdruglink fdbDdim = (FdbDdimdruglink)fdbList.get(0);
                // Only the first matching FDB row is used, and its interaction id becomes the
                // reverse pair's fdbId.
                rp.setFdbId(fdbDdim.getId().getInteractionid());
            }
        }

        // The previously approved id is recomputed rather than copied: the current pair's approved
        // version is loaded, its reverse key is built the same way as in getReversePair, and that
        // reverse row's id is stored, staying 0 if either lookup returns nothing.
        rp.setPrevApprovedVaId(0);
        if (fp.getPrevApprovedVaId() != 0)
        {
            // get the active reverse
            FdbCustomDdimVa ap = retrieveCustomModel(fp.getPrevApprovedVaId());
            if (ap != null)
            {
                String idStr = new Long(ap.getInteractionid()).toString();
                String seqnoStr = "2";
                if (ap.getSeqno() == 2)
                {
                    seqnoStr = "1";
                }
                String rtgenid1Str = new Long(ap.getRtgenid2()).toString();
                String rtgenid2Str = new Long(ap.getRtgenid1()).toString();

                FdbCustomDdimVa arp = retrieveCustomModel(rtgenid1Str, rtgenid2Str, idStr, seqnoStr);
                if (arp != null)
                {
                    rp.setPrevApprovedVaId(arp.getFdbCustomDdimVaId());
                }
            }
        }
        return rp;
    }

    /**
     * Creates a new reverse drug pair from the current drug pair.
     *
     * @return FdbCustomDdimVa
     */
    protected FdbCustomDdimVa createReverse()
        throws CustomizationServiceException
    {
        FdbCustomDdimVa rp = new FdbCustomDdimVa();
        // setReverseDetails fills rp in place and returns the same object for a non-null input, so
        // its return value is not needed here; the saved copy comes from createNewRecord.
        setReverseDetails(rp);

        return getDdimService().createNewRecord(rp);
    }

    /*
     * re-saves both sides of the interaction under the current user when both are reviewed.
     */
    protected void modifyReviewedInteraction(String interactionid)
        throws CustomizationServiceException
    {
        // get the high level interaction
        FdbCustomDdiminteractionVa fi = retrieveCustomModel(interactionid, "1");

        FdbCustomDdiminteractionVa ri = retrieveCustomModel(interactionid, "2");

        if (fi != null && ri != null && fi.getStatusRefVaByActionStatusId().getName().equals("REVIEWED")
            && ri.getStatusRefVaByActionStatusId().getName().equals("REVIEWED"))
        {
            // The session must hold a UserProfile under sessionUser; both rows are stamped with
            // that user as requestor and as the user who acted.
            UserProfile profile = (UserProfile)this.session.get("sessionUser");
            String userNm = profile.getUsername();

            fi.setRequestor(userNm);
            ri.setRequestor(userNm);
            fi.setActionBy(userNm);
            ri.setActionBy(userNm);

            // Only the first row's assignee is checked, but both rows receive the approver,
            // keeping the two sides assigned to the same user.
            if (profile.isApprover())
            {
                // if there is no assignee, assign to the approver
                if (fi.getAssignedTo() == null || fi.getAssignedTo().length() == 0)
                {
                    fi.setAssignedTo(userNm);
                    ri.setAssignedTo(userNm);
                }
            }

            // Reference ids on both rows are cleared before modifyRecord, and both rows go to the
            // service in one list with seqno 1 first.
            DdiminteractionReferenceVa ref1 = fi.getDdiminteractionReferenceVa();
            if (ref1 != null)
            {
                ref1.setDdiminteractionRefVaId(0);
            }

            DdiminteractionReferenceVa ref2 = ri.getDdiminteractionReferenceVa();
            if (ref2 != null)
            {
                ref2.setDdiminteractionRefVaId(0);
            }

            List<FdbCustomDdiminteractionVa> modList = new ArrayList<FdbCustomDdiminteractionVa>();
            modList.add(fi);
            modList.add(ri);

            getDdiminteractionService().modifyRecord(modList);
        }
    }

    /**
     * @see gov.va.med.pharmacy.ct.web.tables.BaseWizardAction#performWorkflow(StatusRefVa)
     *
     * @param workflowAction StatusRefVa
     *
     * @return String
     */
    @Override
    @SuppressWarnings("unchecked")
    protected String performWorkflow(StatusRefVa workflowAction)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Perform " + workflowAction.getName());
        }

        try
        {
            // actionBy must be set on the current pair before setReverseDetails runs, because the
            // reverse pair copies actionBy from it.
            UserProfile profile = (UserProfile)this.session.get("sessionUser");
            getFdbCustomDdimVa().setActionBy(profile.getUsername());

            /** set up reverse pair */
            FdbCustomDdimVa rp = setReverseDetails(getReversePair());

            // Without an active reverse pair the workflow is refused: the method returns
            // error.reverse and skips setUpForDisplay.
            if (rp == null)
            {
                addActionError(getText("ddim.wizard.reverse.error"));
                return "error.reverse";
            }

            // The current pair is placed first and the reverse second, and the service's result at
            // index 0 is taken as the updated current pair, so this order must be kept.
            List<FdbCustomDdimVa> modList = new ArrayList<FdbCustomDdimVa>();
            modList.add(getFdbCustomDdimVa());
            modList.add(rp);

            modList = getDdimService().performWorkflowAction(modList, workflowAction);
            setFdbCustomDdimVa(modList.get(0));
        }
        catch (CustomizationServiceException ex)
        {
            // A service failure leaves the current record as it was and adds the service message
            // to the action errors.
            addActionError("Unable to set drug pair to state '" + workflowAction.getName() + "'. "
                + ex.getMessage());
            logger.error("Unable to perform workflow '" + workflowAction.getName() + "'" + "on ddiminteraction models: ",
                ex);
        }
        // Redisplay runs after both success and service failure, so the wizard step is recomputed
        // from the record's action status after the workflow.
        return setUpForDisplay();
    }

    /**
     * @return the fdbObjectName
     */
    public String getFdbObjectName()
    {
        return this.fdbObjectName;
    }

    /**
     * @param fdbObjectName the fdbObjectName to set
     */
    public void setFdbObjectName(String fdbObjectName)
    {
        this.fdbObjectName = fdbObjectName;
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
     * @return the ddiminteractionService
     */
    public IDdimInteractionService getDdiminteractionService()
    {
        return this.ddiminteractionService;
    }

    /**
     * @param ddiminteractionService the ddiminteractionService to set
     */
    public void setDdiminteractionService(IDdimInteractionService ddiminteractionService)
    {
        this.ddiminteractionService = ddiminteractionService;
    }

    /**
     * @return the ddimService
     */
    public IDdimService getDdimService()
    {
        return this.ddimService;
    }

    /**
     * @param ddimService the ddimService to set
     */
    public void setDdimService(IDdimService ddimService)
    {
        this.ddimService = ddimService;
    }

    /**
     * @return the fdbCustomDdimVa
     */
    public FdbCustomDdimVa getFdbCustomDdimVa()
    {
        return this.fdbCustomDdimVa;
    }

    /**
     * @param fdbCustomDdimVa the fdbCustomDdimVa to set
     */
    public void setFdbCustomDdimVa(FdbCustomDdimVa fdbCustomDdimVa)
    {
        this.fdbCustomDdimVa = fdbCustomDdimVa;
    }

    /**
     * @return the customInteractions
     */
    @SuppressWarnings("unchecked")
    public List getCustomInteractions()
    {
        return this.customInteractions;
    }

    /**
     * @param customInteractions the customInteractions to set
     */
    public void setCustomInteractions(List customInteractions)
    {
        this.customInteractions = customInteractions;
    }

    public void validate()
    {
        // Checks run only when a record is present; each failed check adds one error that starts
        // with the column's friendly name, for example a seqno of 3 gives the SEQNO friendly name
        // followed by the seqno message.
        if (this.fdbCustomDdimVa != null)
        {
            try
            {
                if (this.friendlyNameMap == null)
                {
                    // The friendly name map is loaded once and then reused by later validations on
                    // this action.
                    this.friendlyNameMap = this.configService
                        .getFriendlyNameMap(DrugDrugPairsBaseWizardAction.DDIM_VA_TABLE);
                }
                // Zero counts as unset for interactionid and both routed generic ids, so each must
                // be non-zero, and seqno must be exactly 1 or 2.
                if (this.fdbCustomDdimVa.getInteractionid() == 0)
                {
                    String fName = this.friendlyNameMap.get("INTERACTIONID");
                    addActionError(fName + " " + getText("invalid.fieldvalue.ddim.interactionid"));
                }
                if (this.fdbCustomDdimVa.getSeqno() != 1 && this.fdbCustomDdimVa.getSeqno() != 2)
                {
                    String fName = this.friendlyNameMap.get("SEQNO");
                    addActionError(fName + " " + getText("invalid.fieldvalue.ddim.seqno"));
                }
                if (this.fdbCustomDdimVa.getRtgenid1() == 0)
                {
                    String fName = this.friendlyNameMap.get("RTGENID1");
                    addActionError(fName + " " + getText("invalid.fieldvalue.ddim.rtgenid1"));
                }
                if (this.fdbCustomDdimVa.getRtgenid2() == 0)
                {
                    String fName = this.friendlyNameMap.get("RTGENID2");
                    addActionError(fName + " " + getText("invalid.fieldvalue.ddim.rtgenid2"));
                }
            }
            catch (CustomizationServiceException ex)
            {
                addActionError("Unable to perform field validation due to: " + ex.getMessage());
                logger.error("Unable to perform GUI field validation: ", ex);
            }
        }
    }
}
