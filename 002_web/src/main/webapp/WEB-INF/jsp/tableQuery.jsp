<%@ include file="/WEB-INF/jsp/header.jspf" %>
<%@ include file="/WEB-INF/jsp/queryForm.jspf" %>
<h3>Results</h3>
<p>Query: <s:property value="lastQuery.prettyHql"/></p>
<s:set var="rows" value="records"/><s:set var="cols" value="columns"/><s:set var="step" value="wizardStep"/>
<s:set var="wizard" value="wizardActionURL"/><s:set var="wizardButton" value="wizardActionURL == 'CreateWizardLoadAction' ? 'New' : 'Submit'"/>
<%@ include file="/WEB-INF/jsp/grid.jspf" %>
<form method="post" action="<s:property value="pageActionUrl"/>"><input type="hidden" name="whosQuery" value="MyQuery">
<input type="hidden" name="queryAsXML" value="<s:property value="queryAsXML"/>">
Page <s:property value="#session.queryCurPage"/> of <s:property value="#session.queryTotalPages"/> (<s:property value="#session.querySize"/> records)
<button name="page" value="<s:property value="#session.queryPrevPage"/>">Previous</button> <button name="page" value="<s:property value="#session.queryNextPage"/>">Next</button></form>
<s:set var="export" value="lastQuery"/><%@ include file="/WEB-INF/jsp/export.jspf" %>
<s:if test="wizardActionURL == 'CreateWizardLoadAction' && tableURL != 'duplicateTherapy' && tableURL != 'drugDrug/pairs'">
<p><a href="CreateWizardLoadAction?buttonValue=OpenBlank">New blank customization</a></p></s:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
