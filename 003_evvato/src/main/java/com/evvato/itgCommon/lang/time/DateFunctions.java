package com.evvato.itgCommon.lang.time;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers that format or read parts of a java.util.Date with SimpleDateFormat. Each call
 * builds its own formatter, so no formatter instance is shared between callers or threads.
 */
public class DateFunctions {

	/**
	 * This function returns the current time as a String in the format HH:mm:ss.
	 * @return the current time as a String in the format HH:mm:ss
	 */
	public static String currentFormattedTime() {
		// "HH" is the 24-hour clock, so 1 pm formats as 13:00:00.
		String fdt = "HH:mm:ss";
		String sRet = "";
		SimpleDateFormat sdf = new SimpleDateFormat(fdt);
		sdf.setLenient(false);
		sRet = sdf.format(nowDate());
		return sRet;
	}

	/**
	 * This function returns the current time as a String in the format
	 * HH:mm:ss:SSS.
	 * 
	 * @return the current time as a String in the format
	 *         HH:mm:ss:SSS
	 */
	public static String currentFormattedTimeAndMSecs() {
		// The milliseconds follow a colon, not a dot, e.g. 13:05:09:042.
		String fdt = "HH:mm:ss:SSS";
		String sRet = "";
		SimpleDateFormat sdf = new SimpleDateFormat(fdt);
		sdf.setLenient(false);
		sRet = sdf.format(nowDate());
		return sRet;
	}

    /**
     * This function returns the date as a String in the format yyyyMMdd.
     * @param date the date to format and return
     * @return the date as a String in the format yyyyMMdd
     */
    public static String extractDate(Date date) {
    	return formatDateTime ( date, "yyyyMMdd" );
    }

    /**
     * This function returns the day of the date in the format dd.
     * @param date the date to format and return
     * @return the day of the date in the format dd
     */
    public static String extractDateDay(Date date) {
    	return formatDateTime( date, "dd" );
    }

    /**
     * This function returns the day of the week in the month as a String in the format F.
     *
     * @param date the date to return the weekday in the month for
     * @return the day of the week in the month as a String in the format F
     */
    public static String extractDateDayofWeek(Date date) {
    	// Pattern letter F is the day-of-week-in-month ordinal, not the weekday, so the 15th of
    	// any month gives 3.
    	return formatDateTime( date, "F" );
    }

    /**
     * This function returns the month of the date in the format MM.
     * @param date the date to format and return
     * @return the month of the date in the format MM
     */
    public static String extractDateMonth(Date date) {
    	return formatDateTime( date, "MM" );
    }

    /**
     * This function returns the current date as a year in the format yyyy.
     * @return the current date as a year in the format yyyy
     */
    public static String extractDateYear() {
    	return extractDateYear(nowDate() );
    }

    /**
     * This function returns the year of the date in the format yyyy.
     * @param date the date to format and return
     * @return the year of the date in the format yyyy
     */
    public static String extractDateYear(Date date) {
    	return formatDateTime( date, "yyyy" );
    }

    /**
     * This function returns the current date as a year and month in the format
     * yyyyMM.
     * @return the current date as a year and month in the format yyyyMM
     */
    public static String extractDateYearMonth() {
    	return extractDateYearMonth(nowDate() );
    }

    /**
     * This function returns the year and month of the date in the format
     * yyyyMM.
     * @param date the date to format and return
     * @return the year and month of the date in the format yyyyMM
     */
    public static String extractDateYearMonth(Date date) {
    	return formatDateTime( date, "yyyyMM" );
    }

    /**
     * This function returns the hour of the date in the format HH.
     * @param date the date to format and return
     * @return the hour of the date in the format HH
     */
    public static String extractHour(Date date) {
    	return formatDateTime( date, "HH" );
    }

    /**
     * This function returns the millisecond of the date in the format SS.
     * @param date the date to format and return
     * @return the millisecond of the date in the format SS
     */
    public static String extractMillisecond(Date date) {
    	// "SS" is the millisecond field padded to at least two digits and never cut, so 7 ms gives
    	// "07" and 250 ms gives "250".
    	return formatDateTime( date, "SS" );
    }

