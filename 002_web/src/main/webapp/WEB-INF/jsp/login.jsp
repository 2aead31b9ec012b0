<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Custom Tables - Sign in</title></head><body>
<h2>Custom Tables</h2>
<s:actionerror/>
<p><a href="<%=request.getContextPath()%>/Logout">Sign in again</a></p>
</body></html>
