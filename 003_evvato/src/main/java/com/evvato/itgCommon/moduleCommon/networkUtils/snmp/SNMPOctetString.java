/*
 * Keeps raw bytes with a BER tag, read from text as ISO-8859-1 or from BER contents via
 * SNMPObject.decode, and shows them as text or, for tag 0x40, as dotted decimal.
 */
package com.evvato.itgCommon.moduleCommon.networkUtils.snmp;

import java.nio.charset.StandardCharsets;

/**
 * An SNMP OCTET STRING (text or bytes); with tag 0x40 an IpAddress, shown dotted.
 */
public class SNMPOctetString extends SNMPObject
{
	protected byte tag = 0x04;

	private byte[] data;

	public SNMPOctetString(String text)
	{
		data = text.getBytes(StandardCharsets.ISO_8859_1);
	}

	SNMPOctetString(byte tag, byte[] enc)
	{
		this.tag = tag;
		// Stored without copying; decode passes a fresh array.
		data = enc;
	}

	public Object getValue()
	{
		return data.clone();
	}

	/** A String or a byte[]. */
	public void setValue(Object newValue) throws SNMPBadValueException
	{
		if (newValue instanceof byte[])
		{
			data = ((byte[]) newValue).clone();
		}
		else if (newValue instanceof String)
		{
			data = ((String) newValue).getBytes(StandardCharsets.ISO_8859_1);
		}
		else
		{
			throw new SNMPBadValueException(" Octet String: bad object supplied to set value ");
		}
	}

	protected byte[] getBEREncoding()
	{
		return encode(tag, data);
	}

	public String toString()
	{
		if (tag == 0x40)
		{
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < data.length; i++)
			{
				sb.append(i > 0 ? "." : "").append(data[i] & 0xff);
			}
			return sb.toString();
		}
		return new String(data, StandardCharsets.ISO_8859_1);
	}
}
