package ccow.cm;

import com.brilavio.cm.core.ContextParticipantInterface;
import com.brilavio.cm.core.ProxyInterface;
import com.brilavio.cm.core.Variant;
import com.brilavio.cm.tohttp.ContextManagerException;
import com.brilavio.cm.tohttp.HttpContextManager;
import com.brilavio.cm.tohttp.StdContextManager;
import com.brilavio.sdkweb.webcontextor.ContextItem;
import com.brilavio.sdkweb.webcontextor.ContextItemCollection;
import com.brilavio.sdkweb.webcontextor.ContextManagerErrorException;
import com.brilavio.sdkweb.webcontextor.InvalidActionException;
import com.brilavio.sdkweb.webcontextor.InvalidPasscodeException;
import com.brilavio.sdkweb.webcontextor.NonsecureParticipantException;
import com.brilavio.sdkweb.webcontextor.TransactionInProgressException;
import com.brilavio.sdkweb.webcontextor.UnknownSubjectException;
import com.brilavio.sdkweb.webcontextor.WebContextor;
import com.brilavio.sdkweb.webcontextor.WebMaptor;
import com.brilavio.util.http.CPHttpListenerThread;
import com.brilavio.util.misc.MessageDigest;
import com.brilavio.util.platform.AuthenticatorFactory;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import junit.framework.TestCase;

/**
 * 001_com's client jobs, each run against the CCOW context manager stand-in started on a free port.
 * They live here and not in 001_com/src/test/java because the stand-in depends on 001_com (its
 * authenticator and HttpMethodDispatcher), and a test dependency back from 001_com would be a cycle.
 */
public class ClientJobsTest extends TestCase {

	static final String PASSCODE = "Passcode_0123456789-abcdefghijklmnopqrstuvwxyz".repeat(3);

	interface Answer { String answer(Map<String, String[]> p) throws Exception; }

	private ContextManagerServer cm;
	private String url;
	private HttpContextManager hcm;
	private final List<HttpServer> servers = new ArrayList<>();

	protected void setUp() throws Exception {
		cm = new ContextManagerServer(0, -1);
		url = cm.getUrl();
		hcm = new HttpContextManager(url);
	}

	protected void tearDown() {
		for (HttpServer server : servers)
			server.stop(0);
		cm.stop();
	}

