/*
 * The logging contract for module code, with ITGLogger as the implementation shown. Numeric levels
 * run 1 error, 2 warning, 3 info and 4 debug. The do/notDo pairs let callers test the level before
 * building costly text. The itgLog calls take an explicit level. The debug, info, warn and error
 * overloads join up to nine parts into one message. In ITGLogger the debug, info and warn
 * overloads with two or more parts return early when their level is off.
 */
package com.evvato.itgCommon.moduleCommon.logger;

public interface IITGLogger {
	
	/**
	 * In ITGLogger this text is built from the current level; any value outside 1 to 4 is reported
	 * as unknown, followed by the number.
	 */
	public String getLogLevelText();
    
    /**
     * In ITGLogger this reads the calling module's debug state on every call, so a change made on
     * the module is seen at once.
     */
    public int getLogLevel();
    
    /**
     * Each doX is true when the level is at or above its threshold, and notDoX is its exact
     * negation.
     */
    public boolean doDebug();
    
    public boolean notDoDebug();
    
    public boolean doWarning();
    
    public boolean notDoWarning();
    
    public boolean doInfo();
    
    public boolean notDoInfo();
    
    /**
     * In ITGLogger a value equal to the current level is ignored.
     */
    public void setLogLevel(int level);
    
    /**
     * In ITGLogger this sends the current level out as a DEBUGSTATE command, and any failure to
     * send is dropped.
     */
    public void reportLogLevel();

	/**
	 * These take the level as given and run no do/notDo check first.
	 */
	public void itgLog(int level, String message);
	public void itgLog(int level, StringBuilder message);
	public void itgLog(int level, String message, Throwable exception);
	public void itgLog(int level, StringBuilder message, Throwable exception);
	
	/**
	 * Without a level, ITGLogger logs these at 1, the error level.
	 */
	public void itgLog(String message);
	public void itgLog(StringBuilder message);
	public void itgLog(String message, Throwable t);
	public void itgLog(StringBuilder message, Throwable t);

	public void exception(Throwable exception, String prependText);
	
	/**
	 * Parts are joined with an empty separator, so callers supply their own spaces between values.
	 */
	public void debug(Object part1) ;
	public void debug(Object part1, Object part2) ;
	public void debug(Object part1, Object part2, Object part3) ;
	public void debug(Object part1, Object part2, Object part3, Object part4) ;
	public void debug(Object part1, Object part2, Object part3, Object part4, Object part5) ;
	public void debug(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6) ;
	public void debug(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7) ;
	public void debug(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7, Object part8) ;
	public void debug(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7, Object part8, Object part9) ;

	public void info(Object part1) ;
	public void info(Object part1, Object part2) ;
	public void info(Object part1, Object part2, Object part3) ;
	public void info(Object part1, Object part2, Object part3, Object part4) ;
	public void info(Object part1, Object part2, Object part3, Object part4, Object part5) ;
	public void info(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6) ;
	public void info(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7) ;
	public void info(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7, Object part8) ;
	public void info(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7, Object part8, Object part9) ;

	public void warn(Object part1) ;
	public void warn(Object part1, Object part2) ;
	public void warn(Object part1, Object part2, Object part3) ;
	public void warn(Object part1, Object part2, Object part3, Object part4) ;
	public void warn(Object part1, Object part2, Object part3, Object part4, Object part5) ;
	public void warn(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6) ;
	public void warn(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7) ;
	public void warn(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7, Object part8) ;
	public void warn(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7, Object part8, Object part9) ;

	/**
	 * In ITGLogger the error overloads never check the level.
	 */
	public void error(Object part1) ;
	public void error(Object part1, Object part2) ;
	public void error(Object part1, Object part2, Object part3) ;
	public void error(Object part1, Object part2, Object part3, Object part4) ;
	public void error(Object part1, Object part2, Object part3, Object part4, Object part5) ;
	public void error(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6) ;
	public void error(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7) ;
	public void error(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7, Object part8) ;
	public void error(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7, Object part8, Object part9) ;

}
