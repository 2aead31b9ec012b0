/*
 * Checks that ActionReasonFormatter appends each non-empty current action reason to the record's
 * action reason as a new line ending with the acting user and the reason, and that it skips an
 * empty reason.
 */
package gov.va.med.pharmacy.ct.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDtcatVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class UtilTest {

    @Test
    void actionReasonsAccumulateStampedWithTheUser() {
        FdbCustomDtcatVa record = new FdbCustomDtcatVa();
        record.setActionBy("requestor1");
        record.setCurrentActionReason("new category");
        // Without a session, the user comes from the record's actionBy.
        ActionReasonFormatter.format(record);

        UserProfile reviewer = new UserProfile();
        reviewer.setUsername("reviewer1");
        Map<String, Object> session = new HashMap<String, Object>();
        session.put("sessionUser", reviewer);
        record.setCurrentActionReason("looks right");
        // With a session, the user is the profile stored under sessionUser, which takes precedence
        // over actionBy, still requestor1.
        ActionReasonFormatter.format(record, session);
        // An empty reason adds no line, so two lines remain.
        record.setCurrentActionReason("");
        ActionReasonFormatter.format(record, session);

        String[] lines = record.getActionReason().split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0].endsWith(" requestor1: new category"), lines[0]);
        assertTrue(lines[1].endsWith(" reviewer1: looks right"), lines[1]);
    }
}
