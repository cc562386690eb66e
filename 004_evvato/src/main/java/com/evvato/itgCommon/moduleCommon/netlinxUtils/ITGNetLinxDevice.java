package com.evvato.itgCommon.moduleCommon.netlinxUtils;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.itgCommon.lang.concurrents.SynchronizedInt;

/**
 * Channel and level counts are held in SynchronizedInt so the getters can be read from other
 * threads while a setter runs; the counts only ever grow.
 */
public class ITGNetLinxDevice  extends NetLinxDevice implements IITGNetLinxDevice
{
  //~ Instance Fields --------------------------------------------------------
  private final SynchronizedInt  _channelCount = new SynchronizedInt(255);
  /**
   * The defaults 255 channels and 8 levels are what getChannelCount and getLevelCount report until
   * a larger value is set.
   */
  private final SynchronizedInt  _levelCount   = new SynchronizedInt(8);

  /**
   * Creates a new ITGNetLinxDevice object.
   */
  public ITGNetLinxDevice()
  {
    super();
  }

  /**
   * Creates a new ITGNetLinxDevice object.
   *
   * @param dps The DPS for this Channel Device
   * @param virtualDevice True if this is a virtual device
   */
  public ITGNetLinxDevice(DPS dps,
                         boolean virtualDevice)
  {
    super(dps, virtualDevice);
  }

  //~ Methods ----------------------------------------------------------------

  /**
   * @see com.evvato.itgCommon.moduleCommon.netlinxUtils.IITGNetLinxDevice#getChannelCount()
   */
  public int getChannelCount()
  {
    return(_channelCount.get());
  }

  /**
   * Gets the LevelCount property.
   *
   * @see com.evvato.itgCommon.moduleCommon.netlinxUtils.IITGNetLinxDevice#getLevelCount()
   */
  public int getLevelCount()
  {
    return(_levelCount.get());
  }

  /**
   * @see com.evvato.itgCommon.moduleCommon.netlinxUtils.IITGNetLinxDevice#getNetLinxDevice()
   */
  public NetLinxDevice getNetLinxDevice()
  {
    return(this);
  }

  /**
   * When this is set, the <c>channelCount</c> is reset and this device is re-initialized.
   *
   * @param channelCount If larger than the current channel count (default 255, 0xFF) then channelCount is
   * set to this and this device is re-initialized.
   *
   * @see com.evvato.itgCommon.moduleCommon.netlinxUtils.IITGNetLinxDevice#setChannelCount(int)
   */
  public void setChannelCount(int channelCount)
  {
    // Only a larger count is applied; an equal, smaller, zero or negative value is ignored and the
    // device is left as it is.
    if(channelCount > getChannelCount())
    {
      _channelCount.set(channelCount);
      // The superclass is handed the value just stored rather than the argument, so both sides
      // hold the same number.
      super.setChannelCount(getChannelCount());
      // The channel count can't be changed without re-initializing the device
      this.initialize();
      // Going online again after initialize lets listeners see the device with its new channel
      // range.
      notifyOnline();
    }
  }
  /**
   * Sets the LevelCount property.
   *
   * @param levelCount If larger than the current level count (default 8) then levelCount is set to this
   * and the device is re-initialized.
   *
   * @see com.evvato.itgCommon.moduleCommon.netlinxUtils.IITGNetLinxDevice#setLevelCount(int)
   */  public void setLevelCount(int levelCount)
   {
    // As with channels, a level count can only grow; anything not above the current count is a
    // no-op.
    if(levelCount > getLevelCount()){
      _levelCount.set(levelCount);
      super.setLevelCount(getLevelCount());
      // The level count can't be changed without re-initializing the device
      this.initialize();
      // Re-announcing the device after re-initializing makes the new level count take effect for
      // listeners.
      notifyOnline();
    }
  }
}
