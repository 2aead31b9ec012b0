package gov.va.med.pharmacy.ct.service;

import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.util.Page;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.Entity;
import javax.persistence.PersistenceException;
import javax.persistence.Table;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.transaction.annotation.Transactional;

/**
 * Common ground of the table services: the VA customizations of one staging table and their workflow.
 * <p>
 * A customization is a request: created NEW, then MODIFIED, REVIEWED, APPROVED or REJECTED, and, once
 * approved, DELETE REVIEWED and DELETED. The record status follows the action: INFLIGHT while the request
 * is open, ACTIVE once approved (also while a deletion is reviewed), INACTIVE once deleted or replaced.
 * A change to an approved record becomes a new request that points back at it (prevApprovedVaId); the
 * approved record stays ACTIVE until the new one is approved, and then turns INACTIVE.
 *
 * @param <T> the staging entity
 */
@Transactional(rollbackFor = Exception.class)
public abstract class BaseStagingService<T> extends BaseHibernateService {
    /** Rows per page of the table views. */
    protected static final int PAGE_SIZE = 20;
    protected static final String INACTIVE = "INACTIVE";

    /** Properties only the service sets; the id is handled apart. */
    private static final List<String> SERVICE_OWNED = Arrays.asList("class", "requestId",
            "statusRefVaByStatusId", "statusRefVaByActionStatusId");
    /** Record links for which 0 means "not given": a record never loses them. */
    private static final List<String> LINKS = Arrays.asList("fdbId", "prevApprovedVaId");
    private static final Pattern ENTITY_NAME = Pattern.compile("from\\s+(\\w+)");

    private final Class<T> stagingClass;
    private final Class<?> fdbClass;
    private final String idProperty;
    private final String requestPrefix;

    /**
     * @param stagingClass  the staging entity
     * @param fdbClass      the FDB entity it customizes
     * @param idProperty    the staging entity's primary key property
     * @param requestPrefix prefix of the request ids given to new requests
     */
    protected BaseStagingService(Class<T> stagingClass, Class<?> fdbClass, String idProperty, String requestPrefix) {
        this.stagingClass = stagingClass;
        this.fdbClass = fdbClass;
        this.idProperty = idProperty;
        this.requestPrefix = requestPrefix;
    }

    // ============================== the table services' methods ==============================

    public Page getFdbData(Query query, int page) throws CustomizationServiceException {
        return page(query, page);
    }

    public List getFdbData(Query query) throws CustomizationServiceException {
        return rows(query);
    }

    public Page getStagingData(Query query, int page) throws CustomizationServiceException {
        return page(query, page);
    }

    public List getStagingData(Query query) throws CustomizationServiceException {
        return rows(query);
    }

    public T createRecord(T record) throws CustomizationServiceException {
        return insert(record);
    }

    public T modifyRecord(T record) throws CustomizationServiceException {
        return modify(record);
    }

    public T performWorkflowAction(T record, StatusRefVa action) throws CustomizationServiceException {
        return workflow(record, action);
    }

    // ============================== queries ==============================

    /** One page (from 1) of the query's rows, with the row count of the whole query. */
    protected Page page(Query query, int pageNumber) throws CustomizationServiceException {
        int number = Math.max(pageNumber, 1);
        try {
            Number total = (Number) currentSession().createQuery("select count(*) " + query.getHQLQuery(false))
                    .uniqueResult();
            List<?> rows = currentSession().createQuery(query.getHQLQuery(true))
                    .setFirstResult((number - 1) * PAGE_SIZE).setMaxResults(PAGE_SIZE).list();
            return new Page(rows, total.intValue(), number, PAGE_SIZE);
        } catch (PersistenceException | IllegalArgumentException e) {
            throw new CustomizationServiceException("Unable to run query: " + query.getHQLQuery(true), e);
        }
    }

    /** All the query's rows. */
    @SuppressWarnings("unchecked")
    protected <E> List<E> rows(Query query) throws CustomizationServiceException {
        try {
            return currentSession().createQuery(query.getHQLQuery(true)).list();
        } catch (PersistenceException | IllegalArgumentException e) {
            throw new CustomizationServiceException("Unable to run query: " + query.getHQLQuery(true), e);
        }
    }

