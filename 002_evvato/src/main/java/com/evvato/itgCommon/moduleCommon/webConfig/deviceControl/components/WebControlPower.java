/*
 * Renders an IPowerComponent as a web control panel and answers its requests. getComponentHtml
 * returns HTML fragments as a list of strings, with On and Off buttons whose ids come from
 * WebDeviceControlTSE constants. setState and getState take those same ids. getPowerState is the
 * only read path: it turns any device failure into the INVALID name, and the page uses that name
 * to hide the state field and the Refresh button.
 */
package com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.components;

import com.evvato.duet.devicesdk.component.IPowerComponent;
import com.evvato.duet.devicesdk.type.PowerState;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WebControlPower implements IWebControlComponent {

    /**
     * Every read and write goes through this component, and any exception it throws is caught in
     * getPowerState or setPower.
     */
    private final IPowerComponent powerComponent;

    public WebControlPower(IPowerComponent powerComponent) {

        this.powerComponent = powerComponent;

    }

    @Override
    public List getComponentHtml() {

        final List component = new ArrayList();

        /* begin row */
        component.add("<div id=\"power-component\">");
        component.add("<div class=\"row\">");

        /* Header row */
        component.add("<div class=\"col-sm-1 amx-label\">");
        component.add("<span>Power</span>");
        component.add("</div>");
        component.add("</div>");
            /* Content row */
        component.add("<div class=\"row form-inline\">");

        component.add("<div class=\"col-sm-2 form-group\">");
        component.add("<div class=\"btn-toolbar\" role=\"toolbar\" id=\"power.control\">");
        component.add("<div class=\"btn-group\" role=\"group\">");
        component.add("<button type=\"button\" class=\"btn btn-lg btn-success control-set\" id=\"" + WebDeviceControlTSE.POWER_ON + "\">On</button>");
        component.add("<button type=\"button\" class=\"btn btn-lg btn-danger control-set\" id=\"" + WebDeviceControlTSE.POWER_OFF + "\">Off</button>");
        component.add("</div>");
        component.add("</div>");
        component.add("</div>");

        // getPowerState queries the device again here and again for the Refresh row, so each block
        // is decided by a separate read.
        if (!this.getPowerState().equals(PowerState.INVALID.getName())) {
            component.add("<div class=\"col-sm-2 input-group\">");
            component.add("<span class=\"input-group-addon\">State</span>");
            component.add("<input type=\"text\" readonly class=\"form-control-plaintext input-lg control-status\" id=\"" + WebDeviceControlTSE.POWER_STATUS + "\" placeholder=\"" + getPowerState() + "\" aria-label=\"Power state feedback\" />");
            component.add("</div>");
        }

        /* end row */
        component.add("</div><br>");

        /* Refresh row */
        if (!this.getPowerState().equals(PowerState.INVALID.getName())) {

            component.add("<div class=\"row\">");
            component.add("<div class=\"col-sm-10\"></div>");
            component.add("<div class=\"col-sm-2\">");
            component.add("<button class=\"btn btn-info btn-block control-get\" id=\"refresh\">Refresh</button>");
            component.add("</div>");
            component.add("</div>");
        }

        // Closes the outer power-component wrapper. Each conditional block closes its own tags, so
        // the markup stays balanced whether or not they are emitted.
        component.add("</div>");

        return component;
    }

    /*
    *   Get the current reported power state
    *   @return
    *       The current reported power state as a String from a PowerState TSE
    */
    public String getPowerState() {

        try {
            return powerComponent.getPower().getName();
        } catch (Exception e) {
            // Any failure, including a null returned by getPower, yields the INVALID name instead
            // of propagating.
            return PowerState.INVALID.getName();
        }
    }

    /*
    *   Sets the power state of the attached component's power states
    *   @param ps The PowerState enum member to set the power to
    */
    public void setPower(PowerState ps) {

        try {
            // Device exceptions are dropped here, so a caller learns the outcome only from the
            // status that setState reads afterwards.
            this.powerComponent.setPower(ps);
        } catch (Exception e) {
        }
    }

    @Override
    public JSONObject getState(String control) throws JSONException {

        JSONObject obj = new JSONObject();

        // Matching is case-insensitive against the constants' toString. Any other control yields
        // an empty object, and a null control throws NullPointerException.
        if (control.equalsIgnoreCase(WebDeviceControlTSE.POWER_STATUS.toString())
                || control.equalsIgnoreCase(WebDeviceControlTSE.REFRESH.toString()))
            obj.put(WebDeviceControlTSE.POWER_STATUS.toString(), getPowerState());

        return obj;
    }

    @Override
    public JSONObject setState(String control) throws JSONException {

        if (control.equalsIgnoreCase(WebDeviceControlTSE.POWER_ON.toString()))
            setPower(PowerState.ON);
        else if (control.equalsIgnoreCase(WebDeviceControlTSE.POWER_OFF.toString()))
            setPower(PowerState.OFF);

        // For example, a control equal to POWER_OFF in any letter case calls setPower(OFF) and
        // then returns one entry keyed by POWER_STATUS. An unrecognised control changes nothing
        // but still returns that entry.
        return getState(WebDeviceControlTSE.POWER_STATUS.toString());
    }

    @Override
    public String setState(String control, String value) {
        // This component does not handle controls that carry a value; every call returns null.
        return null;
    }
}
