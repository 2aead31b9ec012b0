/*
 * Tests XMLReportParser on a report with two parameters, and on truncated XML, which must throw
 * XMLReportParserException.
 */
package com.brilavio.util.platform.win32;

import junit.framework.TestCase;

public class XMLReportParserTest extends TestCase {

    /**
     * The first parameter changed from 1 to 3 and succeeded. The second failed with a reason and
     * carries no old or new value.
     */
    static final String REPORT =
        "<REPORT><DATA><NAME>CCOW.ContextManager</NAME><MFG>Brilavio</MFG>"
        + "<PARAMETER><NAME>LogLevel</NAME><OLDVAL>1</OLDVAL><SETVAL>3</SETVAL><STATUS>OK</STATUS></PARAMETER>"
        + "<PARAMETER><NAME>Port</NAME><STATUS>FAIL</STATUS><REASON>read only</REASON></PARAMETER>"
        + "<SUMMARY><TOTAL>2</TOTAL><OK>1</OK><FAIL>1</FAIL></SUMMARY></DATA></REPORT>";

    public void testReadsReportAndWalksParameters() throws Exception {
        XMLReportParser report = new XMLReportParser(REPORT);

        assertEquals("CCOW.ContextManager", report.getXmlName());
        assertEquals("1", report.getXmlParamSummaryFailCount());
        assertEquals(2, report.getParamCount());
        // A newly built parser is positioned on the first parameter, so these reads describe
        // LogLevel.
        assertTrue(report.wasCurrentXmlParameterChanged());
        assertEquals("3", report.getCurrentXmlParameterNewVal());
        // Indices start at zero, and moving to index 2, one past the last, returns false.
        assertTrue(report.moveToParameterAt(1));
        assertEquals("Port", report.getCurrentXmlParameterName());
        assertEquals("read only", report.getCurrentXmlParameterFailReason());
        assertFalse(report.moveToParameterAt(2));
    }

    public void testMalformedReportIsRefused() {
        try {
            new XMLReportParser("<REPORT><DATA>");
            fail("parsed a malformed report");
        } catch (XMLReportParserException e) {
        }
    }
}
