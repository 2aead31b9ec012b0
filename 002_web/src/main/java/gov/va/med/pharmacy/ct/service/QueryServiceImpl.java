/*
 * Stores users' saved queries and runs HQL queries for the staging screens. Reads run in read-only
 * transactions, and the create, modify and delete methods each open a writable one.
 * deleteSavedQuery relies on findSavedQueryById returning null for an unknown id, and it checks
 * ownership before removing the row.
 */
package gov.va.med.pharmacy.ct.service;

import gov.va.med.pharmacy.ct.domain.staging.SavedQueryVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IQueryService;

import java.util.List;

import org.hibernate.HibernateException;
import org.springframework.transaction.annotation.Transactional;

/**
 * The users' saved queries (SAVED_QUERY_VA) and HQL queries on the staging tables.
 */
@Transactional(readOnly = true, rollbackFor = Exception.class)
public class QueryServiceImpl extends BaseHibernateService implements IQueryService {

    public SavedQueryVa findSavedQueryById(long savedQueryVaId) throws CustomizationServiceException {
        // Returns null when no saved query has this id.
        return currentSession().get(SavedQueryVa.class, savedQueryVaId);
    }

    public List<SavedQueryVa> findSavedQueryByUserIdAndTable(String username, String queryTableName)
            throws CustomizationServiceException {
        // Newest first, and the id breaks ties between queries created at the same moment.
        return list("from SavedQueryVa q where q.createdBy = ?1 and q.queryTableName = ?2"
                + " order by q.createdDate desc, q.savedQueryVaId desc", username, queryTableName);
    }

    public List<SavedQueryVa> findSavedQueryByTable(String queryTableName) throws CustomizationServiceException {
        return list("from SavedQueryVa q where q.queryTableName = ?1 order by q.createdDate desc, q.savedQueryVaId desc",
                queryTableName);
    }

    @Transactional(rollbackFor = Exception.class)
    public SavedQueryVa createSavedQuery(SavedQueryVa savedQuery, boolean named) throws CustomizationServiceException {
        // Building a fresh entity means any id on the argument is ignored, so each call inserts a
        // new row.
        SavedQueryVa copy = new SavedQueryVa();
        copy.setCreatedBy(savedQuery.getCreatedBy());
        // A missing creation date defaults to the current time.
        copy.setCreatedDate(savedQuery.getCreatedDate() != null ? savedQuery.getCreatedDate() : new java.util.Date());
        // The named flag alone decides queryIsEnabled, whatever the argument holds.
        copy.setQueryIsEnabled(named);
        copy.setQuerySql(savedQuery.getQuerySql());
        copy.setQueryTableName(savedQuery.getQueryTableName());
        copy.setSavedQueryName(savedQuery.getSavedQueryName());
        currentSession().save(copy);
        return copy;
    }

    @Transactional(rollbackFor = Exception.class)
    public SavedQueryVa modifySavedQuery(SavedQueryVa savedQuery) throws CustomizationServiceException {
        if (savedQuery.getCreatedDate() == null) {
            savedQuery.setCreatedDate(new java.util.Date());
        }
        // merge returns the managed copy, which is the one to use after this call.
        return (SavedQueryVa) currentSession().merge(savedQuery);
    }

    /**
     * Removes the query. The history of unnamed queries also uses queryIsEnabled=false,
     * so a deleted query is removed rather than disabled.
     */
    @Transactional(rollbackFor = Exception.class)
    public void deleteSavedQuery(String username, SavedQueryVa savedQuery) throws CustomizationServiceException {
        if (savedQuery == null) {
            throw new CustomizationServiceException("No saved query to delete");
        }
        // The lookup goes by id, so the stored owner is checked rather than the one on the
        // argument.
        SavedQueryVa stored = findSavedQueryById(savedQuery.getSavedQueryVaId());
        if (stored == null) {
            throw new CustomizationServiceException("No saved query with id " + savedQuery.getSavedQueryVaId());
        }
        // A null username never owns a query, so the delete is refused.
        if (username == null || !username.equals(stored.getCreatedBy())) {
            throw new CustomizationServiceException("Query " + stored.getSavedQueryVaId() + " belongs to "
                    + stored.getCreatedBy() + " and cannot be deleted by " + username);
        }
        currentSession().delete(stored);
    }

    public <T> List<T> executeHQLQueryStaging(String hql) throws CustomizationServiceException {
        try {
            // Runs under the class's read-only transaction, and query errors are wrapped together
            // with the HQL text.
            return list(hql);
        } catch (HibernateException | IllegalArgumentException e) {
            throw new CustomizationServiceException("Unable to run query: " + hql, e);
        }
    }
}
