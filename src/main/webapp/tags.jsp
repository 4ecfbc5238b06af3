<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/appframe2.tld" prefix="ai" %>
<%@ page import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- the tags of appframe2; a component that fails to start is reported in the element named here --%>
<% request.setAttribute("AI_APPFRAME_ERROR_TAG", "errors"); %>
<ai:html>
<head>
<title>appframe2 tags</title>
<ai:scriptinclude src="/jsv2/date.js"/>
<ai:script id="INIT" type="INITIAL" remark="runs while the page loads">var pageLoaded = new Date();</ai:script>
<ai:script id="showColor" parameters="id,value,text" remark="the list box calls it">alert(id + ": " + value + " " + text);</ai:script>
<ai:script id="doUpload" remark="the upload form posts to the upload action named by the parameter uploadAction (class?action=method), one built on ApacheUploadTool">var form = document.forms["upload"]; form.action = "<%= request.getContextPath() %>/business/<%= StringEscapeUtils.escapeJavaScript(String.valueOf(request.getParameter("uploadAction"))) %>"; form.submit();</ai:script>
<ai:script id="uploaded" parameters="xml">document.getElementById("uploadResult").innerText = xml;</ai:script>
</head>
<body>
<ai:comment author="appframe2" date="2026-12-10">tags.jsp: every simple tag, the list box and the upload form</ai:comment>
<div id="errors"></div>
<xml id="loginUser"><ai:loginuser/></xml>
<p><ai:message key="com.ai.appframe2.web.fileupload.file_size_show"><ai:messagearg value="10"/><ai:messagearg value="20"/></ai:message></p>
<p>Date: <ai:date id="day" width="120" value="2026-12-10"/></p>
<p>Color: <ai:listbox id="color" ds="example.Color" nullid="" nulltext="(none)" width="120" onchange="showColor"/>
Colors: <ai:listbox id="colors" ds="example.Color" showtype="list" listsize="3" multiselect="true" width="120"/>
Later: <ai:listbox id="later" ds="example.Color" initial="false"/></p>
<ai:outlook id="menu" width="200px" height="300" isshow="true">
<ai:outlookitem title="Files"><li>New</li><li>Open</li></ai:outlookitem>
<ai:outlookitem title="Help"><li>About</li></ai:outlookitem>
</ai:outlook>
<ai:tab id="tabs" height="120px">
<ai:tabitem id="first" title="First" src="/jsv2/appframe.css"/>
<ai:tabitem id="second" title="Second" src="/jsv2/date.js" initial="false" isDeletable="true"/>
</ai:tab>
<ai:contractframe id="query" title="Query" contenttype="form" width="100%">
<ai:contractitem>Name <input name="name"/></ai:contractitem>
<ai:contractitem>Code <input name="code"/></ai:contractitem>
</ai:contractframe>
<ai:fileupload name="upload" submitFuncName="doUpload" fileSavePath="upload" formXmlParamName="uploadXml" savePathStyle="name" onFinishFuncName="uploaded">
<input type="file" name="file"/> <input type="submit" value="Upload"/>
</ai:fileupload>
<div id="uploadResult"></div>
</body>
</ai:html>
