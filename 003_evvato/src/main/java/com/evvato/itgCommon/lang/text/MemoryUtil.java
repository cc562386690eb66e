/*
 * Reads heap figures from the JVM Runtime (total, max, free, and used as total minus free),
 * converts bytes to kilobytes or megabytes, and formats them as text with a unit suffix. The
 * report methods put all four figures into an OutputPageCreator under a timestamped header line
 * and render it with two tab indents after that header. The banner methods pass that text to
 * BannerLogger. freeUpMemory separately asks the JVM to collect garbage and then run finalization.
 */
package com.evvato.itgCommon.lang.text;

import com.evvato.itgCommon.lang.time.DateFunctions;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;

import java.text.DecimalFormat;

public class MemoryUtil
{

    private final static String USED_MEMORY = "Used";
    private final static String FREE_MEMORY = "Free";
    private final static String MAX_MEMORY = "Max";
    private final static String TOTAL_MEMORY = "Total";

    private final static String KB = "Kb";

    private final static String MB = "MB";

    /**
     * The MB pattern keeps one decimal place and the KB pattern none, and both group thousands
     * with commas; every text method shares these two formatter instances.
     */
    private final static String DECIMAL_FORMAT_PATTERN_MB = "###,###,##0.0";
    private final static String DECIMAL_FORMAT_PATTERN_KB = "###,###,##0";
    private static DecimalFormat _dfMB = new DecimalFormat(DECIMAL_FORMAT_PATTERN_MB);
    private static DecimalFormat _dfKB = new DecimalFormat(DECIMAL_FORMAT_PATTERN_KB);

    //return text value
    private static String formatMemoryToTextKB(double value)
    {
        return _dfKB.format(value);
    }

    //return text value

    private static String formatMemoryToTextMB(double value)
    {
        return _dfMB.format(value);
    }

    /**
     * Kb selects kilobyte text for all four lines, otherwise megabyte text. The first line has no
     * value, so OutputPageCreator treats it as a header: it is left out of the label width and the
     * lines after it are indented.
     */
    private static IOutputPageCreator getMemoryInfoOPC(boolean Kb)
    {
        IOutputPageCreator opc = new OutputPageCreator();

        opc.addLine(
                DateFunctions.currentFormattedDateTime_mmddyyy_HHmmss(true) + " current memory values");

        opc.addLine(TOTAL_MEMORY, ((Kb) ? textTotalMemoryAsKb() : textTotalMemoryAsMB()));
        opc.addLine(MAX_MEMORY, ((Kb) ? textMaxMemoryAsKb() : textMaxMemoryAsMB()));
        opc.addLine(FREE_MEMORY, ((Kb) ? textFreeMemoryAsKb() : textFreeMemoryAsMB()));
        opc.addLine(USED_MEMORY, ((Kb) ? textUsedMemoryAsKb() : textUsedMemoryAsMB()));

        return opc;
    }

    private static IOutputPageCreator getMemoryInfoOPCKb()
    {
        return getMemoryInfoOPC(true);
    }

    private static IOutputPageCreator getMemoryInfoOPCMB()
    {
        return getMemoryInfoOPC(false);
    }

    private static double memoryFree(Runtime runtime)
    {
        return runtime.freeMemory();
    }

    private static double memoryMax(Runtime runtime)
    {
        return runtime.maxMemory();
    }

    /**
     * Divides by 1024, so 1536 bytes give 1.5, which the KB formatter then shows as a whole number
     * of kilobytes.
     */
    private static double memoryToKb(double value)
    {
        return (double) value / 1024.0;
    }

    /**
     * Divides by 1024 squared, so 1,572,864 bytes give 1.5, shown as 1.5MB.
     */
    private static double memoryToMB(double value)
    {
        return (double) value / (1024.0 * 1024.0);
    }

    private static double memoryTotal(Runtime runtime)
    {
        return runtime.totalMemory();
    }

    //used = total - free, taken from the current runtime
    private static double memoryUsed(Runtime runtime)
    {
        // The runtime argument is not read here; total and free come from the public no-argument
        // methods, which each call Runtime.getRuntime() again.
        return memoryTotal() - memoryFree();
    }

    private static void runFinalization()
    {
        // Any exception from the finalization request is swallowed, so freeUpMemory never throws
        // from this step.
        try
        {
            System.runFinalization();
        }
        catch (Exception ignore)
        {
            //do nothing
        }
    }

    private static void runGC()
    {
        try
        {
            // System.gc only requests a collection and the JVM may ignore it; any exception is
            // swallowed.
            System.gc();
        }
        catch (Exception ignore)
        {
            //do nothing
        }
    }

    //return text value
    public static String formatMemoryTextKb(double value)
    {
        // Takes bytes, converts them to kilobytes, formats with no fraction and appends Kb, so
        // 2,097,152 bytes give 2,048Kb.
        return formatMemoryToTextKB(memoryToKb(value)) + KB;
    }

    public static String formatMemoryTextMB(double value)
    {
        return formatMemoryToTextMB(memoryToMB(value)) + MB;
    }

    public static void freeUpMemory()
    {
        // Collection is requested first so that objects it finds unreachable are queued before
        // runFinalization asks for their finalizers to run.
        runGC();
        runFinalization();
    }

    public static String getMemoryInfoReportAsKb()
    {
        // Two tabs indent every line after the header, and values are not bracketed.
        return getMemoryInfoOPCKb().generatePage(true, 2, false);
    }

    public static String getMemoryInfoReportAsMB()
    {
        return getMemoryInfoOPCMB().generatePage(true, 2, false);
    }

    public static double memoryFree()
    {
        // Each call reads the live value, so separate calls can return figures taken at different
        // moments.
        return memoryFree(Runtime.getRuntime());
    }

    public static double memoryMax()
    {
        return memoryMax(Runtime.getRuntime());
    }

    public static double memoryTotal()
    {
        return memoryTotal(Runtime.getRuntime());
    }

    public static double memoryUsed()
    {
        return memoryUsed(Runtime.getRuntime());
    }

    public static void printMemoryInfoAsKbToBannerLogger()
    {
        BannerLogger.logit(getMemoryInfoReportAsKb());
    }

    public static void printMemoryInfoAsMBToBannerLogger()
    {
        BannerLogger.logit(getMemoryInfoReportAsMB());
    }

    public static String textFreeMemoryAsKb()
    {
        return formatMemoryTextKb(memoryFree());
    }

    public static String textFreeMemoryAsMB()
    {
        return formatMemoryTextMB(memoryFree());
    }

    public static String textMaxMemoryAsKb()
    {
        return formatMemoryTextKb(memoryMax());
    }

    public static String textMaxMemoryAsMB()
    {
        return formatMemoryTextMB(memoryMax());
    }

    public static String textTotalMemoryAsKb()
    {
        return formatMemoryTextKb(memoryTotal());
    }

    public static String textTotalMemoryAsMB()
    {
        return formatMemoryTextMB(memoryTotal());
    }

    public static String textUsedMemoryAsKb()
    {
        return formatMemoryTextKb(memoryUsed());
    }

    public static String textUsedMemoryAsMB()
    {
        return formatMemoryTextMB(memoryUsed());
    }

}
