<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Error</h2>
<p><s:property value="error"/></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
