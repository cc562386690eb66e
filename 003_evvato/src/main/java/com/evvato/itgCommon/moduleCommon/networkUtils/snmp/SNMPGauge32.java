package com.evvato.itgCommon.moduleCommon.networkUtils.snmp;

import java.math.BigInteger;

public class SNMPGauge32 extends SNMPInteger 
	{
    /**
     * Values above this are clamped to it rather than wrapped.
     */
    private static BigInteger	maxValue = new BigInteger("4294967295");
	
	/**
	 * Constructs an object from the BER encoded value
	 * @param enc The encoding
	 */
	protected SNMPGauge32(byte enc[]) throws SNMPBadValueException
		{
		tag = 66;
		extractValueFromBEREncoding(enc);
		// min() clamps large values, so 5000000000 becomes 4294967295. Negative values are kept as
		// they are.
		value = value.min(maxValue);
		}
	
	/** 
	 * Creates a new SNMPGauge32 class
	 */
	public SNMPGauge32()
		{
		this(0L);
		}
	
	/**
	 * Creates a new SNMPGauge32 class with a value
	 * @param newValue the value to initialize the gauge to.
	 */
	public SNMPGauge32(long newValue)
		{
		tag = 66;
		value = new BigInteger(new Long(newValue).toString());
		// Unlike the counters, a negative long stays negative here.
		value = value.min(maxValue);
		}
	
	/**
	 * Sets the value of the gauge
	 * @param newValue the new gauge value
	 * @exception Throws SNMPBadValueException if Object is not a BigInteger, Integer or String
	 */
	public void setValue(Object newValue) throws SNMPBadValueException
		{
		// Integer is accepted but Long is not; a String that is not a number throws
		// NumberFormatException.
		if(newValue instanceof BigInteger)
			{
		    value = (BigInteger) newValue;
			value = value.min(maxValue);
			} 
		else if(newValue instanceof Integer)
			{
			value = new BigInteger(newValue.toString());
			value = value.min(maxValue);
			}
		else if(newValue instanceof String)
			{
			value = new BigInteger((String)newValue);
			value = value.min(maxValue);
			}
		else
			{
			throw new SNMPBadValueException(" Gauge32: bad object supplied to set value ");
			} // end of else
		}
	}
