/*
 * Checks sign-in and approver handling in the user service inside a rolled-back transaction. A
 * mock request carries the login user object in its session under the attribute name that
 * authenticate reads. Authenticate returns null unless that object is present and holds a role the
 * application accepts. Otherwise it returns a profile whose flags follow the roles.
 */
package gov.va.med.pharmacy.ct.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.med.authentication.kernel.LoginUserInfoVO;
import gov.va.med.pharmacy.ct.domain.staging.CtUsersVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.interfaces.IUserService;

import java.util.Arrays;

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

    /**
     * Builds a request whose session holds the login user with the given roles; passing no roles
     * gives an empty role list.
     */
    private MockHttpServletRequest signedIn(String user, String... roles) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.getSession(true).setAttribute("gov.va.med.authentication.kernel.LoginUserInfo",
                new LoginUserInfoVO(user, "LAST,FIRST", Arrays.asList(roles)));
        return request;
    }

    @Test
    void rolesDecideWhoIsLetIn() throws Exception {
        // No roles, only a role of another application, or no login user at all: each of these
        // yields null.
        assertNull(userService.authenticate(signedIn("STRANGER")));
        assertNull(userService.authenticate(signedIn("RETIRED1", "OTHER_APP")));
        assertNull(userService.authenticate(new MockHttpServletRequest()));
        // CT_RELEASE_MANAGER sets only the release manager flag; the approver and admin flags stay
        // false.
        UserProfile user = userService.authenticate(signedIn("requestor1", "CT_USER", "CT_RELEASE_MANAGER"));
        assertTrue(user.isReleaseManager());
        assertFalse(user.isApprover());
        assertFalse(user.isAdmin());
    }

    @Test
    void aRetiredApproverAddedAgainIsEnabledAgain() throws Exception {
        // Counts the enabled approvers before the re-add, so the check below can expect exactly
        // one more.
        int enabled = userService.getAdminUsers().size();
        CtUsersVa retired = new CtUsersVa();
        retired.setUsername("RETIRED1");
        // createRecord finds the seeded RETIRED1 row by user name and enables it, leaving the
        // passed object without an id.
        userService.createRecord(retired);
        assertEquals(0, retired.getCtUsersVaId()); // no new row: the seeded one is enabled
        assertEquals(enabled + 1, userService.getAdminUsers().size());
    }
}
