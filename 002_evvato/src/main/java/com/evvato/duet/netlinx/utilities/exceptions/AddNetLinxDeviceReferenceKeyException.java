/*
 * Unchecked exception whose message is the fixed text "ReferenceKey is invalid." plus a space and
 * the trimmed details; blank details become an empty string, so the message then ends in one
 * space.
 */
package com.evvato.duet.netlinx.utilities.exceptions;

import com.evvato.itgCommon.lang.text.StringUtils;

/**
 * Thrown by addNetLinxDeviceReference() when the reference key is invalid.
 **/
public class AddNetLinxDeviceReferenceKeyException extends RuntimeException
{
	private static final long	serialVersionUID	= 3451196348174909907L;

	public AddNetLinxDeviceReferenceKeyException()
	{
		this(null);
	}

	public AddNetLinxDeviceReferenceKeyException(String details)
	{
		super(String.format("%s %s", "ReferenceKey is invalid.", (StringUtils.isBlank(details) ? "" : details).trim()));
	}
}
