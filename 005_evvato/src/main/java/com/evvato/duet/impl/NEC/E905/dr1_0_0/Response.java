/*
 * Decodes replies from the monitor and pushes the resulting state into its components.
 * parseResponse checks the header, the data-type byte and a two-character hex length, and returns
 * without action until the buffer holds 4 plus that many characters. Parameter replies are split
 * at fixed offsets into a result code, an op code and a value, then sent to one UPDATE_ method.
 * Command replies containing "D6" are read as power status. Each UPDATE_ method looks up its
 * component, using index 1 or the input zone, maps the protocol value to a framework state, and
 * logs any exception instead of throwing it.
 */
package com.evvato.duet.impl.NEC.E905.dr1_0_0;

import com.evvato.duet.devicesdk.type.AspectRatio;
import com.evvato.duet.devicesdk.type.SignalType;
import com.evvato.itgCommon.lang.text.HexUtil;
import com.evvato.itgCommon.lang.text.ITGByteBuffer;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

public class Response implements IProtocolConstants
{

    private NECMonitor _module;
    private ITGLogger _logger = null;

    public Response(NECMonitor _module)
    {
       	this._module = _module;
		_logger = new ITGLogger(_module, this);
        if(logger().doInfo()) logger().itgLog(3, "Response("+_module+") called");
    }

 	private IITGLogger logger() { return _logger; }


    protected void UPDATE_ASPECT_RATIO(int data)
    {
    	if(_module == null) { 
			return; 
		}
    	if(logger().doInfo()) logger().itgLog(3, "UPDATE_ASPECT_RATIO("+data+") called");

		try {
			// Only display component 1 is updated. A null lookup ends the call quietly.
			NECDisplayComponentImpl comp = (NECDisplayComponentImpl)_module.getDisplayComponent(1);
			if(comp == null) return;
	        // Values not listed here, such as 5, change nothing.
	        switch(data)
    	    {
        	    case 1:
            	    comp.updateAspectRatio(AspectRatio.NORMAL);
                	break;

	            case 4:
    	            comp.updateAspectRatio(AspectRatioTSE.ZOOM);
        	        break;

            	case 2:
	                comp.updateAspectRatio(AspectRatioTSE.FULL);
    	            break;

        	    case 3:
            	    comp.updateAspectRatio(AspectRatio.WIDESCREEN);
                	break;

	            case 7:
    	            comp.updateAspectRatio(AspectRatioTSE.DOT_BY_DOT);
        	        break;

	            case 6:
    	            comp.updateAspectRatio(AspectRatioTSE.DYNAMIC);
        	        break;
	        }
        } 
        catch(Exception e) {
			logger().itgLog(1, "Exception in UPDATE_ASPECT_RATIO: "+e.toString());
			if(logger().doDebug()) 
	            e.printStackTrace();
		}
    }

    protected void UPDATE_INPUT_SOURCE(int zone, int value)
    {
    	if(_module == null) { 
			return; 
		}
    	if(logger().doInfo()) logger().itgLog(3, "UPDATE_INPUT_SOURCE("+zone+","+value+") called");

		try {
		
			//first time connecting?
			if(!_module.isDataInitialized())
			{
		    	_module.setDataInitialized(true);
				_module.refresh();		// use Duet methods to get volumes, etc..instead of manually polling.
	    		if(!_module.getCommManager().isPolling())
	        		_module.getCommManager().startPolling();
			}
			
    	    NECSourceSelectComponentImpl comp = (NECSourceSelectComponentImpl)_module.getSourceSelectComponent(zone);
	        if(comp == null) return;
        
    	    switch(value)
        	{
	            case INPUTSOURCE_VGA:
    	            // The second argument is the input number, so HDMI2 is reported as HDMI input
    	            // 2.
    	            comp.updateInputSource(SignalType.VGA, 1);
        	        break;
	            case INPUTSOURCE_DVI:
    	            comp.updateInputSource(SignalType.DVI, 1);
        	        break;
	            case INPUTSOURCE_COMPONENT:
    	            comp.updateInputSource(SignalType.COMPONENT, 1);
        	        break;

	            case INPUTSOURCE_OPTION:
    	            comp.updateInputSource(SignalTypeTSE.OPTION, 1);
        	        break;

	            case INPUTSOURCE_DPORT:
    	            comp.updateInputSource(SignalTypeTSE.DPORT, 1);
        	        break;
        	    case INPUTSOURCE_HDMI:
            	    comp.updateInputSource(SignalType.HDMI, 1);
                	break;
	            case INPUTSOURCE_HDMI2:
    	            comp.updateInputSource(SignalType.HDMI, 2);
        	        break;
	        }
		}
		catch(Exception e) {
			logger().itgLog(1, "Exception in UPDATE_INPUT_SOURCE: "+e.toString());
			if(logger().doDebug()) 
	            e.printStackTrace();
		}
    }

