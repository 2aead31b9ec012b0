/*
 * Loads an XML report string into a Document and answers queries about it. Report-level getters
 * first find the DATA element below the root, then search depth-first under it for a tag and
 * return its text. Summary getters do the same under DATA's SUMMARY child. Per-parameter getters
 * read from a cursor, m_currentParam, which moveToParameterAt points at the index-th PARAMETER
 * child of DATA. Every getter returns null as soon as an element on its path is missing.
 */
package com.brilavio.util.platform.win32;

import com.ms.xml.om.Document;
import com.ms.xml.om.Element;
import com.ms.xml.om.ElementCollection;
import com.ms.xml.parser.ParseException;
import com.ms.xml.util.Name;

import java.io.ByteArrayInputStream;

/**
 * Encapsulates an xml report and provides mechanisms to extract
 * information from it.
 */
public class XMLReportParser
{
	/**
	 * Set by the constructor, which throws rather than leave it null, so any constructed instance
	 * has a loaded document.
	 */
	protected Document m_xmldoc = null;
	/**
	 * Null until the first successful move; a failed move leaves the previous parameter selected.
	 */
	protected Element m_currentParam = null;

	public String getXmlMinorRevision()
	{
		return getXmlElementValue(getTheDATAElement(), "REVMINOR");
	}

	protected Element getTheDATASummaryElement()
	{
		Element data = getTheDATAElement();
		if (data != null)
		{
			return data.getChildren().item("SUMMARY", 0);
		}
		else
		{
			return null;
		}
	}

	public String getXmlParamSummaryFailCount()
	{
		return getXmlElementValue(getTheDATASummaryElement(), "FAIL");
	}

	public int getParamCount()
	{
		return getElementCount(getTheDATAElement(), "PARAMETER");
	}

	public String getCurrentXmlParameterValue()
	{
		return getXmlElementValue(getCurrentParameterElement(), "VALUE");
	}

	public String getXmlTargetOsRev()
	{
		return getXmlElementValue(getTheDATAElement(), "TARGETOSREV");
	}

	public XMLReportParser(String report) throws XMLReportParserException
	{
		if (report != null)
		{
			byte[] bytes = report.getBytes();
			ByteArrayInputStream in = new ByteArrayInputStream(bytes);
			m_xmldoc = new Document();
			try
			{
				m_xmldoc.load(in);
			}
			catch (ParseException ex)
			{
				// The parser's message is appended, so callers see why the report failed to parse.
				throw new XMLReportParserException("Failure parsing xml report.  " + ex.getMessage());
			}
		}
		else
		{
			throw new XMLReportParserException("Attempt to initialize XMLReport with null string.");
		}
	}

	public String getXmlParamSummaryOkCount()
	{
		return getXmlElementValue(getTheDATASummaryElement(), "OK");
	}

	public boolean wasCurrentXmlParameterChanged()
	{
		String status = getCurrentXmlParameterStatus();
		// The match ignores case, so "ok" and "Ok" also count as changed; a missing STATUS element
		// or no parameter gives false.
		if (status != null && status.equalsIgnoreCase("OK"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public String getXmlTargetOs()
	{
		return getXmlElementValue(getTheDATAElement(), "TARGETOS");
	}

	public String getXmlName()
	{
		return getXmlElementValue(getTheDATAElement(), "NAME");
	}

	public String getXmlManufacturer()
	{
		return getXmlElementValue(getTheDATAElement(), "MFG");
	}

	public String getXmlPartNumber()
	{
		return getXmlElementValue(getTheDATAElement(), "PARTNUMBER");
	}

	/**
	 * Depth-first search for the first element whose tag matches
	 * (case-insensitively). A null start element means the document root.
	 */
	protected Element getXmlElement(Element startAt, String tagToLookFor)
	{
		if (m_xmldoc != null)
		{
			if (startAt == null)
			{
				startAt = m_xmldoc.getRoot();
			}
			// Each child's tag is checked before the search descends into that child and before
			// the next sibling, so the first match in document order wins and startAt itself is
			// never a match. For example, with children A (which holds a NAME) followed by NAME,
			// the NAME inside A is returned.
			for (int i = 0; i < startAt.numElements(); i++)
			{
				Element foundElem = startAt.getChild(i);
				if (foundElem != null)
				{
					Name tag = foundElem.getTagName();
					if (tag != null && tag.toString().equalsIgnoreCase(tagToLookFor))
					{
						return foundElem;
					}
				}
				foundElem = getXmlElement(foundElem, tagToLookFor);
				if (foundElem != null)
				{
					return foundElem;
				}
			}
			return null;
		}
		else
		{
			return null;
		}
	}

	protected String getXmlElementValue(Element startAt, String tagToLookFor)
	{
		// A null start yields null here, unlike getXmlElement, where null means the whole
		// document.
		Element foundElem = (startAt == null) ? null : getXmlElement(startAt, tagToLookFor);
		if (foundElem == null)
		{
			return null;
		}
		else
		{
			return foundElem.getText();
		}
	}

	protected Element getCurrentParameterElement()
	{
		if (m_currentParam == null)
		{
			// Lazily selects the first parameter; with no PARAMETER children the cursor stays null
			// and every parameter getter returns null.
			moveToParameterAt(0);
		}
		return m_currentParam;
	}

	public boolean moveToParameterAt(int index)
	{
		int paramCnt = getParamCount();
		// The count comes from DATA's direct children, matching the index used by item below.
		if (index < paramCnt)
		{
			Element data = getTheDATAElement();
			if (data != null)
			{
				m_currentParam = data.getChildren().item("PARAMETER", index);
				if (m_currentParam != null)
				{
					return true;
				}
			}
		}
		return false;
	}

	public String getCurrentXmlParameterStatus()
	{
		return getXmlElementValue(getCurrentParameterElement(), "STATUS");
	}

	public String getCurrentXmlParameterName()
	{
		return getXmlElementValue(getCurrentParameterElement(), "NAME");
	}

	public String getCurrentXmlParameterFailReason()
	{
		return getXmlElementValue(getCurrentParameterElement(), "REASON");
	}

	protected int getElementCount(Element underElement, String elementName)
	{
		int cnt = 0;
		if (underElement != null)
		{
			// a single match comes back as an Element, several as a collection
			Object o = underElement.getChildren().item(elementName);
			if (o != null)
			{
				if (o instanceof Element)
				{
					cnt = 1;
				}
				else
				{
					// Several same-named children come back as a collection, whose length is the
					// count.
					cnt = ((ElementCollection) o).getLength();
				}
			}
		}
		return cnt;
	}

	protected Element getTheDATAElement()
	{
		// The root itself is never tested, so DATA must be a descendant of the root.
		return getXmlElement(m_xmldoc.getRoot(), "DATA");
	}

	public String getXmlParamSummaryCount()
	{
		return getXmlElementValue(getTheDATASummaryElement(), "TOTAL");
	}

	public String getCurrentXmlParameterOldVal()
	{
		return getXmlElementValue(getCurrentParameterElement(), "OLDVAL");
	}

	public String getXmlInstalled()
	{
		return getXmlElementValue(getTheDATAElement(), "INSTALLED");
	}

	public String getCurrentXmlParameterNewVal()
	{
		return getXmlElementValue(getCurrentParameterElement(), "SETVAL");
	}

	public Document getXmlDoc()
	{
		return m_xmldoc;
	}

	public String getXmlMajorRevision()
	{
		return getXmlElementValue(getTheDATAElement(), "REVMAJOR");
	}
}
