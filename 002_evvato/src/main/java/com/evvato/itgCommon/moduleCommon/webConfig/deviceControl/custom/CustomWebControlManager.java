package com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.custom;

import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import org.json.JSONException;
import org.json.JSONObject;
import com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.components.IWebControlComponent;
import com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.interfaces.IITGWebDeviceControl;

import java.util.Arrays;
import java.util.Map;

/**
 * Connects one IWebControlComponent to the web request handler, turning request parameters into
 * component calls.
 */
public class CustomWebControlManager implements IITGWebDeviceControl {
    private final IITG_Module module;
    private final IITGLogger logger;

    private final IWebControlComponent controlComponent;

    public CustomWebControlManager(IITG_Module abstraction,
                                   IWebControlComponent controlComponent) {
        this.module = abstraction;
        // The logger is derived from the module, so the module must be non-null when this is
        // built.
        this.logger = new ITGLogger(module.rootlogger(), this);
        this.controlComponent = controlComponent;
    }

    /*
    *   The abstraction of the module the CustomWebControlManager instance is attached to
    *   @return	The IITG_Module instance the CustomWebControlManager instance is attached to
    */
    public IITG_Module getModule() {

        return this.module;
    }

    /*
    *   Gets the logger used by the CustomWebControlManager instance
    *   @return	The logger attached to the CustomWebControlManager instance
    */
    private IITGLogger getLogger() {

        return this.logger;
    }

    @Override
    public JSONObject doControl(Map paramMap) {

        JSONObject obj = new JSONObject();

        // The whole parameter map is logged on every call.
        getLogger().debug("doControl(" + paramMap + ")");
        try {
            /* Get the control you are asking information about */
            if (paramMap.containsKey("get") && paramMap.get("get") instanceof String[]) {

                String[] controlSet = ((String[]) paramMap.get("get"));
                getLogger().debug("paramMap.get(\"get\"): " + Arrays.toString(controlSet));
                obj = getControlComponent().getState(controlSet[0]);

            }

            /* Set the control */
            if (paramMap.containsKey("set") && paramMap.get("set") instanceof String[]) {

                String[] controlSet = ((String[]) paramMap.get("set"));
                getLogger().debug("paramMap.get(\"set\"): " + Arrays.toString(controlSet));
                // When data is present, the whole array goes to the two-argument setState; the
                // components shown return null from it, which becomes the response.
                if(paramMap.containsKey("data") && paramMap.get("data") instanceof String[]){
                    String[] dataSet = ((String[]) paramMap.get("data"));
                    getLogger().debug("paramMap.get(\"data\"): " + Arrays.toString(dataSet));
                    obj = getControlComponent().setState(controlSet[0], dataSet);
                }else{
                    obj = getControlComponent().setState(controlSet[0]);
                }
            }

        } catch (JSONException e) {
            getLogger().exception(e, "Exception at doControl(" + paramMap + ")");
        }

        return obj;
    }

    @Override
    public String getHtml() {
        // Each markup fragment from the component goes on its own line.
        return StringUtils.listToDelminatedString(getControlComponent().getComponentHtml(), "\n");
    }

    /*
    *   Gets the IWebControlComponent attached to the custom driver manager
    *   @return The IWebControlComponent driver instance that the CustomWebControlManager is monitoring.
    */
    private IWebControlComponent getControlComponent() {

        return this.controlComponent;
    }
}
