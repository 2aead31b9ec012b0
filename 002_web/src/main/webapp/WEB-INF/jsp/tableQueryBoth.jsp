<%@ include file="/WEB-INF/jsp/header.jspf" %>
<%@ include file="/WEB-INF/jsp/queryForm.jspf" %>
<h3>VA records</h3>
<p>Query: <s:property value="lastQuery.prettyHql"/></p>
<s:set var="rows" value="records"/><s:set var="cols" value="columns"/><s:set var="step" value="wizardStep"/>
<s:set var="wizard" value="wizardActionURL"/><s:set var="wizardButton" value="'Submit'"/>
<%@ include file="/WEB-INF/jsp/grid.jspf" %>
<form method="post" action="<s:property value="pageActionUrl"/>"><input type="hidden" name="whosQuery" value="MyQuery">
<input type="hidden" name="queryAsXML" value="<s:property value="queryAsXML"/>"><input type="hidden" name="pageBoth" value="<s:property value="#session.queryCurPageBoth"/>">
Page <s:property value="#session.queryCurPage"/> of <s:property value="#session.queryTotalPages"/> (<s:property value="#session.querySize"/> records)
<button name="page" value="<s:property value="#session.queryPrevPage"/>">Previous</button> <button name="page" value="<s:property value="#session.queryNextPage"/>">Next</button></form>
<s:set var="export" value="lastQuery"/><%@ include file="/WEB-INF/jsp/export.jspf" %>
<h3>FDB records</h3>
<p>Query: <s:property value="lastQueryBoth.prettyHql"/></p>
<s:set var="rows" value="fdbRecords"/><s:set var="cols" value="fdbColumns"/><s:set var="step" value="wizardStepBoth"/>
<s:set var="wizard" value="wizardActionURLBoth"/><s:set var="wizardButton" value="'New'"/>
<%@ include file="/WEB-INF/jsp/grid.jspf" %>
<form method="post" action="<s:property value="pageActionUrl"/>"><input type="hidden" name="whosQuery" value="MyQuery">
<input type="hidden" name="queryAsXML" value="<s:property value="queryAsXML"/>"><input type="hidden" name="page" value="<s:property value="#session.queryCurPage"/>">
Page <s:property value="#session.queryCurPageBoth"/> of <s:property value="#session.queryTotalPagesBoth"/> (<s:property value="#session.querySizeBoth"/> records)
<button name="pageBoth" value="<s:property value="#session.queryPrevPageBoth"/>">Previous</button> <button name="pageBoth" value="<s:property value="#session.queryNextPageBoth"/>">Next</button></form>
<s:set var="export" value="lastQueryBoth"/><%@ include file="/WEB-INF/jsp/export.jspf" %>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
