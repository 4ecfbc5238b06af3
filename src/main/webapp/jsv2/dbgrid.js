// the grid tags (dbgrid, dbgridsimple): a key handler named by onkeyup/onkeydown, called with (tableId, event)
function TableRowSet_onkeyfunc(handler, tableId) {
  var fn = window[handler.replace(/\(.*$/, "")];
  if (typeof fn == "function") fn(tableId, window.event);
  else eval(handler);
}
