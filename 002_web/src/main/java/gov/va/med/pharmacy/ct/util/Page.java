package gov.va.med.pharmacy.ct.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of query results, with the total row count of the query.
 * Pages are numbered from 1.
 */
public class Page implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List results;
    private final int querySize;
    private final int pageSize;

    /**
     * @param results    rows of this page
     * @param querySize  rows of the whole query
     * @param pageNumber number of this page
     * @param pageSize   rows per page
     */
    public Page(List results, int querySize, int pageNumber, int pageSize) {
        this.results = results;
        this.querySize = querySize;
        this.pageSize = pageSize;
    }

    /**
     * Cut one page out of all the rows.
     *
     * @param flatResults all rows
     * @param pageNumber  page wanted
     * @param pageSize    rows per page
     */
    public Page(List<List<String>> flatResults, int pageNumber, int pageSize) {
        this(slice(flatResults, pageNumber, pageSize), flatResults.size(), pageNumber, pageSize);
    }

    private static List<List<String>> slice(List<List<String>> rows, int pageNumber, int pageSize) {
        int from = Math.min(Math.max(pageNumber - 1, 0) * pageSize, rows.size());
        return new ArrayList<List<String>>(rows.subList(from, Math.min(from + pageSize, rows.size())));
    }

    public List getResults() {
        return results;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<List<String>> getFlatResults() {
        return new ArrayList<List<String>>(results);
    }

    public int getTotalPages() {
        return (querySize + pageSize - 1) / pageSize;
    }

    public int getQuerySize() {
        return querySize;
    }
}
