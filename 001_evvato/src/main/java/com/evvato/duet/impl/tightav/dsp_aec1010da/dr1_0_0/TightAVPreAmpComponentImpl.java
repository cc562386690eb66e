/*
 * Provides bass, treble and balance controls for the DSP module on top of ITGPreAmpComponentImpl.
 * Each set method checks a 0..255 value and a channel index in 1..16, writes the value into the
 * module's panel range, scales it against a device range and then records the unscaled value in
 * the base state. The adjust methods step the current value by an offset through the module's
 * adjustLevel within 0..255 and pass the result to the matching set method. Equalizer adjustment
 * only logs.
 */
package com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0;

import com.evvato.duet.devicesdk.component.IPreAmpComponent2;
import com.evvato.itgCommon.duetComponents.range.Range;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

public class TightAVPreAmpComponentImpl extends ITGPreAmpComponentImpl {

    private final IITGLogger logger;
       private final IPreAmpComponent2 _eventCaller;
	private final ITightAVDSP _module;
	private static final int FIVE = 5;
    /**
     * One cache serves all three device-range getters: whichever runs first creates it and the
     * others reuse it, and each would build the same 0.0..0.0 range with step 1.0.
     */
    private Range _deviceRange = null;	
	private int m_nIndex = 1;

	public TightAVPreAmpComponentImpl(IPreAmpComponent2 abstraction){
		this(abstraction, 1);
	}
	public TightAVPreAmpComponentImpl(IPreAmpComponent2 caller, int index){
		super(caller, index);
		_eventCaller = caller;
		_module = (ITightAVDSP) caller;
		m_nIndex = index;
		logger = new ITGLogger(_module.rootlogger(),this);
		// The logger is assigned before this call because the reinitialize override logs through
		// it.
		reinitialize();
	}

	private ITightAVDSP getModule(){
		return _module;
	}
    
    @Override
    public void adjustBass(int offset){
        // The adjusted value is truncated to int and passed to setBass, which checks the 0..255
        // range again.
        if(getModule() == null) return;
        logger.info("adjustBass(" + offset + ") called");
        try{
              // Bounds of 0.0..255.0 are passed for adjustment, the same range setBass accepts.
              int newLevel = (int) getModule().adjustLevel(getBass(), 
				       0.0, 255.0, 1.0, offset);
              setBass(newLevel);
        }catch(Exception e){
            logger.exception(e,"Exception in adjustBass:");
        }
    }
    @Override
    public void adjustTreble(int offset){
        if(getModule() == null) return;
        logger.info("adjustTreble(" + offset + ") called");
        try{
              // Same stepping as adjustBass, applied to the current treble.
              int newLevel = (int) getModule().adjustLevel(getTreble(), 
				       0.0, 255.0, 1.0, offset);
              setTreble(newLevel);
        }catch(Exception e){
            logger.exception(e,"Exception in adjustTreble:");
        }
    }
    @Override
    public void adjustBalance(int offset){
        if(getModule() == null) return;
        logger.info("adjustBalance(" + offset + ") called");
        try{
              // Same stepping over 0..255, applied to the current balance.
              int newLevel = (int) getModule().adjustLevel(getBalance(), 
                                       0.0, 255.0, 1.0, offset);
              setBalance(newLevel);
        }catch(Exception e){
            logger.exception(e,"Exception in adjustTreble:");
        }
    }
    @Override
    public void adjustEqualizer(int band, int offset){
        if(getModule() == null) return;
        // Only logs; band and offset are not used.
        logger.info("adjustEqualizer() is not supported!");
    }

    public void dispose(){
        logger.info("dispose() called");
    }
    @Override
    public void reinitialize(){
        super.reinitialize();
        logger.info("reinitialize() called");
    }
    @Override
    public void setBalance(int balance){
        // Only log if Enabled.
            if(getModule() != null) {
                  // doInfo is checked first, so the message string is built only when info logging
                  // is on.
                  if(logger.doInfo())     logger.info("setBalance(" + balance + ") called");
        }
        if(getModule() == null) return;
        if ( (balance) >= 0 && (balance) <= 255 )
        {
              // Channel indexes outside 1..16 are ignored without a log entry.
              if ( m_nIndex >=1 && (m_nIndex) <= 16)
            {
                try{
				    getPanelRange().setCurrentValue(balance);
    			    // The balance is written into the module's panel range and scaled against the
    			    // device range, and the base state then records the unscaled 0..255 value.
    			    int balance_level =(int)getDeviceRangeBalance().getScaledValue(getPanelRange());
                    super.updateBalance(balance);
                }catch(Exception e){
                    logger.exception(e,"Exception in setBalance:");
                }                
            }
        }
        else
            logger.error("setBalance: balance value [" + balance + "] out of range.");
    }
    @Override
    public void setBass(int bass){
        // Only log if Enabled.
            if(getModule() != null) {
                  if(logger.doInfo())     logger.info("setBass(" + bass + ") called");
        }
        if(getModule() == null) return;
        // Same flow as setBalance: a 0..255 check, a 1..16 index check, a panel-range write and
        // scaling, then updateBass with the unscaled value.
        if ( (bass) >= 0 && (bass) <= 255 )
        {
              if ( m_nIndex >=1 && (m_nIndex) <= 16)
            {
                try{
				    getPanelRange().setCurrentValue(bass);
    			    int bass_level =(int)getDeviceRangeBass().getScaledValue(getPanelRange());
                    super.updateBass(bass);
                }catch(Exception e){
                    logger.exception(e,"Exception in setBass:");
                }                
            }
        }
        else
            logger.error("setBass: bass value [" + bass + "] out of range.");
    }
    @Override
    public void setTreble(int treble){
        // Only log if Logging is Enabled.
            if(getModule() != null) {
                  if(logger.doInfo())     logger.info("setBass(" + treble + ") called");
        }
        if(getModule() == null) return;
        // Same flow as setBass, ending in updateTreble.
        if ( (treble) >= 0 && (treble) <= 255 )
        {
              if ( m_nIndex >=1 && (m_nIndex) <= 16)
            {
                try{
				    getPanelRange().setCurrentValue(treble);
    			    int treble_level =(int)getDeviceRangeTreble().getScaledValue(getPanelRange());
                    super.updateTreble(treble);
                }catch(Exception e){
                    logger.exception(e,"Exception in setTreble:");
                }                
            }
        }
        else
            logger.error("setBass: treble value [" + treble + "] out of range.");
    }
   @Override

    public void refresh() {
            super.refresh();
    }
   private Range getPanelRange()
   {
      return getModule().getPanelRange();
   }
   private Range getDeviceRangeBass() {
         // Returns the shared cached range and creates it on first use.
         if ( _deviceRange == null )
             this._deviceRange = new Range( 0.0 , 0.0, 1.0, logger);
         return _deviceRange;
      }
   private Range getDeviceRangeTreble() {
         if ( _deviceRange == null )
             this._deviceRange = new Range( 0.0 , 0.0, 1.0, logger);
         return _deviceRange;
      }
   private Range getDeviceRangeBalance() {
         if ( _deviceRange == null )
             this._deviceRange = new Range( 0.0 , 0.0, 1.0, logger);
         return _deviceRange;
      }
}
