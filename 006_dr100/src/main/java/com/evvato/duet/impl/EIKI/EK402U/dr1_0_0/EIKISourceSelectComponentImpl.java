/*
 * Builds the projector's input table at construction and turns input selection requests into
 * SET_INPUT codes. Each request carries a signal type and an input number, which together pick the
 * code to send. Unmatched pairs are logged and nothing is sent.
 */
package com.evvato.duet.impl.EIKI.EK402U.dr1_0_0;

import com.evvato.duet.devicesdk.component.ISourceSelectComponent;
import com.evvato.duet.devicesdk.type.InputSourceSelect;
import com.evvato.duet.devicesdk.type.SignalType;
import com.evvato.itgCommon.duetComponents.inputSourceSelect.SourceSelectComponent;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

public class EIKISourceSelectComponentImpl extends SourceSelectComponent 
{
	private EIKIVideoProjector module = null;
	private ITGLogger _logger = null;
	
	int m_nIndex = 1;
	
	public EIKISourceSelectComponentImpl(ISourceSelectComponent caller, int index)
	{
		super(caller, index);
		module = (EIKIVideoProjector) caller;
		m_nIndex = index;
				
		_logger = new ITGLogger(module, this);
		

		// Init values from super class
		super.reinitialize();
		
		initComponent();
	}
	
	//utility functions	
	private IITGLogger logger()
	{
		return _logger;
	}
	
	/**
	 * Each row gives a table index, two display strings, two signal types and an input number. The
	 * number pairs with the type in setInputSource; for example, index 5 is HDMI number 2.
	 */
	private void initComponent()
	{
		if (module != null)
			if (logger().doInfo())
				logger().itgLog(3,"SourceSelectComponentImpl initComponent() called");
		
		// Setup Input Source Table
		try{
			
			//Video Channel DATA 1
			addInputProperty(1, "VGA 1", "VGA 1", SignalType.VGA, SignalType.VGA,1);
			
			//Video Channel DATA 2
			addInputProperty(2, "VGA 2", "VGA 2", SignalType.VGA, SignalType.VGA,2);
			
			//Video Channel DATA 3
			addInputProperty(3, "DISPLAYPORT", "DISPLAYPORT", EIKISignalTypeTSE.DISPLAYPORT, EIKISignalTypeTSE.DISPLAYPORT,1);
			
			//Video Channel DATA 4
			addInputProperty(4, "HDMI 1", "HDMI 1", SignalType.HDMI, SignalType.HDMI, 1);		
			
			//Video Channel DATA 5
			addInputProperty(5, "HDMI 2", "HDMI 2", SignalType.HDMI, SignalType.HDMI, 2);			
			
			//Video Channel DATA 6
			addInputProperty(6, "S-VIDEO IN", "S-VIDEO", SignalType.SVIDEO, SignalType.SVIDEO, 1);			
			// Index 6 gets a second entry with LINE_SGNL as its first type and SVIDEO as its
			// second; index 7 does the same below with COMPOSITE.
			addInputProperty(6, "AUDIO IN", "S-VIDEO", EIKISignalTypeTSE.LINE_SGNL, SignalType.SVIDEO, 1);
			
			//Video Channel DATA 7
			addInputProperty(7, "VIDEO IN", "VIDEO", SignalType.COMPOSITE, SignalType.COMPOSITE, 1);			
			addInputProperty(7, "AUDIO IN", "VIDEO", EIKISignalTypeTSE.LINE_SGNL, SignalType.COMPOSITE, 1);		
			

		} catch(Exception ex)
		{
			logger().itgLog(1, "Exception in SourceSelectComponentImpl initComponent: "+ex.toString());
			if (logger().doDebug())
				ex.printStackTrace();		
		}				
	}	

	public void setInputSource(InputSourceSelect inputSourceSelect, int inputNumber) 
	{
		// null check of module
		if (module == null) return;

		if (module != null)
			if (logger().doInfo())
				logger().itgLog(3,"setInputSource(" + inputSourceSelect + "," + inputNumber + ") called");
		
		try
		{ 
			boolean bValidSource = true;

			// Number 1 maps HDMI to "6", SVIDEO to "5", COMPOSITE to "4", VGA to "1" and
			// DISPLAYPORT to "9". Number 2 maps HDMI to "10" and VGA to "2". Any other type for a
			// valid number sends nothing and is logged as unexpected.
			if (inputNumber == 1)
			{
				if(inputSourceSelect.equals(SignalType.HDMI))
				{
					module._command.SET_INPUT("6");
				}
				else if(inputSourceSelect.equals(SignalType.SVIDEO))
				{
					module._command.SET_INPUT("5");
				}
				else if(inputSourceSelect.equals(SignalType.COMPOSITE))
				{
					module._command.SET_INPUT("4");
				}
				else if(inputSourceSelect.equals(SignalType.VGA))
				{
					module._command.SET_INPUT("1");
				}
				else if(inputSourceSelect.equals(EIKISignalTypeTSE.DISPLAYPORT))
				{
					module._command.SET_INPUT("9");
				}
				else
				{
					bValidSource = false;
				}
								
			} //if inputNumber =1
			else if(inputNumber == 2)
			{
				if(inputSourceSelect.equals(SignalType.HDMI))
				{
					module._command.SET_INPUT("10");
				}
				else if(inputSourceSelect.equals(SignalType.VGA))
				{
					module._command.SET_INPUT("2");
				}
				else
				{
					bValidSource = false;
				}								
			} //if inputNumber =2
			else
			{
				if (module != null)
					logger().itgLog(1, "setInputSource: inputNumber value ["+inputNumber+"] out of range.");
				// An input number other than 1 or 2 returns here, so the unexpected-value check
				// below never runs for it.
				return;
			}
			
			if (!bValidSource)
			{
				if (module != null)
					logger().itgLog(1, "setInputSource: Unexpected value ["+inputSourceSelect+"] in sourceSelect.");
			}	

		} catch (Exception ex)
		{
			logger().itgLog(1, "Exception in setInputSource: "+ex.toString());
			if (module != null && logger().doDebug())
				ex.printStackTrace();
		}
	}
}
