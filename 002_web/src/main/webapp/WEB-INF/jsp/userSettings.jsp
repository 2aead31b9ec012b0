<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Approvers</h2>
<form method="post" action="UpdateUserSettings">
<table border="1"><s:iterator value="userList"><tr><td><input type="checkbox" name="userDeletes" value="<s:property value="ctUsersVaId"/>"></td><td><s:property value="username"/></td></tr></s:iterator></table>
Add approver <input name="addUserText"> <input type="submit" value="Delete checked / add"></form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
