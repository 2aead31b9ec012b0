<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Custom Tables - Logged out</title></head><body>
<s:actionmessage/>
<p><a href="<%=request.getContextPath()%>/Authenticate">Sign in</a></p>
</body></html>
