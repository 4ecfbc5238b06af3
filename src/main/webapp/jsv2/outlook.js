// the outlook menu: each title item opens the list that follows it and closes the others
function init(id, height, isshow) {
  var menu = document.getElementById(id);
  var lists = menu.getElementsByTagName("ul");
  var titles = [];
  for (var i = 0; i < lists.length; i++) {
    var title = lists[i].previousSibling;
    while (title && title.nodeType != 1) title = title.previousSibling;
    titles.push(title);
    if (height) lists[i].style.height = (height - 25 * lists.length) + "px";
    title.onclick = (function(list) { return function() {
      for (var j = 0; j < lists.length; j++) lists[j].style.display = lists[j] == list ? "block" : "none";
    }; })(lists[i]);
  }
  if (isshow !== false && lists.length > 0) lists[0].style.display = "block";
}
