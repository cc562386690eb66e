/*
 * Adapts framework display calls for this projector into Command frames. The constructor takes the
 * owning EIKIVideoProjector, resets the base component and registers the six supported aspect
 * ratios with display labels. Each picture setter or adjuster returns at once when no module is
 * set, logs the call, checks its range where it has one, and then calls one method on
 * module._command, which formats and queues the frame. Exceptions from those calls are caught,
 * logged and, when debug logging is on, printed with their stack trace, so none reach the caller.
 */
package com.evvato.duet.impl.EIKI.EK402U.dr1_0_0;

import com.evvato.duet.devicesdk.component.IDisplayComponent;
import com.evvato.duet.devicesdk.type.AspectRatio;
import com.evvato.duet.devicesdk.type.MultiScreenSelect;
import com.evvato.duet.devicesdk.type.VideoType;
import com.evvato.itgCommon.duetComponents.display.ITGDisplayComponent;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

public class EIKIDisplayComponentImpl extends ITGDisplayComponent
{
	private EIKIVideoProjector module = null;
	private ITGLogger _logger = null;
	int m_nIndex = 1;

	private IITGLogger logger()
	{
		return _logger;
	}

	/**
	 * The caller must be an EIKIVideoProjector, since it is cast to that type and its _command
	 * sends every frame. The logger is created before initComponent because initComponent logs
	 * through it, and base reinitialize runs before the aspect ratios are registered.
	 */
	public EIKIDisplayComponentImpl(IDisplayComponent caller, int index)
	{
		super(caller, index);
		module = (EIKIVideoProjector)caller;
		m_nIndex = index;
		_logger = new ITGLogger(module, this);
		super.reinitialize();
		initComponent();
	}

	private void initComponent()
	{
		if (module != null && logger().doInfo())
			logger().itgLog(3, "PlanarDisplayComponentImpl initComponent() called");

		// The strings passed here are display labels only; the numeric codes sent for each ratio
		// are chosen separately in setAspectRatio.
		try {
			// Add AspectRatio Properties
			/**
			 * FILL = "0";
			 * ASPECT4_3 = "1";
			 * ASPECT16_9 = "2";
			 * LETTERBOX = "3";
			 * NATIVE = "4";
			 * ASPECT2_35 = "5";
			 */
			addAspectRatioProperty(EIKIAspectRatioTSE.FILL ,"FILL");
			addAspectRatioProperty(EIKIAspectRatioTSE.ASPECT4_3 ,"4:3");
			addAspectRatioProperty(EIKIAspectRatioTSE.ASPECT16_9 ,"16:9");
			addAspectRatioProperty(EIKIAspectRatioTSE.LETTERBOX ,"LETTERBOX");
			addAspectRatioProperty(EIKIAspectRatioTSE.NATIVE ,"NATIVE");
			addAspectRatioProperty(EIKIAspectRatioTSE.ASPECT2_35 ,"2:35");

		} catch (Exception e) {
			// A failure while registering skips the remaining registrations, is logged at this
			// point, and does not propagate out of the constructor.
			logger().itgLog(1, new StringBuffer("Exception in EIKIDisplayComponentImpl initComponent: ").append(e.toString()).toString());
			if (logger().doDebug())
				e.printStackTrace();
		}
	}

	public void reinitialize()
	{
		// Delegates to the base class only; initComponent is not called again here.
		super.reinitialize();
	}

