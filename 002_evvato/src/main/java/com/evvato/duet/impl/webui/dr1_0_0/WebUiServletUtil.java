/*
 * Turns web-client commands into calls on an IWebUIG5 module and turns module state into JSON
 * text. setEventAtModule sends a button press or release, or a level change, to the module.
 * getHControlToJSON picks buttonsToJSON, levelLevelsToJSON or pageToJSON by type; each reads one
 * of the module's maps, whose entries are keyed by the "port/channel" string from getButtonId. An
 * id of 0 lists a whole map through getJSONArray, and a positive id returns one entry. No state is
 * kept between calls.
 */
package com.evvato.duet.impl.webui.dr1_0_0;

import com.evvato.duet.impl.webui.dr1_0_0.interfaces.IWebUIG5;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.lang.text.StringUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class providing static methods and strings for servlet functionality.
 */
public class WebUiServletUtil
{

    //  *** COMMANDING CONSTANTS ***
    public static final String PATH_TYPE_BUTTON = "button";
    public static final String PATH_TYPE_LEVEL = "level";
    public static final String PATH_TYPE_PASSTHRU = "passthru";
    public static final String PATH_TYPE_PASSBACK = "passback";
    public static final String PATH_TYPE_PAGE = "page";
    /**
     * getHControlToJSON checks this list before dispatching; "passthru" and "passback" pass the
     * check but have no branch there, so they produce an empty string.
     */
    protected static final List<String> PATH_TYPES = Arrays.asList(PATH_TYPE_BUTTON, PATH_TYPE_LEVEL, PATH_TYPE_PASSTHRU, PATH_TYPE_PASSBACK, PATH_TYPE_PAGE);

    public static final String SET_BUTTON_PUSH = "press";
    public static final String SET_BUTTON_RELEASE = "release";
    protected static final List<String> SET_BUTTON_OPTIONS = Arrays.asList(SET_BUTTON_PUSH, SET_BUTTON_RELEASE);

    public static final String GET_BUTTON_CHANNEL = "channel";
    public static final String GET_BUTTON_TEXT = "text";
    public static final String GET_BUTTON_IMAGE = "image";
    public static final String GET_BUTTON_ENABLE = "enable";
    public static final String GET_BUTTON_SHOW = "show";
    public static final String GET_BUTTON_SIZEPOSITION = "sizeposition";
    /**
     * buttonsToJSON accepts only these options, and the chosen option also becomes the last
     * segment of each returned path.
     */
    protected static final List<String> GET_BUTTON_OPTIONS = Arrays.asList(GET_BUTTON_CHANNEL, GET_BUTTON_TEXT, GET_BUTTON_IMAGE, GET_BUTTON_ENABLE, GET_BUTTON_SHOW, GET_BUTTON_SIZEPOSITION);

    public static final String GET_LEVEL_LEVEL = "level";
    protected static final List<String> GET_LEVEL_OPTIONS = Arrays.asList(GET_LEVEL_LEVEL);

    public static final String GET_PASSTHRU = "passthru";

    private WebUiServletUtil() {}

    /**
     * Uses port 1 when the caller gives no port.
     */
    public static void setEventAtModule(IWebUIG5 module, String type, String id, String value)
    {
        setEventAtModule(module, type, id, value, 1);
    }
    
    public static void setEventAtModule(IWebUIG5 module, String type, String id, String value, int port)
    {
        // A String switch throws NullPointerException on a null type; an unknown type falls
        // through with no effect.
        switch(type)
        {
            case PATH_TYPE_BUTTON:
                switch(value)
                {
                    case SET_BUTTON_PUSH:
                        // Buttons get the raw id string as the channel, while levels below get the
                        // combined port/channel key.
                        module.buttonPush(port, id);
                        break;
                    case SET_BUTTON_RELEASE:
                        module.buttonRelease(port, id);
                        break;
                }
                break;
            case PATH_TYPE_LEVEL:
                // Both strings are parsed as integers; for example, port 2, id "5" and value "80"
                // call setLevel("2/5", 80).
                module.setLevel(getButtonId(port, NumericUtil.atoi(id)), NumericUtil.atoi(value));
                break;
        }
    }

    public static String getHControlToJSON(IWebUIG5 module, String type, String option, int id, int port) throws JSONException
    {
        // An unsupported type comes back as a plain message rather than JSON or an exception, so
        // callers get text either way.
        if(!PATH_TYPES.contains(type))
            return "getHControlToJSON() -> Unsupported type: " + type;
        String msg = "";
        switch(type)
        {
            case PATH_TYPE_BUTTON:
                msg = buttonsToJSON(module, port, id, option);
                break;
            case PATH_TYPE_LEVEL:
                msg = levelLevelsToJSON(module, port, id, option);
                break;
            case PATH_TYPE_PAGE:
                // For pages, option carries the page name.
                msg = pageToJSON(module, option, id);
                break;
        }
        return msg;
    }

    /** Builds the "port/channel" key; port 0 is treated as port 1. */
    static String getButtonId(int port, int channel)
    {
        // For example, port 3 and channel 7 give "3/7"; this must match the keys the module uses
        // in its maps.
        return NumericUtil.itoa(port == 0 ? 1 : port).concat("/").concat(NumericUtil.itoa(channel));
    }

