<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Table settings</h2>
<ul><s:iterator value="configurableTables"><li><a href="TableSettings?tableName=<s:property/>"><s:property/></a></li></s:iterator></ul>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
