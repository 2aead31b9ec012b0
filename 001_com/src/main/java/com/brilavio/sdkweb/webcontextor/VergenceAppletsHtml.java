package com.brilavio.sdkweb.webcontextor;

/**
 * Builds OBJECT or APPLET markup, and each tag method returns one complete element.
 */
public class VergenceAppletsHtml
{
	public static final int
		INTERNET_EXPLORER=1,
		NETSCAPE=2,
		JAVA2=3;
	
	/**
	 * Construct the HTML tag for an applet.
	 * @param browserType  One of INTERNET_EXPLORER, NETSCAPE, or JAVA2.
	 * @param codebase     Relative or absolute URL pointing to the codebase.
	 * @param archive      See archive attribute of HTML applet tag.
	 * @param debug        "true" or "false"
	 */
	public VergenceAppletsHtml(int browserType, String codebase, String archive, String debug)
	throws IllegalArgumentException
	{
		// Only Internet Explorer gets OBJECT, and the other two types share APPLET and are treated
		// identically here.
		if (INTERNET_EXPLORER == browserType)
			mHtmlTag = "OBJECT";
		else if (NETSCAPE == browserType)
			mHtmlTag = "APPLET";
		else if (JAVA2 == browserType)
			mHtmlTag = "APPLET";
		else
			throw new IllegalArgumentException("Invalid browser type: "+browserType);

		mBrowserType = browserType;

		mCodebase = validateArg("codebase", codebase, true /*required*/);
		mArchive = validateArg("packageName", archive, true /*required*/);
		// Debug is optional, and when it is empty no debug PARAM is emitted.
		mDebug = validateArg("debug", debug, false /*required*/);
	}
	
	private String validateArg(String name, String value, boolean required)
	throws IllegalArgumentException
	{
		// Null is treated as empty, so a null required argument fails the same way as "".
		if (null == value) value = "";
		if (required && 0 == value.length())
			throw new IllegalArgumentException("Value required for argument: "+name);

		return value;
	}

	/** Construct an HTML object/applet tag referring to the Locator applet.
	 *
	 * @param refreshUrl is the URL to navigate to upon
	 * completion of a session of the Locator Applet.
	 * @param refreshTarget is the name of the frame in which the 
     * refreshUrl HTML page will be displayed; an empty string ("")
	 * implies the current frame.
	 * @param descriptiveData is an arbitrary string to make the Context 
	 * Manager interface more readable.
	 * @param contextParticipantUrl is an attribute that contains the URL 
	 * of the Context Participant associated with the locator
	 * @param locateTimeout is an attribute that specifies, in milliseconds, 
	 * the amount of time the Locator Applet waits for the Context Manager to 
	 * return a participant coupon. It may also be used to specify a null 
	 * string, in which case the default setting is used.
	 */public String locatorTag(
		String refreshUrl,
		String refreshTarget,
		String descriptiveData,
		String contextParticipantUrl,
		String locateTimeout)
	{
		final StringBuffer sbuf = new StringBuffer(cDefaultBufSize);
		// The begin tag must come first because for Internet Explorer it also writes the cabbase
		// PARAM inside the opening element.
		emitBeginTag(sbuf, "Locator");
		emitParam(sbuf, "refreshUrl", refreshUrl);
		// An empty refreshTarget emits no PARAM at all, the same as null.
		emitParam(sbuf, "refreshTarget", refreshTarget);
		emitParam(sbuf, "descriptiveData", descriptiveData);
		emitParam(sbuf, "contextParticipantUrl", contextParticipantUrl);
		emitParam(sbuf, "locateTimeout", locateTimeout);
		emitParam(sbuf, "debug", mDebug);
		emitEndTag(sbuf);
		return sbuf.toString();
	}
	