    /** The query's rows that are not INACTIVE. */
    public List<T> getCurrentStagingData(Query query) throws CustomizationServiceException {
        List<T> current = new ArrayList<T>();
        for (T row : this.<T>rows(query)) {
            if (!INACTIVE.equals(statusName(row))) {
                current.add(row);
            }
        }
        return current;
    }

    /** The newest record of the list that is not INACTIVE, else the newest record, else null. */
    protected <E> E latest(List<E> newestFirst) {
        for (E record : newestFirst) {
            if (!INACTIVE.equals(statusName(record))) {
                return record;
            }
        }
        return newestFirst.isEmpty() ? null : newestFirst.get(0);
    }

    /**
     * The Home page counters: the user's requests (REQ*), all open requests (TOT*) by action, the user's
     * to-do items and the unassigned requests, as the Home page's queries select them.
     */
    public Map<String, Integer> getStagingDataCounts(String username) {
        String from = " from " + stagingClass.getSimpleName() + " x join x.statusRefVaByActionStatusId a"
                + " left join x.statusRefVaByStatusId s where ";
        String live = "(s is null or s.name <> 'INACTIVE')";
        Map<String, Integer> mine = byAction("select a.name, count(x)" + from + "lower(x.requestor) = lower(?1) and ("
                + live + " or a.name = 'DELETED') group by a.name", username);
        Map<String, Integer> all = byAction("select a.name, count(x)" + from + "(" + live
                + " or a.name = 'DELETED') group by a.name");
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        String[] actions = {"NEW", "MODIFIED", "REVIEWED", "APPROVED", "REJECTED", "DELETED"};
        String[] mineKeys = {"REQNOACTION", "REQMODIFIED", "REQREVIEWED", "REQAPPROVED", "REQREJECTED", "REQDELETED"};
        String[] allKeys = {"TOTNEW", "TOTMOD", "TOTREV", "TOTAPP", "TOTREJ", "TOTDEL"};
        for (int i = 0; i < actions.length; i++) {
            counts.put(mineKeys[i], mine.containsKey(actions[i]) ? mine.get(actions[i]) : 0);
            counts.put(allKeys[i], all.containsKey(actions[i]) ? all.get(actions[i]) : 0);
        }
        counts.put("TODOREVIEW", count("select count(x)" + from + "lower(x.assignedTo) = lower(?1) and " + live
                + " and a.statusRefVaId in (1, 2)", username));
        counts.put("TODOAPPROVE", count("select count(x)" + from + "a.name = 'REVIEWED' and lower(x.actionBy) <> lower(?1)"
                + " and " + live + " and lower(x.requestId) not like '%unknown%'", username));
        counts.put("TODODELETE", count("select count(x)" + from + "a.name = 'DELETE REVIEWED'"
                + " and lower(x.actionBy) <> lower(?1) and " + live, username));
        counts.put("UNASSIGNED", count("select count(x)" + from + "x.assignedTo = 'UNASSIGNED' and " + live
                + " and a.statusRefVaId in (1, 2)"));
        return counts;
    }

    private Map<String, Integer> byAction(String hql, Object... params) {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (Object[] row : this.<Object[]>list(hql, params)) {
            counts.put((String) row[0], ((Number) row[1]).intValue());
        }
        return counts;
    }

    private int count(String hql, Object... params) {
        return this.<Number>list(hql, params).get(0).intValue();
    }

    /** The largest value of a numeric property over both entities (0 if none). */
    protected long max(String property, Class<?>... entities) {
        long max = 0;
        for (Class<?> entity : entities) {
            Number value = this.<Number>list("select max(x." + property + ") from " + entity.getSimpleName() + " x")
                    .get(0);
            max = value == null ? max : Math.max(max, value.longValue());
        }
        return max;
    }

    // ============================== workflow ==============================

