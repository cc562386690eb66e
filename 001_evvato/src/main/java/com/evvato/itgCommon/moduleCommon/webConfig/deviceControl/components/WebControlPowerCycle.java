/*
 * Builds the HTML lines for a web power panel and answers the panel's get and set requests with
 * JSON. The panel always has a Cycle button, and a read-only state field and a Refresh button are
 * added only when the device's power state can be read. getState reports the power status for the
 * status or refresh control. setState cycles power for the cycle control and then returns that
 * same status, so one request gets fresh feedback. Device errors become the invalid state's name
 * instead of being thrown.
 */
package com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.components;

import com.evvato.duet.devicesdk.component.IPowerComponent;
import com.evvato.duet.devicesdk.type.PowerState;
import com.evvato.itgCommon.moduleCommon.networkUtils.json.JSONException;
import com.evvato.itgCommon.moduleCommon.networkUtils.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WebControlPowerCycle implements IWebControlComponent
{
    private final IPowerComponent powerComponent;

    public WebControlPowerCycle( IPowerComponent component )
    {
        powerComponent = component;
    }


    public List getComponentHtml()
    {
        List component = new ArrayList();

        component.add( "<div id=\"power-component\">" );

        component.add( "<div class=\"row\">" );
        component.add( "<div class=\"col-sm-1 amx-label\">" );
        component.add( "<span>Power</span>" );
        component.add( "</div>" );
        component.add( "</div>" );

        component.add( "<div class=\"row form-inline\">" );
        component.add( "<div class=\"col-sm-2\">" );
        component.add( new StringBuffer()
            .append( "<button type=\"button\" class=\"btn btn-lg btn-success control-set\" id=\"" )
            .append( WebDeviceControlTSE.POWER_CYCLE )
            .append( "\">Cycle</button>" )
            .toString() );
        component.add( "</div>" );

        // Each check calls getPowerState again, so every call queries the device; the state field
        // and the Refresh button are left out when the device reports nothing usable.
        if( !this.getPowerState().equals( PowerState.INVALID.getName() ) )
        {
            component.add( "<div class=\"col-sm-2 input-group\">" );
            component.add( "<span class=\"input-group-addon\">State</span>" );
            component.add( new StringBuffer()
                .append( "<input type=\"text\" readonly class=\"form-control-plaintext input-lg control-status\" id=\"" )
                .append( WebDeviceControlTSE.POWER_STATUS )
                .append( "\" placeholder=\"" )
                .append( this.getPowerState() )
                .append( "\" aria-label=\"Power state feedback\" />" )
                .toString() );
            component.add( "</div>" );
        }

        component.add( "</div><br>" );

        if( !this.getPowerState().equals( PowerState.INVALID.getName() ) )
        {
            component.add( "<div class=\"row\">" );
            component.add( "<div class=\"col-sm-10\"></div>" );
            component.add( "<div class=\"col-sm-2\">" );
            component.add( "<button class=\"btn btn-info btn-block control-get\" id=\"refresh\">Refresh</button>" );
            component.add( "</div>" );
            component.add( "</div>" );
        }

        component.add( "</div>" );

        return component;
    }


    public String getPowerState()
    {
        try
        {
            // Any exception while reading power falls back to the invalid state's name, which is
            // the value getComponentHtml compares against.
            return powerComponent.getPower().getName();
        }
        catch( Exception ex )
        {
            return PowerState.INVALID.getName();
        }
    }


    public void cyclePower()
    {
        try
        {
            // Exceptions from the device are discarded here, so setState still goes on to return
            // the current status.
            powerComponent.cyclePower();
        }
        catch( Exception ex )
        {
        }
    }


    @Override
    public JSONObject getState( String controlName )
        throws JSONException
    {
        JSONObject obj = new JSONObject();

        // Names match without regard to case; any other name yields an empty JSON object.
        if( controlName.equalsIgnoreCase( WebDeviceControlTSE.POWER_STATUS.toString() ) || controlName
            .equalsIgnoreCase( WebDeviceControlTSE.REFRESH.toString() ) )
        {
            obj.put( WebDeviceControlTSE.POWER_STATUS.toString(), getPowerState() );
        }

        return obj;
    }


    @Override
    public JSONObject setState( String controlName )
        throws JSONException
    {
        if( controlName.equalsIgnoreCase( WebDeviceControlTSE.POWER_CYCLE.toString() ) )
        {
            cyclePower();
        }

        // The reply is the power status whatever control was named, so an unknown name still
        // returns the status.
        return getState( WebDeviceControlTSE.POWER_STATUS.toString() );
    }


    @Override
    public String setState( String controlName,
                            String controlValue )
    {
        return null;
    }
}
