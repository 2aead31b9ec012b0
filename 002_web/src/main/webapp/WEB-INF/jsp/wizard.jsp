<%@ include file="/WEB-INF/jsp/header.jspf" %>
<%-- one wizard page for every table: the fields come from columnList, posted as <model>.<configMethodName> --%>
<% String model = request.getParameter("model"); request.setAttribute("modelName", model); %>
<h2>Customization</h2>
<form method="post" action="<s:if test="wizardStep == 20">CreateWizardLoadAction</s:if><s:else>ModifyWizardLoadAction</s:else>">
<input type="hidden" name="recordId" value="<s:property value="recordId"/>">
<table border="1">
<s:iterator value="columnList != null ? columnList : #session.columnList"><s:set var="p" value="configMethodName"/>
<tr><td><s:property value="columnAssignedName"/></td><td>
<s:if test="#p.startsWith('statusRefVaByActionStatusId')"><s:property value="methodValue"/>
 <input type="hidden" name="<%=model%>.statusRefVaByActionStatusId.name" value="<s:property value="methodValue"/>"></s:if>
<s:elseif test="#p.startsWith('statusRefVa') || #p.endsWith('Date')"><s:property value="methodValue"/></s:elseif>
<s:elseif test="#p == 'assignedTo'"><select name="<%=model%>.assignedTo"><s:iterator value="#session.sessionApprovers" var="a">
 <option<s:if test="#a == methodValue"> selected</s:if>><s:property value="#a"/></option></s:iterator></select></s:elseif>
<s:elseif test="#p == 'currentActionReason'">(below)</s:elseif>
<s:elseif test="columnIsEditable && isEditable"><input name="<%=model%>.<s:property value="#p"/>" value="<s:property value="methodValue"/>" size="60"></s:elseif>
<s:else><s:property value="methodValue"/><s:if test="methodValue != null">
 <input type="hidden" name="<%=model%>.<s:property value="#p"/>" value="<s:property value="methodValue"/>"></s:if></s:else>
</td></tr>
</s:iterator>
<% if ("fdbCustomDdiminteractionVa".equals(model)) { %><%@ include file="/WEB-INF/jsp/ddiReference.jspf" %><% } %>
<%-- the model's links that are no table column: its FDB record and the approved record it replaces --%>
<s:set var="mo" value="top[#attr.modelName]"/>
<s:iterator value="{'fdbId', 'prevApprovedVaId'}" var="f"><s:if test="#mo != null && #mo[#f] != null && #mo[#f] != 0">
<input type="hidden" name="<%=model%>.<s:property value="#f"/>" value="<s:property value="#mo[#f]"/>"></s:if></s:iterator>
<tr><td>Comment</td><td><textarea name="<%=model%>.currentActionReason" rows="2" cols="60"></textarea></td></tr>
</table>
<% if ("fdbCustomDosingVa".equals(model)) { %><s:if test="#session.dosingRecordId != null"><input type="hidden" name="fdbCustomDosingVa.fdbCustomDosingVaId" value="<s:property value="#session.dosingRecordId"/>"></s:if><% } %>
<s:if test="wizardStep == 20"><button name="buttonValue" value="Customize">Customize</button></s:if>
<s:if test="wizardStep == 1 || wizardStep == 4 || wizardStep == 53"><button name="buttonValue" value="Modify">Modify</button></s:if>
<s:if test="wizardStep == 1 || wizardStep == 4"><button name="buttonValue" value="SubmitReview">Submit for review</button></s:if>
<s:if test="wizardStep == 2 || wizardStep == 53"><button name="buttonValue" value="Approve">Approve</button></s:if>
<s:if test="wizardStep == 1 || wizardStep == 2 || wizardStep == 53"><button name="buttonValue" value="Reject">Reject</button></s:if>
<s:if test="wizardStep == 3"><button name="buttonValue" value="CreateLike">Create like</button>
 <button name="buttonValue" value="SubmitDelete">Submit for delete</button></s:if>
<s:if test="wizardStep == 5"><button name="buttonValue" value="Delete">Delete</button>
 <button name="buttonValue" value="RejectDelete">Reject delete</button></s:if>
<button name="buttonValue" value="Back">Back</button> <button name="buttonValue" value="Cancel">Cancel</button>
<button name="buttonValue" value="End">End</button>
</form>
<% if ("fdbCustomDdiminteractionVa".equals(model)) { %>
<p><a href="../pairs/WizardTable?buttonValue=DrugPairs&amp;interactionid=<s:property value="fdbCustomDdiminteractionVa.interactionid"/>&amp;seqno=<s:property value="fdbCustomDdiminteractionVa.seqno"/>">Drug pairs of this interaction</a></p><% } %>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
