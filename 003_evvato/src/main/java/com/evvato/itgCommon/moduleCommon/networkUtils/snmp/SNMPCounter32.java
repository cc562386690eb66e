package com.evvato.itgCommon.moduleCommon.networkUtils.snmp;

import java.math.BigInteger;

public class SNMPCounter32 extends SNMPInteger 
	{

    /**
     * All values are reduced modulo this number.
     */
    private static BigInteger	maxValue = new BigInteger("4294967296");

	protected SNMPCounter32(byte enc[]) throws SNMPBadValueException
		{
		tag = 65;
		extractValueFromBEREncoding(enc);
		// Decoded values are wrapped as well. For example, 4294967296 becomes 0.
		value = value.mod(maxValue);
		}
	
	/** 
	 * Creates a new SNMPCounter32 class
	 */
	public SNMPCounter32()
		{
		this(0L);
		}
	
	/**
	 * Creates a new SNMPCounter32 class with a value
	 * @param newValue the value to initialize the counter to.
	 */
	public SNMPCounter32(long newValue)
		{
		tag = 65;
		value = new BigInteger(new Long(newValue).toString());
		// BigInteger.mod never returns a negative number, so -1 becomes 4294967295.
		value = value.mod(maxValue);
		}
	
	/**
	 * Sets the value of the counter
	 * @param newValue the new counter value
	 * @exception Throws SNMPBadValueException if Object is not a BigInteger, Integer or String
	 */
	public void setValue(Object newValue) throws SNMPBadValueException
		{
		// Integer is accepted but Long is not; a String that is not a number throws
		// NumberFormatException.
		if(newValue instanceof BigInteger)
			{
		    value = (BigInteger) newValue;
			value = value.mod(maxValue);
			} 
		else if(newValue instanceof Integer)
			{
			value = new BigInteger(newValue.toString());
			value = value.mod(maxValue);
			}
		else if(newValue instanceof String)
			{
			value = new BigInteger((String)newValue);
			value = value.mod(maxValue);
			}
		else
			{
			throw new SNMPBadValueException(" Counter32: bad object supplied to set value ");
			} // end of else
		}
	}
