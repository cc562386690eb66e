package com.evvato.itgCommon.moduleCommon.networkUtils.snmp;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * An SNMP value, written and read in BER (tag, length, contents).
 */
public abstract class SNMPObject
{
	public abstract Object getValue();

	public abstract void setValue(Object value) throws SNMPBadValueException;

	/** The whole encoding: tag, length and contents. */
	protected abstract byte[] getBEREncoding();

	/** Tag, length (short or long form) and contents. */
	static byte[] encode(int tag, byte[] contents)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		// Short form holds 0 to 127. The long form is 0x80 or'd with the count of length bytes,
		// then those bytes: 300 gives 82 01 2C.
		if (contents.length < 128)
		{
			out.write(contents.length);
		}
		else
		{
			byte[] len = java.math.BigInteger.valueOf(contents.length).toByteArray();
			// toByteArray adds a 0x00 sign byte when the top bit is set (200 gives 00 C8). BER
			// length bytes are unsigned, so it is dropped: 81 C8.
			int skip = (len[0] == 0) ? 1 : 0;
			out.write(0x80 | (len.length - skip));
			out.write(len, skip, len.length - skip);
		}
		out.write(contents, 0, contents.length);
		return out.toByteArray();
	}

	/** Reads the object that starts at pos[0] of enc and moves pos[0] past it. */
	static SNMPObject decode(byte[] enc, int[] pos) throws SNMPBadValueException
	{
		// The tag and the first length byte must both be present.
		if (pos[0] + 2 > enc.length)
		{
			throw new SNMPBadValueException("BER: truncated encoding");
		}
		int tag = enc[pos[0]++] & 0xff;
		int length = enc[pos[0]++] & 0xff;
		if (length > 127)
		{
			int count = length & 0x7f;
			length = 0;
			for (int i = 0; i < count; i++)
			{
				// A long length whose top bit reaches the int sign comes out negative and is
				// rejected below.
				length = (length << 8) | (enc[pos[0]++] & 0xff);
			}
		}
		if (length < 0 || pos[0] + length > enc.length)
		{
			throw new SNMPBadValueException("BER: length past the end of the encoding");
		}
		// A copy, so the decoded object shares no bytes with the received buffer.
		byte[] contents = Arrays.copyOfRange(enc, pos[0], pos[0] + length);
		pos[0] += length;
		switch (tag)
		{
			case 0x02:
				return new SNMPInteger(contents);
			case 0x04:
			case 0x40:
				return new SNMPOctetString((byte) tag, contents);
			case 0x06:
				return new SNMPObjectIdentifier(contents);
			case 0x41:
				return new SNMPCounter32(contents);
			case 0x42:
				return new SNMPGauge32(contents);
			case 0x43:
				SNMPInteger ticks = new SNMPInteger(contents);
				ticks.tag = 0x43;
				return ticks;
			case 0x46:
				return new SNMPCounter64(contents);
			default:
				// Bit 0x20 is the BER constructed flag.
				if ((tag & 0x20) != 0)
				{
					// any constructed type: a sequence or a PDU
					return new SNMPSequence((byte) tag, contents);
				}
				// NULL, and SNMPv2's noSuchObject, noSuchInstance and endOfMibView
				return new SNMPNull();
		}
	}
}