    /**
     * This function returns the minute of the date in the format mm.
     * @param date the date to format and return
     * @return the minute of the date in the format mm
     */
    public static String extractMinute(Date date) {
    	return formatDateTime( date, "mm" );
    }

    /**
     * This function returns the second of the date in the format ss.
     * @param date the date to format and return
     * @return the second of the date in the format ss
     */
    public static String extractSecond(Date date) {
    	return formatDateTime( date, "ss" );
    }

    /*
     * This function formats a date given it in java.util.date format
     * and the format you want to display the date in. Date format is based on the
     * standard SimpleDateFormat format.
     */
    public static String formatDateTime(Date date, String pattern) {
		// A null date yields an empty string rather than an exception.
		String sRet = "";
	    if (date!= null)
	    {
	    	// An invalid pattern makes the SimpleDateFormat constructor throw
	    	// IllegalArgumentException, which is not caught here.
	    	SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			sdf.setLenient(false);
	    	sRet = sdf.format(date);
	    }
    	return sRet;
    }

    /*
     * This function gets the current date and formats the date using the the format
     * you want to display the date in. Date format is based on the
     * standard SimpleDateFormat format.
     */
    public static String formatDateTime(String pattern) {
		String sRet = "";
		Date date = nowDate();
	    if (date!= null)
	    {
	    	SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			sdf.setLenient(false);
	    	sRet = sdf.format(date);
	    }
    	return sRet;
    }

    /* This help function takes  a long value of milli seconds
     * and returns it as a time in the format HH:MM:SS.MS, leaving out
     * leading parts that are zero.
     */
    public static String millisecondsToString(long time) {
        // Each field is taken modulo its unit, so durations of a day or more wrap. For example,
        // 90061001 ms (25 h 1 m 1 s 1 ms) gives hours 1.
        int milliseconds = (int) (time % 1000);
        int seconds = (int) ((time / 1000) % 60);
        int minutes = (int) ((time / (1000 * 60)) % 60);
        int hours = (int) ((time / (1000 * 60 * 60)) % 24);

        // "00" pads to at least two digits but never truncates, so 5 ms shows as "05" and 123 ms
        // as "123".
        NumberFormat formatter = new DecimalFormat("00");

        // Leading zero units are dropped. For example, 3723004 ms gives "01:02:03.04", while 62004
        // ms gives "01:02.04".
        if (hours > 0) {
            return new StringBuffer(String.valueOf(formatter.format(hours))).append(":")
                    .append(formatter.format(minutes)).append(":").append(formatter.format(seconds)).append(".")
                    .append(formatter.format(milliseconds)).toString();
        }

        if (minutes > 0) {
            return new StringBuffer(String.valueOf(formatter.format(minutes))).append(":")
                    .append(formatter.format(seconds)).append(".").append(formatter.format(milliseconds)).toString();
        }

        if (seconds > 0) {
            return new StringBuffer(String.valueOf(formatter.format(seconds))).append(".")
                    .append(formatter.format(milliseconds)).toString();
        }

        // Below one second only milliseconds are shown with an "ms" suffix, so 42 gives "42ms" and
        // 0 gives "00ms". Negative input also lands here, because every remainder is below zero;
        // -1500 gives "-500ms".
        return new StringBuffer(String.valueOf(formatter.format(milliseconds))).append("ms").toString();
    }              
      
    // This help function returns the current time and date
    public static Date nowDate(){
    	Date date = new Date();
       	return date;
    }
      
    /**
     * This function returns the date as a parsed int in the
     * format yyyyMMdd.
     *
     * @param   date the value to parse and return
     *
     * @return  int Value of date
     */
    public static int parseDate(Date date){
    	return parseDateTime( date, "yyyyMMdd" );
    }

    /**
     * This function returns the day of the date in the
     * format dd.
     *
     * @param   date the value to parse and return
     *
     * @return  int Value of day of date
     */
    public static int parseDateDay(Date date){
    	return parseDateTime( date, "dd" );
    }

