// the XML-island tree tag (dbtree): lists the rows of <xml id="<tree>_RowSetData"> under the root, by the text column
function DBTree_init(treeId, checkedIds) {
  var div = document.getElementById(treeId), data = document.getElementById(treeId + "_RowSetData");
  if (!div || !data) return;
  var idCol = div.getAttribute("idColName"), textCol = div.getAttribute("textColName");
  var html = "<div class='T-Label'>" + div.getAttribute("rootText") + "</div><ul>";
  var rows = data.getElementsByTagName("Row");
  for (var i = 0; i < rows.length; i++) {
    var cols = rows[i].getElementsByTagName("Col"), id = "", text = "";
    for (var j = 0; j < cols.length; j++) {
      if (cols[j].getAttribute("Name") == idCol) id = cols[j].textContent;
      if (cols[j].getAttribute("Name") == textCol) text = cols[j].textContent;
    }
    var checked = checkedIds && checkedIds.indexOf(id) >= 0 ? " checked" : "";
    html += "<li>" + (div.getAttribute("multiSel") == "true" ? "<input type='checkbox' value='" + id + "'" + checked + "/>" : "") + text + "</li>";
  }
  div.innerHTML = html + "</ul>";
}
