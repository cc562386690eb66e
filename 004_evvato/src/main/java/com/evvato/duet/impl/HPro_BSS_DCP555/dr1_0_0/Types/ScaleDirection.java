/*
 * Names the direction of a scaling: toward the device or from it.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.Types;

public enum ScaleDirection
{
	
	SCALE_TO_DEVICE, SCALE_FROM_DEVICE;
}
