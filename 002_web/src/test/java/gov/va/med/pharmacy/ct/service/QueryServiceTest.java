/*
 * Exercises the saved query service and the staging HQL path inside a rolled-back transaction.
 * Saved queries for a table are created, listed newest first for each user, copied, and deleted
 * only by their creator. The reference helper loads the reference text types through HQL on the
 * staging data. An HQL statement naming an unknown entity fails with
 * CustomizationServiceException.
 */
package gov.va.med.pharmacy.ct.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.med.pharmacy.ct.domain.staging.DdiminteractionReferenceVa;
import gov.va.med.pharmacy.ct.domain.staging.SavedQueryVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IQueryService;
import gov.va.med.pharmacy.ct.web.tables.drugdrug.interactions.DdiminteractionReferenceHelper;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.transaction.annotation.Transactional;

@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
@Transactional
class QueryServiceTest {
    @Autowired
    private IQueryService queryService;

    /**
     * Builds an unsaved query for the duplicate therapy table with the given creator, XML text and
     * creation time in milliseconds. The times 1000, 2000 and 3000 fix the order the listing must
     * return.
     */
    private SavedQueryVa query(String user, String xml, long time) {
        SavedQueryVa query = new SavedQueryVa();
        query.setCreatedBy(user);
        query.setCreatedDate(new Date(time));
        query.setQuerySql(xml);
        query.setQueryTableName("FDB_CUSTOM_DTCAT_VA");
        return query;
    }

    @Test
    void savedQueriesAreStoredNewestFirstAndDeletedOnlyByTheirOwner() throws Exception {
        // modifySavedQuery on a query without an id stores it as a new row, which is why its id is
        // positive afterwards.
        SavedQueryVa older = queryService.modifySavedQuery(query("ALICE", "<query>1</query>", 1000));
        SavedQueryVa newer = queryService.createSavedQuery(query("ALICE", "<query>2</query>", 2000), false);
        // When the flag is true the stored query is enabled, as the copy below checks.
        queryService.createSavedQuery(query("BOB", "<query>3</query>", 3000), true);
        assertTrue(older.getSavedQueryVaId() > 0);

        // Only the first user's two queries come back, with the one created at time 2000 first;
        // the table-wide listing returns all three.
        List<SavedQueryVa> mine = queryService.findSavedQueryByUserIdAndTable("ALICE", "FDB_CUSTOM_DTCAT_VA");
        assertEquals(2, mine.size());
        assertEquals(newer.getSavedQueryVaId(), mine.get(0).getSavedQueryVaId());
        assertEquals(3, queryService.findSavedQueryByTable("FDB_CUSTOM_DTCAT_VA").size());

        // Passing an already stored query to createSavedQuery adds a new row with a different id
        // rather than updating the existing one.
        SavedQueryVa copy = queryService.createSavedQuery(older, true);
        assertNotEquals(older.getSavedQueryVaId(), copy.getSavedQueryVaId());
        assertTrue(copy.getQueryIsEnabled());

        // A user other than the creator is refused and the row stays; after the creator's delete,
        // findSavedQueryById returns null.
        assertThrows(CustomizationServiceException.class, () -> queryService.deleteSavedQuery("BOB", older));
        assertNotNull(queryService.findSavedQueryById(older.getSavedQueryVaId()));
        queryService.deleteSavedQuery("ALICE", older);
        assertNull(queryService.findSavedQueryById(older.getSavedQueryVaId()));
    }

    @Test
    void stagingHqlFindsTheBlankReferenceTexts() throws Exception {
        // After init, the level-of-evidence slot already holds its type while the EDI number slot
        // has no name; filling with the reference text models then gives that slot the EDI NUMBER
        // type.
        DdiminteractionReferenceVa reference = DdiminteractionReferenceHelper.initDdiminteractionReferenceVa(queryService);
        assertEquals("HIGHEST LEVEL OF EVIDENCE", reference.getReferenceTextVaByLevelOfEvidence().getReferenceTextType());
        assertNull(reference.getReferenceTextVaByEdiNumber().getReferenceTextName());

        DdiminteractionReferenceHelper.fillWithReferenceTextModels(reference, queryService);
        assertEquals("EDI NUMBER", reference.getReferenceTextVaByEdiNumber().getReferenceTextType());
        // An HQL statement naming no mapped entity fails with CustomizationServiceException.
        assertThrows(CustomizationServiceException.class, () -> queryService.executeHQLQueryStaging("from NoSuchEntity"));
    }
}