	public void setAspectRatio(AspectRatio aspectRatio)
	{
		if (module == null)
			return;

		if (logger().doInfo())
			logger().itgLog(3, new StringBuffer("setAspectRatio(").append(aspectRatio).append(") called").toString());

		try {
			// Each ratio maps to its position in EIKIAspectRatioTSE.VALUES as code 0 to 5; for
			// example ASPECT16_9 sends code 2, framed by Command as ASPC___2. A null ratio throws
			// on equals and is logged by the catch below, and any other unmatched value is logged
			// with nothing sent.
			if (aspectRatio.equals(EIKIAspectRatioTSE.FILL))
				module._command.SET_ASPECT("0");
			else if (aspectRatio.equals(EIKIAspectRatioTSE.ASPECT4_3))
				module._command.SET_ASPECT("1");
			else if (aspectRatio.equals(EIKIAspectRatioTSE.ASPECT16_9))
				module._command.SET_ASPECT("2");
			else if (aspectRatio.equals(EIKIAspectRatioTSE.LETTERBOX))
				module._command.SET_ASPECT("3");
			else if (aspectRatio.equals(EIKIAspectRatioTSE.NATIVE))
				module._command.SET_ASPECT("4");
			else if (aspectRatio.equals(EIKIAspectRatioTSE.ASPECT2_35))
				module._command.SET_ASPECT("5");
			else {
				logger().itgLog(1, new StringBuffer("setAspectRatio: Unexpected value [").append(aspectRatio).append("] in aspectRatio.").toString());
			}

		} catch (Exception e) {
			logger().itgLog(1, new StringBuffer("Exception in setAspectRatio: ").append(e.toString()).toString());
			if (logger().doDebug())
				e.printStackTrace();
		}
	}
	public void setPictureMuteOn(boolean state)
	{
		if (module == null)
			return;

		if (logger().doInfo()) {
			logger().itgLog(3, new StringBuffer("setPictureMuteOn(").append(state).append(") called").toString());
		}
		try {
			// true sends 1 and false sends 0 under code PIMU, framed as PIMU___1 or PIMU___0.
			module._command.SET_BLANK(state ? "1" : "0");

		} catch (Exception e) {
			logger().itgLog(1, new StringBuffer("Exception in setPictureMuteOn: ").append(e.toString()).toString());
			if (logger().doDebug())
				e.printStackTrace();
		}
	}
	public void cycleFreeze()
	{
		if (module == null)
			return;
		if (logger().doInfo())
			logger().itgLog(3, "cycleFreeze() called");
		try {
			// Every call sends the same KYFR___1 frame; no freeze state is kept in this class.
			module._command.CYCLE_FREEZE();
		} catch (Exception e) {
			logger().itgLog(1, new StringBuffer("Exception in cycleFreeze: ").append(e.toString()).toString());
			if (logger().doDebug())
				e.printStackTrace();
		}
	}
	public void setBrightness(int level)
	{
		if (module == null)
			return;
		if (logger().doInfo())
			logger().itgLog(3, new StringBuffer("setBrightness(").append(level).append(") called").toString());
		try {
			// Accepts 0 to 255 inclusive; a value such as 256 or -1 is logged and returns before
			// any frame is queued.
			if (level < 0 || level > 255) {
				logger().itgLog(1, new StringBuffer("setBrightness: level value [").append(level).append("] out of range.").toString());
				return;
			}

			// Command rescales the level through the module's panelRange into the device's
			// brightness range before sending.
			module._command.SET_BRIGHTNESS(level);
		} catch (Exception e) {
			logger().itgLog(1, new StringBuffer("Exception in setBrightness: ").append(e.toString()).toString());
			if (logger().doDebug())
				e.printStackTrace();
		}
	}
	public void adjustBrightness(int offset)
	{
		if (module == null)
			return;

		if (logger().doInfo())
			logger().itgLog(3, new StringBuffer("adjustBrightness(").append(offset).append(") called").toString());
		// Offsets from -255 to 255 pass, but Command uses only their sign: 10 sends BRIT9999,
		// while 0 and -10 both send BRIT8888. This check runs before the try, so a rejected offset
		// is only logged.
		if (offset < -255 || offset > 255) {
			if (module != null)
				logger().itgLog(1, new StringBuffer("adjustBrightness: offset value [").append(offset).append("] out of range.").toString());
			return;
		}

		try {
			module._command.ADJUST_BRIGHTNESS(offset);
		} catch (Exception e) {
			logger().itgLog(1, new StringBuffer("Exception in adjustBrightness: ").append(e.toString()).toString());
			if (logger().doDebug())
				e.printStackTrace();
		}
	}
	public void setContrast(int level)
	{
		if (module == null)
			return;

		if (logger().doInfo())
			logger().itgLog(3, new StringBuffer("setContrast(").append(level).append(") called").toString());
		try {
			// Same 0 to 255 bounds as setBrightness; an out-of-range level sends nothing.
			if (level < 0 || level > 255) {
				logger().itgLog(1, new StringBuffer("setContrast: level value [").append(level).append("] out of range.").toString());
				return;
			}
			module._command.SET_CONTRAST(level);
		} catch (Exception e) {
			logger().itgLog(1, new StringBuffer("Exception in setContrast: ").append(e.toString()).toString());
			if (logger().doDebug())
				e.printStackTrace();
		}
	}
	public void adjustContrast(int offset)
	{
		if (module == null)
			return;

		if (logger().doInfo())
			logger().itgLog(3, new StringBuffer("adjustContrast(").append(offset).append(") called").toString());
		// Same bounds as adjustBrightness; only the offset's sign reaches the CONT frame.
		if (offset < -255 || offset > 255) {
			if (module != null)
				logger().itgLog(1, new StringBuffer("adjustContrast: offset value [").append(offset).append("] out of range.").toString());
			return;
		}
		try {
			module._command.ADJUST_CONTRAST(offset);
		} catch (Exception e) {
			logger().itgLog(1, new StringBuffer("Exception in adjustContrast: ").append(e.toString()).toString());
			if (logger().doDebug())
				e.printStackTrace();
		}
	}
	public void setVideoType(VideoType vt)
	{
	}

	public void setPIPOn(boolean state)
	{
	}

