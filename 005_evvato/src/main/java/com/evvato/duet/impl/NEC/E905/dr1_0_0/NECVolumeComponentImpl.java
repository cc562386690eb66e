/*
 * Controls an NEC monitor's volume on top of the framework volume component. setVolume takes a
 * 0–255 level, rescales it into this component's 0..MAX_VOLUME range and sends it through the
 * monitor's command object. Ramping uses a Ramp built with this component as its RampListener:
 * setVolumeRamp takes the first step, and handleRampEvent takes each later step until the level
 * reaches 0 or 255. updateVolumeRamp stops the comm manager's polling while a ramp runs up or
 * down, and restarts it for any other value. The NECMonitor passed in as caller is shared for
 * commands, logging and polling control.
 */
package com.evvato.duet.impl.NEC.E905.dr1_0_0;

import com.evvato.duet.devicesdk.component.IVolumeComponent;
import com.evvato.duet.devicesdk.component.VolumeComponentImpl;
import com.evvato.duet.devicesdk.type.LevelRamp;
import com.evvato.itgCommon.duetComponents.ramp.IRamp;
import com.evvato.itgCommon.duetComponents.ramp.Ramp;
import com.evvato.itgCommon.duetComponents.ramp.RampListener;
import com.evvato.itgCommon.duetComponents.range.Range;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

public class NECVolumeComponentImpl extends VolumeComponentImpl implements RampListener, IProtocolConstants
{
	private NECMonitor module = null;
    private ITGLogger _logger = null;
	private IRamp volumeRamp = null;
    /**
     * Step that handleRampEvent passes to adjustVolume when the ramp has no range. It defaults to
     * 1 but is set to 5 by initComponent through createVolumeRamp(offset, rampSpeed).
     */
    private int VolumeLevelOffset = 1;
	
	/**
	 * Holds the index given to the two-argument constructor, or 1 otherwise.
	 */
	private int m_nIndex = 1;
	/**
	 * Created on the first call to getVolumeRange and reused after that.
	 */
	Range VOLUMERange = null;


    public NECVolumeComponentImpl(IVolumeComponent caller)
    {
        super(caller);
        // The caller must be an NECMonitor, or the cast throws ClassCastException.
        module = (NECMonitor)caller;
        _logger = new ITGLogger(module, this);
        super.reinitialize();
		// Runs after reinitialize, so the ramp is created with offset 5 and speed 600.
		initComponent();
    }
    public NECVolumeComponentImpl(IVolumeComponent caller, int index)
    {
        super(caller,index);
        module = (NECMonitor)caller;
		m_nIndex = index;
		_logger = new ITGLogger(module,this);
        super.reinitialize();
		initComponent();
    }
	public void initComponent()
	{
		// simple volume ramp without the fast ramp option
		createVolumeRamp(5, 600);
	}
	
	private IITGLogger logger() { return _logger;}   

    protected final void createVolumeRamp(int rampSpeed)
    {
		if(module == null) { 
			return; 
		}
        if (logger().doInfo())
            logger().itgLog(3, "createVolumeRamp(" + rampSpeed + ") called");
        // The speed must be between 200 and 12000. For example, 150 is logged and no ramp is made.
        if (rampSpeed < 200 || rampSpeed > 12000)
        {
            logger().itgLog(1, "createVolumeRamp: rampSpeed value [" + rampSpeed + "] out of range.");
            return;
        }
        // Only the first successful call creates the ramp, so a later call with another speed is
        // ignored.
        if (volumeRamp == null)
            volumeRamp = new Ramp(this, rampSpeed, logger());
    }

