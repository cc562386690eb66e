/*
 * Adapts the device SDK audio mixer to a DSP module reached through the caller object.
 * Construction and reinitialize both reset the base state and then set the preset, input and
 * output counts from CommandConstants, which later bound every preset and crosspoint request.
 * Requests are range-checked, logged and passed to the module's command object, and any exception
 * it throws is logged and not rethrown. Crosspoint levels arrive on a 0..255 panel scale and are
 * rescaled into the device range before sending.
 */
package com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0;

import com.evvato.duet.devicesdk.component.AudioMixerComponentImpl;
import com.evvato.duet.devicesdk.component.IAudioMixerComponent;
import com.evvato.itgCommon.duetComponents.range.Range;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

public class TightAVAudioMixerComponentImpl extends AudioMixerComponentImpl{

	/**
	 * Set once in the constructor; every command method returns at once while it is null.
	 */
	private ITightAVDSP module = null;        
	private ITGLogger logger = null;
   private Range _deviceRange = null;	

	public TightAVAudioMixerComponentImpl(IAudioMixerComponent caller){
		this(caller, 1);
	}
	public TightAVAudioMixerComponentImpl(IAudioMixerComponent caller, int index){
		super(caller, index);
		// The caller must itself implement ITightAVDSP, or this cast throws ClassCastException and
		// construction fails.
		module = (ITightAVDSP) caller;
		logger = new ITGLogger(module.rootlogger(),this);
		super.reinitialize();
		initComponent();
	}
	
	private ITightAVDSP getModule(){
		return module;
	}

	public void initComponent(){
		updateAudioMixerPresetCount(CommandConstants.MAX_AUDIOMIXER_PRESETS);
		updateAudioMixerInputCount(CommandConstants.MAX_AUDIOMIXER_INPUTS);
		updateAudioMixerOutputCount(CommandConstants.MAX_AUDIOMIXER_OUTPUTS);
	}
       public void reinitialize(){
              super.reinitialize();
              initComponent();
       }

	
   public void setAudioMixerPreset(int preset)
	{		 	
		if(module == null) return;
		logger.info("setAudioMixerPreset(" + preset + ") called");
		// Presets are 1-based here and checked against MAX_AUDIOMIXER_PRESETS, so preset 1 is
		// recalled as device preset 0.
		if( ((preset) >= 1) && ((preset) <= CommandConstants.MAX_AUDIOMIXER_PRESETS))
		{
			try{
				// device presets are zero-based
				getModule().getCommand().recallPreset( preset-1);
			}catch(Exception e){
				logger.exception(e,"Exception in setAudioMixerPreset:");
			} 
		}
		else
		{
			logger.error("setAudioMixerPreset: preset value [" + preset + "] out of range.");
		}
	}
	
   /**
    * Only logs the request; nothing is sent to the module and no state changes.
    */
   public void saveAudioMixerPreset(int preset)
   {
       if(module == null) return;
       logger.info("saveAudioMixerPreset(" + preset + ") called");
   }

   public void setAudioMixerCrosspointMuteOn(int input, int output, boolean bState)
   {
       if(module == null) return;
       logger.info("setAudioMixerCrosspointMuteOn(" + input + "," + output + ") called");
       // An out-of-range input or output is dropped without a log entry, and the base crosspoint
       // mute state is not updated here.
       if( input >=1 && (input) <= this.getAudioMixerInputCount() && 
           output >= 1 && output <= getAudioMixerOutputCount())
       {
           try{
               getModule().getCommand().setMixerSwitch(input, output, bState);
           }catch(Exception e){
               logger.exception(e,"Exception in setAudioMixerCrosspointMuteOn:");
           } 
       }
   }

   public void setAudioMixerCrosspoint(int input, int[] outputs, int level)
   {
       if(module == null) return;
       logger.info("setAudioMixerCrosspoint(" + input + "," + outputs + "," + level + ") called");

       // Each output is checked and sent on its own by the single-output overload, so one bad
       // entry is skipped while the others still apply; a null array throws inside this try and is
       // only logged.
       try{
           for(int i=0; i< outputs.length; i++)
           {
               setAudioMixerCrosspoint(input, outputs[i], level);
               
           }
       }catch(Exception e){
           logger.exception(e,"Exception in setAudioMixerCrosspoint:");
       } 
   }

   public void setAudioMixerCrosspoint(int input, int outputs, int level)
	{		 	
		if(module == null) return;
		logger.info("setAudioMixerCrosspoint(" + input + "," + outputs + "," + level + ") called");

		if ( input >= 1 && (input) <= this.getAudioMixerInputCount() && 
             outputs>= 1 && outputs <= getAudioMixerOutputCount())
		{
			try{
				if (level < 0 || level > 255) {
					logger.error("setCrosspoint: level value [" + level + "] out of range.");
					return;
				}
                // Besides the configured counts, input and output must also fall in 1..8;
                // otherwise the call returns without logging.
                if (input < 1 || input > 8) {
                    return;
                }
                if (outputs < 1 || outputs > 8) {
                    return;
                }                

                try{
                    // A muted crosspoint is unmuted first, which sends its own setMixerSwitch
                    // command before the gain command.
                    if (isAudioMixerCrosspointMuteOn(input, outputs))
                        setAudioMixerCrosspointMuteOn(input, outputs, false);                	 
                    getPanelRange().setCurrentValue(level);
                    // The level becomes the panel range's current value, and getScaledValue maps
                    // it into the device range; the result is truncated to int.
                    int vol_level = (int)getDeviceRange().getScaledValue(getPanelRange());
                    getModule().getCommand().setMixerSwitchGain(input, outputs,vol_level);
                    // The base state keeps the panel level, not the scaled device value, and is
                    // updated only when the send did not throw.
                    super.updateAudioMixerCrosspoint(input, outputs, level);

                }catch(Exception e){
                    logger.exception(e,"Exception in setGain:");
                }                

			}catch(Exception e){
				logger.exception(e,"Exception in setAudioMixerCrosspoint:");
			} 
		}
	
	}
   private Range getPanelRange()
   {
      return module.getPanelRange();
   }
   private Range getDeviceRange()
   {
         // Built on first use from MIN_AUDIOMIXER_VALUE..MAX_AUDIOMIXER_VALUE with step 1.0, then
         // cached.
         if ( _deviceRange == null )
             this._deviceRange = new Range( CommandConstants.MIN_AUDIOMIXER_VALUE , CommandConstants.MAX_AUDIOMIXER_VALUE, 1.0, logger);
         return _deviceRange;
   }


}
