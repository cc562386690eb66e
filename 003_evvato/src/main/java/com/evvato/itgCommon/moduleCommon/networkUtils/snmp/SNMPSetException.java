package com.evvato.itgCommon.moduleCommon.networkUtils.snmp;

/**
 * An agent answered a set request with an error status.
 */
public class SNMPSetException extends Exception
{
	/**
	 * Made from the message of the SNMPGetException the request threw.
	 */
	public SNMPSetException(String message)
	{
		super(message);
	}
}