    protected final void createVolumeRamp(int offset, int rampSpeed)
    {
		if(module == null) { 
			return; 
		}
        if (logger().doInfo())
            logger().itgLog(3, "createVolumeRamp(" + offset + "," + rampSpeed + ") called");
        // The offset must lie between -255 and 255.
        if (offset < -255 || offset > 255)
        {
            logger().itgLog(1, "createVolumeRamp: offset value [" + offset + "] out of range.");
            return;
        }
        if (rampSpeed < 200 || rampSpeed > 12000)
        {
            logger().itgLog(1, "createVolumeRamp: rampSpeed value [" + rampSpeed + "] out of range.");
            return;
        } else
        {
            // The offset is stored even when a ramp already exists. Only the creation of the ramp
            // is skipped.
            VolumeLevelOffset = offset;
            if (volumeRamp == null)
                volumeRamp = new Ramp(this, rampSpeed, logger());
            return;
        }
    }

    protected final void createVolumeRamp(double min, double max, double step, int rampSpeed)
    {
		if(module == null) { 
			return; 
		}
        if (logger().doInfo())
            logger().itgLog(3, "createVolumeRamp(" + min + "," + max + "," + step + "," + rampSpeed + ")  called");
        if (rampSpeed < 200 || rampSpeed > 12000)
        {
            logger().itgLog(1, "createVolumeRamp: rampSpeed value [" + rampSpeed + "] out of range.");
            return;
        }
        if (volumeRamp == null)
            volumeRamp = new Ramp(this, min, max, step, rampSpeed, logger());
    }

    // adjustVolume takes an "offset" input to bring the volume to the desired level.
    public void adjustVolume(int offset)
    {
		if(module == null) { 
			return; 
		}
       	if (logger().doInfo())
            logger().itgLog(3, "adjustVolume(" + offset + ") called");
        try
        {
            // Turns mute off before the level moves.
            if (isVolumeMuteOn())
                cycleVolumeMute();
            // Asks the monitor to compute the new level from the current volume, using bounds 0 to
            // 64, step 1 and the given offset. The result is truncated to int and still passes
            // through setVolume's 0–255 check.
            setVolume((int) module.adjustLevel(getVolume(), 0.0D, 64D, 1.0D, offset));
        }
        catch (Exception e)
        {
            logger().itgLog(1, "Exception in adjustVolume: " + e.toString());
			if(logger().doDebug())
            	e.printStackTrace();
        }
    }
    public void setVolume(int level)
    {
		if(module == null) { 
			return; 
		}	
        if (logger().doInfo())
            logger().itgLog(3, "setVolume(" + level + ") called");
        // Levels outside 0–255 are logged and dropped, and no command is sent.
        if (level < 0 || level > 255)
        {
            logger().itgLog(1, "setVolume: level value [" + level + "] out of range.");
            return;
        }
        try
        {
	        // Loads the level into the monitor's shared panelRange and then reads it back scaled
	        // to this component's range. The scaled value, not the raw level, is what the device
	        // receives.
	        module.panelRange.setCurrentValue(level);
			level = (int)getVolumeRange().getScaledValue(module.panelRange);
            module._command.SET_VOLUME(level);
        }
        catch (Exception e)
        {
			logger().itgLog(1, "Exception in setVolume: " + e.toString());
            if(module != null)
            	if(logger().doDebug())
                	e.printStackTrace();
        }
    }
    public void setVolumeMuteOn(boolean state)
    {
		if(module == null) { 
			return; 
		}
        if (logger().doInfo())
            logger().itgLog(3, "setVolumeMuteOn(" + state + ") called");
        try
        {
            // The protocol uses 1 for mute on and 2 for mute off, the same codes
            // Response.UPDATE_VOLUME_MUTE decodes.
            module._command.SET_VOLUME_MUTE( state ? 1 : 2 );
        }
        catch (Exception e)
        {
			logger().itgLog(1, "Exception in setVolumeMuteOn: " + e.toString());
			if(logger().doDebug())
            	e.printStackTrace();
        }
    }

