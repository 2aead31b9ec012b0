<%@ include file="/WEB-INF/jsp/header.jspf" %>
<s:set var="ns" value="#{'fdb_custom_ddiminteraction_va':'drugDrug/interactions', 'fdb_custom_monograph_va':'monograph/professional', 'fdb_custom_dtcat_va':'duplicateTherapy', 'fdb_custom_dosing_va':'doseRangeCheck'}"/>
<h2>Welcome <s:property value="username"/></h2>
<p>FDB update: <s:property value="fdbUpdateInfo"/><br>PECS update: <s:property value="pecsUpdateInfo"/></p>
<%-- one row per table: its counts, and a button that lists the requests behind them --%>
<s:iterator value="#{'My Requests':myRequests, 'All Requests':allRequests, 'To Review':todoReviews, 'To Approve':todoApproves, 'To Delete':todoDeletes, 'Unassigned':unassignedRequests}" var="group">
<s:if test="value != null">
<h3><s:property value="key"/></h3>
<s:set var="q" value="#{'My Requests':myRequestsQuery, 'All Requests':allRequestsQuery, 'To Review':todoReviewsQuery, 'To Approve':todoApprovesQuery, 'To Delete':todoDeletesQuery, 'Unassigned':unassignedRequestsQuery}[key]"/>
<table border="1">
<s:iterator value="value">
<tr><td><s:property value="key"/></td><td><s:property value="value.toString().replace('__', ' ')"/></td>
<td><form method="post" action="<%=ctx%>/<s:property value="#ns[key]"/>/MyCustomQuery">
<input type="hidden" name="queryAsXML" value="<s:property value="#q"/>">
<input type="hidden" name="whosQuery" value="MyQuery"><input type="hidden" name="buttonValue" value="queryAction">
<input type="submit" value="Show"></form></td></tr>
</s:iterator>
</table>
</s:if>
</s:iterator>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
