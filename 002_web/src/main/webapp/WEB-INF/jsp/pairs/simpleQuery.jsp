<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Drug-Drug Pairs search</h2>
<form method="post" action="SimpleQuery">
Drug A (name or id) <input name="drugA" value="<s:property value="drugA"/>">
Drug B <input name="drugB" value="<s:property value="drugB"/>">
Interaction <input name="interaction" value="<s:property value="interaction"/>">
Severity <select name="severityLevel"><option></option><s:iterator value="severitycodesList">
 <option value="<s:property value="codevalue"/>"<s:if test="codevalue == severityLevel"> selected</s:if>><s:property value="codedescription1"/></option></s:iterator></select>
<button name="buttonValue" value="SimpleQuery">Search</button> <button name="buttonValue" value="Cancel">Cancel</button>
</form>
<s:set var="search">drugA=<s:property value="drugA"/>&amp;drugB=<s:property value="drugB"/>&amp;interaction=<s:property value="interaction"/>&amp;severityLevel=<s:property value="severityLevel"/></s:set>
<h3>VA drug pairs (<s:property value="#session.vaTotalRecords"/>)</h3>
<s:set var="rows" value="stagingQueryResults"/><s:set var="cols" value="stagingColumns"/><s:set var="step" value="11"/>
<s:set var="wizard" value="'ModifyWizardLoadAction'"/><s:set var="wizardButton" value="'Submit'"/>
<%@ include file="/WEB-INF/jsp/grid.jspf" %>
<p><a href="SimpleQueryPage?<s:property value="#search" escapeHtml="false"/>&amp;fdbResultPage=<s:property value="#session.fdbCurPage"/>&amp;vaResultPage=<s:property value="#session.vaPrevPage"/>">Previous</a>
 <a href="SimpleQueryPage?<s:property value="#search" escapeHtml="false"/>&amp;fdbResultPage=<s:property value="#session.fdbCurPage"/>&amp;vaResultPage=<s:property value="#session.vaNextPage"/>">Next</a></p>
<h3>FDB drug pairs (<s:property value="#session.fdbTotalRecords"/>)</h3>
<%-- the search's FDB rows are drug 1, drug 2, interaction id and name, severity code and description --%>
<s:set var="rows" value="fdbQueryResults"/><s:set var="cols" value="{#{'columnAssignedName':'Drug 1'}, #{'columnAssignedName':'Drug 2'},
 #{'columnAssignedName':'Interaction ID'}, #{'columnAssignedName':'Interaction'}, #{'columnAssignedName':'Severity Level'},
 #{'columnAssignedName':'Severity'}}"/><s:set var="step" value="10"/>
<s:set var="wizard" value="'CreateWizardLoadAction'"/><s:set var="wizardButton" value="'New'"/>
<%@ include file="/WEB-INF/jsp/grid.jspf" %>
<p><a href="SimpleQueryPage?<s:property value="#search" escapeHtml="false"/>&amp;vaResultPage=<s:property value="#session.vaCurPage"/>&amp;fdbResultPage=<s:property value="#session.fdbPrevPage"/>">Previous</a>
 <a href="SimpleQueryPage?<s:property value="#search" escapeHtml="false"/>&amp;vaResultPage=<s:property value="#session.vaCurPage"/>&amp;fdbResultPage=<s:property value="#session.fdbNextPage"/>">Next</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
