// events of the list box tag: the select's OnItemChange/OnItemClick/OnItemDblClick attribute names the handler, called with (id, value, text)
function g_ListBoxTag_Fire(id, name) {
  var select = document.getElementById(id);
  var handler = select.getAttribute(name);
  if (!handler) return;
  var option = select.selectedIndex < 0 ? null : select.options[select.selectedIndex];
  var fn = window[handler.replace(/\(.*$/, "")];
  if (typeof fn == "function") fn(id, option ? option.value : null, option ? option.text : null);
  else eval(handler);
}
function g_ListBoxTag_OnChange(id) { g_ListBoxTag_Fire(id, "OnItemChange"); }
function g_ListBoxTag_OnClick(id) { g_ListBoxTag_Fire(id, "OnItemClick"); }
function g_ListBoxTag_OnDblClick(id) { g_ListBoxTag_Fire(id, "OnItemDblClick"); }
