package com.evvato.itgCommon.moduleCommon.networkUtils.snmp;

import java.math.BigInteger;

/**
 * An SNMP INTEGER, and the base of the other whole-number types (their tag differs).
 */
public class SNMPInteger extends SNMPObject
{
	protected BigInteger value;

	/**
	 * A field rather than fixed per class, so decode can give a plain SNMPInteger another
	 * whole-number tag. equals compares class and value, not tag.
	 */
	protected byte tag = 0x02;

	public SNMPInteger()
	{
		this(0L);
	}

	public SNMPInteger(long newValue)
	{
		value = BigInteger.valueOf(newValue);
	}

	/** From the BER contents (two's complement, high byte first). */
	protected SNMPInteger(byte[] enc) throws SNMPBadValueException
	{
		extractValueFromBEREncoding(enc);
	}

	protected void extractValueFromBEREncoding(byte[] enc) throws SNMPBadValueException
	{
		if (enc.length == 0)
		{
			throw new SNMPBadValueException(" Integer: empty encoding ");
		}
		// Two's complement, high byte first: {0x00, 0x80} is 128, {0x80} is -128.
		value = new BigInteger(enc);
	}

	public Object getValue()
	{
		return value;
	}

	/** A BigInteger, Integer, Long or numeric String. */
	public void setValue(Object newValue) throws SNMPBadValueException
	{
		try
		{
			// A null newValue throws inside the try and comes out as SNMPBadValueException.
			value = (newValue instanceof BigInteger) ? (BigInteger) newValue : new BigInteger(newValue.toString());
		}
		catch (Exception e)
		{
			throw new SNMPBadValueException(" Integer: bad object supplied to set value ");
		}
	}

	protected byte[] getBEREncoding()
	{
		// Shortest two's complement form: 128 encodes as 00 80, since a lone 0x80 would read back
		// as -128.
		return encode(tag, value.toByteArray());
	}

	public boolean equals(Object other)
	{
		return (other != null) && getClass().equals(other.getClass()) && value.equals(((SNMPInteger) other).value);
	}

	public int hashCode()
	{
		return value.hashCode();
	}

	public String toString()
	{
		return value.toString();
	}
}
