/*
 * Renders a server-control panel for a web configuration page as a list of HTML and script
 * fragments, and answers that page's requests by calling the wrapped IWebServerControlComponent.
 * getComponentHtml builds the markup from the current public key, key timestamp and
 * connected-client list. The preauthorized-clients upload section appears only when that feature
 * is enabled. The embedded script posts button ids to "control". getState and setState take those
 * same ids as keys and return JSON whose keys mostly match element ids in the markup, so the
 * script can write each value into the matching element.
 */
package com.evvato.duet.webservices.server.webConfig.deviceControl;

import com.evvato.duet.webservices.server.interfaces.IWebServerControlComponent;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.components.IWebControlComponent;

import java.util.ArrayList;
import java.util.List;

public class WebServerControlComponent implements IWebControlComponent
{
    /**
     * Every rendered value and every action goes through this one component, fixed at
     * construction.
     */
    private final IWebServerControlComponent controlComponent;

    public WebServerControlComponent(IWebServerControlComponent component) {
        super();
        this.controlComponent = component;
    }

    private IWebServerControlComponent getControlComponent() {
        return this.controlComponent;
    }

    /**
     * Replaces the five characters & < > " ' with entities, so client text can't break the table
     * markup; for example a<b&c becomes a&lt;b&amp;c. A null argument yields the literal text
     * "null".
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Sets the key textarea's row count: 10 for a null key, otherwise one row per 56 characters
     * plus 3. For example, a 392-character key gives 392/56+3 = 10 rows; integer division drops
     * any remainder.
     */
    private int getPublicKeyLineCount() {
        return (getControlComponent().getServerPublicKey() == null) ? 10  : (getControlComponent().getServerPublicKey().length() / 56 + 3);
    }

