<%@ include file="/WEB-INF/jsp/header.jspf" %>
<p><a href="../interactions/MyFDBQuery?whosQuery=MyQuery">Customize the drug-drug interaction first</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
