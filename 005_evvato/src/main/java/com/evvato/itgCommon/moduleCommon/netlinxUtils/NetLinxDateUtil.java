/*
 * Parses and formats dates with NetLinx date and time patterns and an ISO-style pattern, using
 * SimpleDateFormat. Every parse or format call builds a fresh SimpleDateFormat, so no formatter is
 * shared between calls. A null time zone keeps the formatter's default zone, and overloads without
 * a zone pass TimeZone.getDefault().
 */
package com.evvato.itgCommon.moduleCommon.netlinxUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class NetLinxDateUtil {
	/**
	 * Local date and time to the second, with no zone offset or milliseconds, so parsing it
	 * depends on the chosen time zone.
	 */
	private final static String DATE_TIME_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000, which fits in int arithmetic before it is widened to long.
	 */
	public static final long MILLISECONDS_IN_DAY = 24 * 60 * 60 * 1000;

	/**
	 * Two-digit year; SimpleDateFormat parses such a year into a century window around the time
	 * the formatter is created.
	 */
	public static final String NETLINX_DATE_FORMAT = "MM/dd/yy";
	public static final String NETLINX_LDATE_FORMAT = "MM/dd/yyyy";
	public static final String NETLINX_TIME_FORMAT = "HH:mm:ss";
	public static final String DATE_TIME_SEPERATOR = " ";




	public static Date parseDateString(String dateString) throws ParseException {
		return parseDateString(dateString, DATE_TIME_FORMAT_PATTERN );
	}

	public static Date parseDateTimeStrings(String[] dateTimeStrings) throws ParseException {
		return parseDateTimeStrings( dateTimeStrings, TimeZone.getDefault() );
	}

	public static Date parseDateTimeStrings( String[] dateTimeStrings, TimeZone tz ) throws ParseException {
		String[] defaultFormatStrings = {NETLINX_LDATE_FORMAT, NETLINX_TIME_FORMAT };
		return parseDateTimeStrings( dateTimeStrings, defaultFormatStrings, tz );
	}

	public static Date parseDateTimeStrings( String[] dateTimeStrings,
			String[] dateTimeFormatStrings ) throws ParseException {
		return parseDateTimeStrings( dateTimeStrings,
									 dateTimeFormatStrings,
									 TimeZone.getDefault() );
	}

	public static Date parseDateTimeStrings( String[] dateTimeStrings,
			String[] dateTimeFormatStrings, TimeZone tz ) throws ParseException {
		StringBuffer dateSb = new StringBuffer();
		StringBuffer formatSb = new StringBuffer();

		// Only the first two elements of each array are read, joined with a space in both the text
		// and the pattern. Fewer than two elements throws ArrayIndexOutOfBoundsException, and
		// extra elements are ignored.
		dateSb.append( dateTimeStrings[ 0 ] ).append( DATE_TIME_SEPERATOR )
			  .append( dateTimeStrings[1] );
		formatSb.append( dateTimeFormatStrings[0]).append( DATE_TIME_SEPERATOR )
				.append( dateTimeFormatStrings[1] );

		return parseDateString( dateSb.toString(), formatSb.toString(), tz);
	}

	public static Date parseDateString( String dateString, String formatPattern ) throws ParseException {
		return parseDateString( dateString, formatPattern, TimeZone.getDefault() );
	}

	public static Date parseDateString( String dateString, String formatPattern, TimeZone tz ) throws ParseException {

		SimpleDateFormat sdf = new SimpleDateFormat( formatPattern );

		if( tz != null ) {
			sdf.setTimeZone( tz );
		}

		// SimpleDateFormat is lenient by default, and parse reads from the start of the text.
		// Out-of-range fields roll over, and trailing text can be left unread instead of raising
		// ParseException.
		return sdf.parse( dateString );
	}

	public static String getNetLinxDateString( Date d ) {
		return getNetLinxDateString( d, TimeZone.getDefault() );
	}

	public static String getNetLinxDateString( Date d, TimeZone tz ) {
		SimpleDateFormat sdf = new SimpleDateFormat( NETLINX_DATE_FORMAT );

		if( tz != null ) {
			sdf.setTimeZone( tz );
		}

		return sdf.format( d );
	}

	public static String getNetLinxLDateString( Date d ) {
		return getNetLinxLDateString( d, TimeZone.getDefault() );
	}

	public static String getNetLinxLDateString( Date d, TimeZone tz ) {
		SimpleDateFormat sdf = new SimpleDateFormat( NETLINX_LDATE_FORMAT );

		if( tz != null ) {
			sdf.setTimeZone( tz );
		}

		return sdf.format( d );
	}

	public static String getNetLinxTimeString( Date d ) {
		return getNetLinxTimeString( d, TimeZone.getDefault() );
	}

	public static String getNetLinxTimeString( Date d, TimeZone tz ) {
		SimpleDateFormat sdf = new SimpleDateFormat( NETLINX_TIME_FORMAT );

		if( tz != null ) {
			sdf.setTimeZone( tz );
		}

		return sdf.format( d );
	}
	
	/**
	 * There is no zone argument here, so the default zone is used and the result carries no
	 * offset.
	 */
	public static String formatDateAsIsoDateString( Date iso8601 ) {
		SimpleDateFormat sdf = new SimpleDateFormat( DATE_TIME_FORMAT_PATTERN );
		
		return sdf.format( iso8601 );
	}

}
