<%@ page contentType="application/json; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><s:property value="jsonString" escapeHtml="false"/>
