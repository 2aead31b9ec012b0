package gov.va.med.pharmacy.ct.interfaces;

import gov.va.med.pharmacy.ct.domain.staging.SavedQueryVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;

import java.util.List;

/**
 * Saved queries (SAVED_QUERY_VA) and HQL queries on the staging tables.
 * Unless noted, methods throw CustomizationServiceException when the data cannot be read or saved.
 */
public interface IQueryService {
    /** @return the query, or null */
    SavedQueryVa findSavedQueryById(long savedQueryVaId) throws CustomizationServiceException;

    /** @return the user's enabled queries for the table, newest first */
    List<SavedQueryVa> findSavedQueryByUserIdAndTable(String username, String queryTableName) throws CustomizationServiceException;

    /** @return every user's enabled queries for the table, newest first */
    List<SavedQueryVa> findSavedQueryByTable(String queryTableName) throws CustomizationServiceException;

    /**
     * Inserts a copy of the query.
     * @param named true when the user saves it under a name, false for the query history
     * @return the inserted query with its id
     */
    SavedQueryVa createSavedQuery(SavedQueryVa savedQuery, boolean named) throws CustomizationServiceException;

    /** Saves the query, inserting it when it has no id yet. */
    SavedQueryVa modifySavedQuery(SavedQueryVa savedQuery) throws CustomizationServiceException;

    /** Disables the query; only the user who created it may. */
    void deleteSavedQuery(String username, SavedQueryVa savedQuery) throws CustomizationServiceException;

    /** Runs an HQL query on the staging tables. */
    <T> List<T> executeHQLQueryStaging(String hql) throws CustomizationServiceException;
}
