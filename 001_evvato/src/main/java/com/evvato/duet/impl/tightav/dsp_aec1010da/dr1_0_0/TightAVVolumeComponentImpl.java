/*
 * Drives one output of a DSP device as a volume component. Panel levels from 0 to 255 are checked,
 * scaled into the device range and sent as output-level commands for the output index. Mute is
 * sent as a command, and the mute state changes only through updateVolumeMute. A Ramp created once
 * in reinitialize gets this object as its listener, and handleRampEvent steps the level until 255
 * or 0 stops it. Polling on the module's comm manager is paused while a ramp moves up or down and
 * restarted otherwise.
 */
package com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0;

import com.evvato.duet.devicesdk.component.IVolumeComponent;
import com.evvato.duet.devicesdk.component.VolumeComponentImpl;
import com.evvato.duet.devicesdk.type.LevelRamp;
import com.evvato.itgCommon.duetComponents.ramp.IRamp;
import com.evvato.itgCommon.duetComponents.ramp.Ramp;
import com.evvato.itgCommon.duetComponents.ramp.RampListener;
import com.evvato.itgCommon.duetComponents.range.Range;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

public class TightAVVolumeComponentImpl extends VolumeComponentImpl implements RampListener {

    /**
     * The caller cast to the module interface, so a caller of another type makes the constructor
     * throw ClassCastException; commands, the panel range and the comm manager all come through
     * it.
     */
    private final ITightAVDSP                _module;
    private final IITGLogger                 logger;    
    private IRamp                            _volumeRamp      = null;
    private Range                            _deviceRange     = null;
    /**
     * Step passed to adjustVolume on each ramp event when the ramp has no range; it stays 8 unless
     * the two-argument createVolumeRamp passes both of its checks.
     */
    private int                              VolumeLevelOffset= 8;
    /**
     * setVolume sends nothing unless this is between 1 and 8.
     */
    private int                              m_nIndex         = 1;    // output index number

    public TightAVVolumeComponentImpl(IVolumeComponent caller) {
        this(caller, 1);
    }

    public TightAVVolumeComponentImpl(IVolumeComponent caller, int index) {
        super(caller, index);
        _module = (ITightAVDSP) caller;
        m_nIndex = index;
        logger = new ITGLogger(_module.rootlogger(), this);
        // Runs last because createVolumeRamp needs the module and the logger already set.
        reinitialize();
    }

    @Override
    public void reinitialize() {
        super.reinitialize();
        initComponent();
    }

    public void initComponent() {
        createVolumeRamp(400);
    }

    /**
     * Speeds outside 200 to 12000 are logged and leave no ramp. Only the first successful call
     * builds the ramp, so a later call with another speed changes nothing.
     */
    protected final void createVolumeRamp(int rampSpeed) {
        if (getModule() == null) {
            return;
        }
        logger.info("createVolumeRamp(" + rampSpeed + ") called");

        if (rampSpeed < 200 || rampSpeed > 12000) {

            logger.error("createVolumeRamp: rampSpeed value [" + rampSpeed + "] out of range.");
            return;
        }

        if (_volumeRamp == null) {
            _volumeRamp = new Ramp(this, rampSpeed,logger);
        }

    }

    /**
     * The offset is stored even when the ramp already exists, but only after both range checks
     * pass; for example (16, 400) makes each range-less ramp event step by 16.
     */
    protected final void createVolumeRamp(int offset, int rampSpeed) {
        if (getModule() == null) {
            return;
        }
        logger.info("createVolumeRamp(" + offset + "," + rampSpeed + ") called");
        if (offset < -255 || offset > 255) {

            logger.error("createVolumeRamp: offset value [" + offset + "] out of range.");
            return;
        }
        if (rampSpeed < 200 || rampSpeed > 12000) {

            logger.error("createVolumeRamp: rampSpeed value [" + rampSpeed + "] out of range.");
            return;
        }
        
        VolumeLevelOffset = offset;

        if (_volumeRamp == null) {
            _volumeRamp = new Ramp(this, rampSpeed,logger);
        }
    }

