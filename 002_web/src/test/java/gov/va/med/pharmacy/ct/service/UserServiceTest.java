package gov.va.med.pharmacy.ct.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.med.authentication.kernel.LoginUserInfoVO;
import gov.va.med.pharmacy.ct.domain.staging.CtUsersVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.interfaces.IUserService;
import gov.va.med.pharmacy.ct.web.auth.AuthenticateActionImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.transaction.annotation.Transactional;

@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
@Transactional
class UserServiceTest {
    @Autowired
    private IUserService userService;

    private MockHttpServletRequest signedIn(String user, String... roles) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.getSession(true).setAttribute("gov.va.med.authentication.kernel.LoginUserInfo",
                new LoginUserInfoVO(user, "LAST,FIRST", Arrays.asList(roles)));
        return request;
    }

    @Test
    void signInPutsTheProfileAndApproversInTheSession() {
        AuthenticateActionImpl action = new AuthenticateActionImpl();
        action.setUserService(userService);
        MockHttpServletRequest request = signedIn("approver1", "CT_ADMIN");
        action.setServletRequest(request);

        assertEquals("success", action.execute());
        UserProfile profile = (UserProfile) request.getSession().getAttribute("sessionUser");
        assertEquals("APPROVER1", profile.getUsername());
        assertTrue(profile.isAdmin());
        assertTrue(profile.isApprover());
        assertFalse(profile.isReleaseManager());
        assertEquals(Arrays.asList("", "APPROVER1", "UNASSIGNED"), request.getSession().getAttribute("sessionApprovers"));
    }

    @Test
    void rolesDecideWhoIsLetIn() throws Exception {
        assertNull(userService.authenticate(signedIn("STRANGER")));
        assertNull(userService.authenticate(signedIn("RETIRED1", "OTHER_APP")));
        assertNull(userService.authenticate(new MockHttpServletRequest()));
        UserProfile user = userService.authenticate(signedIn("requestor1", "CT_USER", "CT_RELEASE_MANAGER"));
        assertTrue(user.isReleaseManager());
        assertFalse(user.isApprover());
        assertFalse(user.isAdmin());
    }

    @Test
    void approversAreAddedAndDisabled() throws Exception {
        CtUsersVa added = new CtUsersVa();
        added.setUsername("NEWAPPROVER");
        added = userService.createRecord(added);
        CtUsersVa retired = new CtUsersVa();
        retired.setUsername("RETIRED1");
        userService.createRecord(retired);
        assertEquals(3, userService.getAdminUsers().size());

        CtUsersVa disable = new CtUsersVa();
        disable.setCtUsersVaId(added.getCtUsersVaId());
        disable.setUserEnabled(false);
        List<CtUsersVa> updated = userService.modifyRecords(Collections.singletonList(disable));
        assertEquals("NEWAPPROVER", updated.get(0).getUsername());
        assertEquals(2, userService.getAdminUsers().size());
    }
}
