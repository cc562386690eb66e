package com.evvato.itgCommon.moduleCommon.networkUtils.snmp;

import java.math.BigInteger;

public class SNMPCounter64 extends SNMPInteger 
	{

    /**
     * All values are reduced modulo this number.
     */
    private static BigInteger	maxValue = BigInteger.ONE.shiftLeft(64);

	protected SNMPCounter64(byte enc[]) throws SNMPBadValueException
		{
		tag = 70;
		extractValueFromBEREncoding(enc);
		// Decoded values are wrapped. For example, maxValue + 5 becomes 5.
		value = value.mod(maxValue);
		}
	
	/** 
	 * Creates a new SNMPCounter64 class
	 */
	public SNMPCounter64()
		{
		this(0L);
		}
	
	/**
	 * Creates a new SNMPCounter64 class with a value
	 * @param newValue the value to initialize the counter to.
	 */
	public SNMPCounter64(long newValue)
		{
		tag = 70;
		value = new BigInteger(new Long(newValue).toString());
		// A negative long becomes non-negative, because BigInteger.mod always returns 0 up to
		// maxValue - 1.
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
			throw new SNMPBadValueException(" Counter64: bad object supplied to set value ");
			} // end of else
		}
	}
