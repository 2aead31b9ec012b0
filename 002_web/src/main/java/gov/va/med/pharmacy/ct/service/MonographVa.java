package gov.va.med.pharmacy.ct.service;

import gov.va.med.pharmacy.ct.domain.fdb.FdbMonographDdim;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomMonographVa;
import gov.va.med.pharmacy.ct.query.Condition;
import gov.va.med.pharmacy.ct.query.Query;

/**
 * A professional monograph as the monograph service returns it, for FDB
 * (FdbMonographDdim) and for VA (FdbCustomMonographVa) data alike. Its
 * property names are the column names of the monograph table views; the two
 * conversions turn a query on those names into a query on either entity.
 */
public class MonographVa extends FdbCustomMonographVa {
    private static final long serialVersionUID = 1L;

    /**
     * A query on MonographVa columns as a query on FdbMonographDdim: the key
     * columns move to the id, lineText and monographTitle match linetext.
     *
     * @param query query on MonographVa columns
     * @return query on FdbMonographDdim
     */
    public static Query convertToFDBQuery(Query query) {
        Query fdbQuery = new Query(FdbMonographDdim.class);
        for (Condition condition : query.getConditions(true)) {
            Condition fdbCondition = condition.getDeepCopy();
            String column = condition.getColumn();
            if ("monographid".equals(column) || "languageid".equals(column) || "versioncode".equals(column)) {
                fdbCondition.setColumn("id." + column);
            } else if ("lineText".equals(column) || "monographTitle".equals(column)) {
                fdbCondition.setColumn("linetext");
            }
            fdbQuery.addCondition(fdbCondition);
        }
        return fdbQuery;
    }

    /**
     * A query on MonographVa columns as a query on FdbCustomMonographVa, which
     * has the same property names.
     *
     * @param query query on MonographVa columns
     * @return query on FdbCustomMonographVa
     */
    public static Query convertToStagingQuery(Query query) {
        Query stagingQuery = new Query(FdbCustomMonographVa.class);
        for (Condition condition : query.getConditions(true)) {
            stagingQuery.addCondition(condition.getDeepCopy());
        }
        return stagingQuery;
    }
}
