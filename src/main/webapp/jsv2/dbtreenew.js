// the HTML tree tag (dbtreenew): a click on a closed folder fetches its children from /aitag?action=treeExpand
// (DBTreeNew_ContextPath is written by the tag); the handlers named on the tree's div (clickF, dblClickF, rClickF)
// are called with the node's table.
function DBTreeNew_Tree(node) {
  while (node && !(node.id && node.id.indexOf("$Tree_") == 0 && node.getAttribute("PK"))) node = node.parentNode;
  return node;
}
function DBTreeNew_Fire(node, name) {
  var tree = DBTreeNew_Tree(node), handler = tree ? tree.getAttribute(name) : null;
  if (handler && typeof window[handler] == "function") window[handler](node);
}
function DBTreeNew_Node_OnClick(node) {
  var children = document.getElementById(node.id + "_C_DIV");
  if (children && node.getAttribute("nType") != "3") {
    var open = node.getAttribute("exp") != "true";
    node.setAttribute("exp", open ? "true" : "false");
    children.style.display = open ? "inline" : "none";
    if (open && node.getAttribute("isInit") != "true") {
      node.setAttribute("isInit", "true");
      var tree = DBTreeNew_Tree(node), xhr = new XMLHttpRequest();
      xhr.open("GET", DBTreeNew_ContextPath + "/aitag?action=treeExpand&pk=" + tree.getAttribute("PK")
        + "&nodeId=" + encodeURIComponent(node.id) + "&I=" + encodeURIComponent(node.getAttribute("I"))
        + "&T=" + encodeURIComponent(node.getAttribute("T")) + "&U=" + encodeURIComponent(node.getAttribute("U"))
        + "&l=" + node.getAttribute("l"), false);
      xhr.send(null);
      children.innerHTML = xhr.responseText;
    }
  }
  DBTreeNew_Fire(node, "clickF");
}
function DBTreeNew_Node_OnDBLClick(node) { DBTreeNew_Fire(node, "dblClickF"); }
function DBTreeNew_Node_OnMouseDown(node) { }
function DBTreeNew_OnContextMenu(tree) { var h = tree.getAttribute("rClickF"); if (h && typeof window[h] == "function") window[h](tree); }
function DBTreeNew_exeOnDragStart(tree) { }
