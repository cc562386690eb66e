/*
 * Source-select component for one screen of an NECMonitor. At construction it registers the input
 * sources for its screen with the base class, choosing the list by index. Each request arrives as
 * a signal type plus an input number and becomes one SET_INPUT or SET_PIP_INPUT call on the
 * module's command object. With index 2, every setInputSource request goes to the PIP path. An
 * unknown type or input number sends nothing and is only logged.
 */
package com.evvato.duet.impl.NEC.E905.dr1_0_0;

import com.evvato.duet.devicesdk.component.ISourceSelectComponent;
import com.evvato.duet.devicesdk.type.InputSourceSelect;
import com.evvato.duet.devicesdk.type.SignalType;
import com.evvato.itgCommon.duetComponents.inputSourceSelect.SourceSelectComponent;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

public class NECSourceSelectComponentImpl extends SourceSelectComponent implements IProtocolConstants {  

    ///
    // Private Variables
    ///
    private NECMonitor module = null;
    private ITGLogger _logger = null;  

    // 1 = main screen, 2 = PIP screen
    int _nIndex = 1;

    public NECSourceSelectComponentImpl(ISourceSelectComponent caller, int index) { 
        super(caller,index); 
        module = (NECMonitor)caller; 
        // Stored before initComponent runs, because that method chooses the source list from it.
        _nIndex = index;
        _logger = new ITGLogger(module,this); 
    	super.reinitialize();
        initComponent();
    } 

    private IITGLogger logger() { 
	return (IITGLogger)_logger; 
    } 


    /**
     * Private Routine to Initialize the NECSourceSelectComponentImpl.
     * Registers the input sources for the main screen or the PIP screen.
     */
    private void initComponent() {

        if (module != null && logger().doInfo()) { logger().itgLog(3,"SourceSelectComponentImpl initComponent() called"); }  

        try
        {        
            
            // Only index 1 gets this ten-entry list: inputs 1 to 3 each get a video entry plus an
            // AUDIO entry carrying a line signal tied to the same video type, and inputs 4 to 7
            // get a video entry only; any other index registers the PIP list of the same seven
            // inputs without AUDIO entries.
            if( _nIndex == 1 )
            {
    	            //Main Screen and Sound Sources
    	        this.addInputProperty(1,"RGB","PC",SignalType.VGA,SignalType.VGA,1);
    	        this.addInputProperty(1,"AUDIO","RGB",SignalTypeTSE.LINE_SGNL,SignalType.VGA,1);
    	        this.addInputProperty(2,"DVI IN","DVI",SignalType.DVI,SignalType.DVI,1);
    	        this.addInputProperty(2,"AUDIO","DVI",SignalTypeTSE.LINE_SGNL,SignalType.DVI,1);    
    	        this.addInputProperty(3,"COMPONENT","COMPONENT",SignalType.COMPONENT,SignalType.COMPONENT,1);
    	        this.addInputProperty(3,"AUDIO","COMPONENT",SignalTypeTSE.LINE_SGNL,SignalType.COMPONENT,1);
    	        this.addInputProperty(4,"OPTION","OPTION",SignalTypeTSE.OPTION,SignalTypeTSE.OPTION,1);    
    	        this.addInputProperty(5,"DPORT","DPORT",SignalTypeTSE.DPORT,SignalTypeTSE.DPORT,1);   
    	        this.addInputProperty(6,"HDMI","HDMI",SignalType.HDMI,SignalType.HDMI,1);
    	        // HDMI 2 is the only entry with 2 as its last argument, which pairs with the
    	        // inputNumber 2 branch of setInputSource, where HDMI maps to INPUTSOURCE_HDMI2
    	        // instead of INPUTSOURCE_HDMI.
    	        this.addInputProperty(7,"HDMI 2","HDMI 2",SignalType.HDMI,SignalType.HDMI,2);    
            }
            else {
    	            //PIP Screen Sources
    	        this.addInputProperty(1,"RGB","PC",SignalType.VGA,SignalType.VGA,1);
    	        this.addInputProperty(2,"DVI IN","DVI",SignalType.DVI,SignalType.DVI,1);
    	        this.addInputProperty(3,"COMPONENT","COMPONENT",SignalType.COMPONENT,SignalType.COMPONENT,1);    
    	        this.addInputProperty(4,"OPTION","OPTION",SignalTypeTSE.OPTION,SignalTypeTSE.OPTION,1);   
    	        this.addInputProperty(5,"DPORT","DPORT",SignalTypeTSE.DPORT,SignalTypeTSE.DPORT,1);         
    	        this.addInputProperty(6,"HDMI","HDMI",SignalType.HDMI,SignalType.HDMI,1);
    	        this.addInputProperty(7,"HDMI 2","HDMI 2",SignalType.HDMI,SignalType.HDMI,2);          		
            }
        }
        catch(Exception e) 
        { 
            // A failure is logged and not rethrown, so the constructor still returns, with only
            // the entries added before the exception registered.
            logger().itgLog(1, "Exception in SourceSelectComponentImpl initComponent: "+e.toString()); 
            if(logger().doDebug()) 
                e.printStackTrace();
        }  
    }