    /**
     * Builds the ranged form of Ramp; the ramp paths below step with getPanelValue when
     * getRampRange is non-null and with adjustVolume when it is null.
     */
    protected final void createVolumeRamp(double min, double max, double step, int rampSpeed) {
        if (getModule() == null) {
            return;
        }
        logger.info("createVolumeRamp(" + min + "," + max + "," + step + "," + rampSpeed + ")  called");
        if (rampSpeed < 200 || rampSpeed > 12000) {

            logger.error("createVolumeRamp: rampSpeed value [" + rampSpeed + "] out of range.");
            return;
        }

        if (_volumeRamp == null) {
            _volumeRamp = new Ramp(this, min, max, step, rampSpeed,logger);
        }
    }

    public void adjustVolume(int offset) {
        if (getModule() == null) {
            return;
        }
        logger.info("adjustVolume(" + offset + ") called");
        try {            
            // The module works out the new level from the current volume, the bounds -7200 and
            // 1200, step 1 and the offset; the truncated result goes through setVolume, which logs
            // and drops anything outside 0 to 255.
            int newLevel = (int) getModule().adjustLevel(getVolume(),-7200, 1200, 1, offset);
            setVolume(newLevel);
        } catch (Exception e) {
            logger.exception(e, "Exception in adjustVolume:");
        }
    }

    public void cycleVolumeMute() {
        if (getModule() == null) {
            return;
        }
        logger.info("cycleVolumeMute() called");
        try {

            // Asks for the opposite state; isVolumeMuteOn only changes once the reply reaches
            // updateVolumeMute, so two quick calls can send the same request twice.
            if (isVolumeMuteOn()) {
                setVolumeMuteOn(false);
            } else {
                setVolumeMuteOn(true);
            }

        } catch (Exception e) {
            logger.exception(e, "Exception in cycleVolumeMute:");
        }
    }

    @Override
    public void setVolumeMuteOn(boolean state) {
        if (getModule() == null) {
            return;
        }
        // The mute state is updated from the device's reply.
        logger.info("setVolumeMuteOn(" + state + ") called for output " + m_nIndex);            
        try {
            getModule().getCommand().setOutputMute(m_nIndex, state);
        } catch (Exception e) {
            logger.exception(e, "Exception in setVolumeMuteOn:");
        }
    }

    @Override
    public void updateVolumeMute(boolean state) {
        super.updateVolumeMute(state);
    }

    public void setVolume(int level) {
        if (getModule() == null) {
            return;
        }
        logger.info("setVolume(" + level + ") called for output " + Integer.toString(m_nIndex));
        if (level < 0 || level > 255) {
            logger.error("setVolume: level value [" + level + "] out of range.");
            return;
        }
        // check range of m_nIndex
        if ((m_nIndex < 1) || (m_nIndex > 8))
            return;
        try {
            // Any level change first asks the device to unmute.
            if (isVolumeMuteOn()) {
                setVolumeMuteOn(false);
            }
            
            // The panel range is a shared object on the module, so its current value is
            // overwritten on every call before it is scaled into the device range.
            getPanelRange().setCurrentValue(level);
                        
            int vol_level = (int) getDeviceRange().getScaledValue(getPanelRange());            
            getModule().getCommand().setOutputLevel(m_nIndex, vol_level);
            // The reported volume is the requested panel level, set right after sending and not
            // taken from a device reply.
            super.updateVolume(level);                    

        } catch (Exception e) {
            logger.exception(e, "Exception in setVolume:");
        }
    }

