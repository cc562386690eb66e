// The dashboard page's script: shows the switcher state (GET refresh) in the elements whose id is
// an HControl path, and sends a change back: a routing button posts its switch to vo<n>/ao<n>,
// the audio mute and volume of an output post to outAudMute<n>/outAudVol<n>, any other control
// posts "set {path, value}" to hcontrol.
var base = location.pathname.substring(0, location.pathname.lastIndexOf('/') + 1);
var formats = ['HDMI', 'DVI', 'VGA'];

function post(action, body, then) {
  var r = new XMLHttpRequest();
  r.open('POST', base + action);
  r.onload = function () { if (then) then(r.responseText); };
  r.send(body);
}

// "@get {...}@get {...}" or "@get [...]": each {path, value} into the element of that id.
function show(text) {
  text.split('@get ').forEach(function (part) {
    if (part.trim().length == 0) return;
    [].concat(JSON.parse(part)).forEach(function (item) {
      var e = document.getElementById(item.path);
      if (!e || item.value === undefined || item.value === null) return;
      if (e.type == 'checkbox') e.checked = item.value === true || item.value == 'true';
      else if ('value' in e && e.tagName != 'OUTPUT') e.value = item.value;
      else e.textContent = item.value;
    });
  });
}

function refresh() {
  var r = new XMLHttpRequest();
  r.open('GET', base + 'refresh');
  r.onload = function () { show(r.responseText); };
  r.send();
}

window.onload = function () {
  [].forEach.call(document.querySelectorAll('select[id$="/format/select"]'), function (s) {
    formats.forEach(function (f) { s.add(new Option(f, f)); });
  });
  [].forEach.call(document.querySelectorAll('button[name]'), function (b) {
    var out = b.name.substring(2);
    if (!document.getElementById('/switcher/' + out + '/output/audio/mute')) { b.style.display = 'none'; return; }
    b.onclick = function () {
      post(b.name, (b.name.charAt(0) == 'v' ? 'VI' : 'AI') + b.value + 'O' + out, refresh);
    };
  });
  [].forEach.call(document.querySelectorAll('[id^="/switcher/"]'), function (e) {
    if (e.tagName == 'OUTPUT') return;
    e.onchange = function () {
      if (/^outAud(Mute|Vol)\d+$/.test(e.name)) {
        post(e.name, e.type == 'checkbox' ? '' : e.value, refresh);
      } else {
        post('hcontrol', 'set ' + JSON.stringify({path: e.id, value: String(e.type == 'checkbox' ? e.checked : e.value)}), show);
      }
    };
  });
  refresh();
  setInterval(refresh, 5000);
};