	public void swapPIP()
	{
	}

	public void cyclePIPPosition()
	{
	}

	public void setActiveWindow(MultiScreenSelect msv)
	{
	}

	public void setFreezeOn(boolean state)
	{
	}

	public void setTint(int level)
	{
		if (module == null)
			return;

		if (logger().doInfo())
			logger().itgLog(3, new StringBuffer("setTint(").append(level).append(") called").toString());
		try {
			// Same 0 to 255 bounds; a valid level is rescaled by SET_TINT before TINT is sent.
			if (level < 0 || level > 255) {
				logger().itgLog(1, new StringBuffer("setTint: level value [").append(level).append("] out of range.").toString());
				return;
			}
			module._command.SET_TINT(level);
		} catch (Exception e) {
			logger().itgLog(1, new StringBuffer("Exception in setTint: ").append(e.toString()).toString());
			if (logger().doDebug())
				e.printStackTrace();
		}
	}

	public void adjustTint(int offset)
	{
		if (module == null)
			return;

		if (logger().doInfo())
			logger().itgLog(3, new StringBuffer("adjustTint(").append(offset).append(") called").toString());
		// Same bounds as adjustBrightness; a positive offset sends TINT9999, anything else
		// TINT8888.
		if (offset < -255 || offset > 255) {
			if (module != null)
				logger().itgLog(1, new StringBuffer("adjustTint: offset value [").append(offset).append("] out of range.").toString());
			return;
		}

		try {
			module._command.ADJUST_TINT(offset);
		} catch (Exception e) {
			logger().itgLog(1, new StringBuffer("Exception in adjustTint: ").append(e.toString()).toString());
			if (logger().doDebug())
				e.printStackTrace();
		}
	}

	public void setColor(int level)
	{
		if (module == null)
			return;

		if (logger().doInfo())
			logger().itgLog(3, new StringBuffer("setColor(").append(level).append(") called").toString());
		try {
			// Same 0 to 255 bounds; a valid level is rescaled by SET_COLOR and sent under SATU.
			if (level < 0 || level > 255) {
				logger().itgLog(1, new StringBuffer("setColor: level value [").append(level).append("] out of range.").toString());
				return;
			}

			module._command.SET_COLOR(level);
		} catch (Exception e) {
			logger().itgLog(1, new StringBuffer("Exception in setColor: ").append(e.toString()).toString());
			if (logger().doDebug())
				e.printStackTrace();
		}
	}

	public void adjustColor(int offset)
	{
		if (module == null)
			return;

		if (logger().doInfo())
			logger().itgLog(3, new StringBuffer("adjustColor(").append(offset).append(") called").toString());
		// Same bounds as adjustBrightness; only the offset's sign reaches the SATU frame.
		if (offset < -255 || offset > 255) {
			if (module != null)
				logger().itgLog(1, new StringBuffer("adjustColor: offset value [").append(offset).append("] out of range.").toString());
			return;
		}

		try {
			module._command.ADJUST_COLOR(offset);
		} catch (Exception e) {
			logger().itgLog(1, new StringBuffer("Exception in adjustColor: ").append(e.toString()).toString());
			if (logger().doDebug())
				e.printStackTrace();
		}
	}

	public void setSharpness(int level)
	{
		if (module == null)
			return;

		if (logger().doInfo())
			logger().itgLog(3, new StringBuffer("setSharpness(").append(level).append(") called").toString());
		try {
			// Same 0 to 255 bounds; a valid level is rescaled by SET_SHARPNESS and sent under
			// SHRP.
			if (level < 0 || level > 255) {
				logger().itgLog(1, new StringBuffer("setSharpness: level value [").append(level).append("] out of range.").toString());
				return;
			}
			module._command.SET_SHARPNESS(level);
		} catch (Exception e) {
			logger().itgLog(1, new StringBuffer("Exception in setSharpness: ").append(e.toString()).toString());
			if (logger().doDebug())
				e.printStackTrace();
		}
	}

	public void adjustSharpness(int offset)
	{
		if (module == null)
			return;

		if (logger().doInfo())
			logger().itgLog(3, new StringBuffer("adjustSharpness(").append(offset).append(") called").toString());
		// Same bounds as adjustBrightness; a positive offset sends SHRP9999, while zero or a
		// negative offset sends SHRP8888.
		if (offset < -255 || offset > 255) {
			if (module != null)
				logger().itgLog(1, new StringBuffer("adjustSharpness: offset value [").append(offset).append("] out of range.").toString());
			return;
		}

		try {
			module._command.ADJUST_SHARPNESS(offset);
		} catch (Exception e) {
			logger().itgLog(1, new StringBuffer("Exception in adjustSharpness: ").append(e.toString()).toString());
			if (logger().doDebug())
				e.printStackTrace();
		}
	}
}
