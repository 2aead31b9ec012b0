<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Reports</h2>
<p><s:property value="error"/></p>
<form method="post" action="ReportDownload"><select name="tableName">
<s:iterator value="{'Ddiminteraction_Total_Customization_Report', 'Ddim_Total_Customization_Report', 'Dosing_Total_Customization_Report', 'Duplicate_Therapy_Total_Customization_Report', 'Monograph_Total_Customization_Report', 'Deleted_Monograph_Customization_Report', 'Null_Drug_Drug_Pairs_Customization_Report'}">
<option><s:property/></option></s:iterator></select>
<button name="buttonValue" value=".csv">CSV</button> <button name="buttonValue" value=".xls">Excel</button></form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
