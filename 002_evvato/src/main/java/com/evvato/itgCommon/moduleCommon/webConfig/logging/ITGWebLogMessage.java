/*
 * Immutable log entry that pairs a message text with the moment it was created, kept both as epoch
 * milliseconds and as formatted text.
 */
package com.evvato.itgCommon.moduleCommon.webConfig.logging;

public class ITGWebLogMessage {
	
	/*======[Fields]============================================================*/
	private final String timeStamp;
	private final long   eventTime;
	private final String payload;
		
	/*======[Setup]=============================================================*/
	
	/*------[Constructor]-------------------------------------------------------*/
	
	public ITGWebLogMessage( String logMessage ) {
		this.payload   = logMessage;
		this.eventTime = ITGWebLogTime.webServletEventTime();
		// Formatting the stored eventTime, rather than reading the clock again, keeps the text
		// timestamp and the numeric time in agreement.
		this.timeStamp = ITGWebLogTime.webServletTimestamp( this.eventTime );
		// End of Contructor
	}
	
	/*======[Public Methods]====================================================*/
	
	/*------[Field Accessor Methods]--------------------------------------------*/
	
	public long   getEventTime() { return this.eventTime; }
	public String getPayload()   { return this.payload;   }
	public String getTimeStamp() { return this.timeStamp; }

} //[end] class-ITGWebLogMessage
