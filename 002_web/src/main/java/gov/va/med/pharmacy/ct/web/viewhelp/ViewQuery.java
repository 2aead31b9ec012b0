package gov.va.med.pharmacy.ct.web.viewhelp;

import gov.va.med.pharmacy.ct.domain.staging.SavedQueryVa;

/**
 * User view for saved query
 */
public class ViewQuery {
    private final SavedQueryVa savedQueryVa;
    private final String prettyHql;
    private final String queryHql;
    /**
     * The caller supplies this flag; it is not derived from savedQueryVa.
     */
    private final boolean saved;

    /**
     * Constructor
     *
     * @param savedQueryVa  query information
     * @param prettyHql     hql query
     * @param saved         flag persisted
     */
    public ViewQuery(SavedQueryVa savedQueryVa, String prettyHql, boolean saved) {
        this.savedQueryVa = savedQueryVa;
        this.prettyHql = prettyHql;
        // The HQL is read once here, so a null savedQueryVa throws at construction. Later changes
        // to its query text are not seen by getQueryHql.
        this.queryHql = savedQueryVa.getQuerySql();
        this.saved = saved;
    }

    /**
     *Accessor
     * @return SavedQueryVa
     * @see SavedQueryVa 
     */
    public SavedQueryVa getSavedQueryVa() {
        return savedQueryVa;
    }

    /**
     * Accessor
     * @return hql
     */
    public String getPrettyHql() {
        return prettyHql;
    }

    /**
     * Accessor
     * @return hql
     */
    public String getQueryHql() {
        return queryHql;
    }

    /**
     * Accessor
     * @return true if saved
     */
    public boolean isSaved() {
        return saved;
    }

}
