<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Update files</h2>
<form method="post" action="UpdateDownload">
<button name="buttonValue" value="new">New update file</button> <button name="buttonValue" value="full">Full update file</button><br>
<select name="ctVersionKey"><s:iterator value="#session.ctVersions"><option value="<s:property value="ctVersionVaId"/>"><s:property value="ctIssuedateDisplay"/></option></s:iterator></select>
<button name="buttonValue" value="existing">Earlier update file</button></form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
