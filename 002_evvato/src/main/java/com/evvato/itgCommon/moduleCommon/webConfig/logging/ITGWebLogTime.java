/*
 * Static helpers that read the current clock in epoch milliseconds and format a time as month/day
 * hour:minute:second text in the default time zone, either for now or for a given millisecond
 * value.
 */
package com.evvato.itgCommon.moduleCommon.webConfig.logging;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ITGWebLogTime {
	
	/*======[Definitions]=======================================================*/
	private static final String PATTERN_SERVLET_TIMESTAMP = "MM/dd HH:mm:ss";
		
	/*======[Setup]=============================================================*/
		
	/*-------------------------------------------------------------------------*/
	private ITGWebLogTime() {
		// End of Contructor
	}
	
	/*======[Public Methods]====================================================*/
	
	/*------[Runtime Methods]---------------------------------------------------*/
	
	/*-------------------------------------------------------------------------*/
	private static String webServletTimeFormat( String pattern ) {
		// A fresh formatter is built on each call, so no SimpleDateFormat instance, which is not
		// thread-safe, is shared between callers.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat( pattern );
		Calendar calendar = Calendar.getInstance();
		String formattedTime = simpleDateFormat.format( calendar.getTime() );
		return formattedTime;
	}
	
	/*-------------------------------------------------------------------------*/
	public static long webServletEventTime() {
		Calendar calendar = Calendar.getInstance();
		// Same value as System.currentTimeMillis(): milliseconds since the epoch.
		long currentTime = calendar.getTimeInMillis();
		return currentTime;
	}
	
	/*-------------------------------------------------------------------------*/
	public static String webServletTimestamp() { 
		return webServletTimeFormat( PATTERN_SERVLET_TIMESTAMP ); 
	}
	
	/*-------------------------------------------------------------------------*/
	public static String webServletTimestamp( long eventTime ) { 
		// The pattern drops the year, so entries a year apart print alike; for example, eventTime
		// 0 with a UTC default zone gives 01/01 00:00:00.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat( PATTERN_SERVLET_TIMESTAMP );
		Date eventDate = new Date( eventTime );
		return simpleDateFormat.format( eventDate );
	}
	
}