    @Override
    public void setVolumeRamp(LevelRamp rl) {
        if (getModule() == null) {
            return;
        }
        // INVALID returns before the ramp, polling or the reported state change.
        if (rl.equals(LevelRamp.INVALID)) {
            return;
        }
        super.setVolumeRamp(rl);
        logger.info("setVolumeRamp(" + rl + ") called");

        // Stops any running ramp so it does not keep stepping in the old direction.
        if (_volumeRamp != null) {
            _volumeRamp.rampStop();
        }
        // For UP or DOWN this pauses polling before the first level command goes out; it is called
        // again at the end with the same value.
        updateVolumeRamp(rl);
        if (rl.equals(LevelRamp.UP)) {
            if (isVolumeMuteOn()) {
                setVolumeMuteOn(false);
            }
            if (_volumeRamp != null) {

                if(_volumeRamp.getRampRange()!= null){
                    
                    // Takes the first step at once, before the ramp's own events.
                    setVolume((int)_volumeRamp.getPanelValue(1));
                    
                }else{
                    
                    adjustVolume(1);
                }
                
                _volumeRamp.rampUp();
            }
        } else if (rl.equals(LevelRamp.DOWN)) {
            if (isVolumeMuteOn()) {
                setVolumeMuteOn(false);
            }
            if (_volumeRamp != null) {
                
                if(_volumeRamp.getRampRange()!= null){
                    
                    // Only the down path syncs the ramp's position with the current volume before
                    // stepping.
                    _volumeRamp.setScaledRampValue(this.getVolume());
                    
                   setVolume((int)_volumeRamp.getPanelValue(-1));
                   
                }else{
                    
                adjustVolume(-1);
                
                }
                _volumeRamp.rampDown();
            }
        } else if (rl.equals(LevelRamp.STOP)) {
            // nothing to do
        } else {
            logger.error("setVolumeRamp: Unexpected value [" + rl + "] in rl.");
            return;
        }
        updateVolumeRamp(rl);
    }

    @Override
    public void handleRampEvent(IRamp ramp) {
        if (getModule() == null) {
            return;
        }
        logger.info("handleRampEvent(" + ramp + ") called");
        // Events from any other ramp are ignored.
        if (ramp == _volumeRamp) {
            // Steps only while the level is short of the limit, 255 going up and 0 going down.
            if (ramp.getRampStatus() == LevelRamp.UP && getVolume() != 255 ) {

                if(_volumeRamp.getRampRange()!= null){
                    
                setVolume((int)_volumeRamp.getPanelValue(1));
                
                }else{
                    
                adjustVolume(VolumeLevelOffset);
            }
                
            } else if (ramp.getRampStatus() == LevelRamp.DOWN && getVolume() != 0) {

            	if(_volumeRamp.getRampRange()!= null){
                    
                setVolume((int)_volumeRamp.getPanelValue(-1));
                
            	}else{
                    
                    adjustVolume(-VolumeLevelOffset);
                }
            	
            }

            // At the limit, setVolumeRamp(STOP) stops the ramp, restarts polling and reports STOP.
            if ((ramp.getRampStatus() == LevelRamp.UP && getVolume() == 255) || (ramp.getRampStatus() == LevelRamp.DOWN && getVolume() == 0)) {

                setVolumeRamp(LevelRamp.STOP);
            }
        }
    }

    @Override
    public void updateVolumeRamp(LevelRamp lr) {
        // Polling is off for UP and DOWN and back on for any other value; the checks avoid
        // stopping or starting it when it is already in that state.
        if (lr.equals(LevelRamp.UP) || lr.equals(LevelRamp.DOWN)) {
            if (getModule().getCommManager().isPolling()) {
                getModule().getCommManager().stopPolling();
            }
        } else {
            if (!getModule().getCommManager().isPolling())
                getModule().getCommManager().startPolling();
        }
        super.updateVolumeRamp(lr);
    }

    public void dispose() {
        logger.info("dispose() called");

        // Drops only the reference; a later createVolumeRamp builds a new ramp because it creates
        // one only when the field is null.
        if (_volumeRamp != null) {
            _volumeRamp = null;
        }
    }

    public boolean getRampState() {
        return _volumeRamp.isRamping();
    }

    private Range getPanelRange(){
        return getModule().getPanelRange();
       
    }
    
    private Range getDeviceRange(){
        if (_deviceRange == null) {
            // Built once on first use from the command constants, with step 1.
            _deviceRange = new Range(CommandConstants.MIN_VOLUME_VALUE, CommandConstants.MAX_VOLUME_VALUE, 1,logger);
        }
        return _deviceRange;
    }
    
    private ITightAVDSP getModule() {
        return _module;
    }
}