    /**
     * Returns the fragments in page order: preauth upload and reinit controls, key box and
     * timestamp, client table, action buttons, then one script block. The same
     * isPreAuthClientEnabled check guards both the upload markup and the script case that handles
     * it, so they appear or vanish together.
     */
    @Override
    public List getComponentHtml() {
        List component = new ArrayList();

        // Wraps the whole panel; the matching close tag comes after the client buttons, before the
        // script.
        component.add("<div id=\"server-component\">");

        //Preauth Clients File:
        if(getControlComponent().isPreAuthClientEnabled()) {
           
            component.add("<div class=\"row\">");
            component.add("<div class=\"col-md-6\">");
            component.add("<div class=\"md-form form-group\">");
            component.add("<label for=\"preauth.file\">Preauthorized Clients:</label>");
            
            //Display form for uploading preauth clients file
            component.add("<input type=\"file\" class=\"form-control\" id=\"preauth.file\"/ onchange=\"document.getElementById('preauth.file.submit').disabled = false;\">");
            component.add("</div>");
            component.add("</div>");
            component.add("</div>");
            component.add("<div class=\"row\">");
            component.add("<div class=\"col-md-2 col-md-offset-2\">");
            // Starts disabled, and the file input's onchange enables it once a file is picked, so
            // files[0] is set when the upload handler reads it.
            component.add("<button class=\"btn btn-info btn-block custom-set\" id=\"preauth.file.submit\" disabled> Upload File </button>");
            component.add("</div>");

            component.add("<div class=\"col-md-2\">");
            // The button carries the id "reinit", the key setState answers by calling
            // reinitialize(); the else branch renders the same id.
            component.add("<button class=\"btn btn-warning btn-block control-set\" id=\"reinit\">Reinitialize Module</button>");
            component.add("</div>");
            component.add("</div><br>");

            //Add alert for failure of preauth file upload (Hidden by default and activated by jquery return)
            component.add("<div class=\"row\"><div class=\"col-md-6\"><div style=\"display:none;\" id=\"filefail\" class=\"alert alert-danger text-center\" role=\"alert\">The Preauthorized Clients file could not be saved.</div></div></div>");
            //Add alert for success of preauth file upload (Hidden by default and activated by jquery return)
            component.add("<div class=\"row\">");
            component.add("<div class=\"col-md-6\">");
            // The upload script reveals this element, or the filefail one, by setting display to
            // block; the script never hides either alert again.
            component.add("<div style=\"display:none;\" id=\"filesuccess\" ");
            component.add("<div class=\"alert alert-info alert-dismissible text-center\" role=info>");
            component.add("<a href=\"#\" class=\"close\" data-dismiss=\"alert\" aria-label=\"close\">&times;</a>");
            component.add("The Preauthorized Clients file has been uploaded and saved!");
            component.add("<br>The module does not need to be reinitialized.");
            component.add("</div>");
            component.add("</div>");
            component.add("</div>");
            component.add("</div>");
        } else {
            //Reinit Device:
            component.add("<div class=\"row\">");
            component.add("<div class=\"col-md-2\">");
            component.add("<button class=\"btn btn-warning btn-block control-set\" id=\"reinit\">Reinitialize Module</button>");
            component.add("</div>");
            component.add("</div><br>");
        }

        //User Authentication Key:
        component.add("<div class=\"row\">");
        component.add("<div class=\"col-md-6\">");
        component.add("<div class=\"md-form form-group\">");
        component.add("<label for=\"public.key\">User Authentication Key:</label>");
        // Rows come from getPublicKeyLineCount, so a longer key gets a taller box.
        component.add("<textarea type=\"text\" class=\"form-control control-status\" id=\"public.key\" readonly style=\"color:dimgray;background-color:white;\" rows="+ String.valueOf(getPublicKeyLineCount()) + ">");

        // "&#13" puts carriage returns inside the textarea so the header, key and footer show on
        // separate lines.
        component.add("-----BEGIN PUBLIC KEY-----&#13" + getControlComponent().getServerPublicKey() + "&#13"+ "-----END PUBLIC KEY-----");
        component.add("</textarea>");
        component.add("</div>");
        component.add("</div>");
        component.add("</div>");

        component.add("<div class=\"row\">");
        // The auth.reset script case rewrites this paragraph by id, first to "---" and then to the
        // timestamp returned by setState.
        component.add("<div class=\"col-md-6\" ><p id=\"key.gen.timestamp\" style=\"font-style:italic;font-size:small;text-align:right;\">Generated @ " + getControlComponent().getKeyGenTimestamp() + "</p></div>");
        component.add("</div>");

        component.add("<div class=\"row\">");
        component.add("<div class=\"col-md-2 col-md-offset-4\">");
        // The custom-set class puts this button under the custom-set click handler, whose
        // auth.reset case clears the page and posts the reset.
        component.add("<button class=\"btn btn-warning btn-block custom-set\" id=\"auth.reset\">Reset Authentication</button>");
        component.add("</div>");
        component.add("</div><br>");

        //Client Connections:
        component.add("<div class=\"row\">");
        component.add("<div class=\"col-md-6\">");
        component.add("<div class=\"md-form form-group\">");
        component.add("<label for=\"client.connections\">Active Client Connections:</label>");

        // The custom-status class adds the table to customstatusitems, which the refresh handler
        // updates. The id client.connections is also the key under which getState and setState
        // return the client array.
        component.add("<table class=\"table custom-status\" id=\"client.connections\"style=\"max-height:300px;\">");

        component.add("<thead style=\"position: sticky;top: 0\">");
        component.add("<tr>");
        component.add("<th class=\"header\" scope=\"col\" style=\"width:30%\">Host</th>");
        component.add("<th class=\"header\" scope=\"col\" style=\"width:20%\">Instance</th>");
        component.add("<th class=\"header\" scope=\"col\" style=\"width:30%\">Username [Authorization]</th>");
        component.add("<th class=\"header\" scope=\"col\" style=\"width:20%\">Up-Time (hh:mm:ss)</th>");
        component.add("</tr>");
        component.add("</thead>");
        
        // add existing sessions on page load.
        component.add("<tbody id=\"client.connections.rows\">");
        // Each entry is a comma-separated string whose fields 0, 3, 1, 2 fill the Host, Instance,
        // Username and Up-Time cells. For example, "hostA,admin,00:01:02,2" gives hostA | 2 |
        // admin | 00:01:02, the same order the refresh script uses.
        if(!getControlComponent().getConnectedClientList().isEmpty()) {
            getControlComponent().getConnectedClientList().forEach((client) -> {
                if(client.split(",").length > 0) {
                    component.add("<tr><td>" + escapeHtml(client.split(",")[0]) + "</td><td>" + escapeHtml(client.split(",")[3]) + "</td><td>" + escapeHtml(client.split(",")[1]) + "</td><td>" + escapeHtml(client.split(",")[2]) + "</td></tr>");
                } else {
                    component.add("<tr><td>" + escapeHtml(client) + "</td><td> n/a </td><td> n/a </td></tr>");
                }
            });
        }
        component.add("</tbody>");
        component.add("</table>");

        component.add("</div>");
        component.add("</div>");
        component.add("</div><br>");

        component.add("<div class=\"row\">");
        component.add("<div class=\"col-sm-2 col-md-offset-2\">");
        // Its id is the clients.refresh key in getState, which returns the current client list
        // under client.connections.
        component.add("<button class=\"btn btn-info btn-block custom-get\" id=\"clients.refresh\">Refresh List</button>");
        component.add("</div>");

        component.add("<div class=\"col-sm-2\">");
        // In setState this id closes all sessions with a fixed message and returns the client list
        // read after closing.
        component.add("<button class=\"btn btn-warning btn-block control-set\" id=\"clients.close.all\">Close All</button>");
        component.add("</div>");

        component.add("</div>");
        component.add("</div><br>");

        component.add("</div>");


//AJAX calls
        component.add("<script>");
        // Caches jQuery wrappers of the .custom-status elements; getCustomStatusItems fills it
        // once on document ready, so elements added later are not included.
        component.add("var customstatusitems = [];");
        component.add("var getCustomStatusItems = function () {");
        component.add("$('.custom-status').each(function (i) {");
        component.add("customstatusitems[i] = $(this);");
        component.add("});");
        component.add("};");

        component.add("function loadTable(tableId, fields, data) {");
        component.add("var rows = '';");

        component.add("$.each(data, function(index, item) {");
        component.add("var row = '<tr>';");
        component.add("$.each(fields, function(index, field) {");
        component.add("row += '<td>' + $('<div>').text(String(item[field+''])).html() + '</td>';");
        component.add("});");
        
        component.add("rows += row + '<tr>';");
        component.add("});");

        component.add("$('#' + tableId).html(rows);");
        component.add("}");

        // On document ready the script caches the status items, then binds click handlers for the
        // custom-get and custom-set buttons.
        component.add("$(function () {");
        component.add("getCustomStatusItems();");

        component.add("$(':button.custom-get').on('click', function (e) {");
        component.add("e.preventDefault();");
        
        component.add("console.log(\"CustomControl ''.on('click'): \"+ e.target.id);");
             
        // Sends the button id as the get parameter. For each cached element that contains any tr
        // (the header counts), it replaces the data rows with the array under that element's id,
        // or clears them if the array is missing or empty.
        component.add("$.get(\"control\", {get:e.target.id}, function(data) {");
        component.add("json = JSON.parse(data);");
        component.add("$.each(customstatusitems, function(index, item) {");
        component.add("if(document.getElementById(item.attr('id')).getElementsByTagName('tr').length){");
     
        component.add("if(Array.isArray(json[item.attr('id')]) && json[item.attr('id')].length){");
        
        component.add("console.log(\"Update table data for \"+item.attr('id')+\":\");");
        component.add("var table = document.getElementById(item.attr('id'));");
        // The loop stops at index 1, so row 0, the header, is kept.
        component.add("for(var i = table.rows.length - 1; i > 0; i--){table.deleteRow(i);}");
        // Each value is split on commas and written in field order 0, 3, 1, 2 to match the
        // server-rendered columns; textContent keeps the text from being parsed as HTML.
        component.add("json[item.attr('id')].forEach(function(value, index) {console.log('item['+index+']: '+value);var row = table.insertRow();[0,3,1,2].forEach(function(j){row.insertCell().textContent = String(value.split(',')[j]);});})");
        component.add("}");
        component.add("else{");
        component.add("console.log(\"Null out table data for \"+item.attr('id')+\"\");");
        component.add("var table = document.getElementById(item.attr('id'));");
        component.add("for(var i = table.rows.length - 1; i > 0; i--){table.deleteRow(i);}");
        component.add("}");
        component.add("}");
        component.add("});});});");

        // Switches on the clicked button's id; an id without a case does nothing.
        component.add("$(':button.custom-set').on('click', function (e) {");
        component.add("e.preventDefault();");

        component.add("switch(e.target.id) {");
        component.add("case 'auth.reset':{");
        // The page is cleared before the request: a notice goes in the key box, "---" in the
        // timestamp, and the data rows are deleted. The POST reply then refills the key and
        // timestamp from setState's auth.reset JSON.
        component.add("document.getElementById('public.key').value = \"All Authentication and Authorization Keys are being regenerated.\\n" + 
            "All connections have been closed.\\n\\nThe new Authentication Key will be available in a few minutes...\\nAll clients required to login again.\";");
        component.add("document.getElementById('key.gen.timestamp').innerText = \"Generated @ ---\";");
        component.add("var table = document.getElementById('client.connections');");
        component.add("for(var i = table.rows.length - 1; i > 0; i--){table.deleteRow(i);}");
        component.add("$.post(\"control\", {set:e.target.id}, function(data) {");
        component.add("json = JSON.parse(data);");
        component.add("document.getElementById('public.key').value = json['public.key'];");
        component.add("document.getElementById('key.gen.timestamp').innerText = \"Generated @ \"+ json['key.gen.timestamp'];");
        component.add("});");
        component.add("break;}");

        // Emitted only with the preauth markup, so the switch has no preauth.file.submit case when
        // the feature is off.
        if(getControlComponent().isPreAuthClientEnabled()) {
            component.add("case 'preauth.file.submit':{");
            component.add("const reader = new FileReader();");
            // Reading is asynchronous, so the POST goes out from onload with the file text as
            // data, and the break below runs as soon as the handlers are set. The reply's
            // preauth.file.save flag picks which alert is shown.
            component.add("reader.readAsText(document.getElementById('preauth.file').files[0]);");
            component.add("reader.onload = function() {");
            component.add("$.post(\"control\", {set:e.target.id,data:reader.result}, function(data) {");
            component.add("json = JSON.parse(data);");
            component.add("json['preauth.file.save'] ? document.getElementById('filesuccess').style.display = 'block' : document.getElementById('filefail').style.display = 'block';");
            component.add("});");
            component.add("};");
            component.add("reader.onerror = function() {");
            component.add("alert('Error reading PreAuth Client file: '+reader.error)");
            component.add("};");
            component.add("break;}");
         }

        component.add("};");
        component.add("});");
        component.add("});");
        component.add("</script>");


        return component;
    }

