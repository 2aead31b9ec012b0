package com.brilavio.sdkweb.webcontextor;

/*
 *  An item in the context consisting of a name and a value.
 */
public class ContextItem implements Cloneable
{
	/*-----------------------------------------------------------------------
	 * Fields of the ContextItem
	 *-----------------------------------------------------------------------*/
	private String
		mSubject,
		mRole,
		mPrefix,
		mSuffix,
		mValue;

	/**
	 * All parts stay null, so getName() returns "" and getValue() returns null until they are set.
	 */
	public ContextItem() {
	}
	
	// Convenience constructor
	public ContextItem(String name, String value)
	throws BadItemNameException
	{
		this.setName(name);
		this.setValue(value);
	}
	
	/* Return a copy of this item.
	 * @return a copy of the object  
	 */
	public Object clone()
	{
		try {
			// A shallow copy is enough because every field is an immutable String.
			ContextItem nObj = (ContextItem)super.clone();
			return nObj;
		}
		catch (CloneNotSupportedException e) {
			//Can never happen, object cloneable
			throw new InternalError(e.toString());
		}
	}
	
	/* Sets the name of the ContextItem.
	 * 
	 */
	public void setName(String name)
	throws BadItemNameException
	{
		// Accepts three or four parts, so "Patient.Id.Name.Local" gives subject, role, prefix and
		// suffix.
		if (null == name || 0 == name.length())
			throw new BadItemNameException("null or empty");

		int start = 0;
		int pos = 0;
		pos = getNextPart(name, start);
		String subj;
		if (-1 != pos)
			subj = name.substring(start, pos);
		else
			subj = name.substring(start);

		// Each part is stored as soon as it is parsed, so a name rejected later still leaves
		// earlier parts changed.
		setSubject(subj);

		// A name with no dot after the subject is rejected, because the role is mandatory.
		if (-1 != pos) {
			start = pos+1;
			pos = getNextPart(name, start);
			String role;
			if (-1 != pos)
				role = name.substring(start, pos);
			else
				role = name.substring(start);

			setRole(role);
		} else
			throw new BadItemNameException(name);

		if (-1 != pos) {
			start = pos+1;
			pos = getNextPart(name, start);
			String prefix;
			if (-1 != pos)
				prefix = name.substring(start, pos);
			else
				prefix = name.substring(start);

			setPrefix(prefix);
		} else
			throw new BadItemNameException(name);

		if (-1 != pos) {
			start = pos+1;
			pos = getNextPart(name, start);
			// A fifth part is rejected, so the suffix must be the last part.
			if (-1 != pos)
				throw new BadItemNameException(name);

			String suffix = name.substring(start);
			this.setSuffix(suffix);
		} else
			return;
	}
	
	/* Constructs and returns the name of the ContextItem.
	 * 
	 */
	public String getName() {
		final StringBuffer buf = new StringBuffer(50);
		if (null != mSubject)
			buf.append(mSubject);
		if (null != mRole) {
			buf.append('.');
			buf.append(mRole);
		}
		if (null != mPrefix) {
			buf.append('.');
			buf.append(mPrefix);
		}
		// An empty suffix adds no trailing dot, so "S.id.P." reads back as "S.id.P".
		if (null != mSuffix && mSuffix.length() > 0) {
			buf.append('.');
			buf.append(mSuffix);
		}

		final String name = buf.toString();
		return name;
	}

	public void setValue(String value) {
		if (null == value)
			value = "";
		mValue = value;
	}
	
	public String getValue() { return mValue; }
	
	public void setSubject(String subject)
	throws BadItemNameException
	{
		if (!NameUtils.checkForBadNameWithW3C(subject))
			throw new BadItemNameException("Subject", subject);

		mSubject = subject;
	}
	
	public String getSubject() { return (null==mSubject) ? "" : mSubject; }
	
	public void setRole(String role)
	throws BadItemNameException
	{
		// The character check runs first, so a null role fails the check instead of reaching
		// equalsIgnoreCase.
		if (NameUtils.checkForBadNameWithoutW3C(role)
		&&  (role.equalsIgnoreCase("id")
			|| role.equalsIgnoreCase("co")))
		{
			mRole = role;
		} else {
			throw new BadItemNameException("Role", role);
		}
	}
	
	public String getRole() { return (null==mRole) ? "" : mRole; }
	
	public void setPrefix(String prefix)
	throws BadItemNameException
	{
		if (!NameUtils.checkForBadNameWithW3C(prefix))
			throw new BadItemNameException("Prefix", prefix);

		mPrefix = prefix;
	}
	
	public String getPrefix() { return (null==mPrefix) ? "" : mPrefix; }
	
	/**
	 * An empty string suffix is allowed.
	 */
	public void setSuffix(String suffix) throws BadItemNameException {
		if (null != suffix && suffix.length() > 0)
			if (!NameUtils.checkForBadNameWithoutW3C(suffix))
				throw new BadItemNameException("Suffix", suffix);
		mSuffix = suffix;
	}

	public String getSuffix()
	{
		return (null==mSuffix) ? "" : mSuffix;
	}

	//----------------------------------------------------------------------
	private static int getNextPart(String name, int start)
	{
		// Returns the next separator dot and skips dots inside brackets, so "[a.b]c.d" from 0
		// gives 6, not 2.
		final int posSep = name.indexOf('.', start);
		if (-1 == posSep) return -1;

		final int posBrSt = name.indexOf('[', start);
		// If there is no '[' or '.' comes before it then we are finished
		if (-1 == posBrSt || posSep < posBrSt) return posSep;

		final int posBrEn = name.indexOf(']', start);
		// If there is a '[' then there must be a ']' too and a '.' must follow it.
		// This will put us after a multi-dot name.
		return (-1==posBrEn||posSep>posBrEn)
			? posSep
			: name.indexOf('.', posBrEn+1);
	}
}
