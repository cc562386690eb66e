/*
 * Declares a web device control contract: one method supplies HTML text for display.
 */
package com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.interfaces;

import org.json.JSONObject;

import java.util.Map;

public interface IITGWebDeviceControl {
	
	/*======[Public Methods]====================================================*/
	
	/*------[Runtime Methods]---------------------------------------------------*/
	
	public String getHtml();
	
	/**
	 * Takes the request query parameters as an untyped map and answers with a JSON object.
	 */
	public JSONObject doControl( Map queryParams );
	
} //[end] interface-IITGWebDeviceControl
