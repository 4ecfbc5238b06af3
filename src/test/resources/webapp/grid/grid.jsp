<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="ai" uri="/WEB-INF/appframe2.tld" %>
<ai:dbgrid tableid="staff" setname="bo.TestStaff" pagesize="2" conditionname="cond" needrefresh="true">
<ai:dbgridcol fieldname="NAME"/><ai:dbgridcol fieldname="AGE"/>
</ai:dbgrid>
<ai:dbgridsimple tableid="svc" setname="bo.TestStaff" invoke_type="service" pagesize="2" isquerycount="true" conditionname="older"
 implservice_name="com.ai.appframe2.web.datamodel.interfaces.IStaffSV"
 implservice_querymethod="queryOlder(int minAge, int $STARTROWINDEX, int $ENDROWINDEX)" implservice_countmethod="countOlder(int minAge)">
<ai:dbgridcol fieldname="NAME"/><ai:dbgridcol fieldname="AGE"/>
</ai:dbgridsimple>
<ai:dbgrid tableid="bad" setname="bo.Missing"/>