    static JSONArray getJSONArray(String path, String option, Map<String, Object> btns) throws JSONException
    {
        JSONArray jArray = new JSONArray();
        for(Map.Entry<String, Object> btn : btns.entrySet())
        {
            JSONObject jObject = new JSONObject();
            // For example, path "button", key "1/5" and option "text" give "/button/1/5/text"; a
            // blank option, as pageToJSON passes, drops the last segment.
            jObject.put("path", "/" + path + "/" + btn.getKey() + (StringUtils.isNotBlank(option) ? "/" + option : ""));
            jObject.put("value", btn.getValue());
            jArray.put(jObject);
        }
        return jArray;
    }
    
    static String buttonsToJSON(IWebUIG5 module, int port, int id, String option) throws JSONException
    {
        if(!GET_BUTTON_OPTIONS.contains(option))
            return "buttonsToJSON() -> Unsupported option: " + option;
        
        String msg = "";
        JSONArray jArray;
        JSONObject jObject;
        JSONArray jBtns;
        // A positive id reads one button, 0 lists all of them, and a negative id leaves the empty
        // string.
        if (id > 0)
        {
            jObject = new JSONObject();
            jObject.put("path", "/button/" + getButtonId(port, id) + "/" + option);
            switch(option)
            {
                case GET_BUTTON_CHANNEL:
                    // The state is true only when the map holds Boolean.TRUE; a missing or
                    // non-Boolean entry reports false.
                    jObject.put("value", Boolean.TRUE.equals(module.getButtonStates().get(getButtonId(port, id))));
                    break;
                case GET_BUTTON_ENABLE:
                    // Enable and show default to true: only a stored Boolean.FALSE reports false,
                    // so a button with no entry counts as enabled and shown.
                    jObject.put("value", !Boolean.FALSE.equals(module.getButtonEnables().get(getButtonId(port, id))));
                    break;
                case GET_BUTTON_IMAGE:
                    // Image, text and size/position pass the stored value through unchanged; a
                    // missing key yields null.
                    jObject.put("value", module.getButtonImages().get(getButtonId(port, id)));
                    break;
                case GET_BUTTON_SHOW:
                    jObject.put("value", !Boolean.FALSE.equals(module.getButtonShows().get(getButtonId(port, id))));
                    break;
                case GET_BUTTON_TEXT:
                    jObject.put("value", module.getButtonTexts().get(getButtonId(port, id)));
                    break;
                case GET_BUTTON_SIZEPOSITION:
                    jObject.put("value", module.getButtonSizePositions().get(getButtonId(port, id)));
                    break;
            }
            msg = jObject.toString();
        }
        else if (id == 0)
        {
            jArray = new JSONArray();
            // Starts as an empty array, so the copy loop below still works if no case matches.
            jBtns = new JSONArray();
            switch(option)
            {
                case GET_BUTTON_CHANNEL:
                    jBtns = getJSONArray("button", option, module.getButtonStates());
                    break;
                case GET_BUTTON_ENABLE:
                    jBtns = getJSONArray("button", option, module.getButtonEnables());
                    break;
                case GET_BUTTON_IMAGE:
                    jBtns = getJSONArray("button", option, module.getButtonImages());
                    break;
                case GET_BUTTON_SHOW:
                    jBtns = getJSONArray("button", option, module.getButtonShows());
                    break;
                case GET_BUTTON_TEXT:
                    jBtns = getJSONArray("button", option, module.getButtonTexts());
                    break;
                case GET_BUTTON_SIZEPOSITION:
                    jBtns = getJSONArray("button", option, module.getButtonSizePositions());
                    break;
            }
            // Copies each element into a fresh array, so the output has the same entries as jBtns.
            for(int i = 0; i < jBtns.length(); i++)
                jArray.put(jBtns.getJSONObject(i));
            msg = jArray.toString();
        }
        return msg;
    }
        
    static String levelLevelsToJSON(IWebUIG5 module, int port, int id, String option) throws JSONException 
    {
        if(!GET_LEVEL_OPTIONS.contains(option))
            return "levelLevelsToJSON() -> Unsupported option: " + option;
        
        String msg = "";
        JSONObject jObject;
        if (id > 0)
        {
            jObject = new JSONObject();
            jObject.put("path", "/level/" + getButtonId(port, id) + "/" + option);
            Object value = module.getLevelValues().get(getButtonId(port, id));
            // A level with no stored value is reported as 0 rather than null.
            jObject.put("value", value == null ? 0 : value);
            msg = jObject.toString();
        }
        else if (id == 0)
        {
            JSONArray jArray = new JSONArray();
            // Each level path ends in "/level", because the option is the only one
            // GET_LEVEL_OPTIONS allows.
            JSONArray jLvls = getJSONArray("level", option, module.getLevelValues());
            
            for(int i = 0; i < jLvls.length(); i++)
                jArray.put(jLvls.getJSONObject(i));
            msg = jArray.toString();
        }
        return msg;
    }
    
    static String pageToJSON(IWebUIG5 module, String page, int id) throws JSONException 
    {
        String msg = "";
        JSONObject jObject;
        // Only id 0 lists every page; any other id, negative included, reports the single page
        // named by the page argument.
        if (id == 0)
        {
            JSONArray jArray = new JSONArray();
            // The bulk listing builds paths under "/page/", matching the single-page form.
            JSONArray jPages = getJSONArray("page", "", module.getPages());
            
            for(int i = 0; i < jPages.length(); i++)
                jArray.put(jPages.getJSONObject(i));
            msg = jArray.toString();
        }
        else 
        {
            jObject = new JSONObject();
            jObject.put("path", "/page/" + page);
            // A page counts as active only when its entry is Boolean.TRUE; an unknown page name
            // reports false.
            jObject.put("value", Boolean.TRUE.equals(module.getPages().get(page)));
            msg = jObject.toString();
        }
        return msg;
    }
}