    // //////////////////////////////////////////////////////////////////////////////////////
    //
    // Required Duet Assertion Properties
    //
    // Property: InputSources
    //
    /**
     * Route Audio or Video Inputs.
     *
     * @param sourceSelect the source
     * @param inputNumber the input number
     */
    public void setInputSource(InputSourceSelect sourceSelect, int inputNumber) {

   	if (module == null)
            return;
    		
    	// Only index 2 is diverted; the PIP method repeats the null check and writes its own info
    	// line, so the one below is skipped for those requests.
    	if( _nIndex == 2 ) { setPIPInputSource(sourceSelect, inputNumber); }
        else
        {

    		if (module != null && logger().doInfo()) { logger().itgLog(3,"setInputSource("+sourceSelect+","+inputNumber+") called"); }

            try
            {            
                // The command is sent inside each matching branch, so this flag only decides
                // whether a mismatch is logged afterwards.
                boolean bValidSource = true;
                
                // Example: HDMI with inputNumber 1 sends SET_INPUT(INPUTSOURCE_HDMI); HDMI with
                // inputNumber 2 sends INPUTSOURCE_HDMI2; VGA with inputNumber 2 matches nothing,
                // so no command is sent and the mismatch is logged.
                if( inputNumber == 1 ) 
                {
                	if ( sourceSelect.equals(SignalType.VGA) ) { module._command.SET_INPUT(INPUTSOURCE_VGA); }
                	else if ( sourceSelect.equals(SignalType.HDMI) ) { module._command.SET_INPUT(INPUTSOURCE_HDMI);  }
                	else if ( sourceSelect.equals(SignalType.COMPONENT) ) { module._command.SET_INPUT(INPUTSOURCE_COMPONENT);  }
                	else if ( sourceSelect.equals(SignalType.DVI) ) { module._command.SET_INPUT(INPUTSOURCE_DVI); }
                	else if ( sourceSelect.equals(SignalTypeTSE.OPTION) ) { module._command.SET_INPUT(INPUTSOURCE_OPTION); }
                	else if ( sourceSelect.equals(SignalTypeTSE.DPORT) ) { module._command.SET_INPUT(INPUTSOURCE_DPORT); }
                	else
                	{
                            bValidSource = false;
                	}
                }
                else if( inputNumber == 2 ) 
                {
                	if ( sourceSelect.equals(SignalType.HDMI) ) { module._command.SET_INPUT(INPUTSOURCE_HDMI2); }
                	else
                	{
                            bValidSource = false;
                	}
                }
                else 
                { 
		// Any inputNumber other than 1 or 2, such as 0 or 3, returns here before the source check,
		// so only this one error line is written.
		logger().itgLog(1, "setInputSource: inputNumber value ["+inputNumber+"] out of range."); 
                	return;
                }

                if (!bValidSource)
                {
		logger().itgLog(1,"setInputSource: Unexpected value ["+sourceSelect+"] in sourceSelect.");
                }
            }
                    
            catch(Exception e) 
            { 
                // Catches failures from sending, and also the NullPointerException that calling
                // equals on a null sourceSelect raises; none reach the caller.
                logger().itgLog(1,"Exception in setInputSource: "+e.toString()); 
                if(module != null && logger().doDebug()) 
                    e.printStackTrace();
            }
        }
    }
    
    /**
     * Route Audio or Video Inputs to the PIP screen.
     *
     * @param sourceSelect the source
     * @param inputNumber the input number
     */
    public void setPIPInputSource(InputSourceSelect sourceSelect, int inputNumber) {

        if (module == null)
            return;
        
        if (module != null && logger().doInfo()) { logger().itgLog(3,"setPIPInputSource("+sourceSelect+","+inputNumber+") called"); }

        try
        {            
            boolean bValidSource = true;
            
            // Same mapping as setInputSource but sent through SET_PIP_INPUT; it does not look at
            // _nIndex, so calling it directly on a main-screen instance still sends SET_PIP_INPUT.
            if( inputNumber == 1 ) 
            {
            	if ( sourceSelect.equals(SignalType.VGA) ) { module._command.SET_PIP_INPUT(INPUTSOURCE_VGA); }
            	else if ( sourceSelect.equals(SignalType.HDMI) ) { module._command.SET_PIP_INPUT(INPUTSOURCE_HDMI);  }
            	else if ( sourceSelect.equals(SignalType.COMPONENT) ) { module._command.SET_PIP_INPUT(INPUTSOURCE_COMPONENT);  }
            	else if ( sourceSelect.equals(SignalType.DVI) ) { module._command.SET_PIP_INPUT(INPUTSOURCE_DVI); }
            	else if ( sourceSelect.equals(SignalTypeTSE.OPTION) ) { module._command.SET_PIP_INPUT(INPUTSOURCE_OPTION); }
            	else if ( sourceSelect.equals(SignalTypeTSE.DPORT) ) { module._command.SET_PIP_INPUT(INPUTSOURCE_DPORT); }
            	else
            	{
                    bValidSource = false;
            	}
            }
            else if( inputNumber == 2 ) 
            {
            	if ( sourceSelect.equals(SignalType.HDMI) ) { module._command.SET_PIP_INPUT(INPUTSOURCE_HDMI2); }
            	else
            	{
                    bValidSource = false;
            	}
            }
            else 
            { 
                // An out-of-range number returns before the validity check, the same as in
                // setInputSource.
                logger().itgLog(1,"setPIPInputSource: inputNumber value ["+inputNumber+"] out of range."); 
            	return;
            }

            if (!bValidSource)
            {
		logger().itgLog(1,"setPIPInputSource: Unexpected value ["+sourceSelect+"] in sourceSelect."); 
            }
        }
                
        catch(Exception e) 
        { 
            // Errors, including a null sourceSelect, are logged and not rethrown.
            logger().itgLog(1,"Exception in setPIPInputSource: "+e.toString()); 
            if(module != null && logger().doDebug()) 
                e.printStackTrace();
        }
    }
}
