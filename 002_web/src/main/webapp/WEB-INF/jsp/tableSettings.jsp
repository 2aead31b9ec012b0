<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Columns of <s:property value="tableName"/></h2>
<s:if test="savedSuccessfully"><p>The settings were saved.</p></s:if>
<ul><s:iterator value="fieldErrorsList"><li><s:property/></li></s:iterator></ul>
<form method="post" action="SaveTableSettings"><input type="hidden" name="tableName" value="<s:property value="tableName"/>">
<table border="1"><tr><th>Name</th><th>Table</th><th>Detail</th><th>Report</th><th>Order</th><th>Rows</th></tr>
<s:iterator value="configColumns" status="st"><s:set var="c" value="'configColumns[' + #st.index + '].'"/>
<tr><td><input type="hidden" name="<s:property value="#c"/>configColumnVaId" value="<s:property value="configColumnVaId"/>">
<input name="<s:property value="#c"/>columnAssignedName" value="<s:property value="columnAssignedName"/>"></td>
<td><select name="<s:property value="#c"/>columnIsTableDisplay"><option>true</option><option<s:if test="!columnIsTableDisplay"> selected</s:if>>false</option></select></td>
<td><select name="<s:property value="#c"/>columnIsDetailDisplay"><option>true</option><option<s:if test="!columnIsDetailDisplay"> selected</s:if>>false</option></select></td>
<td><select name="<s:property value="#c"/>columnIsReportable"><option>true</option><option<s:if test="!columnIsReportable"> selected</s:if>>false</option></select></td>
<td><input name="<s:property value="#c"/>columnDisplayOrder" value="<s:property value="columnDisplayOrder"/>" size="4"></td>
<td><input name="<s:property value="#c"/>columnDisplayRows" value="<s:property value="columnDisplayRows"/>" size="4"></td></tr>
</s:iterator></table>
<input type="submit" value="Save"></form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
