/*
 * Reports JVM heap figures from Runtime as text, in kilobytes or megabytes. The public memory
 * methods read raw byte counts, formatMemoryText methods divide and format them, and the text
 * methods combine the two. getMemoryInfoOPC gathers a title and four labelled lines into an
 * OutputPageCreator, which the report and BannerLogger methods render as a page. freeUpMemory asks
 * for garbage collection and then finalization.
 */
package com.evvato.itgCommon.lang.text;

import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;

import java.text.DecimalFormat;

public class MemoryUtil 
{
	private static final String USED_MEMORY = "Used";
	private static final String FREE_MEMORY = "Free";
	private static final String MAX_MEMORY = "Max";
	private static final String TOTAL_MEMORY = "Total";
	private static final String KB = "Kb";
	private static final String MB = "MB";
	
	private static final String DECIMAL_FORMAT_PATTERN_MB = "###,###,##0.0";
	private static final String DECIMAL_FORMAT_PATTERN_KB = "###,###,##0";
	
	/**
	 * The MB pattern keeps one decimal and the KB pattern none; both group thousands with commas,
	 * so 1234567.89 becomes 1,234,567.9 and 1,234,568.
	 */
	private static DecimalFormat _dfMB = new DecimalFormat(DECIMAL_FORMAT_PATTERN_MB);
	private static DecimalFormat _dfKB = new DecimalFormat(DECIMAL_FORMAT_PATTERN_KB);

	private static String formatMemoryToTextKB(double value)
	{
		return _dfKB.format( value);
	}

	private static String formatMemoryToTextMB(double value)
	{
		return _dfMB.format( value);
	}
	
	/**
	 * The title line has no value, so OutputPageCreator leaves it out of the column width and
	 * prints it unindented. Each figure is read from Runtime when its line is added, and Used
	 * reads total and free again, so Used need not equal the Total minus Free shown.
	 */
	private static OutputPageCreator getMemoryInfoOPC(boolean Kb)
	{
		OutputPageCreator opc = new OutputPageCreator();
		opc.addLine("Current memory values");
		opc.addLine(TOTAL_MEMORY, Kb ? textTotalMemoryAsKb() : textTotalMemoryAsMB());
		opc.addLine(MAX_MEMORY  , Kb ? textMaxMemoryAsKb()   : textMaxMemoryAsMB());
		opc.addLine(FREE_MEMORY , Kb ? textFreeMemoryAsKb()  : textFreeMemoryAsMB());
		opc.addLine(USED_MEMORY , Kb ? textUsedMemoryAsKb()  : textUsedMemoryAsMB());
		return opc;
	}
	
	private static OutputPageCreator getMemoryInfoOPCKb()
	{
		return getMemoryInfoOPC(true);
	}
	
	private static OutputPageCreator getMemoryInfoOPCMB()
	{
		return getMemoryInfoOPC(false);
	}	
	
	private static double memoryFree(Runtime runtime)					{return runtime.freeMemory();}
	private static double memoryMax(Runtime runtime)					{return runtime.maxMemory();}
	/**
	 * The divisors are 1024 and 1024*1024, so 1,572,864 bytes is 1536 Kb or 1.5 MB.
	 */
	private static double memoryToKb(double value)    					{return value / 1024D;}
	private static double memoryToMB(double value)    					{return value / (1024D * 1024D);}
	private static double memoryTotal(Runtime runtime)					{return runtime.totalMemory();}
	/**
	 * The Runtime argument is not read; total and free come from fresh Runtime.getRuntime() calls
	 * through the public no-argument methods.
	 */
	private static double memoryUsed(Runtime runtime)					{return memoryTotal() - memoryFree();}
	private static void runFinalization()        {try {System.runFinalization();} catch(Exception e) {}}
	private static void runGC()    				 {try {System.gc();} 			  catch(Exception e) {} }

	/**
	 * Takes bytes, not kilobytes: 1,572,864 gives "1,536Kb".
	 */
	public static String formatMemoryTextKb(double value)
	{
		return new StringBuffer(formatMemoryToTextKB( memoryToKb(value)) ).append(KB).toString();
	}
	
	/**
	 * Takes bytes: 1,572,864 gives "1.5MB", with the value rounded to one decimal.
	 */
	public static String formatMemoryTextMB(double value)
	{
		return new StringBuffer(formatMemoryToTextMB( memoryToMB(value)) ).append(MB).toString();
	}

    /**
     * Garbage collection runs before finalization, and exceptions from either are caught and
     * dropped.
     */
    public static void freeUpMemory()
    {
        runGC();
        runFinalization();
    }
	
	public static String getMemoryInfoReportAsKb()
	{
		// The lines after the title get one tab of indent, and values are not bracketed.
		return getMemoryInfoOPCKb().generatePage(true, 1, false);
	}
	
	public static String getMemoryInfoReportAsMB()
	{
		return getMemoryInfoOPCMB().generatePage(true, 1, false);
	}	
	
	public static double memoryFree()				{ return memoryFree(Runtime.getRuntime());}
	public static double memoryMax()				{ return memoryMax(Runtime.getRuntime());}
	public static double memoryTotal()				{ return memoryTotal(Runtime.getRuntime());}
	public static double memoryUsed()				{ return memoryUsed(Runtime.getRuntime());}
	public static void printMemoryInfoAsKbToBannerLogger()		{
		// Same page as the report methods but with two tabs of indent, for the banner log.
		BannerLogger.logit(getMemoryInfoOPCKb().generatePage(true, 2, false));
	}
	
	public static void printMemoryInfoAsMBToBannerLogger()		{
		BannerLogger.logit(getMemoryInfoOPCMB().generatePage(true, 2, false));
	}
	public static String textFreeMemoryAsKb()     {return formatMemoryTextKb(memoryFree());}
	public static String textFreeMemoryAsMB()     {return formatMemoryTextMB(memoryFree());}
	public static String textMaxMemoryAsKb()      {return formatMemoryTextKb(memoryMax());}
	public static String textMaxMemoryAsMB()      {return formatMemoryTextMB(memoryMax());}
	public static String textTotalMemoryAsKb()    {return formatMemoryTextKb(memoryTotal());}
	public static String textTotalMemoryAsMB()    {return formatMemoryTextMB(memoryTotal());}
	public static String textUsedMemoryAsKb()     {return formatMemoryTextKb(memoryUsed());}
	public static String textUsedMemoryAsMB()     {return formatMemoryTextMB(memoryUsed());}
	
}
