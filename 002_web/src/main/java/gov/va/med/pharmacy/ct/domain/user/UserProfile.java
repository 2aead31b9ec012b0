package gov.va.med.pharmacy.ct.domain.user;

import java.util.List;

/**
 * The signed-in user as the application sees it, built by IUserService.authenticate
 * from the KAAJEE login information and kept in the session as "sessionUser".
 */
public class UserProfile implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String username;
    private String userName01;
    private List<String> roles;
    private boolean admin;
    private boolean approver;
    private boolean releaseManager;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /** @return the user's name as KAAJEE gives it ("LAST,FIRST") */
    public String getUserName01() {
        return userName01;
    }

    public void setUserName01(String userName01) {
        this.userName01 = userName01;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isApprover() {
        return approver;
    }

    public void setApprover(boolean approver) {
        this.approver = approver;
    }

    public boolean isReleaseManager() {
        return releaseManager;
    }

    public void setReleaseManager(boolean releaseManager) {
        this.releaseManager = releaseManager;
    }
}
