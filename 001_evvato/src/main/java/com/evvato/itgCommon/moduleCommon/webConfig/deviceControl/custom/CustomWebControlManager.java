package com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.custom;

import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.networkUtils.json.JSONException;
import com.evvato.itgCommon.moduleCommon.networkUtils.json.JSONObject;
import com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.components.IWebControlComponent;
import com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.interfaces.IITGWebDeviceControl;

import java.util.Arrays;
import java.util.Map;

/**
 * Manages an IWebControlComponent for custom and dynamic determination of web status and control fields. This manager
 * will provide the Html for the web page control and control feedback to the web status feedback panel. It also
 * manages control interaction and device control.
 */
public class CustomWebControlManager implements IITGWebDeviceControl
{
    private final IITG_Module module;
    private final IITGLogger logger;
    private final IWebControlComponent controlComponent;

    public CustomWebControlManager(IITG_Module abs, IWebControlComponent component)
    {
        this.module = abs;
        this.logger = new ITGLogger( abs.rootlogger(), this );
        this.controlComponent = component;
    }


    public IITG_Module getModule()
    {
        return this.module;
    }


    private IITGLogger getLogger()
    {
        return logger;
    }


    /**
     * Handles "get" and "set" requests from the web page by passing the first requested control name to the control
     * component.
     *
     * @param paramMap input HTML request object containing status information from the Web page
     * @return JSONObject containing the status information from the current web page components
     */
    @Override
    public JSONObject doControl(Map paramMap)
    {
        JSONObject obj = new JSONObject();

        getLogger().debug( new StringBuffer()
            .append( "doControl(" )
            .append( paramMap )
            .append( ")" )
            .toString() );

        try
        {
            if( paramMap.containsKey( "get" ) && paramMap.get( "get" ) instanceof String[] )
            {
                String[] controlSet = (String[]) paramMap.get( "get" );

                getLogger().debug( new StringBuffer()
                    .append( "paramMap.get(\"get\"): " )
                    .append( Arrays.toString( controlSet ) )
                    .toString() );

                // Only the first name in the array is used; an empty array throws an out-of-bounds
                // exception, which the JSONException handler does not catch.
                obj = getControlComponent().getState( controlSet[ 0 ] );
            }

            // If a request carries both keys, the set result replaces the get result, since both
            // branches write to the same object.
            if( paramMap.containsKey( "set" ) && paramMap.get( "set" ) instanceof String[] )
            {
                String[] controlSet = (String[]) paramMap.get( "set" );

                getLogger().debug( new StringBuffer()
                    .append( "paramMap.get(\"set\"): " )
                    .append( Arrays.toString( controlSet ) )
                    .toString() );

                // A set with no names fails the same way as a get, because the first element is
                // read without a length check.
                obj = getControlComponent().setState( controlSet[ 0 ] );
            }
        }
        catch( JSONException ex )
        {
            // Only JSON errors are caught and logged; in that case an empty object, or the get
            // result if one was already made, is returned.
            getLogger().exception( ex, new StringBuffer()
                .append( "Exception at doControl(" )
                .append( paramMap )
                .append( ")" )
                .toString() );
        }

        return obj;
    }


    public String getHtml()
    {
        // The component's HTML fragments are joined with newlines into one block for the page.
        return StringUtils.listToDelminatedString( this.getControlComponent().getComponentHtml(), "\n" );
    }


    private IWebControlComponent getControlComponent()
    {
        return controlComponent;
    }
}
