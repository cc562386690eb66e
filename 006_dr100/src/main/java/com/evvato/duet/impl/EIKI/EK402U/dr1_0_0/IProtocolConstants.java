/*
 * Upper limits for picture adjustments: sharpness tops out at 31, the rest at 100.
 */
package com.evvato.duet.impl.EIKI.EK402U.dr1_0_0;

public interface IProtocolConstants
{

	int MAX_BRIGHTNESS = 100;
	
	int MAX_CONTRAST = 100;
	
	int MAX_TINT = 100;
	
	int MAX_COLOR = 100;
	
	int MAX_SHARPNESS = 31;
	
}
