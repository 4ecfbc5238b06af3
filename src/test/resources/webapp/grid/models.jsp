<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="ai" uri="/WEB-INF/appframe2.tld" %>
<ai:dbgrid tableid="query" setname="bo.TestStaff" pagesize="2" conditionname="qcond"
 tablemodel="com.ai.appframe2.web.datamodel.QueryModelForService" implservice_name="com.ai.appframe2.web.datamodel.interfaces.IStaffSV"
 implservice_querymethod="queryStaff" implservice_countmethod="countStaff"><ai:dbgridcol fieldname="NAME"/></ai:dbgrid>
<ai:dbgrid tableid="action" setname="bo.TestStaff" pagesize="2" conditionname="older" parametersname="com.ai.appframe2.web.datamodel.StaffAction"
 tablemodel="com.ai.appframe2.web.datamodel.ActionModelForService" implservice_name="com.ai.appframe2.web.datamodel.interfaces.IStaffSV"
 implservice_querymethod="queryStaff" implservice_countmethod="countStaff"><ai:dbgridcol fieldname="NAME"/></ai:dbgrid>
<ai:dbgrid tableid="method" setname="bo.TestStaff" pagesize="2" conditionname="mcond" isquerycount="true"
 tablemodel="com.ai.appframe2.web.datamodel.MethodModelForService" implservice_name="com.ai.appframe2.web.datamodel.interfaces.IStaffSV"
 implservice_querymethod="queryOlder(int minAge, int $STARTROWINDEX, int $ENDROWINDEX)" implservice_countmethod="countOlder(int minAge)"><ai:dbgridcol fieldname="NAME"/></ai:dbgrid>
<ai:dbform formid="aform" setname="bo.TestStaff" datamodel="com.ai.appframe2.web.datamodel.ActionModelForService" conditionname="older"
 parametersname="com.ai.appframe2.web.datamodel.StaffAction" implservice_name="com.ai.appframe2.web.datamodel.interfaces.IStaffSV" implservice_querymethod="queryStaff" implservice_countmethod="countStaff"/>
<% request.setAttribute("mparams", new java.util.HashMap()); %><ai:dbgrid tableid="method2" setname="bo.TestStaff" pagesize="2" parametersname="mparams" isquerycount="true"
 tablemodel="com.ai.appframe2.web.datamodel.MethodModelForService" implservice_name="com.ai.appframe2.web.datamodel.interfaces.IStaffSV"
 implservice_querymethod="queryOlder(int age, int $STARTROWINDEX, int $ENDROWINDEX)" implservice_countmethod="countOlder(int age)"><ai:dbgridcol fieldname="NAME"/></ai:dbgrid>
