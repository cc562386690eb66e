package com.evvato.itgCommon.moduleCommon.netlinxUtils;

import com.evvato.duet.da.NetLinxDevice;

/**
 * Interface implemented by a Virtual NetLinx Channel Device.
 */
public interface IITGNetLinxDevice extends IIcspNetLinxDevice
{
  /** Gets the number of channels to simulate **/
  public int getChannelCount();

  /** Gets the number of levels to simulate **/
  public int getLevelCount();

  /** Gets a reference to this NetLinxDevice Class*/
  public NetLinxDevice getNetLinxDevice();

  /** Set the number of channels for this virtual device **/
  public void setChannelCount(int channelCount);

  /** Set the number of levels for this virtual device **/
  public void setLevelCount(int levelCount);
}