    /**
     * This function returns the day of the week in the month
     * in the format F.
     *
     * @param   date the value to parse and return the weekday in the month for
     *
     * @return  int Value day of week in the month for the date
     */
    public static int parseDateDayofWeek(Date date){
    	return parseDateTime( date, "F" );
    }

    /**
     * This function returns the month of the date in the
     * format MM.
     *
     * @param   date the value to parse and return
     *
     * @return  int Value of month
     */
    public static int parseDateMonth(Date date){
    	return parseDateTime( date, "MM" );
    }

    /*
     * This function formats a date with the given SimpleDateFormat pattern
     * and returns the result as an int, or 0 if it is not a number.
     */
    public static int parseDateTime(Date date, String pattern) {
		// Returns 0 for a null date or for non-numeric text, so a result of 0 cannot be told apart
		// from a failure. Leading zeros are lost in the int, e.g. an hour of "09" gives 9.
		int iRet = 0;
	    if (date!= null)
	    {
	    	String sTmp = formatDateTime( date, pattern );
	    	try
	    	{
	    		iRet = Integer.parseInt(sTmp);
	    	} catch (NumberFormatException nfe)
	    	{
	    		// Do Nothing
	    	}
	    }
    	return iRet;
    }

    /**
     * This function returns the year of the date in the format yyyy.
     * @param date the value to parse and return
     * @return the year of the date in the format yyyy
     */
    public static int parseDateYear(Date date) {
    	return parseDateTime( date, "yyyy" );
    }

    /**
     * This function returns the year and month of the date in the format
     * yyyyMM.
     * @param date the value to parse and return
     * @return the year and month of the date in the format yyyyMM
     */
    public static int  parseDateYearMonth(Date date) {
    	return parseDateTime( date, "yyyyMM" );
    }

    /**
     * This function returns the hour of the date in the format HH.
     * @param date the value to parse and return
     * @return the hour of the date in the format HH
     */
    public static int parseHour(Date date) {
    	return parseDateTime( date, "HH" );
    }

    /**
     * This function returns the millisecond of the date in the format SS.
     * @param date the value to parse and return
     * @return the millisecond of the date in the format SS
     */
    public static int parseMillisecond(Date date) {
    	return parseDateTime( date, "SS" );
    }

    /**
     * This function returns the minute of the date in the format mm.
     * @param date the value to parse and return
     * @return the minute of the date in the format mm
     */
    public static int parseMinute(Date date) {
    	return parseDateTime( date, "mm" );
    }

    /**
     * This function returns the second of the date in the format ss.
     * @param date the value to parse and return
     * @return the second of the date in the format ss
     */
    public static int parseSecond(Date date) {
    	return parseDateTime( date, "ss" );
    }

    /*
     * This help function takes  a long value of seconds
     * and returns it as a time in the format HH:MM:SS
     */

    public static String secondsToString(long time) {
        // Days are discarded by the modulo 24, so 90000 s (25 h) gives "01:00:00". The result
        // always has three two-digit fields.
        int seconds = (int) (time % 60);
        int minutes = (int) ((time / 60) % 60);
        int hours = (int) ((time / (60 * 60)) % 24);

        NumberFormat formatter = new DecimalFormat("00");

        String secondsStr = formatter.format(seconds);
        String minutesStr = formatter.format(minutes);
        String hoursStr = formatter.format(hours);

        return new StringBuffer(String.valueOf(hoursStr)).append(":").append(minutesStr).append(":").append(secondsStr).toString();
    }
    
    public static String currentFormattedDateTime_mmddyyy_HHmmss(boolean displaySlashes){
    	// Both patterns use a four-digit year; the flag only chooses between the slashed form and
    	// a plain run of fourteen digits.
    	return displaySlashes?
        		formatDateTime("MM/dd/yyyy HH:mm:ss"):formatDateTime("MMddyyyyHHmmss");
    }
}
