/*
 * Stand-in for the CCOW context manager server (and its locator, ContextManagementRegistry, which
 * cm.tohttp.Proxy asks on 127.0.0.1:2116) that 001_com's HttpContextManager, WebContextor, WebMaptor
 * and StdContextManager talk to. The real server can't be had. This one keeps the common context in
 * memory and answers the HTTP wire protocol the client sends: participants
 * with coupons, context change transactions with surveys of the joined participants and mapping
 * agents, secure binding and signed item access with 001_com's own authenticator, listeners,
 * management, and ImplementationInformation answered through 001_com's HttpMethodDispatcher.
 *
 * Start: java ccow.cm.ContextManagerServer <port> [locatorPort] [configName=value ...]
 * (for example Passcode.MyApp=<128..256 chars> gives MyApp a passcode for secure binding).
 */
package ccow.cm;

import com.brilavio.util.http.HttpMethodDispatcher;
import com.brilavio.util.interfaces.ImplementationInformation;
import com.brilavio.util.misc.MessageDigest;
import com.brilavio.util.platform.AuthenticatorFactory;
import com.brilavio.util.platform.common.OtherAuthenticator;
import com.brilavio.util.platform.common.SelfAuthenticator;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ContextManagerServer implements ImplementationInformation {

	static final Set<String> INTERFACES = new HashSet<>(Arrays.asList("InterfaceInformation",
		"ContextManagementRegistry", "ContextManager", "ContextData", "SecureContextData", "SecureBinding",
		"ListenerRegistrar", "ManagementInfo", "ManagementControl", "ManagementControl2",
		"ImplementationInformation"));
	static final Set<String> BINDING_PROPERTIES = new HashSet<>(Arrays.asList("Technology", "PubKeyScheme", "HashAlgo"));
	// Subject.Role.Prefix[.Suffix], each part optionally led by a [w3c.name]
	static final Pattern ITEM_NAME = Pattern.compile("(\\[[A-Za-z0-9_.]+\\])?\\w+(\\.(\\[[A-Za-z0-9_.]+\\])?\\w+){2,3}");

	/** A CCOW exception, sent back as exception=<name>&exceptionMessage=<message>. */
	static class CcowException extends Exception {
		final String name;
		CcowException(String name, String msg) { super(msg); this.name = name; }
	}

	static class Participant {
		int coupon; String label, url; boolean survey, suspended;
		String technology;            // set by InitializeBinding
		OtherAuthenticator app;       // set by FinalizeBinding: the application is securely bound
		String[] privileges;
	}

	static class MappingAgent { int coupon; String url, label, subject; }

	static class Transaction {
		int coupon; Participant instigator;
		Map<String, String[]> items; Set<String> changed = new HashSet<>(), touched = new HashSet<>();
		boolean surveying, ended, noContinue; int activeAgent;
		List<Participant> surveyed = new ArrayList<>();
	}

	private final ServerSocket mServer, mLocator;
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();
	private final Map<Integer, Participant> mParticipants = new LinkedHashMap<>();
	private final Map<Integer, MappingAgent> mAgents = new LinkedHashMap<>();
	private final Map<String, Integer> mListeners = new LinkedHashMap<>();
	private final Map<String, String> mConfig = new LinkedHashMap<>();
	private final Map<String, SelfAuthenticator> mSelf = new HashMap<>();
	private final Set<Integer> mNonces = new HashSet<>();
	private final List<String> mLog = new ArrayList<>();
	private final List<Long> mLogTimes = new ArrayList<>();
	private Map<String, String[]> mContext = new LinkedHashMap<>();   // lower-case name -> {name, value}
	private Set<String> mChanged = new HashSet<>();
	private int mContextCoupon = 0, mLastCoupon = 0, mLastParticipant = 0;
	private Transaction mTxn;

	/** Starts the context manager on 127.0.0.1:port (0 = any free port), and the locator too if locatorPort >= 0. */
	public ContextManagerServer(int port, int locatorPort) throws IOException {
		mConfig.put("ComponentName", "CCOW.ContextManager");
		mConfig.put("Manufacturer", "Security project (CCOW context manager stand-in)");
		mConfig.put("PartNumber", "ccow-cm");
		mConfig.put("RevMajorNum", "1");
		mConfig.put("RevMinorNum", "0");
		mConfig.put("TargetOS", System.getProperty("os.name"));
		mConfig.put("TargetOSRev", System.getProperty("os.version"));
		mConfig.put("WhenInstalled", new java.util.Date().toString());
		mConfig.put("MaxParticipants", "32");
		mConfig.put("TimeoutMillis", "10000");
		mConfig.put("SecureSubjects", "User");
		mConfig.put("Privileges", "Patient=Set,Encounter=Set,User=Set");
		mServer = listen(port);
		mLocator = locatorPort >= 0 ? listen(locatorPort) : null;
		log("started at " + getUrl());
	}

	private ServerSocket listen(int port) throws IOException {
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		mExecutor.execute(() -> {
			while (!server.isClosed())
				try {
					Socket socket = server.accept();
					mExecutor.execute(() -> serve(socket));
				} catch (IOException e) {
					// closed by stop()
				}
		});
		return server;
	}

	public String getUrl() {
		return "http://127.0.0.1:" + mServer.getLocalPort() + "/cm";
	}

	public void stop() {
		try {
			mServer.close();
			if (mLocator != null)
				mLocator.close();
		} catch (IOException e) {
			// already closed
		}
		mExecutor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.out.println("usage: ContextManagerServer <port> [locatorPort] [configName=value ...]");
			System.exit(2);
		}
		int locator = args.length > 1 && args[1].indexOf('=') < 0 ? Integer.parseInt(args[1]) : -1;
		ContextManagerServer cm = new ContextManagerServer(Integer.parseInt(args[0]), locator);
		for (int i = locator < 0 ? 1 : 2; i < args.length; i++)
			cm.mConfig.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
		System.out.println("CCOW context manager stand-in at " + cm.getUrl()
			+ (locator < 0 ? "" : ", locator at http://127.0.0.1:" + locator + "/"));
	}

	// ------------------------------------------------------------------ HTTP

	/** One HTTP/1.0 exchange: GET target?query, or POST with a form body; the reply always has a Content-Length. */
	private void serve(Socket socket) {
		try (Socket s = socket; InputStream in = new BufferedInputStream(s.getInputStream())) {
			s.setSoTimeout(60000);
			String[] request = readLine(in).split(" ");
			int length = 0;
			for (String header = readLine(in); !header.isEmpty(); header = readLine(in))
				if (header.toLowerCase().startsWith("content-length:"))
					length = Integer.parseInt(header.substring(15).trim());
			String target = request.length > 1 ? request[1] : "/";
			String query = target.indexOf('?') < 0 ? "" : target.substring(target.indexOf('?') + 1);
			if ("POST".equals(request[0]))
				query += "&" + new String(in.readNBytes(length), StandardCharsets.UTF_8);
			Map<String, String[]> p = parse(query);
			String[] reply;
			if ("ImplementationInformation".equals(s(p, "interface")))
				reply = implementationInformation(s, target, p);
			else
				try {
					reply = new String[] {"200 OK", dispatch(p)};
				} catch (CcowException e) {
					reply = new String[] {"200 OK", reply("exception", e.name, "exceptionMessage", e.getMessage())};
				} catch (Exception e) {
					reply = new String[] {"200 OK", reply("exception", "GeneralFailure", "exceptionMessage", e.toString())};
				}
			byte[] body = reply[1].getBytes(StandardCharsets.UTF_8);
			OutputStream out = s.getOutputStream();
			out.write(("HTTP/1.0 " + reply[0] + "\r\nContent-Type: application/x-www-form-urlencoded\r\nContent-Length: "
				+ body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(body);
			out.flush();
		} catch (IOException | RuntimeException e) {
			log("bad request: " + e);
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0)
				throw new IOException("connection closed in the request header");
			if (c != '\r')
				sb.append((char) c);
		}
		return sb.toString();
	}

	/** name=a|b&... with each name and element URL-encoded, as HttpClientRequest writes it. */
	static Map<String, String[]> parse(String query) {
		Map<String, String[]> p = new HashMap<>();
		if (query == null)
			return p;
		for (String pair : query.trim().split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String[] values = (eq < 0 ? "" : pair.substring(eq + 1)).split("\\|", -1);
			for (int i = 0; i < values.length; i++)
				values[i] = URLDecoder.decode(values[i], StandardCharsets.UTF_8);
			p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8), values);
		}
		return p;
	}

	static String s(Map<String, String[]> p, String name) {
		String[] v = p.get(name);
		return v == null ? null : String.join("|", v);
	}

	static String[] a(Map<String, String[]> p, String name) {
		String[] v = p.get(name);
		return v == null || (v.length == 1 && v[0].isEmpty()) ? new String[0] : v;
	}

	static int n(Map<String, String[]> p, String name) throws CcowException {
		try {
			return Integer.parseInt(s(p, name));
		} catch (NumberFormatException e) {
			throw new CcowException("GeneralFailure", "Missing or non-numeric " + name + ": " + s(p, name));
		}
	}

	static boolean b(Map<String, String[]> p, String name) {
		return "true".equalsIgnoreCase(s(p, name));
	}

	/** Builds the reply from name, value pairs; a String[] value becomes a|b. */
	static String reply(Object... nv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nv.length; i += 2) {
			String[] values = nv[i + 1] instanceof String[] ? (String[]) nv[i + 1] : new String[] {String.valueOf(nv[i + 1])};
			sb.append(sb.length() > 0 ? "&" : "").append(enc((String) nv[i])).append('=');
			for (int j = 0; j < values.length; j++)
				sb.append(j > 0 ? "|" : "").append(enc(values[j]));
		}
		return sb.toString();
	}

	static String enc(String s) {
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}

	/** GETs url?interface=...&method=...&... at a participant, mapping agent or listener and parses the reply. */
	private Map<String, String[]> call(String url, Object... nv) throws IOException {
		String sep = url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
		HttpURLConnection c = (HttpURLConnection) new URL(url + sep + reply(nv)).openConnection();
		int timeout = Integer.parseInt(mConfig.getOrDefault("TimeoutMillis", "10000"));
		c.setConnectTimeout(timeout);
		c.setReadTimeout(timeout);
		if (c.getResponseCode() != 200)
			throw new IOException("HTTP " + c.getResponseCode() + " from " + url);
		try (InputStream in = c.getInputStream()) {
			return parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	// ------------------------------------------------------------------ dispatch

	private String dispatch(Map<String, String[]> p) throws Exception {
		String iface = s(p, "interface"), method = s(p, "method");
		if (!INTERFACES.contains(iface))
			throw new CcowException("NotImplemented", "Unknown interface: " + iface);
		switch (iface + "." + method) {
		case "InterfaceInformation.Interrogate":
			return reply("implemented", INTERFACES.contains(s(p, "interfaceName")));
		case "ContextManagementRegistry.Locate":
			if (!"CCOW.ContextManager".equalsIgnoreCase(s(p, "componentName")))
				throw new CcowException("GeneralFailure", "Unknown component: " + s(p, "componentName"));
			return reply("componentUrl", getUrl());
		case "ContextManager.GetMostRecentContextCoupon":
			synchronized (this) { return reply("contextCoupon", mContextCoupon); }
		case "ContextManager.JoinCommonContext":
			return reply("participantCoupon", join(s(p, "applicationName"), s(p, "contextParticipant"), b(p, "survey"), b(p, "wait")));
		case "ContextManager.LeaveCommonContext":
			leave(n(p, "participantCoupon"));
			return "";
		case "ContextManager.SuspendParticipation":
			synchronized (this) { participant(n(p, "participantCoupon")).suspended = true; }
			log("suspended participant " + s(p, "participantCoupon"));
			return "";
		case "ContextManager.ResumeParticipation":
			synchronized (this) {
				Participant cp = participant(n(p, "participantCoupon"));
				awaitNoTransaction(b(p, "wait"));
				cp.suspended = false;
			}
			log("resumed participant " + s(p, "participantCoupon"));
			return "";
		case "ContextManager.StartContextChanges":
			return reply("contextCoupon", start(n(p, "participantCoupon")));
		case "ContextManager.EndContextChanges":
			return end(n(p, "contextCoupon"));
		case "ContextManager.UndoContextChanges":
			synchronized (this) {
				Transaction t = transaction(n(p, "contextCoupon"));
				if (t.surveying || t.ended)
					throw new CcowException("UndoNotPossible", "Changes " + t.coupon + " were already ended");
				finish(t);
			}
			return "";
		case "ContextManager.PublishChangesDecision":
			return publish(n(p, "contextCoupon"), s(p, "decision"));
		case "SecureBinding.InitializeBinding":
			return initializeBinding(n(p, "bindeeCoupon"), a(p, "propertyNames"), a(p, "propertyValues"));
		case "SecureBinding.FinalizeBinding":
			return reply("privileges", finalizeBinding(n(p, "bindeeCoupon"), s(p, "bindeePublicKey"), s(p, "mac")));
		case "ContextData.SetItemValues":
		case "SecureContextData.SetItemValues":
			setItems(iface.startsWith("Secure"), n(p, "participantCoupon"), a(p, "itemNames"), a(p, "itemValues"),
				n(p, "contextCoupon"), s(p, "appSignature"));
			return "";
		case "ContextData.GetItemValues":
		case "SecureContextData.GetItemValues":
			return getItems(iface.startsWith("Secure"), n(p, "participantCoupon"), a(p, "itemNames"), b(p, "onlyChanges"),
				n(p, "contextCoupon"), s(p, "appSignature"));
		case "SecureContextData.GetItemNames":
			synchronized (this) {
				List<String> names = new ArrayList<>();
				for (String[] item : context(n(p, "contextCoupon")).values())
					names.add(item[0]);
				return reply("names", names.toArray(new String[0]));
			}
		case "ListenerRegistrar.Register":
			synchronized (this) {
				participant(n(p, "participantCoupon"));
				mListeners.put(s(p, "url"), n(p, "participantCoupon"));
				return reply("contextCoupon", mContextCoupon);
			}
		case "ListenerRegistrar.Unregister":
			synchronized (this) {
				if (mListeners.remove(s(p, "url")) == null)
					throw new CcowException("GeneralFailure", "Unknown listener: " + s(p, "url"));
				return "";
			}
		case "ManagementInfo.GetConfiguration":
			return reply("report", configuration(a(p, "configNames")));
		case "ManagementInfo.GetStatus":
			return reply("report", status(a(p, "configNames")));
		case "ManagementInfo.GetImplInfo":
			return reply("report", "ComponentName=" + getComponentName() + "\nManufacturer=" + getManufacturer()
				+ "\nPartNumber=" + getPartNumber() + "\nRevision=" + getRevMajorNum() + "." + getRevMinorNum()
				+ "\nTargetOS=" + getTargetOS() + " " + getTargetOSRev() + "\nWhenInstalled=" + getWhenInstalled() + "\n");
		case "ManagementInfo.GetLog":
			return reply("report", log(b(p, "entireLog"), n(p, "numMinutes")));
		case "ManagementControl.Configure":
			verifyManagement(n(p, "nonce"), s(p, "signature"), a(p, "configNames"), a(p, "configValues"));
			return reply("report", configure(a(p, "configNames"), a(p, "configValues")));
		case "ManagementControl2.Configure":
			return reply("report", configure(a(p, "configNames"), a(p, "configValues")));
		case "ManagementControl.Perform":
			verifyManagement(n(p, "nonce"), s(p, "signature"), new String[] {s(p, "action")}, a(p, "args"));
			return reply("report", perform(s(p, "action"), a(p, "args")));
		case "ManagementControl2.LogMsg":
			log("[" + s(p, "type") + "] " + s(p, "msg"));
			return "";
		case "ManagementControl2.GetConfigValue":
		case "ManagementControl2.GetConfigValueAsString":
			synchronized (this) {
				if (!mConfig.containsKey(s(p, "configName")))
					throw new CcowException("UnknownPropertyName", "Unknown configuration name: " + s(p, "configName"));
				return reply("configValue", shown(s(p, "configName")));
			}
		case "ManagementControl2.AddMappingAgent":
			synchronized (this) {
				MappingAgent ma = new MappingAgent();
				ma.coupon = n(p, "coupon");
				ma.url = s(p, "mappingAgent");
				ma.label = s(p, "label");
				ma.subject = s(p, "subject");
				if (mAgents.containsKey(ma.coupon) || mParticipants.containsKey(ma.coupon))
					throw new CcowException("AlreadyJoined", "Coupon " + ma.coupon + " is already in use");
				mAgents.put(ma.coupon, ma);
			}
			log("mapping agent " + s(p, "label") + " (" + s(p, "coupon") + ") added for subject " + s(p, "subject"));
			return "";
		default:
			throw new CcowException("NotImplemented", iface + "." + method);
		}
	}

	// ------------------------------------------------------------------ participants

	private synchronized Participant participant(int coupon) throws CcowException {
		Participant cp = mParticipants.get(coupon);
		if (cp == null)
			throw new CcowException("UnknownParticipant", "No participant with coupon " + coupon);
		return cp;
	}

	private synchronized void awaitNoTransaction(boolean wait) throws Exception {
		long until = System.currentTimeMillis() + Long.parseLong(mConfig.get("TimeoutMillis"));
		while (mTxn != null && wait && System.currentTimeMillis() < until)
			wait(100);
		if (mTxn != null)
			throw new CcowException("TransactionInProgress", "Context change " + mTxn.coupon + " is in progress");
	}

	private int join(String label, String url, boolean survey, boolean wait) throws Exception {
		if (label == null || label.isEmpty())
			throw new CcowException("GeneralFailure", "No application name");
		synchronized (this) {
			for (Participant cp : mParticipants.values())
				if (cp.label.equalsIgnoreCase(label) || (url != null && !url.isEmpty() && url.equals(cp.url)))
					throw new CcowException("AlreadyJoined", label + " has already joined");
			if (mParticipants.size() >= Integer.parseInt(mConfig.get("MaxParticipants")))
				throw new CcowException("TooManyParticipants", mParticipants.size() + " participants have joined");
			awaitNoTransaction(wait);
			Participant cp = new Participant();
			cp.coupon = ++mLastParticipant;
			while (mAgents.containsKey(cp.coupon))
				cp.coupon = ++mLastParticipant;
			cp.label = label;
			cp.url = url == null ? "" : url;
			cp.survey = survey;
			mParticipants.put(cp.coupon, cp);
			log(label + " joined as participant " + cp.coupon + (cp.url.isEmpty() ? "" : " at " + cp.url));
			return cp.coupon;
		}
	}

	private synchronized void leave(int coupon) throws CcowException {
		Participant cp = participant(coupon);
		mParticipants.remove(coupon);
		mListeners.values().removeIf(c -> c == coupon);
		if (mTxn != null && mTxn.instigator == cp)
			finish(mTxn);
		log(cp.label + " (" + coupon + ") left");
	}

	private static String baseLabel(String label) {
		return label.indexOf('#') < 0 ? label : label.substring(0, label.indexOf('#'));
	}

	private static String subject(String itemName) {
		String subject = itemName.substring(0, itemName.indexOf('.', itemName.indexOf(']') + 1));
		return subject.substring(subject.indexOf(']') + 1).toLowerCase();
	}

	// ------------------------------------------------------------------ transactions

	private synchronized Transaction transaction(int contextCoupon) throws CcowException {
		if (mTxn == null || mTxn.coupon != contextCoupon)
			throw new CcowException("InvalidContextCoupon", "No pending context change with coupon " + contextCoupon);
		return mTxn;
	}

	private synchronized void finish(Transaction t) {
		if (mTxn == t)
			mTxn = null;
		notifyAll();
	}

	private synchronized Map<String, String[]> context(int contextCoupon) throws CcowException {
		if (contextCoupon == mContextCoupon && contextCoupon != 0)
			return mContext;
		return transaction(contextCoupon).items;
	}

	private synchronized int start(int participantCoupon) throws CcowException {
		Participant cp = participant(participantCoupon);
		if (cp.suspended)
			throw new CcowException("ChangesNotPossible", cp.label + " is suspended");
		if (mTxn != null)
			throw new CcowException("TransactionInProgress", "Context change " + mTxn.coupon + " is in progress");
		mTxn = new Transaction();
		mTxn.coupon = ++mLastCoupon;
		mTxn.instigator = cp;
		mTxn.items = new LinkedHashMap<>(mContext);
		log(cp.label + " started context change " + mTxn.coupon);
		return mTxn.coupon;
	}

	/** Asks the mapping agents of the changed subjects, then every other joined participant that asked to be surveyed. */
	private String end(int contextCoupon) throws Exception {
		Transaction t;
		List<MappingAgent> agents = new ArrayList<>();
		synchronized (this) {
			t = transaction(contextCoupon);
			if (t.surveying || t.ended)
				throw new CcowException("InvalidTransaction", "Changes " + contextCoupon + " were already ended");
			t.surveying = true;
			for (MappingAgent ma : mAgents.values())
				if (t.touched.contains(ma.subject.toLowerCase()))
					agents.add(ma);
		}
		List<String> responses = new ArrayList<>();
		for (MappingAgent ma : agents) {
			synchronized (this) { t.activeAgent = ma.coupon; }
			String decision = decision(ma.url, ma.label, responses, "interface", "MappingAgent", "method", "ContextChangesPending",
				"contextCoupon", contextCoupon, "mappingAgentCoupon", ma.coupon);
			t.noContinue |= !"accept".equalsIgnoreCase(decision);
		}
		synchronized (this) {
			t.activeAgent = 0;
			for (Participant cp : mParticipants.values())
				if (cp != t.instigator && !cp.suspended && cp.survey && !cp.url.isEmpty())
					t.surveyed.add(cp);
		}
		for (Participant cp : new ArrayList<>(t.surveyed)) {
			String decision = decision(cp.url, cp.label, responses, "interface", "ContextParticipant", "method", "ContextChangesPending",
				"contextCoupon", contextCoupon);
			t.noContinue |= decision != null && !decision.equalsIgnoreCase("accept") && !decision.equalsIgnoreCase("conditional_accept");
		}
		synchronized (this) {
			t.surveying = false;
			t.ended = true;
			transaction(contextCoupon);
		}
		log("context change " + contextCoupon + " ended, surveyed " + t.surveyed.size() + ", noContinue=" + t.noContinue);
		return reply("noContinue", t.noContinue, "responses", responses.toArray(new String[0]));
	}

	/** Surveys one participant or mapping agent; its answer goes into responses unless it simply accepts. Null = no answer. */
	private String decision(String url, String label, List<String> responses, Object... nv) {
		try {
			Map<String, String[]> r = call(url, nv);
			if (r.containsKey("exception")) {
				responses.add(label + ": " + s(r, "exception") + " " + s(r, "exceptionMessage"));
				return s(r, "exception");
			}
			String decision = s(r, "decision") == null ? "" : s(r, "decision");
			if (!decision.equalsIgnoreCase("accept"))
				responses.add(label + ": " + decision + (s(r, "reason") == null ? "" : " " + s(r, "reason")));
			return decision;
		} catch (IOException e) {
			responses.add(label + ": no response (" + e.getMessage() + ")");
			return null;
		}
	}

	private String publish(int contextCoupon, String decision) throws Exception {
		List<Participant> notify = new ArrayList<>();
		String[] listeners = new String[0];
		boolean accept = "accept".equalsIgnoreCase(decision);
		synchronized (this) {
			Transaction t = transaction(contextCoupon);
			if (!accept && !"cancel".equalsIgnoreCase(decision))
				throw new CcowException("GeneralFailure", "Decision must be accept or cancel: " + decision);
			if (t.surveying || (accept && !t.ended))
				throw new CcowException("ChangesNotEnded", "Changes " + contextCoupon + " have not been ended");
			if (accept && t.noContinue)
				throw new CcowException("AcceptNotPossible", "A participant cannot apply changes " + contextCoupon);
			if (accept) {
				mContext = t.items;
				mChanged = t.changed;
				mContextCoupon = t.coupon;
				for (Participant cp : mParticipants.values())
					if (cp != t.instigator && !cp.suspended && !cp.url.isEmpty())
						notify.add(cp);
				listeners = mListeners.keySet().toArray(new String[0]);
			} else
				notify.addAll(t.surveyed);
			finish(t);
		}
		log("context change " + contextCoupon + (accept ? " accepted" : " canceled"));
		for (Participant cp : notify)
			try {
				call(cp.url, "interface", "ContextParticipant", "method", accept ? "ContextChangesAccepted" : "ContextChangesCanceled",
					"contextCoupon", contextCoupon);
			} catch (IOException e) {
				log(cp.label + " was not notified: " + e.getMessage());
			}
		return reply("listenerURLs", listeners);
	}

	// ------------------------------------------------------------------ context data

	private synchronized void setItems(boolean secure, int participantCoupon, String[] names, String[] values,
			int contextCoupon, String appSignature) throws Exception {
		Transaction t = mTxn != null && mTxn.activeAgent == participantCoupon && participantCoupon != 0 ? mTxn : null;
		Participant cp = t == null ? participant(participantCoupon) : null;
		if (t == null) {
			t = transaction(contextCoupon);
			if (t.instigator != cp)
				throw new CcowException("NotInTransaction", cp.label + " did not start changes " + contextCoupon);
			if (cp.suspended || t.surveying || t.ended)
				throw new CcowException("ChangesNotPossible", "Changes " + contextCoupon + " can no longer be set");
		} else if (t.coupon != contextCoupon)
			throw new CcowException("InvalidContextCoupon", "Mapping agent is surveyed for " + t.coupon);
		if (names.length != values.length)
			throw new CcowException("NameValueCountMismatch", names.length + " names, " + values.length + " values");
		checkNames(names);
		if (cp != null && cp.app != null) {
			MessageDigest blob = new MessageDigest();
			blob.append(participantCoupon);
			blob.append(names);
			blob.append(values);
			blob.append(contextCoupon);
			verifyApp(secure, cp, blob, appSignature);
		}
		for (String name : names) {
			String subject = subject(name);
			if (cp != null && cp.app != null && !"Set".equalsIgnoreCase(privilege(cp, subject)))
				throw new CcowException("ChangesNotAllowed", cp.label + " may not set subject " + subject);
			if (cp != null && cp.app == null && Arrays.stream(mConfig.get("SecureSubjects").split(",")).anyMatch(x -> x.trim().equalsIgnoreCase(subject)))
				throw new CcowException("SignatureRequired", "Subject " + subject + " needs a securely bound application");
		}
		for (int i = 0; i < names.length; i++) {
			String subject = subject(names[i]);
			if (t.touched.add(subject))   // a subject set in a change replaces all its earlier items
				t.items.keySet().removeIf(k -> subject(k).equals(subject));
			t.items.put(names[i].toLowerCase(), new String[] {names[i], values[i]});
			t.changed.add(names[i].toLowerCase());
		}
	}

	private synchronized String getItems(boolean secure, int participantCoupon, String[] names, boolean onlyChanges,
			int contextCoupon, String appSignature) throws Exception {
		Participant cp = mAgents.containsKey(participantCoupon) ? null : participant(participantCoupon);
		Map<String, String[]> context = context(contextCoupon);
		Set<String> changed = context == mContext ? mChanged : mTxn.changed;
		checkNames(names);
		if (cp != null && cp.app != null) {
			MessageDigest blob = new MessageDigest();
			blob.append(participantCoupon);
			blob.append(names);
			blob.append(onlyChanges);
			blob.append(contextCoupon);
			verifyApp(secure, cp, blob, appSignature);
		}
		List<String> namesAndValues = new ArrayList<>();
		for (String name : names) {
			String[] item = context.get(name.toLowerCase());
			if (item == null)
				throw new CcowException("UnknownItemName", name);
			if (!onlyChanges || changed.contains(name.toLowerCase())) {
				namesAndValues.add(item[0]);
				namesAndValues.add(item[1]);
			}
		}
		String[] itemValues = namesAndValues.toArray(new String[0]);
		String managerSignature = "";
		if (cp != null && cp.app != null) {
			MessageDigest blob = new MessageDigest();
			blob.append(itemValues);
			blob.append(contextCoupon);
			managerSignature = self(cp.technology).createSignature(blob.getString());
		}
		return reply("itemValues", itemValues, "managerSignature", managerSignature);
	}

	private static void checkNames(String[] names) throws CcowException {
		for (String name : names)
			if (!ITEM_NAME.matcher(name).matches())
				throw new CcowException("BadItemNameFormat", name);
	}

	private void verifyApp(boolean secure, Participant cp, MessageDigest blob, String appSignature) throws Exception {
		if (!secure || appSignature == null || appSignature.isEmpty())
			throw new CcowException("SignatureRequired", cp.label + " is securely bound and must sign");
		if (!cp.app.verifySignature(blob.getString(), appSignature))
			throw new CcowException("AuthenticationFailed", "Signature of " + cp.label + " does not verify");
	}

	// ------------------------------------------------------------------ secure binding

	private synchronized SelfAuthenticator self(String technology) throws Exception {
		SelfAuthenticator self = mSelf.get(technology);
		if (self == null) {
			Properties props = new Properties();
			props.put("Technology", technology);
			self = AuthenticatorFactory.getSelf("CM", props);
			mSelf.put(technology, self);
		}
		return self;
	}

	private synchronized String initializeBinding(int coupon, String[] names, String[] values) throws Exception {
		Participant cp = mParticipants.get(coupon);
		if (cp == null)
			throw new CcowException("UnknownBindee", "No participant with coupon " + coupon);
		if (names.length != values.length)
			throw new CcowException("NameValueCountMismatch", names.length + " names, " + values.length + " values");
		String technology = null;
		for (int i = 0; i < names.length; i++) {
			if (!BINDING_PROPERTIES.contains(names[i]))
				throw new CcowException("UnknownPropertyName", names[i]);
			if (names[i].equals("Technology") && (values[i].equals("WEB") || values[i].equals("CRYPTO32")))
				technology = values[i];
			else if (!values[i].equals(names[i].equals("PubKeyScheme") ? "RSA" : "MD5"))
				throw new CcowException("BadPropertyValue", names[i] + "=" + values[i]);
		}
		if (technology == null)
			throw new CcowException("BadPropertyValue", "Technology must be WEB or CRYPTO32");
		String passcode = mConfig.get("Passcode." + baseLabel(cp.label));
		if (passcode == null)
			throw new CcowException("BindingRejected", "No passcode is configured for " + baseLabel(cp.label));
		cp.technology = technology;
		cp.app = null;
		SelfAuthenticator self = self(technology);
		return reply("binderPublicKey", self.getPublicKey(), "mac", self.computeMAC(passcode));
	}

	private synchronized String[] finalizeBinding(int coupon, String publicKey, String mac) throws Exception {
		Participant cp = mParticipants.get(coupon);
		if (cp == null || cp.technology == null)
			throw new CcowException("UnknownBindee", "No binding was initialized for coupon " + coupon);
		if (publicKey == null || publicKey.isEmpty())
			throw new CcowException("ImproperKeyFormat", "No public key");
		if (mac == null || !mac.matches("[0-9A-Fa-f]+"))
			throw new CcowException("ImproperMACFormat", "MAC is not hex: " + mac);
		Properties props = new Properties();
		props.put("Technology", cp.technology);
		OtherAuthenticator app;
		try {
			app = AuthenticatorFactory.getOther("CM", baseLabel(cp.label), props, publicKey);
		} catch (Exception e) {
			throw new CcowException("ImproperKeyFormat", e.getMessage());
		}
		if (!app.verifyMAC(mConfig.get("Passcode." + baseLabel(cp.label)), mac))
			throw new CcowException("AuthenticationFailed", "MAC of " + cp.label + " does not match its passcode");
		cp.app = app;
		String[] rules = mConfig.getOrDefault("Privileges." + baseLabel(cp.label), mConfig.get("Privileges")).split(",");
		cp.privileges = new String[rules.length * 2];
		for (int i = 0; i < rules.length; i++) {
			String[] rule = (rules[i] + "=").split("=", -1);
			cp.privileges[2 * i] = rule[0].trim();
			cp.privileges[2 * i + 1] = rule[1].trim();
		}
		log(cp.label + " (" + coupon + ") is securely bound");
		return cp.privileges;
	}

	private static String privilege(Participant cp, String subject) {
		for (int i = 0; i + 1 < cp.privileges.length; i += 2)
			if (cp.privileges[i].equalsIgnoreCase(subject))
				return cp.privileges[i + 1];
		return "";
	}

	// ------------------------------------------------------------------ management

	private synchronized void log(String msg) {
		mLog.add(new java.util.Date() + " " + msg);
		mLogTimes.add(System.currentTimeMillis());
		System.out.println("CM: " + msg);
	}

	private synchronized String log(boolean entire, int minutes) {
		StringBuilder sb = new StringBuilder();
		long since = System.currentTimeMillis() - minutes * 60000L;
		for (int i = 0; i < mLog.size(); i++)
			if (entire || mLogTimes.get(i) >= since)
				sb.append(mLog.get(i)).append('\n');
		return sb.toString();
	}

	private String shown(String name) {
		return name.startsWith("Passcode.") ? "(set)" : mConfig.get(name);
	}

	private synchronized String configuration(String[] names) throws CcowException {
		StringBuilder sb = new StringBuilder();
		for (String name : names.length == 0 ? mConfig.keySet().toArray(new String[0]) : names) {
			if (!mConfig.containsKey(name))
				throw new CcowException("UnknownPropertyName", "Unknown configuration name: " + name);
			sb.append(name).append('=').append(shown(name)).append('\n');
		}
		return sb.toString();
	}

	private synchronized String configure(String[] names, String[] values) throws CcowException {
		if (names.length != values.length)
			throw new CcowException("NameValueCountMismatch", names.length + " names, " + values.length + " values");
		for (int i = 0; i < names.length; i++)
			mConfig.put(names[i], values[i]);
		log("configured " + String.join(", ", names));
		return configuration(names);
	}

	private synchronized String status(String[] names) {
		Map<String, String> status = new LinkedHashMap<>();
		StringBuilder cps = new StringBuilder();
		for (Participant cp : mParticipants.values())
			cps.append(cps.length() > 0 ? ", " : "").append(cp.label).append('(').append(cp.coupon).append(')')
				.append(cp.suspended ? " suspended" : "").append(cp.app != null ? " secure" : "");
		status.put("Participants", mParticipants.size() + ": " + cps);
		status.put("ContextCoupon", String.valueOf(mContextCoupon));
		status.put("Transaction", mTxn == null ? "none" : mTxn.coupon + " by " + mTxn.instigator.label
			+ (mTxn.ended ? " ended" : mTxn.surveying ? " surveying" : " started"));
		StringBuilder items = new StringBuilder();
		for (String[] item : mContext.values())
			items.append(items.length() > 0 ? ", " : "").append(item[0]).append('=').append(item[1]);
		status.put("Context", items.toString());
		status.put("Listeners", String.join(", ", mListeners.keySet()));
		StringBuilder agents = new StringBuilder();
		for (MappingAgent ma : mAgents.values())
			agents.append(agents.length() > 0 ? ", " : "").append(ma.label).append('(').append(ma.coupon).append(") ").append(ma.subject);
		status.put("MappingAgents", agents.toString());
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : status.entrySet())
			if (names.length == 0 || Arrays.asList(names).contains(e.getKey()))
				sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
		return sb.toString();
	}

	/** ManagementControl calls are signed with the Brilavio key over the names, values (or action, args) and nonce. */
	private synchronized void verifyManagement(int nonce, String signature, String[] names, String[] values) throws Exception {
		if (signature == null || signature.isEmpty())
			throw new CcowException("SignatureRequired", "ManagementControl calls must be signed");
		MessageDigest blob = new MessageDigest();
		blob.append(names);
		blob.append(values);
		blob.append(nonce);
		if (!AuthenticatorFactory.getBrilavio().verifySignature(blob.getString(), signature))
			throw new CcowException("AuthenticationFailed", "Management signature does not verify");
		if (!mNonces.add(nonce))
			throw new CcowException("AuthenticationFailed", "Nonce " + nonce + " was already used");
	}

	private String perform(String action, String[] args) throws Exception {
		if ("ClearLog".equalsIgnoreCase(action)) {
			synchronized (this) {
				int n = mLog.size();
				mLog.clear();
				mLogTimes.clear();
				return n + " log entries cleared";
			}
		}
		if (!"RemoveParticipant".equalsIgnoreCase(action) || args.length != 1)
			throw new CcowException("NotImplemented", "Unknown action: " + action + " " + String.join(",", args));
		Participant cp;
		synchronized (this) {
			try {
				cp = participant(Integer.parseInt(args[0]));
			} catch (NumberFormatException e) {
				throw new CcowException("GeneralFailure", "Not a participant coupon: " + args[0]);
			}
			leave(cp.coupon);
		}
		if (!cp.url.isEmpty())
			try {
				call(cp.url, "interface", "ContextParticipant", "method", "CommonContextTerminated");
			} catch (IOException e) {
				log(cp.label + " was not told: " + e.getMessage());
			}
		return cp.label + " (" + cp.coupon + ") removed";
	}

	/** ImplementationInformation is answered by 001_com's HttpMethodDispatcher, as a servlet of the CM would. */
	private String[] implementationInformation(Socket socket, String target, Map<String, String[]> p) throws IOException {
		StringWriter body = new StringWriter();
		PrintWriter out = new PrintWriter(body);
		String[] status = {"200 OK"};
		HttpServletRequest req = (HttpServletRequest) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] {HttpServletRequest.class}, (o, m, args) -> {
				switch (m.getName()) {
				case "getParameter": return s(p, (String) args[0]);
				case "getServletPath": return target.indexOf('?') < 0 ? target : target.substring(0, target.indexOf('?'));
				case "getServerName": return socket.getLocalAddress().getHostAddress();
				case "getRemoteHost":
				case "getRemoteAddr": return socket.getInetAddress().getHostAddress();
				default: return null;
				}
			});
		HttpServletResponse res = (HttpServletResponse) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] {HttpServletResponse.class}, (o, m, args) -> {
				switch (m.getName()) {
				case "getWriter": return out;
				case "sendError": status[0] = args[0] + " Error"; out.print(args.length > 1 ? args[1] : ""); return null;
				case "encodeRedirectUrl": return args[0];
				default: return null;
				}
			});
		new HttpMethodDispatcher(this) {
			protected Object getInstance(HttpServletRequest q, HttpServletResponse r) {
				return ContextManagerServer.this;
			}
		}.dispatch(req, res);
		out.flush();
		return new String[] {status[0], body.toString()};
	}

	public synchronized String getComponentName() { return mConfig.get("ComponentName"); }
	public synchronized String getManufacturer() { return mConfig.get("Manufacturer"); }
	public synchronized String getPartNumber() { return mConfig.get("PartNumber"); }
	public synchronized String getRevMajorNum() { return mConfig.get("RevMajorNum"); }
	public synchronized String getRevMinorNum() { return mConfig.get("RevMinorNum"); }
	public synchronized String getTargetOS() { return mConfig.get("TargetOS"); }
	public synchronized String getTargetOSRev() { return mConfig.get("TargetOSRev"); }
	public synchronized String getWhenInstalled() { return mConfig.get("WhenInstalled"); }
}
