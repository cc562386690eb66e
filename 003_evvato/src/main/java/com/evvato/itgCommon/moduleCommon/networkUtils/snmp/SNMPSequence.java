/*
 * Holds an ordered list of child objects under one constructed tag. Encoding concatenates the
 * children's encodings inside one tag and length, and decoding reads the children one after
 * another with SNMPObject.decode, recursing for nested sequences.
 */
package com.evvato.itgCommon.moduleCommon.networkUtils.snmp;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * An SNMP SEQUENCE of objects (also used for a PDU, whose tag differs).
 */
public class SNMPSequence extends SNMPObject
{
	protected byte tag = 0x30;

	protected List<SNMPObject> items = new ArrayList<SNMPObject>();

	public SNMPSequence()
	{
	}

	/** From the BER contents. */
	protected SNMPSequence(byte tag, byte[] enc) throws SNMPBadValueException
	{
		this.tag = tag;
		int[] pos = { 0 };
		// Each decode moves pos[0] past one child, so the loop ends exactly at the end of the
		// contents.
		while (pos[0] < enc.length)
		{
			items.add(decode(enc, pos));
		}
	}

	public void addSNMPObject(SNMPObject item)
	{
		items.add(item);
	}

	public SNMPObject getSNMPObjectAt(int index)
	{
		return items.get(index);
	}

	public int size()
	{
		return items.size();
	}

	public Object getValue()
	{
		// A shallow copy: the list is new, but the children are shared.
		return new ArrayList<SNMPObject>(items);
	}

	/** A List of SNMPObject. */
	public void setValue(Object newValue) throws SNMPBadValueException
	{
		if (!(newValue instanceof List))
		{
			throw new SNMPBadValueException(" Sequence: bad object supplied to set value ");
		}
		// Every item is checked before items is replaced, so a rejected list leaves the sequence
		// unchanged.
		List<SNMPObject> newItems = new ArrayList<SNMPObject>();
		for (Object item : (List<?>) newValue)
		{
			if (!(item instanceof SNMPObject))
			{
				throw new SNMPBadValueException(" Sequence: bad object supplied to set value ");
			}
			newItems.add((SNMPObject) item);
		}
		items = newItems;
	}

	protected byte[] getBEREncoding()
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (SNMPObject item : items)
		{
			byte[] enc = item.getBEREncoding();
			out.write(enc, 0, enc.length);
		}
		return encode(tag, out.toByteArray());
	}

	public String toString()
	{
		return items.toString();
	}
}
