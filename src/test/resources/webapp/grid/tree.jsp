<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="ai" uri="/WEB-INF/appframe2.tld" %>
<ai:dbtree treeid="staffTree" setname="bo.TestStaff" rootid="0" roottext="Staff" idcolname="STAFF_ID" textcolname="NAME" conditionname="tcond"/>
<ai:dbtreenew treeid="menu" datamodel="com.ai.appframe2.web.datamodel.CommonTreeModel"/>
