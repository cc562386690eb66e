/*
 * Drives a lamp's on/off power from the web page. getComponentHtml builds the panel markup as a
 * list of lines, getState reads the power state and lamp hours for the page, and setState switches
 * power and then reports the new state. Every read goes straight to the lamp component. Failures
 * are swallowed and turned into an INVALID state or a negative hours value, and these hide the
 * matching feedback fields.
 */
package com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.components;

import com.evvato.duet.devicesdk.component.ILampComponent;
import com.evvato.duet.devicesdk.type.PowerState;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.lang.text.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WebControlLamp implements IWebControlComponent {
    //Lamp control component
    private final ILampComponent powerComponent;

    public WebControlLamp(ILampComponent powerComponent) {
        this.powerComponent = powerComponent;
    }

    @Override
    public List getComponentHtml() {
        List component = new ArrayList();
        component.add("<div id=\"power-component\">");
        component.add("<div class=\"row\">");
        component.add("<div class=\"col-sm-1 amx-label\">");
        component.add("<span>Power</span>");
        component.add("</div>"); //col-1
        component.add(IWebControlComponent.HTML_DIV_END); //row
        component.add("<div class=\"row form-inline\">");
        component.add("<div class=\"col-sm-2 form-group\">");
        component.add("<div class=\"btn-toolbar\" role=\"toolbar\" id=\"power.control\">");
        component.add("<div class=\"btn-group\" role=\"group\">");
        // Button ids use the same WebDeviceControlTSE values that setState matches, so On maps to
        // POWER_ON and Off maps to POWER_OFF.
        component.add(new StringBuilder().append("<button type=\"button\" class=\"btn btn-lg btn-success control-set\" id=\"").append(WebDeviceControlTSE.POWER_ON).append("\">On</button>").toString());
        component.add(new StringBuilder().append("<button type=\"button\" class=\"btn btn-lg btn-danger control-set\" id=\"").append(WebDeviceControlTSE.POWER_OFF).append("\">Off</button>").toString());
        component.add(IWebControlComponent.HTML_DIV_END); //btn-group
        component.add(IWebControlComponent.HTML_DIV_END); //btn-toolbar
        component.add(IWebControlComponent.HTML_DIV_END); //col-2
        // The state box appears only when the lamp answered. Each getPowerState call queries the
        // component again, and nothing is cached between calls.
        if (!getPowerState().equals(PowerState.INVALID.getName())) {
            component.add("<div class=\"col-sm-2 input-group\">");
            component.add("<span class=\"input-group-addon\">State</span>");
            component.add(new StringBuilder().append("<input type=\"text\" readonly class=\"form-control-plaintext input-lg control-status\" id=\"")
                    .append(WebDeviceControlTSE.POWER_STATUS)
                    .append("\" placeholder=\"").append(getPowerState()).append("\"")
                    .append(" aria-label=\"Power state feedback\" />").toString());
            component.add(IWebControlComponent.HTML_DIV_END);
        }
        // Hours appear only when the reading parses to zero or more, which excludes the
        // Integer.MIN_VALUE failure value.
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
        // The Refresh row is added only when at least one of the two feedback fields above was
        // drawn.
        if (!getPowerState().equals(PowerState.INVALID.getName()) || NumericUtil.atoi(getLampHours()) >= 0) {
            component.add("<div class=\"row\">");
            component.add("<div class=\"col-sm-10\"></div>");
            component.add("<div class=\"col-sm-2\">");
            component.add("<button class=\"btn btn-info btn-block control-get\" id=\"refresh\">Refresh</button>");
            component.add(IWebControlComponent.HTML_DIV_END);
            component.add(IWebControlComponent.HTML_DIV_END); //row
        }
        // Closes the outer power-component div that was opened first.
        component.add(IWebControlComponent.HTML_DIV_END);
        return component;
    }

    public String getPowerState() {
        try {
            // A null from getLampPower also lands in the catch through getName, so any failure
            // reports the INVALID state name.
            return powerComponent.getLampPower().getName();
        } catch (Exception ignored) {}
        return PowerState.INVALID.getName();
    }

    public void setPower(final PowerState ps) {
        try {
            powerComponent.setLampPower(ps);
        } catch (Exception ignored) {}
    }

    @Override
    public String setState(String control, String value) {
        return null;
    }

    private String getLampHours() {
        // Starts at Integer.MIN_VALUE, so a failed read yields -2147483648, a negative string that
        // callers treat as no reading.
        int time = Integer.MIN_VALUE;
        try {
            time = powerComponent.getLampTime();
        } catch (Exception ignored) {}
        return String.valueOf(time);
    }

    @Override
    public JSONObject getState(String control) throws JSONException {
        JSONObject obj = new JSONObject();
        // The single-field requests echo control back as the key, in the caller's own letter case.
        // REFRESH instead uses canonical names and omits hours when they are negative. Unknown
        // controls give an empty object.
        if (StringUtils.equalsIgnoreCase(control, WebDeviceControlTSE.POWER_STATUS.toString())) {
            obj.put(control, getPowerState());
        } else if (StringUtils.equalsIgnoreCase(control, WebDeviceControlTSE.LAMP_HOURS.toString())) {
            obj.put(control, getLampHours());
        } else if (StringUtils.equalsIgnoreCase(control, WebDeviceControlTSE.REFRESH.toString())) {
            obj.put(WebDeviceControlTSE.POWER_STATUS.toString(), getPowerState());
            if (NumericUtil.atoi(getLampHours()) >= 0) {
                obj.put(WebDeviceControlTSE.LAMP_HOURS.toString(), getLampHours());
            }
        }
        return obj;
    }

    @Override
    public JSONObject setState(String control) throws JSONException {
        // Unknown controls change nothing. Whatever the request, the reply is the power state read
        // after the attempt, so a failed switch shows up only as an unchanged or INVALID state.
        if (StringUtils.equalsIgnoreCase(control, WebDeviceControlTSE.POWER_ON.toString())) {
            setPower(PowerState.ON);
        } else if (StringUtils.equalsIgnoreCase(control, WebDeviceControlTSE.POWER_OFF.toString())) {
            setPower(PowerState.OFF);
        }
        return getState(WebDeviceControlTSE.POWER_STATUS.toString());
    }
}
