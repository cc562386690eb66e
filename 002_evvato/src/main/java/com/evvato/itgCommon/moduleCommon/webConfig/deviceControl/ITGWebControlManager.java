/*
 * Serves a module's built-in web power controls. getHtml renders the control panel and doControl
 * answers get and set requests, both through one control component that is built lazily on first
 * use and kept for the object's lifetime. The module's Has-Power, Has-Lamp and Has-Power-Cycle
 * properties decide which component is built. The module object itself is cast to the matching
 * device interface, so it must implement that interface.
 */
package com.evvato.itgCommon.moduleCommon.webConfig.deviceControl;

import com.evvato.duet.devicesdk.component.ILampComponent;
import com.evvato.duet.devicesdk.component.IPowerComponent;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import org.json.JSONException;
import org.json.JSONObject;
import com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.components.IWebControlComponent;
import com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.components.WebControlLamp;
import com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.components.WebControlLampCycle;
import com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.components.WebControlPower;
import com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.components.WebControlPowerCycle;
import com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.interfaces.IITGWebDeviceControl;

import java.util.Arrays;
import java.util.Map;

public class ITGWebControlManager implements IITGWebDeviceControl {
    private final IITG_Module module;
    private final IITGLogger logger;

    /**
     * Created at most once by getControlComponent, so the property checks that choose it are not
     * repeated afterwards.
     */
    private IWebControlComponent controlComponent = null;
    /**
     * Boolean rather than boolean so that null means not yet read; after the first check the
     * property value is cached here.
     */
    private Boolean hasPower = null;
    private Boolean hasLamp = null;

    public ITGWebControlManager(IITG_Module abstraction) {
        this.module = abstraction;
        logger = new ITGLogger(abstraction.rootlogger(), this);
    }

    public IITG_Module getModule() {
        return module;
    }

    private IITGLogger getLogger() {
        return logger;
    }

    @Override
    public JSONObject doControl(Map paramMap) {
        JSONObject obj = new JSONObject();
        getLogger().debug(new StringBuilder().append("doControl(").append(paramMap).append(")").toString());
        try {
            // Values are expected as String arrays and only the first element is used as the
            // control name. If a request carries both get and set, the set result replaces the get
            // result.
            if (paramMap.containsKey("get") && paramMap.get("get") instanceof String[]) {
                String[] controlSet = (String[]) paramMap.get("get");
                getLogger().debug(new StringBuilder().append("paramMap.get(\"get\"): ").append(Arrays.toString(controlSet)).toString());
                // getControlComponent() returns null when "Has-Power" and "Has-Lamp" are off, so a request
                // reaching here would throw NullPointerException, which is not caught below.
                obj = getControlComponent().getState(controlSet[0]);
            }

            if (paramMap.containsKey("set") && paramMap.get("set") instanceof String[]) {
                String[] controlSet = (String[]) paramMap.get("set");
                getLogger().debug(new StringBuilder().append("paramMap.get(\"set\"): ").append(Arrays.toString(controlSet)).toString());
                obj = getControlComponent().setState(controlSet[0]);
            }
        } catch (JSONException e) {
            // A JSON failure is logged and obj is returned as it stood: an empty object, or the
            // get result if only the set step failed.
            getLogger().exception(e, new StringBuilder().append("Exception at doControl(").append(paramMap).append(")").toString());
        }
        return obj;
    }

    @Override
    public String getHtml() {
        String html = "";
        // The property manager is checked first because both has-checks call it without a null
        // test. An empty string is returned when no control applies.
        if (getModule().getPropertyManager() != null && (hasPowerComponent() || hasLampComponent())) {
            // A lamp-only module (Has-Lamp true, Has-Power false) passes the check above and gets
            // a lamp component here.
            html = StringUtils.listToDelminatedString(getControlComponent().getComponentHtml(),"\n");
        }
        return html;
    }

    private boolean hasPowerComponent() {
        if (hasPower == null) {
            this.hasPower = getModule().getPropertyManager().isKnownProperty("Has-Power")
                    && Boolean.valueOf(getModule().getProperty("Has-Power")).equals(Boolean.TRUE);
        }
        return hasPower;
    }

    private IWebControlComponent getPowerComponent() {
        IWebControlComponent control;
        // Has-Lamp wins over Has-Power: with Has-Lamp true the module is cast to ILampComponent,
        // otherwise to IPowerComponent. Has-Power-Cycle then picks the cycle variant over the
        // On/Off one.
        if (hasLampComponent()) {
            if (hasPowerCycle()) {
                control = new WebControlLampCycle((ILampComponent) getModule());
            } else {
                control = new WebControlLamp((ILampComponent) getModule());
            }
        } else {
            if (hasPowerCycle()) {
                control = new WebControlPowerCycle((IPowerComponent) getModule());
            } else {
                control = new WebControlPower((IPowerComponent) getModule());
            }
        }
        return control;
    }

    private boolean hasLampComponent() {
        if (hasLamp == null) {
            // Boolean.valueOf is true only for the text true in any letter case, so a missing
            // value or another value such as yes counts as false.
            this.hasLamp = getModule().getPropertyManager().isKnownProperty("Has-Lamp")
                    && Boolean.valueOf(getModule().getProperty("Has-Lamp")).equals(Boolean.TRUE);
        }
        return hasLamp;
    }

    private boolean hasPowerCycle() {
        // Not cached, but it is only reached while building the component, which happens once.
        if (getModule().getPropertyManager().isKnownProperty("Has-Power-Cycle")) {
            if (Boolean.valueOf(getModule().getProperty("Has-Power-Cycle")).equals(Boolean.TRUE)) {
                return true;
            }
        }
        return false;
    }

    private IWebControlComponent getControlComponent() {
        // Built only when "Has-Power" or "Has-Lamp" is true; otherwise this stays null and null is returned.
        if (controlComponent == null && (hasPowerComponent() || hasLampComponent())) {
            controlComponent = getPowerComponent();
        }
        return controlComponent;
    }
}
