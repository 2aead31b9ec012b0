<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Drug pairs of interaction <s:property value="interactionid"/>/<s:property value="seqno"/>: <s:property value="description1"/></h2>

<form method="post" action="WizardTable">
<input type="hidden" name="interactionid" value="<s:property value="interactionid"/>"><input type="hidden" name="seqno" value="<s:property value="seqno"/>">
<h3>VA drug pairs</h3>
<table border="1"><s:iterator value="ddimRowMap"><s:set var="k" value="key"/><tr>
<td><input type="checkbox" name="selectedList" value="<s:property value="#k"/>">
 <a href="ModifyWizardLoadAction?buttonValue=Submit&amp;recordId=<s:property value="interactionid + '|' + seqno + #k.substring(#k.indexOf('|'))"/>">Open</a></td>
<s:iterator value="value"><td><s:property value="columnAssignedName"/>: <s:property value="methodValue"/></td></s:iterator></tr></s:iterator></table>
<h3>FDB drug pairs of the interaction</h3>
<table border="1"><s:iterator value="fdbDrugList"><tr><td><input type="checkbox" name="selectedFdbList" value="<s:property value="key"/>"></td>
<td><s:property value="key"/></td></tr></s:iterator></table>
<h3>New drug pair, or the comment and assignee for the selected ones</h3>
<input type="hidden" name="fdbCustomDdimVa.interactionid" value="<s:property value="interactionid"/>"><input type="hidden" name="fdbCustomDdimVa.seqno" value="<s:property value="seqno"/>">
Drug 1 <select name="fdbCustomDdimVa.rtgenid1"><s:iterator value="rtgenid1List"><option value="<s:property value="rtgenid"/>"><s:property value="description1"/></option></s:iterator></select>
Drug 2 <select name="fdbCustomDdimVa.rtgenid2"><s:iterator value="rtgenid2List"><option value="<s:property value="rtgenid"/>"><s:property value="description1"/></option></s:iterator></select><br>
Assigned to <select name="fdbCustomDdimVa.assignedTo"><s:iterator value="#session.sessionApprovers"><option><s:property/></option></s:iterator></select>
Comment <textarea name="fdbCustomDdimVa.currentActionReason" rows="2" cols="60"></textarea><br>
<s:iterator value="{'Customize', 'Modify', 'SubmitReview', 'Approve', 'Reject', 'SubmitDelete', 'RejectDelete', 'Delete', 'Back', 'Cancel'}">
<button name="buttonValue" value="<s:property/>"><s:property/></button></s:iterator>
</form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