	public void setVolumeRamp(LevelRamp rl)
    {
    	if(module == null) { 
            return; 
        }

	    if(logger().doInfo())
        	logger().itgLog(3, "setVolumeRamp("+rl+") called");
        // Any running ramp is stopped first, so a change of direction or a STOP starts from rest.
        if(volumeRamp != null) {
			volumeRamp.rampStop();
		}
		// Toggles polling before the direction is handled. An unknown value therefore still
		// restarts polling before it is logged.
		updateVolumeRamp(rl);
        if(rl.equals(LevelRamp.UP))
        {
            if(isVolumeMuteOn())
                setVolumeMuteOn(false);
            if(volumeRamp != null)
            {
				// With a range, the ramp position is first synced to the current volume and one
				// step up is sent at once. Without a range, the first step is always 1, not
				// VolumeLevelOffset.
				if(volumeRamp.getRampRange() != null){
				    volumeRamp.setScaledRampValue(getVolume());
					setVolume((int)volumeRamp.getPanelValue(1));
				}
                else
                	adjustVolume(1);
				// Later steps arrive through handleRampEvent.
				volumeRamp.rampUp();
            }
        } else if(rl.equals(LevelRamp.DOWN))
        {
            if(isVolumeMuteOn())
                setVolumeMuteOn(false);
            if(volumeRamp != null)
            {
			    if(volumeRamp.getRampRange() != null){
				    volumeRamp.setScaledRampValue(getVolume());
					setVolume((int)volumeRamp.getPanelValue(-1));
				}
                else
                	adjustVolume(-1);
				volumeRamp.rampDown();
            }
        } else if(rl.equals(LevelRamp.STOP))
        {
            // the ramp was already stopped above
        } else
        {
        	if(module != null)
            	logger().itgLog(1, "setVolumeRamp: Unexpected value ["+rl+"] in rl.");
            return;
        }
    }

    public void handleRampEvent(IRamp ramp)
    {
    	if(module == null) { 
            return; 
		}
        if(logger().doInfo()) {
	        logger().itgLog(3, "handleRampEvent("+ramp+") called");
		}
        // Events from any other ramp are ignored.
        if(ramp == volumeRamp)
        {
            // No step is taken once the volume already reads 255, or 0 when ramping down.
            if(ramp.getRampStatus() == LevelRamp.UP && getVolume() != 255)
            {
				if(ramp.getRampRange() != null)
					setVolume((int)volumeRamp.getPanelValue(1));
                else
	                adjustVolume(VolumeLevelOffset);
            } else if(ramp.getRampStatus() == LevelRamp.DOWN && getVolume() != 0)
            {
				if(ramp.getRampRange() != null)
					setVolume((int)volumeRamp.getPanelValue(-1));
                else
	                adjustVolume(-VolumeLevelOffset);
            }
            // Once a limit is reached, the ramp is stopped through setVolumeRamp(STOP), which also
            // restarts polling.
            if((ramp.getRampStatus() == LevelRamp.UP && getVolume() == 255) || (ramp.getRampStatus() == LevelRamp.DOWN && getVolume() == 0))
                setVolumeRamp(LevelRamp.STOP);
        }
    }

	public void updateVolumeRamp(LevelRamp lr)
	{

		// Until the comm manager reports its data as initialized, neither the polling toggle nor
		// the base class update runs.
		if(!module.getCommManager().isDataInitialized()) return;	// don't start polling if there's no connection.
		
		// UP and DOWN stop polling; STOP or any other value starts it again if it is not running.
		if(lr.equals(LevelRamp.UP) || lr.equals(LevelRamp.DOWN)){
			if(module.getCommManager().isPolling()){
				module.getCommManager().stopPolling();
			}
		} else {
			if(!module.getCommManager().isPolling()){
				module.getCommManager().startPolling();
			}
		}
		super.updateVolumeRamp(lr);
	}
	
	public Range getVolumeRange() 
	{
	    if(VOLUMERange == null) {
		// Covers 0 to MAX_VOLUME with step 1.
		VOLUMERange = new Range(0.0,MAX_VOLUME,1.0,logger());
	    }
	    return VOLUMERange;
    }

    public void dispose()
    {
        if(module != null && logger().doInfo()) {
			logger().itgLog(3, "dispose() called");
		}
        if(volumeRamp != null)
            volumeRamp = null;
    }
}
