// the upload form tag: while the form posts into the hidden iframe, poll the upload status (ApacheUploadTool.doQueryStatus)
var g_AppUploadTimer = null;
function startAppUploadStatusCheck(contextPath) {
  var frame = document.getElementById("APPFRAME_UPLOAD_TARGET_IFRAME");
  var status = document.getElementById("APPFRAME_UPLOAD_STATUS");
  if (status == null) {
    status = document.createElement("div");
    status.id = "APPFRAME_UPLOAD_STATUS";
    frame.parentNode.insertBefore(status, frame);
  }
  status.style.display = "";
  g_AppUploadTimer = window.setInterval(function() {
    var req = new XMLHttpRequest();
    req.open("GET", contextPath + "/business/com.ai.appframe2.web.fileupload.ApacheUploadTool?action=doQueryStatus&t=" + new Date().getTime(), true);
    req.onreadystatechange = function() {
      if (req.readyState == 4 && req.status == 200) status.innerHTML = req.responseText;
    };
    req.send(null);
  }, 1000);
  return true;
}
// called by the page that ApacheUploadTool.showFileUploadMsg writes into the iframe when the upload is done
function killUpdate(xml) {
  window.clearInterval(g_AppUploadTimer);
  var status = document.getElementById("APPFRAME_UPLOAD_STATUS");
  if (status != null) status.style.display = "none";
  var finish = document.getElementById("APPFRAME_UPLOAD_TARGET_IFRAME").getAttribute("onFinishFuncName");
  if (finish && typeof window[finish] == "function") window[finish](xml);
}
