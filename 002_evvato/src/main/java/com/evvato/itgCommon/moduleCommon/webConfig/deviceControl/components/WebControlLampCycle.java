/*
 * Offers a single power-cycle button for a lamp on the web page, alongside read-only power state
 * and lamp hours. getComponentHtml builds the markup line by line, getState reads feedback for the
 * page, and setState triggers a cycle and then reports the power state. Device errors are
 * swallowed: power falls back to the INVALID name and hours fall back to a negative sentinel, and
 * each hides its field.
 */
package com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.components;

import com.evvato.duet.devicesdk.component.ILampComponent;
import com.evvato.duet.devicesdk.type.PowerState;
import com.evvato.itgCommon.lang.text.NumericUtil;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WebControlLampCycle implements IWebControlComponent {
    //Lamp control component
    private final ILampComponent powerComponent;

    public WebControlLampCycle(ILampComponent powerComponent) {
        this.powerComponent = powerComponent;
    }

    @Override
    public List getComponentHtml() {
        List component = new ArrayList();
        component.add("<div id=\"power-component\">");
        component.add("<div class=\"row\">");
        component.add("<div class=\"col-sm-1 amx-label\">");
        component.add("<span>Power</span>");
        component.add("</div>");
        component.add(IWebControlComponent.HTML_DIV_END);
        component.add("<div class=\"row form-inline\">");
        component.add("<div class=\"col-sm-2\">");
        // The button id is POWER_CYCLE, the one control name that setState acts on.
        component.add(new StringBuilder().append("<button type=\"button\" class=\"btn btn-lg btn-success control-set\" id=\"").append(WebDeviceControlTSE.POWER_CYCLE).append("\">Cycle</button>").toString());
        component.add(IWebControlComponent.HTML_DIV_END);
        // Each of these checks queries the lamp again. The state field is skipped when the read
        // failed, and the hours field is skipped when the reading is below zero.
        if (!getPowerState().equals(PowerState.INVALID.getName())) {
            component.add("<div class=\"col-sm-2 input-group\">");
            component.add("<span class=\"input-group-addon\">State</span>");
            component.add(new StringBuilder().append("<input type=\"text\" readonly class=\"form-control-plaintext input-lg control-status\" id=\"")
                    .append(WebDeviceControlTSE.POWER_STATUS)
                    .append("\" placeholder=\"").append(getPowerState()).append("\"")
                    .append(" aria-label=\"Power state feedback\" />").toString());
            component.add(IWebControlComponent.HTML_DIV_END);
        }
        if (NumericUtil.atoi(getLampHours()) >= 0) {
            component.add("<div class=\"col-sm-2 input-group\">");
            component.add("<span class=\"input-group-addon\">Hours</span>");
            component.add(new StringBuilder().append("<input type=\"text\" readonly class=\"form-control-plaintext input-lg control-status\" id=\"")
                    .append(WebDeviceControlTSE.LAMP_HOURS)
                    .append("\" placeholder=\"").append(getLampHours()).append("\"")
                    .append(" aria-label=\"Lamp hours feedback\" />").toString());
            component.add(IWebControlComponent.HTML_DIV_END);
        }
        component.add(IWebControlComponent.HTML_DIV_END + "<br>"); //row
        // Refresh is added only if at least one feedback field above was drawn.
        if (!getPowerState().equals(PowerState.INVALID.getName()) || NumericUtil.atoi(getLampHours()) >= 0) {
            component.add("<div class=\"row\">");
            component.add("<div class=\"col-sm-10\"></div>");
            component.add("<div class=\"col-sm-2\">");
            component.add("<button class=\"btn btn-info btn-block control-get\" id=\"refresh\">Refresh</button>");
            component.add(IWebControlComponent.HTML_DIV_END);
            component.add(IWebControlComponent.HTML_DIV_END); //row
        }
        component.add(IWebControlComponent.HTML_DIV_END);
        return component;
    }

    public String getPowerState() {
        try {
            // A failure, including a null power value reaching getName, reports the INVALID state
            // name instead.
            return powerComponent.getLampPower().getName();
        } catch (Exception ignored) {}
        return PowerState.INVALID.getName();
    }

    public void cyclePower() {
        try {
            // Errors from the cycle request are dropped; the caller learns the result only from
            // the state reported afterwards.
            powerComponent.cycleLampPower();
        } catch (Exception ignored) {}
    }

    @Override
    public String setState(String control, String value) {
        return null;
    }

    private String getLampHours() {
        // Integer.MIN_VALUE marks a failed read, so the returned string is then -2147483648 and
        // fails every >= 0 test.
        int time = Integer.MIN_VALUE;
        try {
            time = powerComponent.getLampTime();
        } catch (Exception ignored) {}
        return String.valueOf(time);
    }

    @Override
    public JSONObject getState(String control) throws JSONException {
        JSONObject obj = new JSONObject();
        // control is dereferenced directly, so it must not be null. Single-field requests echo the
        // caller's spelling as the key. REFRESH uses canonical names and adds hours only when they
        // are non-negative. Unknown names give an empty object.
        if (control.equalsIgnoreCase(WebDeviceControlTSE.POWER_STATUS.toString())) {
            obj.put(control, getPowerState());
        } else if (control.equalsIgnoreCase(WebDeviceControlTSE.LAMP_HOURS.toString())) {
            obj.put(control, getLampHours());
        } else if (control.equalsIgnoreCase(WebDeviceControlTSE.REFRESH.toString())) {
            obj.put(WebDeviceControlTSE.POWER_STATUS.toString(), getPowerState());
            if (NumericUtil.atoi(getLampHours()) >= 0) {
                obj.put(WebDeviceControlTSE.LAMP_HOURS.toString(), getLampHours());
            }
        }
        return obj;
    }

    @Override
    public JSONObject setState(String control) throws JSONException {
        // Any other control is ignored, and the reply is always the freshly read power state,
        // which may be INVALID.
        if (control.equalsIgnoreCase(WebDeviceControlTSE.POWER_CYCLE.toString())) {
            cyclePower();
        }
        return getState(WebDeviceControlTSE.POWER_STATUS.toString());
    }
}
