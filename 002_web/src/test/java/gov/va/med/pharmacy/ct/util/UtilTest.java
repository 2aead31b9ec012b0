package gov.va.med.pharmacy.ct.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.med.pharmacy.ct.domain.staging.FdbCustomDtcatVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class UtilTest {

    @Test
    void pageCutsOnePageOutOfAllRows() {
        List<List<String>> rows = new ArrayList<List<String>>();
        for (int i = 1; i <= 45; i++) {
            rows.add(Collections.singletonList("row" + i));
        }
        Page last = new Page(rows, 3, 20);
        assertEquals(5, last.getFlatResults().size());
        assertEquals("row41", last.getFlatResults().get(0).get(0));
        assertEquals(3, last.getTotalPages());
        assertEquals(45, last.getQuerySize());
    }

    @Test
    void actionReasonsAccumulateStampedWithTheUser() {
        FdbCustomDtcatVa record = new FdbCustomDtcatVa();
        record.setActionBy("requestor1");
        record.setCurrentActionReason("new category");
        ActionReasonFormatter.format(record);

        UserProfile reviewer = new UserProfile();
        reviewer.setUsername("reviewer1");
        Map<String, Object> session = new HashMap<String, Object>();
        session.put("sessionUser", reviewer);
        record.setCurrentActionReason("looks right");
        ActionReasonFormatter.format(record, session);
        record.setCurrentActionReason("");
        ActionReasonFormatter.format(record, session);

        String[] lines = record.getActionReason().split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0].endsWith(" requestor1: new category"), lines[0]);
        assertTrue(lines[1].endsWith(" reviewer1: looks right"), lines[1]);
    }
}
