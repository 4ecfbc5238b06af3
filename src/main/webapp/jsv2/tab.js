// the tab tag: shows one item's frame (loading its page the first time), or removes an item
function g_TabTag_Select(tabId, itemId) {
  var frames = document.getElementById(tabId).getElementsByTagName("iframe");
  for (var i = 0; i < frames.length; i++) {
    var frame = frames[i], on = frame.id == tabId + "_" + itemId;
    frame.style.display = on ? "" : "none";
    document.getElementById(frame.id + "_title").className = on ? "tab_title tab_title_active" : "tab_title";
    if (on && !frame.getAttribute("src")) frame.src = frame.getAttribute("tabsrc");
  }
}
function g_TabTag_Delete(tabId, itemId) {
  var frame = document.getElementById(tabId + "_" + itemId);
  var title = document.getElementById(tabId + "_" + itemId + "_title");
  frame.parentNode.removeChild(frame);
  title.parentNode.removeChild(title);
  var frames = document.getElementById(tabId).getElementsByTagName("iframe");
  if (frames.length > 0) g_TabTag_Select(tabId, frames[0].id.substring(tabId.length + 1));
  if (window.event) window.event.cancelBubble = true;
}
