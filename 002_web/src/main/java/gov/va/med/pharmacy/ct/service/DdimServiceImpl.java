/*
 * Manages the VA staging records of drug-drug pairs on top of the shared staging base. Pairs are
 * saved singly or as a list in which each pair is followed by its reverse, and the reverse takes
 * the request id of the pair before it. Before each save, beforeSave fills in the descriptions of
 * the pair's two drugs. It also fills in the interaction description and severity, taken from the
 * newest staging side for the pair's interactionid and seqno, or else from the FDB interaction.
 * findByKey resolves a pair passed without its id to its current, non-inactive record.
 */
package gov.va.med.pharmacy.ct.service;

import gov.va.med.pharmacy.ct.domain.fdb.FdbDdimdruglink;
import gov.va.med.pharmacy.ct.domain.fdb.FdbDdiminteraction;
import gov.va.med.pharmacy.ct.domain.fdb.FdbGenericRouteddrug;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdimVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdiminteractionVa;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IDdimService;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.PersistenceException;

import org.springframework.transaction.annotation.Transactional;

/**
 * Drug-drug pairs: FDB_DDIMDRUGLINK and the VA customizations (FDB_CUSTOM_DDIM_VA). A pair is saved
 * with its reverse (the drugs swapped, the other seqno); a pair passed without its id is the current
 * record of its interactionid, seqno and drugs. The drug, interaction and severity descriptions of a
 * pair are filled in from its drugs and its interaction side when it is saved.
 */
@Transactional(rollbackFor = Exception.class)
public class DdimServiceImpl extends BaseStagingService<FdbCustomDdimVa> implements IDdimService {

    public DdimServiceImpl() {
        // Passes the staging entity, the FDB entity, the staging id property and the "DDIM" tag to
        // the base.
        super(FdbCustomDdimVa.class, FdbDdimdruglink.class, "fdbCustomDdimVaId", "DDIM");
    }

    /** Native SQL on the FDB tables; numeric columns come back as BigDecimal. */
    public List getFdbData(String sql) throws CustomizationServiceException {
        try {
            // The SQL string runs exactly as passed, and its rows are copied into a new list.
            return new ArrayList<Object>(currentSession().createNativeQuery(sql).list());
        } catch (PersistenceException | IllegalArgumentException e) {
            // Query and argument errors come back as CustomizationServiceException, with the SQL
            // text included.
            throw new CustomizationServiceException("Unable to run query: " + sql, e);
        }
    }

    public FdbCustomDdimVa getCurrentData(Long rtgenid1, Long rtgenid2, Long interactionid, Long seqno)
            throws CustomizationServiceException {
        // All four keys must match, and the newest id comes first for latest.
        return latest(this.<FdbCustomDdimVa>list("from FdbCustomDdimVa p where p.rtgenid1 = ?1 and p.rtgenid2 = ?2"
                + " and p.interactionid = ?3 and p.seqno = ?4 order by p.fdbCustomDdimVaId desc",
                rtgenid1, rtgenid2, interactionid, seqno));
    }

    public FdbCustomDdimVa createNewRecord(FdbCustomDdimVa ddim) throws CustomizationServiceException {
        return insert(ddim);
    }

    /** Saves new pairs; the list holds pairs each followed by its reverse, which shares its request id. */
    public List<FdbCustomDdimVa> createNewRecord(List<FdbCustomDdimVa> ddims) throws CustomizationServiceException {
        List<FdbCustomDdimVa> saved = new ArrayList<FdbCustomDdimVa>();
        for (FdbCustomDdimVa ddim : ddims) {
            FdbCustomDdimVa pair = insert(ddim);
            // Example: for four pairs, entries 1 and 3 take the request ids of entries 0 and 2.
            // With an odd count, the last pair keeps its own request id.
            if (saved.size() % 2 == 1) {
                pair.setRequestId(saved.get(saved.size() - 1).getRequestId());
            }
            saved.add(pair);
        }
        return saved;
    }

    public List<FdbCustomDdimVa> modifyRecord(List<FdbCustomDdimVa> ddims) throws CustomizationServiceException {
        List<FdbCustomDdimVa> saved = new ArrayList<FdbCustomDdimVa>();
        for (FdbCustomDdimVa ddim : ddims) {
            // Each record is handled on its own, but one failure rolls back every record in the
            // list.
            saved.add(modify(ddim));
        }
        return saved;
    }

    public List<FdbCustomDdimVa> performWorkflowAction(List<FdbCustomDdimVa> ddims, StatusRefVa action)
            throws CustomizationServiceException {
        List<FdbCustomDdimVa> saved = new ArrayList<FdbCustomDdimVa>();
        for (FdbCustomDdimVa ddim : ddims) {
            saved.add(workflow(ddim, action));
        }
        return saved;
    }

    public List<FdbGenericRouteddrug> getGenericRoutedDrugs(String filter) throws CustomizationServiceException {
        // A null filter lists every drug; otherwise the match is a case-insensitive substring of
        // description1.
        if (filter == null) {
            return list("from FdbGenericRouteddrug d order by d.description1");
        }
        return list("from FdbGenericRouteddrug d where lower(d.description1) like ?1 order by d.description1",
                "%" + filter.toLowerCase() + "%");
    }

    @Override
    protected FdbCustomDdimVa findByKey(Object source) throws CustomizationServiceException {
        FdbCustomDdimVa pair = (FdbCustomDdimVa) source;
        FdbCustomDdimVa current = getCurrentData(pair.getRtgenid1(), pair.getRtgenid2(), pair.getInteractionid(),
                pair.getSeqno());
        // An inactive current record counts as no current record.
        return current == null || INACTIVE.equals(statusName(current)) ? null : current;
    }

    /** The drug names from FDB; the interaction description and severity from its current side. */
    @Override
    protected void beforeSave(FdbCustomDdimVa pair) throws CustomizationServiceException {
        FdbGenericRouteddrug drug1 = currentSession().get(FdbGenericRouteddrug.class, pair.getRtgenid1());
        FdbGenericRouteddrug drug2 = currentSession().get(FdbGenericRouteddrug.class, pair.getRtgenid2());
        // A drug id not found in FDB leaves that description as it was passed in.
        if (drug1 != null) {
            pair.setRtgenid1Desc(drug1.getDescription1());
        }
        if (drug2 != null) {
            pair.setRtgenid2Desc(drug2.getDescription1());
        }
        // The newest staging side is used whatever its status, and it takes precedence over the
        // FDB interaction.
        FdbCustomDdiminteractionVa side = latest(this.<FdbCustomDdiminteractionVa>list("from FdbCustomDdiminteractionVa i"
                + " where i.interactionid = ?1 and i.seqno = ?2 order by i.ddiminteractionVaId desc",
                pair.getInteractionid(), pair.getSeqno()));
        if (side != null) {
            pair.setInteractionidDesc(side.getDescription1());
            pair.setSeveritylevelcode(side.getSeveritylevelcode());
        } else {
            // The FDB interaction is looked up by interactionid alone, and if it is absent both
            // fields stay unchanged.
            FdbDdiminteraction fdb = currentSession().get(FdbDdiminteraction.class, pair.getInteractionid());
            if (fdb != null) {
                pair.setInteractionidDesc(fdb.getDescription1());
                pair.setSeveritylevelcode(fdb.getSeveritylevelcode());
            }
        }
    }
}
