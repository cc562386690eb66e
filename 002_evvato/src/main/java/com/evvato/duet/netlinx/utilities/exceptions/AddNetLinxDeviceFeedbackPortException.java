package com.evvato.duet.netlinx.utilities.exceptions;

import com.evvato.itgCommon.lang.text.StringUtils;

/**
 * Thrown by addNetLinxDeviceReference() when the feedback port is invalid.
 * 
 * Must be between 1 > 65536.
 * 
 **/
public class AddNetLinxDeviceFeedbackPortException extends RuntimeException
{
	private static final long	serialVersionUID	= -3892726068603960478L;

	public AddNetLinxDeviceFeedbackPortException()
	{
		this(null);
	}

	public AddNetLinxDeviceFeedbackPortException(String details)
	{
		// A null or blank detail leaves only the fixed text followed by one trailing space. Any
		// other detail is trimmed and appended after a single space.
		super(String.format("%s %s", "Feedback port must be between 1 > 65536.", (StringUtils.isBlank(details) ? "" : details).trim()));
	}
}