    /**
     * Saves a new request: status NEW and INFLIGHT, a new request id, the requestor (actionBy if not given),
     * UNASSIGNED if not assigned, dated now.
     *
     * @param source the record, or a bean with the same property names
     */
    protected T insert(Object source) throws CustomizationServiceException {
        T record = BeanUtils.instantiateClass(stagingClass);
        copy(source, record);
        BeanWrapper bean = new BeanWrapperImpl(record);
        if (bean.getPropertyValue("requestor") == null) {
            bean.setPropertyValue("requestor", bean.getPropertyValue("actionBy"));
        }
        Object assignedTo = bean.getPropertyValue("assignedTo");
        if (assignedTo == null || "".equals(assignedTo)) {
            bean.setPropertyValue("assignedTo", "UNASSIGNED");
        }
        bean.setPropertyValue("actionEffectiveDate", null);
        stamp(record, "NEW", "INFLIGHT");
        beforeSave(record);
        currentSession().save(record);
        bean.setPropertyValue("requestId", requestPrefix + "-" + bean.getPropertyValue(idProperty));
        return record;
    }

    /**
     * Saves the changes to a request as MODIFIED. A change to an APPROVED record is saved as a new request
     * pointing back at it; the approved record stays as it is.
     */
    protected T modify(Object source) throws CustomizationServiceException {
        T stored = stored(source);
        if (!"APPROVED".equals(actionName(stored))) {
            copy(source, stored);
            stamp(stored, "MODIFIED", "INFLIGHT");
            beforeSave(stored);
            return stored;
        }
        T record = BeanUtils.instantiateClass(stagingClass);
        copy(stored, record);
        copy(source, record);
        BeanWrapper bean = new BeanWrapperImpl(record);
        bean.setPropertyValue("prevApprovedVaId", new BeanWrapperImpl(stored).getPropertyValue(idProperty));
        bean.setPropertyValue("actionEffectiveDate", null);
        stamp(record, "MODIFIED", "INFLIGHT");
        beforeSave(record);
        currentSession().save(record);
        bean.setPropertyValue("requestId", requestPrefix + "-" + bean.getPropertyValue(idProperty));
        return record;
    }

    /**
     * Applies a workflow action to the stored request, with the changes the wizard made (assignee, reason,
     * actionBy...). APPROVED makes the record ACTIVE and the approved record it replaces INACTIVE; DELETED
     * makes it INACTIVE; REJECTED leaves the record status as it was.
     */
    protected T workflow(Object source, StatusRefVa action) throws CustomizationServiceException {
        if (action == null || action.getName() == null) {
            throw new CustomizationServiceException("No workflow action given");
        }
        T stored = stored(source);
        String name = action.getName();
        String status = statusName(stored);
        if ("APPROVED".equals(name) || "DELETE REVIEWED".equals(name)) {
            status = "ACTIVE";
        } else if ("DELETED".equals(name)) {
            status = INACTIVE;
        } else if (!"REJECTED".equals(name) || status == null) {
            status = "INFLIGHT";
        }
        copy(source, stored);
        stamp(stored, name, status);
        BeanWrapper bean = new BeanWrapperImpl(stored);
        if ("APPROVED".equals(name) || "DELETED".equals(name)) {
            bean.setPropertyValue("actionEffectiveDate", new Date());
        }
        long previous = ((Number) bean.getPropertyValue("prevApprovedVaId")).longValue();
        if ("APPROVED".equals(name) && previous != 0
                && previous != ((Number) bean.getPropertyValue(idProperty)).longValue()) {
            T replaced = currentSession().get(stagingClass, previous);
            if (replaced != null) {
                new BeanWrapperImpl(replaced).setPropertyValue("statusRefVaByStatusId", status(INACTIVE));
            }
        }
        beforeSave(stored);
        return stored;
    }

