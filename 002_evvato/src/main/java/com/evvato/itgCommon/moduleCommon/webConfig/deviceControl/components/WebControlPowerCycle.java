/*
 * Renders an IPowerComponent as a single Cycle button plus an optional state readout. Requests are
 * keyed by WebDeviceControlTSE ids. A set request for POWER_CYCLE calls cyclePower and then reads
 * the state back through getState. getPowerState maps any device failure to the INVALID name, and
 * that name suppresses the state field and the Refresh row.
 */
package com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.components;

import com.evvato.duet.devicesdk.component.IPowerComponent;
import com.evvato.duet.devicesdk.type.PowerState;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WebControlPowerCycle implements IWebControlComponent {

    /**
     * The device's exceptions are caught in getPowerState and cyclePower, so none of them leave
     * this class.
     */
    private final IPowerComponent powerComponent;

    public WebControlPowerCycle(IPowerComponent powerComponent) {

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

        component.add("<div class=\"col-sm-2\">");
        component.add("<button type=\"button\" class=\"btn btn-lg btn-success control-set\" id=\"" + WebDeviceControlTSE.POWER_CYCLE + "\">Cycle</button>");
        component.add("</div>");

        // The state field is shown only when the device answered. getPowerState runs once for this
        // check, again for the placeholder and again for the Refresh row.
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

        // Closes the outer wrapper opened first, so the fragment stays balanced whatever the
        // conditions chose.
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
            // A throwing device, or a null from getPower, ends here as the INVALID name.
            return PowerState.INVALID.getName();
        }
    }

    /*
    *   Cycles the power of the attached component
    */
    public void cyclePower() {

        try {
            // Failures are dropped, so the reply from setState shows only the state read
            // afterwards.
            this.powerComponent.cyclePower();
        } catch (Exception e) {
        }
    }

    @Override
    public JSONObject getState(String control) throws JSONException {

        JSONObject obj = new JSONObject();

        // Only POWER_STATUS or REFRESH, in any letter case, fill the object; other ids return it
        // empty, and null throws.
        if (control.equalsIgnoreCase(WebDeviceControlTSE.POWER_STATUS.toString())
                || control.equalsIgnoreCase(WebDeviceControlTSE.REFRESH.toString()))
            obj.put(WebDeviceControlTSE.POWER_STATUS.toString(), getPowerState());

        return obj;
    }

    @Override
    public JSONObject setState(String control) throws JSONException {

        if (control.equalsIgnoreCase(WebDeviceControlTSE.POWER_CYCLE.toString()))
            cyclePower();

        // Every set request returns the current status, even when the control was not POWER_CYCLE
        // and nothing was sent.
        return getState(WebDeviceControlTSE.POWER_STATUS.toString());
    }

    @Override
    public String setState(String control, String value) {
        // Controls that carry a value are not handled; every call returns null.
        return null;
    }
}
