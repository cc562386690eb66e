/*
 * Drives one input channel's gain and mute on the DSP module, using the constructor index as the
 * channel number. setGain takes a 0..255 panel level, rescales it into the device gain range and
 * sends it, and adjustGain steps the current level through the module's adjustLevel. Ramps pair
 * setGainRamp, which stops or starts a Ramp and takes a first step, with handleRampEvent, which
 * the Ramp calls back for each later step until 255 or 0 is reached. While a ramp runs up or down,
 * polling on the module's comm manager is paused, and it resumes for any other ramp state.
 */
package com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0;

import com.evvato.duet.devicesdk.component.GainComponentImpl;
import com.evvato.duet.devicesdk.component.IGainComponent;
import com.evvato.duet.devicesdk.type.LevelRamp;
import com.evvato.itgCommon.duetComponents.ramp.IRamp;
import com.evvato.itgCommon.duetComponents.ramp.Ramp;
import com.evvato.itgCommon.duetComponents.ramp.RampListener;
import com.evvato.itgCommon.duetComponents.range.Range;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

public class TightAVGainComponentImpl extends GainComponentImpl  implements RampListener{

	private final ITightAVDSP _module;
        private final IITGLogger logger;
	/**
	 * Step per ramp event when the ramp has no range, so 8 moves the gain through adjustGain(8);
	 * only the two-argument createGainRamp changes it, within -255..255.
	 */
	private int GainLevelOffset  =  8;
	/**
	 * Created at most once: the constructor builds it at speed 400 through initComponent, so later
	 * createGainRamp calls keep the existing ramp.
	 */
	private IRamp _gainRamp = null;
    private Range _deviceRange = null;	
	/**
	 * Input channel sent with setInputMute and setInputLevel; setGain acts only for 1..8.
	 */
	private int m_nIndex = 1;

	public TightAVGainComponentImpl(IGainComponent caller){
		this(caller, 1);
	}
	public TightAVGainComponentImpl(IGainComponent caller, int index){
		super(caller, index);
		_module = (ITightAVDSP) caller;
              m_nIndex = index;
            logger = new ITGLogger(_module.rootlogger(),this);
              // perform the common init for devicesdk classes
              super.reinitialize();
              initComponent();
	}
	public void initComponent(){
			createGainRamp(400);
	}
	protected final void createGainRamp(int rampSpeed) {
		if(getModule() == null) return;
		logger.info("createGainRamp(" + rampSpeed + ") called");
		// Speeds outside 200..12000 are logged and no ramp is created.
		if ( (rampSpeed) >=200 && (rampSpeed) <= 12000) {
			if ( _gainRamp == null ){
				_gainRamp = new Ramp(this,  rampSpeed, logger);
			}
		}
		else {
			logger.error("createGainRamp: rampSpeed value [" + rampSpeed + "] out of range.");
		}
	}
protected final void createGainRamp(int offset, int rampSpeed) {
		if(getModule() == null) return;
		logger.info("createGainRamp(" + offset + "," + rampSpeed + ") called");
		if ( offset >=-255 && offset <= 255) {
			if ( (rampSpeed) >=200 && (rampSpeed) <= 12000) {
				// The offset is stored even when a ramp already exists, so this overload can still
				// change the per-event step after construction.
				GainLevelOffset = offset;
				if ( _gainRamp == null ){
					_gainRamp = new Ramp(this, rampSpeed, logger);
				}
			}
			else {
				logger.error("createGainRamp: rampSpeed value [" + rampSpeed + "] out of range.");
			}
		}
		else {
			logger.error("createGainRamp: offset value [" + offset + "] out of range.");
		}
	}
	protected final void createGainRamp(double min,	double max, double step, int rampSpeed) {
		if(getModule() == null) return;
		logger.info("createGainRamp(" + min + "," + max + "," + step + "," + rampSpeed + ")  called");
		if((rampSpeed) >= 200 && (rampSpeed) <= 12000) {
			if (_gainRamp == null ){
				_gainRamp = new Ramp(this, min, max, step, rampSpeed, logger);
			}
		}
		else {
			logger.error("createGainRamp: rampSpeed value [" + rampSpeed + "] out of range.");
		}
	}
	private ITightAVDSP getModule(){
		return _module;
	}
	public void adjustGain(int offset){
		if(getModule() == null) return;
		logger.info("adjustGain(" + offset + ") called");
		try{
                      // The current gain is stepped by offset within -7200..1200 and truncated;
                      // setGain then rejects any result outside 0..255 with an error log and sends
                      // nothing.
                      int newLevel = (int) getModule().adjustLevel(getGain(), 
							    -7200.0, 1200.0, 1.0, offset);
                      setGain(newLevel);
              }catch(Exception e){
			logger.exception(e,"Exception in adjustGain:");
		}
	}
	public void setGainMuteOn(boolean state){
		if(getModule() == null) return;
		logger.info("setGainMuteOn("+ state + ") called for input " + m_nIndex);

		try{
                             // Only the command is sent; the base mute state read by isGainMuteOn
                             // is not changed here.
                             getModule().getCommand().setInputMute( m_nIndex, state);
		}catch(Exception e){
			logger.exception(e,"Exception in setGainMuteOn:");
		}
	}
	public void setGain(int level){
		if(getModule() == null) return;
		logger.info("setGain(" + level + ") called for input " + m_nIndex);
		if ( (level) >= 0 && (level) <= 255 )
		{
              		// Indexes outside 1..8 make the call do nothing, without a log entry.
              		if ( m_nIndex >=1 && (m_nIndex) <= 8)
			{
				try{
					if (isGainMuteOn())
						this.setGainMuteOn(false);                	 
                               // A muted input is unmuted first, then the 0..255 level is scaled
                               // into the MIN_GAIN_VALUE..MAX_GAIN_VALUE device range; the base
                               // keeps the unscaled level.
                               getPanelRange().setCurrentValue(level);
                              int gain_level =(int)getDeviceRange().getScaledValue(getPanelRange());
					getModule().getCommand().setInputLevel(m_nIndex, gain_level);
					super.updateGain(level);
				}catch(Exception e){
					logger.exception(e,"Exception in setGain:");
				}                
			}
		}
		else
			logger.error("setGain: level value [" + level + "] out of range.");
	}

