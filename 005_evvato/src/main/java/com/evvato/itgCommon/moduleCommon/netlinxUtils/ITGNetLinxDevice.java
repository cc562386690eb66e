/*
 * Wraps NetLinxDevice with channel and level counts that start at 255 and 8 and can only grow.
 */
package com.evvato.itgCommon.moduleCommon.netlinxUtils;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.da.NetLinxDevice;

public class ITGNetLinxDevice extends NetLinxDevice implements IITGNetLinxDevice {

	private int _channelCount = 255;
	private int _levelCount = 8;

	public ITGNetLinxDevice() {
		super();
	}

	public ITGNetLinxDevice( DPS dps, boolean virtDevice ) {
		super( dps, virtDevice );
	}

	public int getChannelCount() {
		return _channelCount;
	}

	public int getLevelCount() {
		return _levelCount;
	}

	/**
	 * A count at or below the current one is ignored. For example, 300 raises it, pushes it to the
	 * superclass and re-runs initialize and notifyOnline, while 100 does nothing.
	 */
	public void setChannelCount( int channelCount ) {
		if( channelCount > _channelCount ) {
			_channelCount = channelCount;
			super.setChannelCount( channelCount );
			initialize();
			notifyOnline();
		}
	}

	public void setLevelCount( int levelCount ) {
		if( levelCount > _levelCount ) {
			_levelCount = levelCount;
			super.setLevelCount( levelCount );
			initialize();
			notifyOnline();
		}
	}

	public NetLinxDevice getNetLinxDevice() {
		return this;
	}

}
