<%@ taglib uri="/WEB-INF/appframe2.tld" prefix="ai" %>
<% request.setAttribute("AI_APPFRAME_ERROR_TAG", "errors");
   com.ai.appframe2.web.tag.AITAGExceptionData.putReq("table", "grid1", "no set", request); %>
<ai:html><body><div id="errors"></div></body></ai:html>
