/*
 * A switcher component bound to the DSP module taken from the caller, which logs through the
 * module's root logger. Both switchInputToOutput overloads have empty bodies, and preset recall
 * and save only log the preset number, so no routing command reaches the module.
 */
package com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0;

import com.evvato.duet.devicesdk.component.ISwitcherComponent;
import com.evvato.duet.devicesdk.type.SwitchLevel;
import com.evvato.itgCommon.duetComponents.switcher.ITGSwitcherComponentV2;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;

public class TightAVSwitcherComponentImpl extends ITGSwitcherComponentV2{

	private final ITightAVDSP _module;
	private IITGLogger logger;
	private int mIndex;

	public TightAVSwitcherComponentImpl(ISwitcherComponent caller){
		this(caller, 1);
	}
	public TightAVSwitcherComponentImpl(ISwitcherComponent caller, int index){
		super(caller, index);
		_module = (ITightAVDSP) caller;
		// The caller must already be an ITightAVDSP, since its root logger is read here during
		// construction.
		logger = getModule().rootlogger();
		mIndex = index;
		reinitialize();
	}
	private ITightAVDSP getModule(){
		return _module;
	}
	
	public void reinitialize(){
		super.reinitialize();
	}

    public void switchInputToOutput(SwitchLevel sl, int input, int output){}
    public void switchInputToOutput(SwitchLevel sl, int input, int[] outputs){}

 	public void setSwitcherPreset(int preset)
	{
            logger.info("setSwitcherPreset(" + preset + ") called");
	}
	public void saveSwitcherPreset(int preset)
	{
            logger.info("saveSwitcherPreset(" + preset + ") called");
	}
}
