<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Help</h2>
<p><a href="<s:property value="link"/>">Open the help page</a></p>
<iframe src="<s:property value="link"/>" width="100%" height="400"></iframe>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