    /**
     * Handles read keys. clients.refresh returns the client strings as an array under
     * client.connections, and key.gen.timestamp returns the timestamp. Any other key returns an
     * empty object.
     */
    @Override
    public JSONObject getState(String key) throws JSONException {
        JSONObject obj = new JSONObject();
        // Switching on a null String throws NullPointerException.
        switch(key) {
            case "clients.refresh":
                List<String> clients = getControlComponent().getConnectedClientList();
                JSONArray json = new JSONArray(clients);
                obj.put("client.connections", json);
                break;
            case "key.gen.timestamp":
                obj.put("key.gen.timestamp", getControlComponent().getKeyGenTimestamp());
                break;
        }
        return obj;
    }

    /**
     * Fills public.key, client.connections and key.gen.timestamp before acting, so every key,
     * known or not, gets a full snapshot; each case then overwrites what its action changed. The
     * key is wrapped with \n line breaks here, not the &#13 used in the HTML textarea.
     */
    @Override
    public JSONObject setState(String key) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("public.key", "-----BEGIN PUBLIC KEY-----\n" + getControlComponent().getServerPublicKey() + "\n-----END PUBLIC KEY-----");
        obj.put("client.connections", new JSONArray(getControlComponent().getConnectedClientList()));
        obj.put("key.gen.timestamp", getControlComponent().getKeyGenTimestamp());
        switch(key) {
            case "auth.reset":
                    // The key and timestamp are read again after regeneration, so the reply
                    // carries whatever the component reports afterwards.
                    getControlComponent().regenerateKeyPair();
                    obj.put("public.key", "-----BEGIN PUBLIC KEY-----\n" + getControlComponent().getServerPublicKey() + "\n-----END PUBLIC KEY-----");
                    obj.put("key.gen.timestamp", getControlComponent().getKeyGenTimestamp());
                    break;   
            case "clients.close.all":
                //Send Close signal to Server
                getControlComponent().closeAllWebSocketSessions("Session closed from module WebConfig.");
                // Read again after closing, so the reply shows the list as it stands once
                // closeAllWebSocketSessions returns.
                obj.put("client.connections", new JSONArray(getControlComponent().getConnectedClientList()));
                break;
            case "reinit":
                // The reply for reinit is the snapshot taken before reinitialize() ran.
                getControlComponent().reinitialize();
                break;  
        }
        return obj;
    }

    /**
     * Handles uploads whose value is a String[] holding the file text in element 0.
     * preauth.file.submit passes that text to handlePreAuthClientData and reports the boolean as
     * preauth.file.save. A value that is not a String[] reports false, and an array with any other
     * key gives an empty object.
     */
    @Override
    public JSONObject setState(String key, Object value) throws JSONException {
        JSONObject obj = new JSONObject();
        if(value instanceof String[]) {
            String[] data = (String[]) value;
            switch(key) {
                case "preauth.file.submit":
                    obj.put("preauth.file.save", getControlComponent().handlePreAuthClientData(data[0]));
                    break; 
            }
        } else {
            obj.put("preauth.file.save", false);
        }
        return obj;
    }

    /**
     * Returns null for every key and takes no action.
     */
    @Override
    public String setState(String key, String value) {
        return null;
    }
}
