/*
 * The library's short example: a WebContextor joins the common context, sets a patient, commits,
 * reads the context back, suspends, resumes and leaves, while a second participant (a
 * CPHttpListenerThread joined by a second WebContextor) is surveyed and sees the change.
 *
 * Run: java ccow.example.WebContextorExample [contextManagerUrl]
 * Without a URL it starts the CCOW context manager stand-in itself on a free port.
 */
package ccow.example;

import ccow.cm.ContextManagerServer;
import com.brilavio.sdkweb.webcontextor.ContextItem;
import com.brilavio.sdkweb.webcontextor.ContextItemCollection;
import com.brilavio.sdkweb.webcontextor.WebContextor;
import com.brilavio.util.http.CPHttpListenerThread;

public class WebContextorExample {

	public static void main(String[] args) throws Exception {
		ContextManagerServer cm = args.length > 0 ? null : new ContextManagerServer(0, -1);
		String cmUrl = args.length > 0 ? args[0] : cm.getUrl();

		// the second participant: listens for the context manager's survey and auto-accepts
		CPHttpListenerThread listener = new CPHttpListenerThread(0, true);
		WebContextor viewer = new WebContextor();
		String[] viewerBlob = {""};
		viewer.run(viewerBlob, cmUrl, listener.getBaseUrl(), "Viewer#", "", true);

		WebContextor app = new WebContextor();
		String[] blob = {""};
		app.run(blob, cmUrl, "", "Example#", "", true);
		System.out.println("joined as " + app.getName(blob) + ", participant " + app.getParticipantCoupon(blob)
			+ ", state " + app.getState(blob));

		app.startContextChange(blob);
		ContextItemCollection items = new ContextItemCollection();
		items.add(new ContextItem("Patient.Id.MRN.Suffix", "123456"));
		items.add(new ContextItem("Patient.Co.Name.Suffix", "Doe^John"));
		boolean[] noContinue = {false};
		String[] responses = app.endContextChange(blob, true, items, noContinue);
		System.out.println("survey: noContinue=" + noContinue[0] + ", " + responses.length + " response(s)");
		String[] coupon = {""};
		String listeners = app.commitContextChange(blob, coupon);
		System.out.println("committed context " + coupon[0] + ", listeners to notify: [" + listeners + "]");

		print("current context read by " + app.getName(blob), app.getCurrentContext(blob));
		print("current context seen by " + viewer.getName(viewerBlob), viewer.getCurrentContext(viewerBlob));

		app.suspend(blob);
		System.out.println("suspended, state " + app.getState(blob));
		app.resume(blob);
		System.out.println("resumed, state " + app.getState(blob) + ", context coupon " + app.getContextCoupon(blob));
		app.stop(blob);
		viewer.stop(viewerBlob);
		System.out.println("left, state " + app.getState(blob));

		listener.shutdown();
		if (cm != null)
			cm.stop();
	}

	private static void print(String title, ContextItemCollection context) throws Exception {
		System.out.println(title + ":");
		for (int i = 1; i <= context.count(); i++)
			System.out.println("  " + context.item(i).getName() + " = " + context.item(i).getValue());
	}
}
