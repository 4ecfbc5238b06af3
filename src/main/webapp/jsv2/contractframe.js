// the collapsible frame: opens or closes its content
function g_ContractFrame_Switch(id) {
  var content = document.getElementById(id + "_content");
  var closed = content.style.display == "none";
  content.style.display = closed ? "" : "none";
  document.getElementById(id + "_switch").innerHTML = closed ? "-" : "+";
}