    protected void UPDATE_VOLUME_MUTE(int state)
    {
    	if(_module == null) { 
			return; 
		}
    	if(logger().doInfo()) logger().itgLog(3, "UPDATE_VOLUME_MUTE("+state+") called");
        
		try {
			

	    	NECVolumeComponentImpl comp = (NECVolumeComponentImpl)_module.getVolumeComponent(1);
	        if(comp == null) return;

	        // 1 means muted and 2 means unmuted; any other value is ignored.
	        if(state == 1)
    	    {
        	    comp.updateVolumeMute(true);
	        } else if(state == 2)
    	    	comp.updateVolumeMute(false);
        }
        catch(Exception e) {
			logger().itgLog(1, "Exception in UPDATE_VOLUME_MUTE: "+e.toString());
			if(logger().doDebug()) 
	            e.printStackTrace();
		}
        
    }

    protected void UPDATE_VOLUME(int VALUE)
    {
    	if(_module == null) { 
			return; 
		}
    	if(logger().doInfo()) logger().itgLog(3, "UPDATE_VOLUME("+VALUE+") called");

		// Rescales the raw device value over 0 to MAX_VOLUME with step 1 before the component sees
		// it. This happens outside the try, so an exception thrown here is not caught by this
		// method.
		VALUE = (int)_module.getPanelValue(VALUE, 0.0, MAX_VOLUME, 1.0);
		
		try {
			
		    NECVolumeComponentImpl comp = (NECVolumeComponentImpl)_module.getVolumeComponent(1);
    	    if(comp == null) return;
        
        	comp.updateVolume(VALUE);
        
		}
		catch(Exception e) {
			logger().itgLog(1, "Exception in UPDATE_VOLUME: "+e.toString());
			if(logger().doDebug()) 
	            e.printStackTrace();
		}
    }

    protected void UPDATE_POWER(int state)
    {
    	if(_module == null) { 
			return; 
		}
    	if(logger().doInfo()) logger().itgLog(3, "UPDATE_POWER("+state+") called");

		try {
	        
			NECLampComponentImpl comp = (NECLampComponentImpl)_module.getLampComponent(1);
			if(comp == null) return;        	

    	    // device must have connected
        	if(!_module.isDeviceOnLine()) 
				_module.setDeviceOnLine(true);
	        
			// State 4 clears the warming or cooling flag and runs the first-time refresh, which on
			// this path does not start polling. State 1 sets the flag. Any other state only marks
			// the device online.
			if(state == 4)
    	    {
        	    comp.updateWarmingUpCoolingDown(false);

				//first time connecting?
				if(!_module.isDataInitialized())
				{
		    		_module.setDataInitialized(true);
					_module.refresh();		// use Duet methods to get volumes, etc..instead of manually polling.

				}
            
	        }
    	    else if(state == 1)
        	    comp.updateWarmingUpCoolingDown(true);
  	    }
  	    catch(Exception e) {
            logger().itgLog(1, "Exception in UPDATE_POWER: "+e.toString());
			if(_module != null){
				if(logger().doDebug()) 
	            	e.printStackTrace();
			}
        }
    }

    protected void UPDATE_PICTURE_MUTE(int state)
    {
    	if(_module == null) { 
			return; 
		}
    	if(logger().doInfo()) logger().itgLog(3, "UPDATE_PICTURE_MUTE("+state+") called");

		try {
			
			NECDisplayComponentImpl comp = (NECDisplayComponentImpl)_module.getDisplayComponent(1);
			if(comp == null) return;        	

    	    if(state == 1)
        	    comp.updatePictureMute(true);
	        else if(state == 2)
    	    	comp.updatePictureMute(false);
		}
		catch(Exception e) {
			logger().itgLog(1, "Exception in UPDATE_PICTURE_MUTE: "+e.toString());
			if(logger().doDebug()) 
	            e.printStackTrace();
		}
    }