	/** A participant or mapping agent endpoint of the test, answering the CM's calls. */
	private String endpoint(Answer answer) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", x -> {
			String body;
			try {
				body = answer.answer(ContextManagerServer.parse(x.getRequestURI().getRawQuery()));
			} catch (Exception e) {
				body = "exception=GeneralFailure&exceptionMessage=" + e;
			}
			byte[] bytes = body.getBytes();
			x.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			x.getResponseBody().write(bytes);
			x.close();
		});
		server.start();
		servers.add(server);
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private String[] run(WebContextor wc, String label, String participantUrl, String passcode) throws Exception {
		String[] blob = {""};
		wc.run(blob, url, participantUrl, label, passcode, true);
		return blob;
	}

	private static ContextItemCollection items(String... nv) throws Exception {
		ContextItemCollection items = new ContextItemCollection();
		for (int i = 0; i < nv.length; i += 2)
			items.add(new ContextItem(nv[i], nv[i + 1]));
		return items;
	}

	private static String commit(WebContextor wc, String[] blob, ContextItemCollection items) throws Exception {
		wc.startContextChange(blob);
		wc.endContextChange(blob, true, items, new boolean[1]);
		return wc.commitContextChange(blob, new String[1]);
	}

	private static String value(ContextItemCollection context, String name) throws Exception {
		return context.present(name) == null ? null : context.item(name).getValue();
	}

	public void testWebContextorRunAndStop() throws Exception {
		WebContextor wc = new WebContextor();
		String[] blob = run(wc, "Alpha#", "", "");
		assertEquals(WebContextor.CsParticipating, wc.getState(blob));
		assertTrue(wc.getName(blob).startsWith("Alpha#"));
		assertTrue(hcm.getStatus(new String[] {"Participants"}).contains(wc.getName(blob) + "(" + wc.getParticipantCoupon(blob) + ")"));
		wc.stop(blob);
		assertEquals(WebContextor.CsNotRunning, wc.getState(blob));
		assertEquals("Participants=0: \n", hcm.getStatus(new String[] {"Participants"}));
	}

	public void testStartEndCommitAndCancelChange() throws Exception {
		CPHttpListenerThread listener = new CPHttpListenerThread(0, false);
		try {
			WebContextor viewer = new WebContextor(), app = new WebContextor();
			String[] viewerBlob = run(viewer, "Viewer", listener.getBaseUrl(), ""), blob = run(app, "App", "", "");
			app.startContextChange(blob);
			try {
				app.startContextChange(blob);
				fail("a second change started");
			} catch (TransactionInProgressException e) {
			}
			boolean[] noContinue = {true};
			assertEquals(0, app.endContextChange(blob, true, items("Patient.Id.MRN.Suffix", "123"), noContinue).length);
			assertFalse(noContinue[0]);
			String[] coupon = {""};
			app.commitContextChange(blob, coupon);
			assertEquals(coupon[0], viewer.getContextCoupon(viewerBlob));

			app.startContextChange(blob);
			app.endContextChange(blob, true, items("Patient.Id.MRN.Suffix", "456"), noContinue);
			app.cancelContextChange(blob);
			assertEquals("123", value(viewer.getCurrentContext(viewerBlob), "Patient.Id.MRN.Suffix"));
			assertEquals(coupon[0], app.getContextCoupon(blob));
		} finally {
			listener.shutdown();
		}
	}

	public void testCurrentAndPendingContext() throws Exception {
		WebContextor viewer = new WebContextor(), app = new WebContextor();
		String[][] viewerBlob = new String[1][];
		String[] pending = new String[1];
		viewerBlob[0] = run(viewer, "Viewer", endpoint(p -> {
			if (ContextManagerServer.s(p, "method").equals("ContextChangesPending"))
				pending[0] = value(viewer.getPendingContext(viewerBlob[0], ContextManagerServer.s(p, "contextCoupon")), "Patient.Id.MRN.Suffix");
			return "decision=conditional_accept&reason=unsaved+notes";
		}), "");
		String[] blob = run(app, "App", "", "");
		assertEquals(0, app.getCurrentContext(blob).count());
		app.startContextChange(blob);
		boolean[] noContinue = {true};
		String[] responses = app.endContextChange(blob, true, items("Patient.Id.MRN.Suffix", "789", "Patient.Co.Name.Suffix", "Doe^Jane"), noContinue);
		assertEquals("789", pending[0]);
		assertEquals(1, responses.length);
		assertTrue(responses[0], responses[0].contains("unsaved notes"));
		app.commitContextChange(blob, new String[1]);
		ContextItemCollection current = viewer.getCurrentContext(viewerBlob[0]);
		assertEquals(2, current.count());
		assertEquals("Doe^Jane", value(current, "Patient.Co.Name.Suffix"));
	}

	public void testPrivileges() throws Exception {
		hcm.configure(new String[] {"Passcode.Secure", "Privileges.Secure"}, new String[] {PASSCODE, "Patient=Get,User=Set,Encounter="});
		WebContextor secure = new WebContextor(), plain = new WebContextor();
		String[] blob = run(secure, "Secure#", "", PASSCODE), plainBlob = run(plain, "Plain", "", "");
		assertEquals(WebContextor.ApGet, secure.getPrivilege(blob, "Patient"));
		assertEquals(WebContextor.ApSet, secure.getPrivilege(blob, "User"));
		assertEquals(WebContextor.ApNone, secure.getPrivilege(blob, "Encounter"));
		try {
			secure.getPrivilege(blob, "Location");
			fail("unknown subject");
		} catch (UnknownSubjectException e) {
		}
		try {
			plain.getPrivilege(plainBlob, "Patient");
			fail("non-secure participant has privileges");
		} catch (NonsecureParticipantException e) {
		}
		secure.startContextChange(blob);
		try {
			secure.endContextChange(blob, true, items("Patient.Id.MRN.Suffix", "1"), new boolean[1]);
			fail("set a subject with Get privilege");
		} catch (ContextManagerErrorException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("may not set"));
		}
	}

	public void testSecureRunWithPasscode() throws Exception {
		hcm.configure(new String[] {"Passcode.Secure"}, new String[] {PASSCODE});
		WebContextor secure = new WebContextor(), plain = new WebContextor();
		String[] blob = run(secure, "Secure", "", PASSCODE), plainBlob = run(plain, "Plain", "", "");
		commit(secure, blob, items("User.Id.Logon.Suffix", "jdoe", "Patient.Id.MRN.Suffix", "42"));
		assertEquals("jdoe", value(secure.getCurrentContext(blob), "User.Id.Logon.Suffix"));   // CM signature verified
		assertTrue(hcm.getStatus(new String[] {"Participants"}).contains("Secure(1) secure"));
		plain.startContextChange(plainBlob);
		try {
			plain.endContextChange(plainBlob, true, items("User.Id.Logon.Suffix", "mallory"), new boolean[1]);
			fail("non-secure participant set the user");
		} catch (ContextManagerErrorException e) {
		}

		String wrong = PASSCODE.replace('a', 'b');
		WebContextor intruder = new WebContextor();
		String[] intruderBlob = {""};
		try {
			intruder.run(intruderBlob, url, "", "Secure#", wrong, true);
			fail("wrong passcode accepted");
		} catch (InvalidPasscodeException e) {
			assertEquals(WebContextor.CsNotRunning, intruder.getState(intruderBlob));
		}
	}

	public void testSuspendAndResume() throws Exception {
		AtomicInteger surveys = new AtomicInteger();
		WebContextor app = new WebContextor(), other = new WebContextor();
		String[] blob = run(app, "App", endpoint(p -> {
			surveys.incrementAndGet();
			return "decision=accept";
		}), ""), otherBlob = run(other, "Other", "", "");
		app.suspend(blob);
		assertEquals(WebContextor.CsSuspended, app.getState(blob));
		try {
			app.startContextChange(blob);
			fail("suspended participant started a change");
		} catch (InvalidActionException e) {
		}
		commit(other, otherBlob, items("Patient.Id.MRN.Suffix", "7"));
		assertEquals(0, surveys.get());
		app.resume(blob);
		assertEquals(WebContextor.CsParticipating, app.getState(blob));
		assertEquals("7", value(app.getCurrentContext(blob), "Patient.Id.MRN.Suffix"));
		commit(other, otherBlob, items("Patient.Id.MRN.Suffix", "8"));
		assertEquals(1 + 1, surveys.get());   // ContextChangesPending and ContextChangesAccepted
	}

	public void testRegisterAndUnregisterListener() throws Exception {
		WebContextor app = new WebContextor(), other = new WebContextor();
		String[] blob = run(app, "App", "", ""), otherBlob = run(other, "Other", "", "");
		String listener = "http://127.0.0.1:9/listener?page=1";
		assertFalse(app.registerListener(blob, listener));
		commit(other, otherBlob, items("Patient.Id.MRN.Suffix", "1"));
		assertEquals(listener, commit(other, otherBlob, items("Patient.Id.MRN.Suffix", "2")));
		assertTrue(app.registerListener(blob, listener));   // the context moved since app last looked
		app.unregisterListener(blob, listener);
		assertEquals("", commit(other, otherBlob, items("Patient.Id.MRN.Suffix", "3")));
	}

	public void testWebMaptorAugmentsPendingContext() throws Exception {
		WebMaptor maptor = new WebMaptor();
		maptor.run(url, "77");
		hcm.addMappingAgent(endpoint(p -> {
			ContextItemCollection pending = maptor.getPendingContext(ContextManagerServer.s(p, "contextCoupon"));
			pending.add(new ContextItem("Patient.Id.NationalIdNumber", "nid-" + value(pending, "Patient.Id.MRN.Suffix")));
			maptor.augmentPendingContext(pending);
			return "decision=accept&reason=";
		}), 77, "Mapper", "Patient");
		WebContextor app = new WebContextor();
		String[] blob = run(app, "App", "", "");
		commit(app, blob, items("Patient.Id.MRN.Suffix", "123"));
		assertEquals("nid-123", value(app.getCurrentContext(blob), "Patient.Id.NationalIdNumber"));
		maptor.stop();
	}

	public void testHttpContextManagerCalls() throws Exception {
		assertTrue(hcm.interrogate("SecureBinding"));
		assertFalse(hcm.interrogate("Teleporter"));
		int pc = hcm.joinCommonContext("", "Raw", false, true);
		assertEquals(0, hcm.mostRecentContextCoupon());
		int cc = hcm.startContextChanges(pc);
		hcm.setItemValues(pc, new String[] {"Patient.Id.MRN.Suffix"}, new String[] {"5"}, cc);
		assertEquals("Patient.Id.MRN.Suffix", hcm.getItemNames(cc)[0]);
		boolean[] noContinue = {true};
		assertEquals(0, hcm.endContextChanges(cc, noContinue).length);
		hcm.publishChangesDecision(cc, "accept", false);
		assertEquals(cc, hcm.mostRecentContextCoupon());
		assertEquals("5", hcm.getItemValues(pc, new String[] {"Patient.Id.MRN.Suffix"}, false, cc)[1]);
		try {
			hcm.leaveCommonContext(pc + 100);
			fail("unknown participant left");
		} catch (ContextManagerException e) {
			assertEquals("UnknownParticipant", e.getName());
		}

		assertTrue(hcm.configure(new String[] {"MaxParticipants"}, new String[] {"5"}).contains("MaxParticipants=5"));
		assertEquals("5", hcm.getConfigValueAsString("MaxParticipants"));
		assertEquals("5", hcm.getConfigValue("MaxParticipants").getString());
		assertEquals("MaxParticipants=5\n", hcm.getConfiguration(new String[] {"MaxParticipants"}));
		assertTrue(hcm.getStatus(new String[0]).contains("ContextCoupon=" + cc));
		assertTrue(hcm.getImplInfo().contains("PartNumber=ccow-cm"));
		hcm.logMsg("hello from the test", (short) 1);
		assertTrue(hcm.getLog(true, 0).contains("[1] hello from the test"));

		int nonce = 4711;
		MessageDigest blob = new MessageDigest();
		blob.append(new String[] {"ClearLog"});
		blob.append(new String[0]);
		blob.append(nonce);
		String signature = AuthenticatorFactory.getBrilavio().createSignature(blob.getString());
		assertTrue(hcm.perform("ClearLog", new String[0], nonce, signature).endsWith("log entries cleared"));
		assertEquals("", hcm.getLog(true, 0));
	}

	public void testStdContextManagerJoinsThroughLocator() throws Exception {
		ContextManagerServer located = new ContextManagerServer(0, 2116);   // Proxy asks 127.0.0.1:2116
		List<String> calls = new Vector<>();
		class Participant implements ContextParticipantInterface, ProxyInterface {
			public String contextChangesPending(int coupon, String[] reason) { calls.add("pending " + coupon); return "accept"; }
			public void contextChangesAccepted(int coupon) { calls.add("accepted " + coupon); }
			public void contextChangesCanceled(int coupon) { calls.add("canceled " + coupon); }
			public void commonContextTerminated() { calls.add("terminated"); }
			public void ping() { }
			public void startThread(Thread t) { t.start(); }
			public void release() { }
		}
		StdContextManager std = new StdContextManager(null);
		try {
			int pc = std.joinCommonContext(new Participant(), "StdApp", true, true);
			HttpContextManager instigator = new HttpContextManager(located.getUrl());
			int ipc = instigator.joinCommonContext("", "Instigator", false, true);
			int cc = instigator.startContextChanges(ipc);
			instigator.setItemValues(ipc, new String[] {"Patient.Id.MRN.Suffix"}, new String[] {"99"}, cc);
			instigator.endContextChanges(cc, new boolean[1]);
			instigator.publishChangesDecision(cc, "accept", false);
			assertEquals("[pending " + cc + ", accepted " + cc + "]", calls.toString());
			Variant[] values = std.getItemValues(pc, new String[] {"Patient.Id.MRN.Suffix"}, false, std.getMostRecentContextCoupon());
			assertEquals("99", values[1].getString());
			std.leaveCommonContext(pc);
		} finally {
			std.shutdown();
			located.stop();
		}
	}

	public void testImplementationInformationFromHttpMethodDispatcher() throws Exception {
		assertEquals("CCOW.ContextManager", hcm.getComponentName());
		assertEquals(System.getProperty("os.name"), hcm.getTargetOS());
		assertEquals("1", hcm.getRevMajorNum());
		hcm.configure(new String[] {"PartNumber"}, new String[] {"CM-2116"});
		assertEquals("CM-2116", hcm.getPartNumber());
	}
}
