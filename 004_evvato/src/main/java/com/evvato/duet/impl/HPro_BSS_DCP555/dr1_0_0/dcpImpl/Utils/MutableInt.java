package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.Utils;

/**
 * Mutable int support code
 *
 */
public class MutableInt
{
	/** value */
	private int value = 1; // note that we start at 1 since we're counting

	/**
	 * increment value
	 */
	public void increment()
	{
		++value;
	}

	/**
	 * get value
	 *
	 * @return value
	 */
	public int get()
	{
		return value;
	}
}
