/*
 * Builds the HTML and inline jQuery script for a web configuration panel that shows the Web UI URL
 * read-only and offers a reinitialize button, and answers that panel's state requests.
 * getComponentHtml returns the markup as an ordered list of string fragments and reads the URL
 * from the wrapped component each time it is called. setState("reinit") forwards to the wrapped
 * component's reinitialize, while getState returns an empty JSON object for any name.
 */
package com.evvato.duet.impl.webui.dr1_0_0.webConfig.deviceControl;

import com.evvato.duet.impl.webui.dr1_0_0.interfaces.IWebUiServiceControlComponent;
import org.json.JSONException;
import org.json.JSONObject;
import com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.components.IWebControlComponent;

import java.util.ArrayList;
import java.util.List;

public class WebUiServiceControlComponent implements IWebControlComponent {

    /**
     * Wrapped component set once by the constructor; it supplies the URL shown in the page and
     * receives reinitialize calls.
     */
    private final IWebUiServiceControlComponent controlComponent;

    public WebUiServiceControlComponent(IWebUiServiceControlComponent controlComponent) {
        this.controlComponent = controlComponent;
    }

    private IWebUiServiceControlComponent getControlComponent(){
        return this.controlComponent;
    }

    @Override
    public List<String> getComponentHtml() {
        // Entry order matters: some tags span several entries, such as the input tag split across
        // the next two fragments.
        List<String> component = new ArrayList<String>();

        component.add("<div id=\"server-component\">");
        component.add("<div class=\"row\">"); // row 1
        component.add("<div class=\"col-md-6\">");
        component.add("<div class=\"md-form form-group\">");
        component.add("<label for=\"server.url\">Web UI URL:</label>");
        component.add("<input type=\"text\" class=\"form-control control-status\" id=\"server.url\" readonly style=\"color:dimgray;background-color:white;\" ");
        // The context is read on every call, so each rebuilt page shows the current value.
        component.add("value=\"" + getControlComponent().getWebServerContext() + "\">");
        component.add("</div>");
        component.add("</div>");
        component.add("</div>");
        component.add("<div class=\"row\">"); // row 2
        component.add("<div class=\"col-md-2 col-md-offset-4\">");
        // The button id "reinit" is the same string that setState matches to trigger
        // reinitialization.
        component.add("<button class=\"btn btn-warning btn-block control-set\" id=\"reinit\">Reinitialize Module</button>");
        component.add("</div>");
        component.add("</div><br>");
        component.add("</div>");

        // Client-side script: collects the custom status items and refreshes their table data from the server response
        component.add("<script>");
        // Filled once on document ready with every element of class custom-status, in document
        // order, so click handlers can look each one up by id.
        component.add("var customstatusitems = [];");
        component.add("var getCustomStatusItems = function () {");
        component.add("$('.custom-status').each(function (i) {");
        component.add("customstatusitems[i] = $(this);");
        component.add("});");
        component.add("};");
        // Builds one row per data item with one cell per field name, reading item[field] for each
        // field, then replaces the table's contents.
        component.add("function loadTable(tableId, fields, data) {");
        //The data will be a JSON and fields will be column name
        component.add("var rows = '';");
        //For each item in the data
        component.add("$.each(data, function(index, item) {");
        component.add("var row = '<tr>';");
        //For each column in the fields
        component.add("$.each(fields, function(index, field) {");
        component.add("row += '<td>' + item[field+''] + '</td>';");
        component.add("});");
        component.add("rows += row + '<tr>';");
        component.add("});");
        component.add("$('#' + tableId).html(rows);");
        component.add("}");

        // on document ready
        component.add("$(function () {");
        component.add("getCustomStatusItems();");
        component.add("$(':button.custom-get').on('click', function (e) {");
        component.add("e.preventDefault();");
        component.add("console.log(\"CustomControl ''.on('click'): \"+ e.target.id);");
        // Sends GET "control" with get set to the clicked button's id; the response text is parsed
        // as JSON whose keys are the ids of the custom status items.
        component.add("$.get(\"control\", {get:e.target.id}, function(data) {");
        component.add("json = JSON.parse(data);");
        component.add("$.each(customstatusitems, function(index, item) {");
        // iterate the returned json data; the ids of the custom status items match the json keys,
        // and matching tables are refilled from the json array or cleared when it is empty
        component.add("if(document.getElementById(item.attr('id')).getElementsByTagName('tr').length){");
        // A non-empty array refills the table; a missing key, a non-array value or an empty array
        // clears it instead.
        component.add("if(Array.isArray(json[item.attr('id')]) && json[item.attr('id')].length){");
        component.add("console.log(\"Update table data for \"+item.attr('id')+\":\");");
        component.add("var table = document.getElementById(item.attr('id'));");
        // Deletes from the last row down to index 1, so row 0 (the header) is kept; going
        // backwards avoids index shifts after each delete.
        component.add("for(var i = table.rows.length - 1; i > 0; i--){table.deleteRow(i);}");
        // Each array entry is a comma-separated string whose first three fields become three
        // cells, e.g. "a,b,c" gives cells a, b and c.
        component.add("json[item.attr('id')].forEach(function(value, index) {console.log('item['+index+']: '+value);var row = table.insertRow();row.innerHTML ='<td>'" +
                " + value.split(',')[0] + '</td><td>' + value.split(',')[1] + '</td><td>' + value.split(',')[2] + '</td>'})");
        component.add("}");
        component.add("else{");
        component.add("console.log(\"Null out table data for \"+item.attr('id')+\"\");");
        component.add("var table = document.getElementById(item.attr('id'));");
        component.add("for(var i = table.rows.length - 1; i > 0; i--){table.deleteRow(i);}");
        component.add("}");
        component.add("}");
        component.add("});});});"); //  End of custom get buttons
        // custom set buttons
        component.add("$(':button.custom-set').on('click', function (e) {");
        component.add("e.preventDefault();");
        component.add("console.log(\"':button.custom-set'.on('click'): \"+ e.target.id);");
        component.add("switch(e.target.id) {");
        // Shows a notice and clears the client.connections rows before the POST, then the response
        // fills in the new key and its timestamp.
        component.add("case 'auth.reset':{");
        // Display notification that reset is happening
        component.add("document.getElementById('public.key').value = \"All Authentication Keys are being regenerated.\\nAll connections have been closed.\\nEach client will need to login again.\\n\\nThe new Authentication Key will be available in a few minutes...\";");
        component.add("document.getElementById('key.gen.timestamp').innerText = \"Generated @ ---\";");
        // Clear Auth table
        component.add("var table = document.getElementById('client.connections');");
        component.add("for(var i = table.rows.length - 1; i > 0; i--){table.deleteRow(i);}");

        // Post reset
        component.add("$.post(\"control\", {set:e.target.id}, function(data) {");
        component.add("json = JSON.parse(data);");
        component.add("document.getElementById('public.key').value = json['public.key'];");
        component.add("document.getElementById('key.gen.timestamp').innerText = \"Generated @ \"+ json['key.gen.timestamp'];");
        component.add("});"); // End of post
        component.add("break;}");
        component.add("};");// End of switch
        component.add("});"); //  End of ':button.custom-set'
        component.add("});"); //  End function (document ready)
        component.add("</script>");

        return component;
    }

    @Override
    public JSONObject getState(String name) throws JSONException {
        // Logs the requested name to standard output only; nothing is read from the wrapped
        // component.
        System.out.println(this.getClass().getSimpleName() + " getState("+name+")");

        JSONObject obj = new JSONObject();

        return obj;
    }

    @Override
    public JSONObject setState(String stateName) throws JSONException {
        System.out.println(this.getClass().getSimpleName() + " setState("+stateName+")");

        JSONObject obj = new JSONObject();

        // Only "reinit" has an effect; any other name returns the empty object without action.
        switch(stateName){
            case "reinit":
                getControlComponent().reinitialize();
                break;
        }

        return obj;
    }

    @Override
    public String setState(final String parm, final String stateName) {
        return null;
    }
}
