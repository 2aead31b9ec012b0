package gov.va.med.pharmacy.ct.util;

import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdimVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDdiminteractionVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDosingVa;
import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDtcatVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.service.MonographVa;
import gov.va.med.pharmacy.ct.string.StringUtility;
import gov.va.med.pharmacy.ct.web.util.IConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Appends the reason a user gives for a workflow action (currentActionReason)
 * to the record's cumulative actionReason, stamped with the date and the user:
 * the record's actionBy, or the session user when the session is given.
 * An empty reason adds nothing.
 */
public final class ActionReasonFormatter {

    private ActionReasonFormatter() {
    }

    /** @param record a VA drug pair, stamped with its actionBy */
    public static void format(FdbCustomDdimVa record) {
        record.setActionReason(append(record.getActionReason(), record.getCurrentActionReason(), record.getActionBy()));
    }

    /** @param record a VA drug pair, stamped with the session user */
    public static void format(FdbCustomDdimVa record, Map session) {
        record.setActionReason(append(record.getActionReason(), record.getCurrentActionReason(), user(session)));
    }

    /** @param record a VA interaction, stamped with its actionBy */
    public static void format(FdbCustomDdiminteractionVa record) {
        record.setActionReason(append(record.getActionReason(), record.getCurrentActionReason(), record.getActionBy()));
    }

    /** @param record a VA interaction, stamped with the session user */
    public static void format(FdbCustomDdiminteractionVa record, Map session) {
        record.setActionReason(append(record.getActionReason(), record.getCurrentActionReason(), user(session)));
    }

    /** @param record a VA duplicate therapy category, stamped with its actionBy */
    public static void format(FdbCustomDtcatVa record) {
        record.setActionReason(append(record.getActionReason(), record.getCurrentActionReason(), record.getActionBy()));
    }

    /** @param record a VA duplicate therapy category, stamped with the session user */
    public static void format(FdbCustomDtcatVa record, Map session) {
        record.setActionReason(append(record.getActionReason(), record.getCurrentActionReason(), user(session)));
    }

    /** @param record a VA dose range, stamped with its actionBy */
    public static void format(FdbCustomDosingVa record) {
        record.setActionReason(append(record.getActionReason(), record.getCurrentActionReason(), record.getActionBy()));
    }

    /** @param record a VA dose range, stamped with the session user */
    public static void format(FdbCustomDosingVa record, Map session) {
        record.setActionReason(append(record.getActionReason(), record.getCurrentActionReason(), user(session)));
    }

    /** @param record a VA monograph, stamped with its actionBy */
    public static void format(MonographVa record) {
        record.setActionReason(append(record.getActionReason(), record.getCurrentActionReason(), record.getActionBy()));
    }

    /** @param record a VA monograph, stamped with the session user */
    public static void format(MonographVa record, Map session) {
        record.setActionReason(append(record.getActionReason(), record.getCurrentActionReason(), user(session)));
    }

    private static String user(Map session) {
        return ((UserProfile) session.get(IConstants.SESSION_USER)).getUsername();
    }

    private static String append(String reasons, String reason, String user) {
        if (StringUtility.isNullOrEmpty(reason)) {
            return reasons;
        }
        String entry = new SimpleDateFormat(IConstants.VA_DATE_FORMAT_LONG).format(new Date()) + " " + user + ": " + reason;
        return StringUtility.isNullOrEmpty(reasons) ? entry : reasons + "\n" + entry;
    }
}
