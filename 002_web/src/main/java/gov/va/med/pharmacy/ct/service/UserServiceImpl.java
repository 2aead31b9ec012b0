/*
 * Turns the KAAJEE login in the HTTP session into a UserProfile and maintains the approver rows of
 * CT_USERS_VA. authenticate returns null for an unsigned, blank or role-less user, so callers must
 * treat null as "not allowed". The approver flag comes from an enabled database row, not from the
 * roles. Reads run under the class's read-only transaction, while createRecord and modifyRecords
 * open read-write transactions that roll back on any exception.
 */
package gov.va.med.pharmacy.ct.service;

import gov.va.med.authentication.kernel.LoginUserInfoVO;
import gov.va.med.pharmacy.ct.domain.staging.CtUsersVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IUserService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.transaction.annotation.Transactional;

/**
 * Sign-in and approvers. The user is signed in by KAAJEE, which leaves a LoginUserInfoVO in the
 * session; the user's roles decide what the user may do here:
 * CT_USER may request and review customizations, CT_ADMIN also manages settings and approvers,
 * CT_RELEASE_MANAGER also releases update files. Approvers are the enabled users of CT_USERS_VA.
 */
@Transactional(readOnly = true, rollbackFor = Exception.class)
public class UserServiceImpl extends BaseHibernateService implements IUserService {
    /** Session attribute under which KAAJEE leaves the signed-in user. */
    public static final String KAAJEE_LOGIN_ATTRIBUTE = "gov.va.med.authentication.kernel.LoginUserInfo";
    public static final String ROLE_USER = "CT_USER";
    public static final String ROLE_ADMIN = "CT_ADMIN";
    public static final String ROLE_RELEASE_MANAGER = "CT_RELEASE_MANAGER";

    public UserProfile authenticate(HttpServletRequest request) throws CustomizationServiceException {
        // false keeps a request without a session from creating one just to be turned away.
        HttpSession session = request.getSession(false);
        Object login = session == null ? null : session.getAttribute(KAAJEE_LOGIN_ATTRIBUTE);
        // instanceof is also false for null, so a missing attribute and a foreign object both give
        // null.
        if (!(login instanceof LoginUserInfoVO)) {
            return null;
        }
        LoginUserInfoVO user = (LoginUserInfoVO) login;
        if (user.getUserName() == null || user.getUserName().trim().length() == 0) {
            return null;
        }
        List<String> roles = user.getRoles();
        UserProfile profile = new UserProfile();
        // The name is trimmed and upper-cased, e.g. " jsmith " becomes "JSMITH", to match the
        // upper(u.username) comparison in findEnabledUser.
        profile.setUsername(user.getUserName().trim().toUpperCase());
        profile.setUserName01(user.getUserName01());
        // The roles are copied, so later changes to the profile's list do not touch the login
        // object.
        profile.setRoles(new ArrayList<String>(roles));
        profile.setAdmin(roles.contains(ROLE_ADMIN));
        profile.setReleaseManager(roles.contains(ROLE_RELEASE_MANAGER));
        profile.setApprover(findEnabledUser(profile.getUsername()) != null);
        // Any one of the four grants is enough. For example, a user with no CT role but an enabled
        // CT_USERS_VA row still gets in as an approver.
        if (!roles.contains(ROLE_USER) && !profile.isAdmin() && !profile.isReleaseManager() && !profile.isApprover()) {
            return null;
        }
        return profile;
    }

    /**
     * Only enabled rows are returned, ordered by user name. Disabled approvers stay in the table
     * but are not listed.
     */
    public List<CtUsersVa> getAdminUsers() throws CustomizationServiceException {
        return list("from CtUsersVa u where u.userEnabled = true order by u.username");
    }

    /** Adds the user as an enabled approver, enabling the user again if once disabled. */
    @Transactional(rollbackFor = Exception.class)
    public CtUsersVa createRecord(CtUsersVa user) throws CustomizationServiceException {
        // A blank name is rejected before any query runs.
        if (user.getUsername() == null || user.getUsername().trim().length() == 0) {
            throw new CustomizationServiceException("A user name is required");
        }
        // The stored name is compared exactly as given, with no trimming or case change.
        List<CtUsersVa> existing = list("from CtUsersVa u where u.username = ?1", user.getUsername());
        if (!existing.isEmpty()) {
            // The stored row is managed by the session, so the flag change is written when the
            // transaction commits. The other fields of the passed user are ignored, and the stored
            // object is returned.
            existing.get(0).setUserEnabled(true);
            return existing.get(0);
        }
        user.setUserEnabled(true);
        currentSession().save(user);
        return user;
    }

    /**
     * All users are changed in one transaction. An unknown id midway throws, and the earlier
     * changes in the batch roll back with it.
     */
    @Transactional(rollbackFor = Exception.class)
    public List<CtUsersVa> modifyRecords(List<CtUsersVa> users) throws CustomizationServiceException {
        List<CtUsersVa> updated = new ArrayList<CtUsersVa>();
        for (CtUsersVa user : users) {
            // Each user is loaded by id, and only userEnabled is copied from the incoming object.
            CtUsersVa stored = currentSession().get(CtUsersVa.class, user.getCtUsersVaId());
            if (stored == null) {
                throw new CustomizationServiceException("No user with id " + user.getCtUsersVaId());
            }
            stored.setUserEnabled(user.getUserEnabled());
            updated.add(stored);
        }
        return updated;
    }

    /**
     * Expects an upper-cased name, as authenticate passes. Stored names of any case then match
     * through upper().
     */
    private CtUsersVa findEnabledUser(String username) {
        List<CtUsersVa> found = list("from CtUsersVa u where upper(u.username) = ?1 and u.userEnabled = true", username);
        return found.isEmpty() ? null : found.get(0);
    }
}
