// the button of the date tag: asks for a date (yyyy-mm-dd) and puts it into the input
function getNewDate(input) {
  var value = window.prompt("yyyy-mm-dd", input.value);
  if (value != null && /^\d{4}-\d{2}-\d{2}$/.test(value)) {
    input.value = value;
  }
}
