/*
 * Declares the contract for a NetLinx device wrapper that tracks its channel and level counts,
 * assigns level types per level, and returns the underlying NetLinxDevice for APIs that need the
 * concrete class.
 */
package com.evvato.itgCommon.moduleCommon.netlinxUtils;

import com.evvato.duet.da.NetLinxDevice;

public interface IITGNetLinxDevice extends IIcspNetLinxDevice {
	/**
	 * Default set of level types that the implementation applies when a level setter is given no
	 * type.
	 */
	public static final int[] LEVEL_TYPES = { 32, 33, 64, 79, 143 };

	public int getChannelCount();

	public int getLevelCount();

	public NetLinxDevice getNetLinxDevice();

	public void setChannelCount(int channelCount);

	public void setLevelCount(int levelCount);

	public void setLevelCount(int levelCount, int levelType);

	public void setLevelCount(int levelCount, int[] levelType);

	public void setLevelType(int level);

	public void setLevelType(int level, int levelType);

	public void setLevelType(int level, int[] levelType);
}