	/** Construct a tag for registering a listener.
	 *
	 * @param refreshUrl describes the location of the HTML page to which the 
	 * 	browser is redirected when registration is complete.
	 * @param refreshTarget specifies the frame in which the HTML page specified by 
	 *	refreshUrl will be displayed; target is interpreted as the name of a 
	 *	frame. An empty string ("") is interpreted as the current frame.
	 * @param contextManagerUrl is an attribute that contains the URL of the 
	 *	Context Manager that the participant associated with the Listener Applet 
	 *	is using; this attribute must be specified, as indicated above.
	 * @param participantCoupon is an optional participant coupon. If a participant 
	 *	coupon is already known and the user does not want to locate another one, 
	 *	this attribute can be a provided. This attribute is not typically used.
	 * @param contextCoupon is an optional context coupon.
	 * @param registerTimeout is an optional timeout value, in milliseconds. 
	 * 	This timeout applies to the process of registering a Listener with a 
	 * 	Context Manager. The Listener Applet waits only for this long for a 
	 * 	response to its request for Listener registration. It may also be used 
	 * 	to specify a null string, in which case the default setting is used.
	 */
	public String listenerTag(
		String refreshUrl,
		String refreshTarget,
		String contextManagerUrl,
		String participantCoupon,
		String contextCoupon,
		String registerTimeout)
	{
		final StringBuffer sbuf = new StringBuffer(cDefaultBufSize);
		emitBeginTag(sbuf, "Listener");
		emitParam(sbuf, "refreshUrl", refreshUrl);
		emitParam(sbuf, "refreshTarget", refreshTarget);
		emitParam(sbuf, "contextManagerUrl", contextManagerUrl);
		emitParam(sbuf, "participantCoupon", participantCoupon);
		emitParam(sbuf, "contextCoupon", contextCoupon);
		emitParam(sbuf, "registerTimeout", registerTimeout);
		emitParam(sbuf, "debug", mDebug);
		emitEndTag(sbuf);
		return sbuf.toString();
	}
	
	/** Create an HTML tag for the Notifier Applet.
	 *
	 * @param notificationUrls (space separated url(s) of web server(s) for distributing listener
	 * notification.
	 * @param contextCoupon context coupon
	 * @param notifyTimeout timeout value, in milliseconds, for notification delivery
	 */		
	public String notifierTag(
		String notificationUrls,
		String contextCoupon,
		String notifyTimeout)
	{
		final StringBuffer sbuf = new StringBuffer(cDefaultBufSize);
		emitBeginTag(sbuf, "Notifier");
		emitParam(sbuf, "notificationUrls", notificationUrls);
		emitParam(sbuf, "contextCoupon", contextCoupon);
		emitParam(sbuf, "notifyTimeout", notifyTimeout);
		emitParam(sbuf, "debug", mDebug);
		emitEndTag(sbuf);
		return sbuf.toString();
	}
	

	/*-----------------------------------------------------------------------
	 * Fields of the Applets Html builder
	 *-----------------------------------------------------------------------*/
	private int
		mBrowserType;
	private String
		mHtmlTag,
		mCodebase,
		mArchive,
		mDebug;
	/**
	 * This is only an initial capacity, and StringBuffer grows for longer output.
	 */
	private static final int
		cDefaultBufSize = 500;

	private void emitBeginTag(StringBuffer sbuf, String appletName)
	{
		// The archive attribute is written only for APPLET, while Internet Explorer receives it as
		// a cabbase PARAM below instead.
		sbuf.append("<" + mHtmlTag
		+ ((NETSCAPE==mBrowserType || JAVA2==mBrowserType)
			?	" archive=\"" + escapeAttr(mArchive) + "\""
			:	"")
		+ " codebase=\"" + escapeAttr(mCodebase)
		+ "\" code=\"com.brilavio.sdkweb.applets." + appletName + ".class"
		+ "\" name=\"" + appletName + "\" width=1 height=1 VIEWASTEXT>");

		// Applet codebase, not html codebase for microsoft
		if (INTERNET_EXPLORER == mBrowserType)
			emitParam(sbuf, "cabbase", mArchive);
	}
	
	private void emitEndTag(StringBuffer sbuf) {
		sbuf.append("</"+mHtmlTag+">");
	}

	private void emitParam(StringBuffer sbuf, String name, String value) {
		// Null or empty values are skipped, which makes every tag argument optional here. Codebase
		// and archive are checked in the constructor instead.
		if (null != value && value.length() > 0)
			sbuf.append("<PARAM NAME=\""+name+"\"  VALUE=\""+escapeAttr(value)+"\">");
	}

	private static String escapeAttr(String value) {
		// Requires non-null input, and all callers pass validated or null-checked values. The 16
		// extra characters leave room for some escapes before the buffer regrows.
		final StringBuffer out = new StringBuffer(value.length() + 16);
		for (int n = 0; n < value.length(); ++n) {
			final char c = value.charAt(n);
			switch (c) {
				// Escaping both quote kinds keeps a value from closing the quoted attribute, so
				// a"b becomes a&quot;b.
				case '&':	out.append("&amp;");	break;
				case '<':	out.append("&lt;");		break;
				case '>':	out.append("&gt;");		break;
				case '"':	out.append("&quot;");	break;
				case '\'':	out.append("&#39;");	break;
				default:	out.append(c);
			}
		}
		return out.toString();
	}
}