     public void setGainRamp(LevelRamp rl){
		if(getModule() == null) return;
		if(rl.equals(LevelRamp.INVALID)){
			return;
		}
		super.setGainRamp(rl);
		logger.info("setGainRamp(" + rl + ") called");
		// The running ramp is stopped and polling is switched before the first step, so UP and
		// DOWN each take one immediate step before the timed ramp starts.
		if ( _gainRamp != null )
			_gainRamp.rampStop();
		updateGainRamp(rl);
		if (rl.equals(LevelRamp.UP)){
			if (isGainMuteOn())
			{
				this.setGainMuteOn(false);
			}
			if ( _gainRamp != null ){
				// With a ramp range, the ramp is synced to the current gain and one panel step is
				// taken; without one, the gain moves by exactly 1 through adjustGain.
				if ( _gainRamp.getRampRange() != null ) {
					_gainRamp.setScaledRampValue(getGain());
					setGain((int)_gainRamp .getPanelValue( 1));
				}
				else {
					adjustGain(1);
				}
				_gainRamp.rampUp();
			}
		}
		else if (rl.equals(LevelRamp.DOWN)){
			if (isGainMuteOn())
			{
				this.setGainMuteOn(false);
			}
			if ( _gainRamp != null ){
				if ( _gainRamp.getRampRange() != null ) {
					_gainRamp.setScaledRampValue(getGain());
					setGain((int)_gainRamp .getPanelValue(-1));
				}
				else {
					adjustGain(-1);
				}
				_gainRamp.rampDown();
			}
		}
		else if (rl.equals(LevelRamp.STOP)){

		}else {
			// Values other than UP, DOWN and STOP are logged and return before updateLevelRamp,
			// while STOP reaches it with the ramp stopped and polling resumed.
			if(getModule() != null){
				logger.error("setGainRamp: Unexpected value [" + rl + "] in rl.");
			}
			return;
		}
		updateLevelRamp(rl);



	}

	public void handleRampEvent(IRamp ramp){
		if(getModule() == null) return;
		logger.info("handleRampEvent(" + ramp + ") called");
		// Events from any other ramp are ignored.
		if (ramp == _gainRamp){

			if (ramp.getRampStatus() == LevelRamp.UP && getGain() != 255){
                        if ( ramp.getRampRange() != null ) {
					setGain( (int)_gainRamp .getPanelValue( 1));
                        }			
				else {
					adjustGain(GainLevelOffset);
				}

			}
                  else if ( ramp.getRampStatus() == LevelRamp.DOWN && getGain() != 0){
                        if ( ramp.getRampRange() != null ) {
					setGain((int)_gainRamp .getPanelValue(-1));
                        }			
				else {
					adjustGain(-GainLevelOffset);
				}

			}
                     // After the step, a ramp that is at exactly 255 going up or 0 going down is
                     // ended through setGainRamp(STOP), which also resumes polling.
                     if (( ramp.getRampStatus() == LevelRamp.UP && getGain() == 255) || 
				(ramp.getRampStatus() == LevelRamp.DOWN && getGain() == 0)){
				setGainRamp(LevelRamp.STOP);
			}
		}

	}

	public void updateGainRamp(LevelRamp lr){
      	   if(lr.equals(LevelRamp.UP) || lr.equals(LevelRamp.DOWN)){
		   // The isPolling checks keep start and stop from being issued when polling is already in
		   // that state.
		   if(getModule().getCommManager().isPolling())
                        getModule().getCommManager().stopPolling();
                  }
                  else{
	                  if(!getModule().getCommManager().isPolling())
 	                	getModule().getCommManager().startPolling();
                  }
                  super.updateLevelRamp(lr);
	}

	public boolean getRampState(){
		return _gainRamp.isRamping();
	}
	
   private Range getPanelRange()
   {
      return getModule().getPanelRange();
   }

   private Range getDeviceRange()
   {
         if ( _deviceRange == null )
             this._deviceRange = new Range( CommandConstants.MIN_GAIN_VALUE , CommandConstants.MAX_GAIN_VALUE, 1.0, logger);
         return _deviceRange;
   }

    public void updateGain (int value)
    {
              // setGain calls super.updateGain directly, so this logging override runs only for
              // calls that reach updateGain on this object.
              logger.warn("updateGain(" + String.valueOf(value) + ") called for input "+Integer.toString(m_nIndex)+ " current value is [" + String.valueOf(this.getGain())+ "]");
              super.updateGain(value);       
    }    	
}
