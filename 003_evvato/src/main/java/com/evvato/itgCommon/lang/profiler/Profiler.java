/*
 * Measures elapsed wall-clock time and the drop in free heap memory, counted from field
 * initialization or reset, and reports both as one sentence. The field initializers capture the
 * start time and free memory. formatResult samples free memory, stops the timer if stopTimer was
 * not called, and builds text like "label memory used X and took Y". Repeated result calls reuse
 * the first stop time until reset clears it.
 */
package com.evvato.itgCommon.lang.profiler;

import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.lang.time.DurationFormatUtils;

public class Profiler implements IProfile {

	private long _endMem = 0;

	private boolean _rptonDestroy = true;

	private long _startDate = System.currentTimeMillis();

	private long _startMemory = Runtime.getRuntime().freeMemory();

	private long _stopDate = 0;

	private String _text = "";

	private final String DURMS = "d HH:mm:ss S";

	private final String DURWOMS = "d HH:mm:ss";

	public Profiler() {
	}

	public Profiler(String sText) {
		_text = sText;
	}

	public Profiler(String sText, boolean reportOnDestroy) {
		_rptonDestroy = reportOnDestroy;
		_text = sText;
	}

	private String calcMemUsage(boolean caps) {
		try {
			// Used memory is start free memory minus end free memory. Garbage collection in
			// between can make this zero or negative, which gives the "no increase" wording. Any
			// exception from formatting also falls through to that wording.
			long usedMem = _startMemory - _endMem;
			if (usedMem > 0) {
				if (caps) {
					return new StringBuffer("Memory used ")
							.append(NumericUtil.formatMemoryToStringRepresentation(usedMem).trim()).toString();
				} else {
					return new StringBuffer("memory used ")
							.append(NumericUtil.formatMemoryToStringRepresentation(usedMem).trim()).toString();
				}
			}
		} catch (Exception e) {
			// do nothing
		}
		if (caps) {
			return "No increase in memory usage";
		}
		return "no increase in memory usage";
	}

	private String millisecondsToString(long time) {
		return DurationFormatUtils.formatDurationWords(time, true, true);
	}

	private String millisecondsToString(long startTime, long endTime) {
		return DurationFormatUtils.formatPeriod(startTime, endTime, DURMS);
	}

	private String millisecondsToStringWOms(long startTime, long endTime) {
		return DurationFormatUtils.formatPeriod(startTime, endTime, DURWOMS);
	}

	/**
	 * getResults is called here only for its side effects, which sample memory and fix the stop
	 * time; the returned text is discarded.
	 */
	public void destroy() {
		if (_rptonDestroy) {
			getResults();
		}
	}

	public String getResults() {
		return formatResult(false);
	}

	public String getText() {
		return _text;
	}

	/**
	 * _endMem and _text are kept, because every result call resamples end memory anyway.
	 */
	public void reset() {
		_startDate = System.currentTimeMillis();
		_startMemory = Runtime.getRuntime().freeMemory();
		_stopDate = 0;
	}

	public void setReportOnDestroy(boolean reportOnDestroy) {
		_rptonDestroy = reportOnDestroy;
	}

	public void setText(String text) {
		_text = text;
	}

	public String showResultsSeconds() {
		return formatResult(true);
	}

	private String formatResult(boolean seconds) {
		// Free memory is sampled on every call, even when the stop time was already fixed by an
		// earlier call.
		_endMem = Runtime.getRuntime().freeMemory();
		if (_stopDate == 0) {
			stopTimer();
		}

		StringBuilder sb = new StringBuilder();
		if (StringUtils.isNotBlank(getText())) {
			sb.append(getText()).append(" ");
		}
		// Capitalized wording is used only when there is no label, because the memory phrase then
		// starts the sentence.
		sb.append(calcMemUsage(StringUtils.isBlank(getText())));
		sb.append(" and took ");

		if (seconds) {
			sb.append(millisecondsToStringWOms(_startDate, _stopDate));
		} else {
			// Removes a "0 00:00:00 " prefix so short runs show only milliseconds: a period
			// rendered as "0 00:00:00 250" becomes "250 ms". Periods with a nonzero day or time
			// part keep the full pattern.
			sb.append(millisecondsToString(_startDate, _stopDate).replaceAll("0 00:00:00 ", "")).append(" ms");
		}

		return sb.toString();
	}

	public void stopTimer() {
		_stopDate = System.currentTimeMillis();
	}
}
