package com.evvato.itgCommon.moduleCommon.networkUtils.snmp;

/**
 * A value or OID that does not fit the SNMP type it is given to.
 */
public class SNMPBadValueException extends Exception
{
	/**
	 * Checked, so every caller of setValue or decode must handle it.
	 */
	public SNMPBadValueException(String message)
	{
		super(message);
	}
}
