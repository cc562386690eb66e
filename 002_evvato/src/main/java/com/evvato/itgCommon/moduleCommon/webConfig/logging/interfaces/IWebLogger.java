/*
 * Contract for an in-memory web log: plain or level-tagged events are recorded, the kept list can
 * be read or cleared, and its size cap is reported.
 */
package com.evvato.itgCommon.moduleCommon.webConfig.logging.interfaces;

import java.util.List;

public interface IWebLogger {
    
	/*======[Public Methods]====================================================*/
	
	/*------[Runtime Methods]---------------------------------------------------*/	
	public void logEvent( String messageString );
	public void logEvent( int eventLevel, String eventMessage );

	/*------[Web Config Logging]------------------------------------------------*/
	public void clear();
	public List getWebLogMessages();
	public int getMaxMessagesToKeep();
			
} //[end] interface-IWebLogger
