/*
 * Manages the VA staging records of drug-drug interactions on top of the shared staging base. New
 * interactions are created as two sides under one new interactionid, and the second side is given
 * the first side's request id. Edits and workflow actions go through the base one record at a
 * time, and a failure anywhere rolls back the whole list. The overridden findByKey is what lets a
 * side passed without its id be resolved to its current, non-inactive record.
 */
package gov.va.med.pharmacy.ct.service;

import gov.va.med.pharmacy.ct.domain.fdb.FdbCodedefinition;
import gov.va.med.pharmacy.ct.domain.fdb.FdbDdiminteraction;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdimVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdiminteractionVa;
import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IDdimInteractionService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Drug-drug interactions: FDB_DDIMINTERACTION and the VA customizations (FDB_CUSTOM_DDIMINTERACTION_VA).
 * An interaction has two sides (seqno 1 and 2), saved together; a side passed without its id is the
 * current record of its interactionid and seqno.
 */
@Transactional(rollbackFor = Exception.class)
public class DdimInteractionServiceImpl extends BaseStagingService<FdbCustomDdiminteractionVa>
        implements IDdimInteractionService {
    /** VA interactions are numbered from here up, above the FDB ones. */
    private static final long FIRST_VA_ID = 900000;

    public DdimInteractionServiceImpl() {
        // Passes the staging entity, the FDB entity, the staging id property and the "DDI" tag to
        // the base.
        super(FdbCustomDdiminteractionVa.class, FdbDdiminteraction.class, "ddiminteractionVaId", "DDI");
    }

    public FdbCustomDdiminteractionVa getCurrentData(Long interactionid, Long seqno)
            throws CustomizationServiceException {
        // Sorting newest id first gives latest the candidates with the most recent record at the
        // head.
        return latest(this.<FdbCustomDdiminteractionVa>list("from FdbCustomDdiminteractionVa i where i.interactionid = ?1"
                + " and i.seqno = ?2 order by i.ddiminteractionVaId desc", interactionid, seqno));
    }

    public List<FdbCustomDdiminteractionVa> createNewCustomInteractions(FdbCustomDdiminteractionVa interaction,
            FdbCustomDdiminteractionVa reverse) throws CustomizationServiceException {
        // Example: if the highest interactionid in both tables is 12345, the new id is 900001. If
        // it is 900010, the new id is 900011.
        long interactionid = Math.max(FIRST_VA_ID, max("interactionid", FdbCustomDdiminteractionVa.class,
                FdbDdiminteraction.class)) + 1;
        interaction.setInteractionid(interactionid);
        // Only the first side gets a default seqno of 1; the reverse keeps whatever seqno it was
        // given.
        if (interaction.getSeqno() == null) {
            interaction.setSeqno(1L);
        }
        reverse.setInteractionid(interactionid);
        List<FdbCustomDdiminteractionVa> saved = new ArrayList<FdbCustomDdiminteractionVa>();
        saved.add(insert(interaction));
        saved.add(insert(reverse));
        // Both sides now carry the first side's request id, so they travel as one request.
        saved.get(1).setRequestId(saved.get(0).getRequestId());
        return saved;
    }

    public FdbCustomDdiminteractionVa createNewRecord(FdbCustomDdiminteractionVa interaction)
            throws CustomizationServiceException {
        return insert(interaction);
    }

    public List<FdbCustomDdiminteractionVa> modifyRecord(List<FdbCustomDdiminteractionVa> interactions)
            throws CustomizationServiceException {
        List<FdbCustomDdiminteractionVa> saved = new ArrayList<FdbCustomDdiminteractionVa>();
        for (FdbCustomDdiminteractionVa interaction : interactions) {
            saved.add(modify(interaction));
        }
        return saved;
    }

    public List<FdbCustomDdiminteractionVa> performWorkflowAction(List<FdbCustomDdiminteractionVa> interactions,
            StatusRefVa action) throws CustomizationServiceException {
        List<FdbCustomDdiminteractionVa> saved = new ArrayList<FdbCustomDdiminteractionVa>();
        // Each record is handled on its own, but one failure rolls back every record in the list.
        for (FdbCustomDdiminteractionVa interaction : interactions) {
            saved.add(workflow(interaction, action));
        }
        return saved;
    }

    public List<FdbCustomDdimVa> getDrugPairs(long interactionid, Long seqno) throws CustomizationServiceException {
        List<FdbCustomDdimVa> current = new ArrayList<FdbCustomDdimVa>();
        for (FdbCustomDdimVa pair : this.<FdbCustomDdimVa>list("from FdbCustomDdimVa p where p.interactionid = ?1"
                + " order by p.seqno, p.rtgenid1, p.rtgenid2", interactionid)) {
            // A null seqno keeps both sides. The seqno is compared as a long value, not as a Long
            // object, and pairs whose status is INACTIVE are dropped.
            if ((seqno == null || pair.getSeqno() == seqno.longValue()) && !INACTIVE.equals(statusName(pair))) {
                current.add(pair);
            }
        }
        return current;
    }

    public List<FdbCodedefinition> getSeverityLevels() throws CustomizationServiceException {
        return list("from FdbCodedefinition c where c.codetype = 14 order by c.codevalue");
    }

    @Override
    protected FdbCustomDdiminteractionVa findByKey(Object source) throws CustomizationServiceException {
        FdbCustomDdiminteractionVa side = (FdbCustomDdiminteractionVa) source;
        FdbCustomDdiminteractionVa current = getCurrentData(side.getInteractionid(), side.getSeqno());
        // An inactive current record counts as no current record, so the base sees the side as
        // absent.
        return current == null || INACTIVE.equals(statusName(current)) ? null : current;
    }
}
