/*
 * Extends the base device contract with channel and level counts and access to the device as a
 * NetLinxDevice.
 */
package com.evvato.itgCommon.moduleCommon.netlinxUtils;

import com.evvato.duet.da.NetLinxDevice;

public interface IITGNetLinxDevice extends IIcspNetLinxDevice {
	public int getChannelCount();

	public int getLevelCount();

	public void setChannelCount(int channelCount);

	public void setLevelCount(int levelCount);

	public NetLinxDevice getNetLinxDevice();

}
