package gov.va.med.pharmacy.ct.web;

import gov.va.med.pharmacy.ct.domain.user.UserProfile;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.struts2.dispatcher.Dispatcher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.ActionProxyFactory;

/**
 * Runs actions as the Struts filter does in the web app: struts.xml with the Spring object factory on the
 * application's Spring context, the request parameters through the interceptor stack (params, prepare,
 * validation, workflow), one HTTP session per test; the result (JSP) is not rendered.
 * As in the web app, each service call commits on its own: the tests share a database of their own
 * (applicationContext-actions-test.xml), so each works on rows no other test changes.
 */
@SpringJUnitWebConfig(locations = {"classpath:applicationContext.xml", "classpath:applicationContext-web.xml",
        "classpath:applicationContext-actions-test.xml"})
public abstract class StrutsActionTestSupport {
    @Autowired
    private ServletContext servletContext;
    // A new Dispatcher per test reads struts.xml and is made the current instance, as the filter
    // does.
    private Dispatcher dispatcher;
    // There is one session per test. Sign-in, wizard state and saved ids carry from one post to
    // the next. JUnit creates a new instance per test method, so each test starts with an empty
    // session.
    protected final MockHttpSession httpSession = new MockHttpSession();

    @BeforeEach
    void startStruts() {
        dispatcher = new Dispatcher(servletContext, new HashMap<String, String>());
        dispatcher.init();
        Dispatcher.setInstance(dispatcher);
    }

    // Clears the thread-bound dispatcher and action context so no state leaks into the next test
    // on the same thread.
    @AfterEach
    void stopStruts() {
        dispatcher.cleanup();
        Dispatcher.setInstance(null);
        ActionContext.setContext(null);
    }

    /** Puts the signed-in user in the session, as Authenticate does. */
    protected void signIn(String username, boolean approver) {
        UserProfile profile = new UserProfile();
        profile.setUsername(username);
        profile.setApprover(approver);
        httpSession.setAttribute("sessionUser", profile);
    }

    /**
     * Posts to an action.
     * @param params parameter names and values, alternating
     * @return the proxy, after execution: getAction() is the action, getInvocation().getResultCode() its result
     */
    protected ActionProxy post(String namespace, String actionName, String... params) throws Exception {
        // The URI is the namespace plus the action name, as the filter would see it.
        MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "POST", namespace + "/" + actionName);
        request.setSession(httpSession);
        // params alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            request.addParameter(params[i], params[i + 1]);
        }
        Map<String, Object> extraContext = dispatcher.createContextMap(request, new MockHttpServletResponse(), null);
        // executeResult is false, so the JSP is not rendered. The null method name runs the
        // action's configured method.
        ActionProxy proxy = dispatcher.getContainer().getInstance(ActionProxyFactory.class)
                .createActionProxy(namespace, actionName, null, extraContext, false, true);
        // The context is set before execute so that code calling ActionContext.getContext() during
        // the run sees this request and session.
        ActionContext.setContext(proxy.getInvocation().getInvocationContext());
        proxy.execute();
        return proxy;
    }
}
