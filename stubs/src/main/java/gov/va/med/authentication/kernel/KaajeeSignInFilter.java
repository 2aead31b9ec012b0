// Stand-in for VA KAAJEE's sign-in page and filter (KAAJEE and VistA are not to be had here); see the class comment.
package gov.va.med.authentication.kernel;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Stand-in for VA KAAJEE's sign-in (its login page and the filter/servlet that, once VistA has
 * accepted the user, put a {@link LoginUserInfoVO} into the HTTP session and send the browser on
 * to the application). KAAJEE and VistA can't be had here, so this signs in whoever is entered on
 * a plain HTML form, with the roles (VistA keys) entered there, and goes to "Authenticate": the
 * application's own IUserService.authenticate() still decides who is authorised.
 * Requests of a session without the sign-in object get the form.
 */
public class KaajeeSignInFilter implements Filter {

    /** Session key under which KAAJEE keeps the signed-in user. */
    public static final String LOGIN_USER_INFO = "gov.va.med.authentication.kernel.LoginUserInfo";

    public void init(FilterConfig filterConfig) {
    }

    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) res;
        HttpSession session = request.getSession(false);
        if (session != null && session.getAttribute(LOGIN_USER_INFO) != null) {
            chain.doFilter(req, res);
            return;
        }
        String user = request.getParameter("kaajeeUser");
        if ("POST".equals(request.getMethod()) && user != null && user.trim().length() > 0) {
            List<String> roles = new ArrayList<String>();
            String roleText = request.getParameter("kaajeeRoles");
            for (String role : (roleText == null ? "" : roleText).split("[,\\s]+")) {
                if (role.length() > 0) {
                    roles.add(role);
                }
            }
            String name = request.getParameter("kaajeeName");
            user = user.trim();
            request.getSession(true).setAttribute(LOGIN_USER_INFO, new LoginUserInfoVO(user,
                    name == null || name.trim().length() == 0 ? user : name.trim(), roles));
            response.sendRedirect(request.getContextPath() + "/Authenticate");
            return;
        }
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.println("<html><head><title>Sign in</title></head><body><h2>Sign in (KAAJEE stand-in)</h2>");
        out.println("<form method=\"post\" action=\"" + request.getContextPath() + "/Authenticate\">");
        out.println("User <input name=\"kaajeeUser\"> Name (LAST,FIRST) <input name=\"kaajeeName\"><br>");
        out.println("Roles (comma separated: CT_USER, CT_ADMIN, CT_RELEASE_MANAGER) <input name=\"kaajeeRoles\" size=\"60\"><br>");
        out.println("<input type=\"submit\" value=\"Sign in\"></form></body></html>");
    }

    public void destroy() {
    }
}
