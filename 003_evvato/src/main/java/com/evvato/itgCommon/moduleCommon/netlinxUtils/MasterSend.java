/*
 * Provides static wrappers that forward one action each to a NetLinxDevice: output channel on/off,
 * push/release through the input channel, command and string sends, and level sends. The two level
 * overloads wrap the value in a Level object, created with 0L, before calling sendLevel.
 */
package com.evvato.itgCommon.moduleCommon.netlinxUtils;

import com.evvato.duet.core.master.netlinx.Level;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLoggerType;

public class MasterSend {
	public static void MasterChannelOff(NetLinxDevice nlDev, int nChan) {
		nlDev.off(nChan);
	}

	public static void MasterChannelOn(NetLinxDevice nlDev, int nChan) {
		nlDev.on(nChan);
	}

	public static void MasterSendCommand(NetLinxDevice nlDev, String strCmd) {
		nlDev.sendCommand(strCmd);
	}

	public static void MasterSendLevel(NetLinxDevice nlDev, int nLevel,
			float fVal) {
		// If setVal throws, the failure is logged with the device DPS, the level number and the
		// value, and sendLevel still runs with this Level object.
		Level nlLevel = new Level(0L);
		try {
			nlLevel.setVal(fVal);
		} catch (Exception e) {
			BannerLogger.logit(new StringBuffer("MasterSendLevel(").append(nlDev.getDPS().toString()).append(",").append(nLevel).append(",").append(fVal).append(") errored : ").append(e.toString()).toString(), BannerLoggerType.XXXX);
		}
		nlDev.sendLevel(nLevel, nlLevel);
	}

	public static void MasterSendLevel(NetLinxDevice nlDev, int nLevel,
			int nVal) {
		// Integer counterpart of the float overload above, with the same behaviour when setVal
		// throws.
		Level nlLevel = new Level(0L);
		try {

			nlLevel.setVal(nVal);
		} catch (Exception e) {

			BannerLogger.logit(new StringBuffer("MasterSendLevel(").append(nlDev.getDPS().toString()).append(",").append(nLevel).append(",").append(nVal).append(") errored : ").append(e.toString()).toString(), BannerLoggerType.XXXX);
		}
		nlDev.sendLevel(nLevel, nlLevel);
	}

	public static void MasterSendPush(NetLinxDevice nlDev, int nChan) {
		// A push is raised on the input channel, not the output channel that MasterChannelOn
		// drives.
		nlDev.onInputChannel(nChan);
	}

	public static void MasterSendRelease(NetLinxDevice nlDev, int nChan) {
		nlDev.offInputChannel(nChan);
	}

	public static void MasterSendString(NetLinxDevice nlDev, String strSend) {
		nlDev.sendString(strSend);
	}

}
