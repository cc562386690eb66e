/*
 * Declares lifecycle calls to reinitialize and dispose, plus logging of a message tagged with an
 * integer level.
 */
package com.evvato.itgCommon.moduleCommon.webConfig.interfaces;

public interface IWebConfigurationManager {
	
	/*======[Public Methods]====================================================*/
	
	public void reinitialize();
	public void dispose();
	public void logEvent( int eventLevel, String eventMessage );
	
} //[end] interface-IWebConfigurationManager
