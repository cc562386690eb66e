package com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.components;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A web control block: it supplies its own HTML and handles state reads and writes keyed by
 * control id.
 */
public interface IWebControlComponent {
    String HTML_DIV_END = "</div>";
    /**
     * Return the html for this component to populate the web UI form.
     * @return List<String>
     */
    List getComponentHtml();

    /**
     * Get the state of the given control
     * @param control the control to check for state
     * @return JSONObject<String, Value>
     * @throws JSONException JSON error getting feedback
     */
    JSONObject getState(String control) throws JSONException;

    /**
     * Set the state of the given control
     * @param control the control to change the state
     * @return JSONObject<String, Value>
     * @throws JSONException JSON error getting feedback
     */
    JSONObject setState(String control) throws JSONException;

    /**
     * Set the state of the given control with a value
     * @param control the control to change the state
     * @param value the value to send to the control
     * @return String
     * @throws JSONException JSON error getting feedback
     */
    @Deprecated
    String setState(String control, String value) throws JSONException;

    /**
     * Set the state of the given control with a value
     * @param control the control to change the state
     * @param value the value to send to the control
     * @return JSONObject
     * @throws JSONException JSON error getting feedback
     */
    default JSONObject setState(String control, Object value) throws JSONException {
        // The default handles nothing and returns an empty object; components override it to act
        // on the value.
        return new JSONObject();
    }
}
