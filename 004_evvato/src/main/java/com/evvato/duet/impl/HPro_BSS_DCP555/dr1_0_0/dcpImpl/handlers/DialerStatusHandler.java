package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.handlers;

import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Class has Dialer Status Formatting methods
 *
 */
public class DialerStatusHandler
{
	/** HashMap of dialer status */
	private static Map<String, String> _statusCodeMap = new HashMap<String, String>();

	/*
	 * Static initializer
	 */
	static {
		_statusCodeMap.put("0", "Idle");
		_statusCodeMap.put("1", "Initiated");
		_statusCodeMap.put("2", "Ringing");
		_statusCodeMap.put("3", "Answer Pending");
		_statusCodeMap.put("4", "Answered");
		_statusCodeMap.put("5", "Active");
		_statusCodeMap.put("6", "Held Local");
		_statusCodeMap.put("7", "Held Remote");
	}

	/**
	 * get Text for Dialer Status
	 *
	 * @param statusCode dialer status
	 * @return Status code
	 */
	@SuppressWarnings({ "nls" })
	private static String getTextForDialerStatus(final String statusCode)
	{
		if (_statusCodeMap.containsKey(statusCode))
			return _statusCodeMap.get(statusCode);

		// An unknown code is logged and gives an empty string.
		BannerLogger.logit(String.format("Dialer Status code #%s is unknown", statusCode));
		return "";
	}

	/**
	 * Create CallStatus ParameterList
	 *
	 * @param statusCode Call Status Code
	 * @return ParameterList for CallStatus (format is code: plus text: for the status
	 */
	public static String[] createParameterListCallStatus(final String statusCode)
	{
		// Here an unknown code gives null as the text, not an empty string, and nothing is logged.
		return new String[] { statusCode, _statusCodeMap.get(statusCode) };
	}
}
