/*
 * Extends NetLinxDevice so that its channel and level counts only grow. The counts are kept in
 * SynchronizedInt fields that start at 255 channels and 8 levels. Each setter that raises a count
 * or changes level types first updates the parent device, then calls initialize and notifyOnline,
 * so the device is rebuilt and reported online with the new layout. The single-type and no-type
 * overloads all funnel into the int[] versions, and LEVEL_TYPES is used when no type is given.
 */
package com.evvato.itgCommon.moduleCommon.netlinxUtils;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.da.NetLinxDevice;
import EDU.oswego.cs.dl.util.concurrent.SynchronizedInt;

public class ITGNetLinxDevice extends NetLinxDevice implements IITGNetLinxDevice {
	private final SynchronizedInt _channelCount = new SynchronizedInt(255);
	private final SynchronizedInt _levelCount = new SynchronizedInt(8);

	public ITGNetLinxDevice() {
		super();
	}

	public ITGNetLinxDevice(DPS dps, boolean virtualDevice) {
		super(dps, virtualDevice);
	}

	@Override
	public void setLevelType(int level, int[] types) {
		super.setLevelType(level, types);

		// force the object to re-initialize
		initialize();
		notifyOnline();
	}

	@Override
	public void setLevelType(int level, int levelType) {
		setLevelType(level, new int[] { levelType });
	}

	@Override
	public void setLevelType(int level) {
		setLevelType(level, LEVEL_TYPES);
	}

	@Override
	public int getChannelCount() {
		return _channelCount.get();
	}

	@Override
	public int getLevelCount() {
		return _levelCount.get();
	}

	@Override
	public NetLinxDevice getNetLinxDevice() {
		return this;
	}

	@Override
	public void setChannelCount(int channel) {
		// A request at or below the current count is ignored. With 255 channels,
		// setChannelCount(100) changes nothing, while setChannelCount(300) raises the count to 300
		// and re-initializes the device.
		if (channel <= getChannelCount())
			return;

		_channelCount.set(channel);
		super.setChannelCount(getChannelCount());

		// force the object to re-initialize
		initialize();
		notifyOnline();
	}

	@Override
	public void setLevelCount(int level) {
		setLevelCount(level, LEVEL_TYPES);
	}

	@Override
	public void setLevelCount(int level, int levelType) {
		setLevelCount(level, new int[] { levelType });
	}

	@Override
	public void setLevelCount(int level, int[] levelType) {
		// The same grow-only rule applies here: the count and types change only when the requested
		// level count is above the current one.
		if (level <= getLevelCount())
			return;

		_levelCount.set(level);
		super.setLevelCount(getLevelCount());
		// The types go to the level whose number equals the new count, so setLevelCount(10) types
		// level 10. Calling super rather than this class's override means initialize and
		// notifyOnline run only once in this method.
		super.setLevelType(level, levelType);

		// force the object to re-initialize
		initialize();
		notifyOnline();
	}
}