    protected void UPDATE_PIP(int state)
    {
    	if(_module == null) { 
			return; 
		}
    	if(logger().doInfo()) logger().itgLog(3, "UPDATE_PIP("+state+") called");

		try {
			NECDisplayComponentImpl comp = (NECDisplayComponentImpl)_module.getDisplayComponent(1);
			if(comp == null) return;        	

    	    // The raw value goes to the display unchanged.
    	    comp.updatePIPMode(state);
		}
		catch(Exception e)
		{
			logger().itgLog(1, "Exception in UPDATE_PIP: "+e.toString());
			if(logger().doDebug()) 
	            e.printStackTrace();
		}
    }

    public void parseResponse(ITGByteBuffer response)
    {
    	if(_module == null) { 
			return; 
		}

		try
		{
	        // A reply shorter than 6 characters cannot hold the header, the type and the length.
	        if(response.length() < 6) {
				return;
			}

        	byte header = response.byteAt(0);
		
    	    byte dataType = response.byteAt(1);
        
	        // Characters 2–3 give the body length in hex. For example, "1A" is 26, so the reply
	        // needs 30 characters before it is decoded.
	        int msgLength = HexUtil.hextoi(response.substring(2, 4).toString());
        
    	    if(response.length() < 4 + msgLength) {	// we don't have the full response yet
	            return;
    	    }
    	    ITGByteBuffer msg = response.substring(4, 4+msgLength);

	        String resultCode;
    	    String opCode;
        	String value;

	        if(dataType == GET_PARAMETER_REPLY || dataType == SET_PARAMETER_REPLY)
    	    {
			
        	    // Needs at least 18 characters. The result code is read from characters 1–2, the
        	    // op code from 3–6 and the value from 13–16, since substring ends are exclusive. A
        	    // value of "0004" becomes 4 through hextoi, which UPDATE_ASPECT_RATIO maps to
        	    // ZOOM.
        	    if(msg.length() < 18) {
                	return;
            	}
            	resultCode  =   msg.substring(1,3).toString();
            	opCode      =   msg.substring(3,7).toString();
            	value       =   msg.substring(13,17).toString();
            
            	// A reply with a non-zero result code is dropped.
            	if(!resultCode.equals("00")) return;

	            if(opCode.equals("0270"))
    	        {
        	    	UPDATE_ASPECT_RATIO(HexUtil.hextoi(value));
            	} 
            	else if (opCode.equals("0060"))
	      	    {
    		        // Op code 0060 reports zone 1's input and 0273 reports zone 2's.
    		        UPDATE_INPUT_SOURCE(1, HexUtil.hextoi(value));
            	} 
            	else if (opCode.equals("0273"))
	      	    {
    		        UPDATE_INPUT_SOURCE(2, HexUtil.hextoi(value));
            	} 
            	else if(opCode.equals("0062"))
	            {
    	            UPDATE_VOLUME(HexUtil.hextoi(value));
        	    } 
	            else if(opCode.equals("008D"))
    	        {
        	        UPDATE_VOLUME_MUTE(HexUtil.hextoi(value));
            	} 
	            else if(opCode.equals("10B6"))
    	        {
        	        UPDATE_PICTURE_MUTE(HexUtil.hextoi(value));
            	} 
	            else if(opCode.equals("0272"))
    	        {
        	        UPDATE_PIP(HexUtil.hextoi(value));
            	}
            	// Any other op code is ignored.
            	return;
        	} 
        	else if(dataType == COMMAND_REPLY)
	        {
    	        // In this form the result code is at characters 1–2 and the value at 9–12, so 14
    	        // characters are required.
    	        if(msg.indexof("C203D6") >= 0)
        	    {
                	if(msg.length() < 14) {
	                    return;
					}
    	            resultCode  =   msg.substring(1,3).toString();
        	        value       =   msg.substring(9,13).toString();
            	
	                if(!resultCode.equals("00")) return;
                	UPDATE_POWER(HexUtil.hextoi(value));
                	return;
            	} else
	            {
        	        // Otherwise a "D6" anywhere in the body is enough. The fields are still read
        	        // at fixed offsets (result at 3–4, value at 13–16) and do not depend on idx.
        	        int idx = msg.indexof("D6");
            	    if(idx >= 0)
                	{
	                    if(msg.length() < 18) {
    	                    return;
						}
        	            resultCode  =   msg.substring(3,5).toString();
                	    value       =   msg.substring(13,17).toString();

	                    if(!resultCode.equals("00")) return;
    	                UPDATE_POWER(HexUtil.hextoi(value));
        	            return;
            	    }
            	}
        	}
        }
		catch(Exception e)
        {
        	logger().itgLog(1, "Exception in parseResponse: "+e.toString());
			if(logger().doDebug()) 
                e.printStackTrace();
        }
    }
}
