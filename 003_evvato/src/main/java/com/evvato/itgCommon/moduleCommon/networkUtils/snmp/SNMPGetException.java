package com.evvato.itgCommon.moduleCommon.networkUtils.snmp;

/**
 * An agent answered a get request with an error status.
 */
public class SNMPGetException extends Exception
{
	/**
	 * A failed set request rethrows this as SNMPSetException.
	 */
	public SNMPGetException(String message)
	{
		super(message);
	}
}
