<%@ include file="/jsp/header.jspf" %>
<h2>Error</h2>
<p><s:property value="error"/></p>
<%@ include file="/jsp/footer.jspf" %>
