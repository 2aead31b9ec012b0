package gov.va.med.pharmacy.ct.service;

import gov.va.med.pharmacy.ct.domain.fdb.FdbMonographDdim;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomMonographVa;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IMonographService;
import gov.va.med.pharmacy.ct.query.Query;
import gov.va.med.pharmacy.ct.util.Page;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.PersistenceException;

import org.springframework.beans.BeanUtils;
import org.springframework.transaction.annotation.Transactional;

/**
 * Professional monographs: FDB_MONOGRAPH_DDIM and the VA customizations (FDB_CUSTOM_MONOGRAPH_VA), both
 * handed out as MonographVa. An FDB monograph is the set of its lines: one MonographVa per monograph,
 * titled by its title line (section T, else the first line), with all its lines as text. A monograph
 * passed without its record id is the current record of its monographid.
 */
@Transactional(rollbackFor = Exception.class)
public class MonographServiceImpl extends BaseStagingService<FdbCustomMonographVa> implements IMonographService {
    /** VA monographs are numbered from here up, above the FDB ones. */
    private static final long FIRST_VA_ID = 900000;
    private static final Pattern ALIAS = Pattern.compile("from\\s+\\w+\\s+(?:as\\s+)?(\\w+)");

    public MonographServiceImpl() {
        super(FdbCustomMonographVa.class, FdbMonographDdim.class, "fdbCustomMonographVaId", "MONO");
    }

    /** @return one page of the monographs having lines that match the query on FdbMonographDdim */
    public Page getFdbData(Query query, int page) throws CustomizationServiceException {
        int number = Math.max(page, 1);
        String id = monographid(query);
        String hql = query.getHQLQuery(false);
        try {
            Number total = (Number) currentSession().createQuery("select count(distinct " + id + ") " + hql)
                    .uniqueResult();
            List<?> ids = currentSession().createQuery("select distinct " + id + " " + hql + " order by " + id)
                    .setFirstResult((number - 1) * PAGE_SIZE).setMaxResults(PAGE_SIZE).list();
            return new Page(monographs(ids), total.intValue(), number, PAGE_SIZE);
        } catch (PersistenceException | IllegalArgumentException e) {
            throw new CustomizationServiceException("Unable to run query: " + hql, e);
        }
    }

    /** @return the monographs having lines that match the query on FdbMonographDdim */
    public List<MonographVa> getFdbData(Query query) throws CustomizationServiceException {
        String id = monographid(query);
        String hql = query.getHQLQuery(false);
        try {
            return monographs(currentSession().createQuery("select distinct " + id + " " + hql + " order by " + id).list());
        } catch (PersistenceException | IllegalArgumentException e) {
            throw new CustomizationServiceException("Unable to run query: " + hql, e);
        }
    }

    public Page getStagingData(Query query, int page) throws CustomizationServiceException {
        Page records = page(query, page);
        List<MonographVa> monographs = new ArrayList<MonographVa>();
        for (Object record : records.getResults()) {
            monographs.add(toVa((FdbCustomMonographVa) record));
        }
        return new Page(monographs, records.getQuerySize(), Math.max(page, 1), PAGE_SIZE);
    }

    public List<MonographVa> getStagingData(Query query) throws CustomizationServiceException {
        List<MonographVa> monographs = new ArrayList<MonographVa>();
        for (FdbCustomMonographVa record : this.<FdbCustomMonographVa>rows(query)) {
            monographs.add(toVa(record));
        }
        return monographs;
    }

    /** Saves a new request; a monograph without a monographid (0) gets a new VA one. */
    public MonographVa createNewRecord(MonographVa monograph) throws CustomizationServiceException {
        if (monograph.getMonographid() == 0) {
            long highest = Math.max(max("monographid", FdbCustomMonographVa.class),
                    max("id.monographid", FdbMonographDdim.class));
            monograph.setMonographid(Math.max(FIRST_VA_ID, highest) + 1);
        }
        return toVa(insert(monograph));
    }

    public MonographVa modifyRecord(MonographVa monograph) throws CustomizationServiceException {
        return toVa(modify(monograph));
    }

    public MonographVa performWorkflowAction(MonographVa monograph, StatusRefVa action)
            throws CustomizationServiceException {
        return toVa(workflow(monograph, action));
    }

    /** FDB monographs are exported as they are shown: one MonographVa per monograph. */
    @Override
    protected List<?> exportRows(Query query, Class<?> queried) throws CustomizationServiceException {
        return queried == FdbMonographDdim.class ? getFdbData(query) : super.exportRows(query, queried);
    }

    /** A monograph passed without its id is the current record of its monographid. */
    @Override
    protected FdbCustomMonographVa findByKey(Object source) throws CustomizationServiceException {
        FdbCustomMonographVa current = latest(this.<FdbCustomMonographVa>list("from FdbCustomMonographVa m"
                + " where m.monographid = ?1 order by m.fdbCustomMonographVaId desc",
                ((MonographVa) source).getMonographid()));
        return current == null || INACTIVE.equals(statusName(current)) ? null : current;
    }

    private static MonographVa toVa(FdbCustomMonographVa record) {
        MonographVa monograph = new MonographVa();
        BeanUtils.copyProperties(record, monograph);
        return monograph;
    }

    /** The monographid path on the query's alias. */
    private static String monographid(Query query) {
        Matcher alias = ALIAS.matcher(query.getHQLQuery(false));
        return (alias.find() && !"where".equals(alias.group(1)) ? alias.group(1) + "." : "") + "id.monographid";
    }

    /** The monographs of the ids (in that order), each from all its lines. */
    private List<MonographVa> monographs(List<?> ids) {
        Map<Long, MonographVa> monographs = new LinkedHashMap<Long, MonographVa>();
        StringBuilder in = new StringBuilder();
        for (Object id : ids) {
            monographs.put(((Number) id).longValue(), null);
            in.append(in.length() == 0 ? "" : ", ").append(((Number) id).longValue());
        }
        if (ids.isEmpty()) {
            return new ArrayList<MonographVa>();
        }
        for (FdbMonographDdim line : this.<FdbMonographDdim>list("from FdbMonographDdim m where m.id.monographid in ("
                + in + ") order by m.id.monographid, m.id.lineno")) {
            MonographVa monograph = monographs.get(line.getId().getMonographid());
            if (monograph == null) {
                monograph = new MonographVa();
                monograph.setMonographid(line.getId().getMonographid());
                monograph.setLanguageid(line.getId().getLanguageid());
                monograph.setVersioncode(line.getId().getVersioncode());
                monograph.setSectioncode(line.getSectioncode());
                monograph.setMonographTitle(line.getLinetext());
                monograph.setLineText(line.getLinetext());
                monographs.put(line.getId().getMonographid(), monograph);
            } else {
                monograph.setLineText(monograph.getLineText() + "\n" + line.getLinetext());
            }
            if ("T".equals(line.getSectioncode())) {
                monograph.setMonographTitle(line.getLinetext());
            }
        }
        return new ArrayList<MonographVa>(monographs.values());
    }
}
