// Stand-in for VA KAAJEE's login value object (KAAJEE is not on Maven Central); see the class comment.
package gov.va.med.authentication.kernel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for VA KAAJEE's login value object (gov.va.med.authentication.kernel.LoginUserInfoVO),
 * which VA's KAAJEE sign-in filter puts in the HTTP session under
 * "gov.va.med.authentication.kernel.LoginUserInfo" once a user has signed in against VistA.
 * KAAJEE is not served on Maven Central; this holds only what the Custom Tables application reads:
 * the user's name and the roles (VistA security keys) the user holds.
 */
public class LoginUserInfoVO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private final String userName;
    private final String userName01;
    private final List<String> roles;

    /**
     * @param userName the sign-in name
     * @param userName01 the name in "LAST,FIRST" form
     * @param roles the roles the user holds
     */
    public LoginUserInfoVO(String userName, String userName01, List<String> roles) {
        this.userName = userName;
        this.userName01 = userName01;
        this.roles = Collections.unmodifiableList(new ArrayList<String>(roles));
    }

    public String getUserName() {
        return userName;
    }

    public String getUserName01() {
        return userName01;
    }

    public List<String> getRoles() {
        return roles;
    }
}
