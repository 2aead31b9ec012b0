package gov.va.med.pharmacy.ct.interfaces;

import gov.va.med.pharmacy.ct.domain.staging.CtUsersVa;
import gov.va.med.pharmacy.ct.domain.user.UserProfile;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Users of the application: sign-in and the list of approvers (CT_USERS_VA).
 * Unless noted, methods throw CustomizationServiceException when the data cannot be read or saved.
 */
public interface IUserService {
    /**
     * Builds the profile of the user KAAJEE signed in (the LoginUserInfoVO in the session).
     * @return the profile, or null when the user holds none of the application's roles
     */
    UserProfile authenticate(HttpServletRequest request) throws CustomizationServiceException;

    /** @return the enabled approvers */
    List<CtUsersVa> getAdminUsers() throws CustomizationServiceException;

    /** Adds an enabled approver. */
    CtUsersVa createRecord(CtUsersVa user) throws CustomizationServiceException;

    /** Sets userEnabled of each user (given by id) and returns the updated users. */
    List<CtUsersVa> modifyRecords(List<CtUsersVa> users) throws CustomizationServiceException;
}