    /** The stored record the source stands for: by id, else by its key (see {@link #findByKey}). */
    protected T stored(Object source) throws CustomizationServiceException {
        long id = ((Number) new BeanWrapperImpl(source).getPropertyValue(idProperty)).longValue();
        T stored = id != 0 ? currentSession().get(stagingClass, id) : findByKey(source);
        if (stored == null) {
            throw new CustomizationServiceException("No " + stagingClass.getSimpleName() + " record "
                    + (id != 0 ? Long.toString(id) : "with the given key"));
        }
        return stored;
    }

    /** The current record with the source's key, for sources without an id; none by default. */
    protected T findByKey(Object source) throws CustomizationServiceException {
        return null;
    }

    /** Fills derived columns before a record is saved; nothing by default. */
    protected void beforeSave(T record) throws CustomizationServiceException {
    }

    /**
     * Copies the given properties of one bean onto another: every readable property the target can take,
     * except the id and the workflow state only the service sets, nulls, and unset (0) record links.
     * Entities (e.g. the interaction references) are merged into the session first.
     */
    protected void copy(Object source, Object target) {
        BeanWrapper from = new BeanWrapperImpl(source);
        BeanWrapper to = new BeanWrapperImpl(target);
        for (PropertyDescriptor property : from.getPropertyDescriptors()) {
            String name = property.getName();
            if (name.equals(idProperty) || SERVICE_OWNED.contains(name) || !from.isReadableProperty(name)
                    || !to.isWritableProperty(name)) {
                continue;
            }
            Object value = from.getPropertyValue(name);
            if (value == null || (LINKS.contains(name) && ((Number) value).longValue() == 0)) {
                continue;
            }
            if (value.getClass().isAnnotationPresent(Entity.class)) {
                value = currentSession().merge(value);
            }
            to.setPropertyValue(name, value);
        }
    }

    private void stamp(T record, String actionName, String statusName) throws CustomizationServiceException {
        BeanWrapper bean = new BeanWrapperImpl(record);
        bean.setPropertyValue("statusRefVaByActionStatusId", status(actionName));
        bean.setPropertyValue("statusRefVaByStatusId", status(statusName));
        bean.setPropertyValue("actionDate", new Date());
    }

    /** The stored status or action of that name. */
    protected StatusRefVa status(String name) throws CustomizationServiceException {
        List<StatusRefVa> found = list("from StatusRefVa s where s.name = ?1", name);
        if (found.isEmpty()) {
            throw new CustomizationServiceException("Unknown status " + name);
        }
        return found.get(0);
    }

    protected static String statusName(Object record) {
        StatusRefVa status = (StatusRefVa) new BeanWrapperImpl(record).getPropertyValue("statusRefVaByStatusId");
        return status == null ? null : status.getName();
    }

    protected static String actionName(Object record) {
        StatusRefVa action = (StatusRefVa) new BeanWrapperImpl(record).getPropertyValue("statusRefVaByActionStatusId");
        return action == null ? null : action.getName();
    }

    // ============================== export ==============================

    /**
     * Writes the query's rows into filePath as fileName + fileExtension, with the columns configured as
     * reportable for the queried table, under their assigned names: ".xls" as tab-separated values (which
     * spreadsheet programs open as a sheet), anything else as comma-separated values.
     */
    public File getDelimitedFile(Query query, String filePath, String fileName, String fileExtension)
            throws CustomizationServiceException {
        String hql = query.getHQLQuery(true);
        Matcher entity = ENTITY_NAME.matcher(hql);
        Class<?> queried = entity.find() && entity.group(1).equals(fdbClass.getSimpleName()) ? fdbClass : stagingClass;
        String table = queried.getAnnotation(Table.class).name();
        char delimiter = ".xls".equalsIgnoreCase(fileExtension) ? '\t' : ',';
        File file = new File(filePath, fileName + fileExtension);
        try {
            writeDelimited(file, delimiter, table, exportRows(query, queried));
        } catch (IOException e) {
            throw new CustomizationServiceException("Unable to write " + file, e);
        }
        return file;
    }

    /** The rows export writes for the query on the queried entity, as the table's views show them. */
    protected List<?> exportRows(Query query, Class<?> queried) throws CustomizationServiceException {
        return rows(query);
    }
}
