/*
 * Measures elapsed wall-clock time and the drop in free heap memory between a start point and a
 * report, and formats both into one readable line. The time and memory baselines are taken at
 * construction and again on reset. stopTimer fixes the end time, and getResults or
 * showResultsSeconds stop the timer first if it is still running, then read free memory and build
 * the text.
 */
package com.evvato.itgCommon.lang.profiler;

import com.evvato.itgCommon.lang.text.NumericUtil;
import org.apache.commons.lang.time.DurationFormatUtils;

public class Profiler implements IProfile {

    /**
     * Free memory read at report time; it stays zero until a report is built.
     */
    private long _endMem = 0;

    private boolean _rptonDestroy = true;

    private long _startDate = System.currentTimeMillis();

    private long _startMemory = Runtime.getRuntime().freeMemory();

    /**
     * Zero means the timer is still running; both report methods test for it before setting the
     * end time.
     */
    private long _stopDate = 0;

    private String _text;

    private final String DURMS = "dHmsS";

    private final String DURWOMS = "dHms";

    public Profiler() {}

    public Profiler(String sText) {
        this._text = sText;
    }

    public Profiler(String sText, boolean reportOnDestroy) {
        this._rptonDestroy = reportOnDestroy;
        this._text = sText;
    }

    private String calcMemUsage() {

        try {

            // Free memory at start minus free memory now: 500,000,000 at start and 480,000,000 now
            // gives 20,000,000 bytes, while a rise in free memory, such as after a collection,
            // gives zero or less.
            long usedMem = _startMemory - _endMem;

            if (usedMem <= 0) {
                return " no increase in memory usage ";
            }
            else {
                return new StringBuffer(" memory used ")
                        .append(NumericUtil.formatMemoryToStringRepresentation(usedMem).trim()).append(" ").toString();
            }
        }
        catch (Exception e) {

            return " no increase in memory usage ";
        }
    }


    /**
     * Leading and trailing zero units are dropped from the words, so 65,000 ms reads as 1 minute 5
     * seconds.
     */
    private String millisecondsToString(long time) {
        return DurationFormatUtils.formatDurationWords(time, true, true);
    }

    private String millisecondsToString(long startTime, long endTime) {
        return DurationFormatUtils.formatPeriod(startTime, endTime, DURMS);
    }

    private String millisecondsToStringWOms(long startTime, long endTime) {
        return DurationFormatUtils.formatPeriod(startTime, endTime, DURWOMS);
    }

    public void destroy() {

        if (_rptonDestroy) getResults();
    }

    public String getResults() {

        // Memory is read again on each call, but the end time is set only while _stopDate is zero,
        // so after stopTimer repeated reports keep the same duration with fresh memory figures.
        _endMem = Runtime.getRuntime().freeMemory();

        if (_stopDate == 0) {
            stopTimer();
        }

        // A null text is reported as an empty string before the result is built.
        return new StringBuffer(getText() == null ? "" : getText().trim()).append(calcMemUsage()).append("and took ").append(
                millisecondsToString(_stopDate - _startDate)).toString();
    }

    public String getText() {
        return this._text;
    }

    public void reset() {

        // The stop time is cleared, so the next results call stops the timer again.
        this._stopDate = 0;
        this._startDate = System.currentTimeMillis();
        this._startMemory = Runtime.getRuntime().freeMemory();
    }

    public void setReportOnDestroy(boolean reportOnDestroy) {
        this._rptonDestroy = reportOnDestroy;
    }

    public void setText(String text) {
        this._text = text;
    }

    public String showResultsSeconds() {

        _endMem = Runtime.getRuntime().freeMemory();

        if (_stopDate == 0) {
            stopTimer();
        }

        return new StringBuffer(getText() == null ? "" : getText().trim()).append(calcMemUsage())
                .append("and took ")
                .append(millisecondsToStringWOms(_startDate, _stopDate)).toString();
    }

    public void stopTimer() {
        _stopDate = System.currentTimeMillis();
    }
}
