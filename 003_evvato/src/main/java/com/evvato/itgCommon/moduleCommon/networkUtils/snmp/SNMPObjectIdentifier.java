/*
 * Holds an object identifier as an array of non-negative arcs and converts it between dotted text,
 * a long array and BER contents. Text and long arrays enter through setValue, BER contents through
 * the byte-array constructor that SNMPObject.decode calls. getBEREncoding and toString write the
 * arcs back out, and getValue returns a copy so callers cannot alter the arcs.
 */
package com.evvato.itgCommon.moduleCommon.networkUtils.snmp;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * An SNMP OBJECT IDENTIFIER, e.g. "1.3.6.1.2.1.1.1.0". An empty or null text gives the empty OID.
 */
public class SNMPObjectIdentifier extends SNMPObject
{
	private long[] digits = new long[0];

	public SNMPObjectIdentifier(String digitString) throws SNMPBadValueException
	{
		setValue(digitString);
	}

	/** From the BER contents. */
	protected SNMPObjectIdentifier(byte[] enc) throws SNMPBadValueException
	{
		// Each subidentifier ends on a byte with the high bit clear, so there are at most
		// enc.length of them; the first expands to two arcs, hence the extra slot.
		long[] parts = new long[enc.length + 1];
		int count = 0;
		long sub = 0;
		for (int i = 0; i < enc.length; i++)
		{
			// Seven bits per byte, high group first: bytes 0x81 0x48 give (1 << 7) | 72 = 200.
			sub = (sub << 7) | (enc[i] & 0x7f);
			if ((enc[i] & 0x80) == 0)
			{
				// Example: contents 0x2B give sub 43, so arcs 1 and 3; sub 120 gives min(3, 2) = 2
				// and 120 - 80 = 40.
				if (count == 0)
				{
					// the first subidentifier holds the first two arcs: 40 * first + second
					parts[count++] = Math.min(sub / 40, 2);
					parts[count++] = sub - 40 * parts[0];
				}
				else
				{
					parts[count++] = sub;
				}
				sub = 0;
			}
		}
		digits = Arrays.copyOf(parts, count);
	}

	public Object getValue()
	{
		return digits.clone();
	}

	/** A dotted String ("1.3.6.1", a leading dot allowed) or a long[]. */
	public void setValue(Object newValue) throws SNMPBadValueException
	{
		if (newValue instanceof long[])
		{
			digits = ((long[]) newValue).clone();
			return;
		}
		String text = (newValue == null) ? "" : newValue.toString().trim();
		if (text.startsWith("."))
		{
			text = text.substring(1);
		}
		if (text.length() == 0)
		{
			digits = new long[0];
			return;
		}
		// The -1 limit keeps empty pieces, so "1..3" or "1.3." fail in parseLong instead of having
		// the empty piece dropped.
		String[] parts = text.split("\\.", -1);
		long[] newDigits = new long[parts.length];
		try
		{
			for (int i = 0; i < parts.length; i++)
			{
				newDigits[i] = Long.parseLong(parts[i]);
				if (newDigits[i] < 0)
				{
					throw new NumberFormatException(parts[i]);
				}
			}
		}
		catch (NumberFormatException e)
		{
			throw new SNMPBadValueException(" Object Identifier: bad string supplied to set value: " + text);
		}
		digits = newDigits;
	}

	protected byte[] getBEREncoding()
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// For a one-arc OID the loop still runs once, encoding 40 * first; an empty OID encodes as
		// empty contents.
		for (int i = 1; i < Math.max(digits.length, 2) && digits.length > 0; i++)
		{
			// the first two arcs share one subidentifier: 40 * first + second
			long sub = (i == 1) ? digits[0] * 40 + (digits.length > 1 ? digits[1] : 0) : digits[i];
			int groups = 1;
			while ((sub >> (7 * groups)) != 0)
			{
				groups++;
			}
			for (int g = groups - 1; g >= 0; g--)
			{
				out.write((int) ((sub >> (7 * g)) & 0x7f) | (g > 0 ? 0x80 : 0));
			}
		}
		return encode(0x06, out.toByteArray());
	}

	public boolean equals(Object other)
	{
		return (other instanceof SNMPObjectIdentifier) && Arrays.equals(digits, ((SNMPObjectIdentifier) other).digits);
	}

	public int hashCode()
	{
		return Arrays.hashCode(digits);
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length; i++)
		{
			sb.append(i > 0 ? "." : "").append(digits[i]);
		}
		return sb.toString();
	}
}
