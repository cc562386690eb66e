package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.Types;

/**
 * How a value is scaled when crossing between NetLinx and the device.
 */
public enum ScaleFactor
{
	
	/**
	 * Divide by 2 and .toInteger()
	 *
	 */
	BY_2_INT,
	/**
	 * No scaling will take place
	 *
	 */
	NONE;
}
