<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="ai" uri="/WEB-INF/appframe2.tld" %>
<ai:dbform formid="staffForm" setname="bo.TestStaff" conditionname="fcond"/>
<ai:dbautoform formid="autoForm" setname="bo.TestStaff" conditionname="fcond" colnum="2">
<ai:dbautoformfield fieldname="NAME"/><ai:dbautoformfield fieldname="AGE" editable="false"/><ai:dbautoformfield fieldname="GENDER" visible="false"/>
</ai:dbautoform>
