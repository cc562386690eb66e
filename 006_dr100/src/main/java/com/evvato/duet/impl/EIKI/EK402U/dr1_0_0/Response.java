package com.evvato.duet.impl.EIKI.EK402U.dr1_0_0;

import com.evvato.duet.devicesdk.type.SignalType;
import com.evvato.itgCommon.duetComponents.range.Range;
import com.evvato.itgCommon.lang.text.ITGByteBuffer;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

/**
* Class Response handles responses from the projector and updates accordingly
* 
* 
**/

public class Response implements IProtocolConstants
	{
	private EIKIVideoProjector		module					= null;
	private ITGLogger				_logger					= null;

	private IITGLogger logger()
		{
		return _logger;
		}

	public Response(EIKIVideoProjector module)
		{
		this.module = module;
		_logger = new ITGLogger(module,this);
		
		// A null module still gets a logger, but every handler returns early or skips logging, so
		// a null-module instance does nothing.
		if (module==null)
			return;
			
		if (logger().doInfo())
			logger().itgLog(3, "Response(" + module + ") called");
		}
	
	// // Updates Power Status
	protected void UPDATE_POWER( int domain,String data )
		{
		if (module==null)
			return;

		if (logger().doInfo())
		    logger().itgLog(3,"UPDATE_POWER("+domain+","+data+") called");
		
		try
			{
			EIKILampComponentImpl comp = (EIKILampComponentImpl) module.getLampComponent(domain);
			if (comp == null)
				return;

			// Any reply that reaches a power update marks the device online, before the value is
			// checked.
			if (!module.isDeviceOnLine())
		    	module.setDeviceOnLine(true);
				
			// "0" clears warming/cooling and, the first time only, marks data initialized and
			// triggers a full refresh; the flag stops a refresh loop on later "0" replies.
			if (data.equals("0"))
				{
				comp.updateWarmingUpCoolingDown(false);
	                if (!module.isDataInitialized())
	                	{
	                	module.setDataInitialized(true);
	                	module.refresh();
	                	}
				}
			else if (data.equals("1") || data.equals("2"))
				comp.updateWarmingUpCoolingDown(true);
			}
		catch (Exception e)
			{
			logger().itgLog(1, "Exception in UPDATE_POWER: " + e.toString());
			
			if (logger().doDebug())
				e.printStackTrace();
			}
		}

	 // // Updates Lamp Time
	protected void UPDATE_LAMP_TIME( int domain,String data )
		{
		if (module!=null && logger().doInfo())
		    logger().itgLog(3,"UPDATE_LAMP_TIME("+domain+","+data+") called");
		
		try
			{
			// Unlike UPDATE_POWER, this method dereferences module without a null check; a null
			// module is caught by the handler below, whose logging then stays silent.
			if (!module.isDataInitialized())
	                {
	                module.setDataInitialized(true);
	                module.refresh();
					// Polling is started only on this first-initialization path, and only when it
					// is not already running, so a repeated lamp reply never starts it twice.
					if (!module.getCommManager().isPolling())
		            	module.getCommManager().startPolling();
	                }

			// The domain argument is ignored; lamp time always goes to lamp component 1.
			EIKILampComponentImpl comp = (EIKILampComponentImpl) module.getLampComponent(1);
			if (comp == null)
				return;

			// A non-numeric value throws here and is only logged; the lamp time stays unchanged.
			comp.updateLampTime(Integer.parseInt(data));
			}
		catch (Exception e)
			{
			if (module!=null)
			    logger().itgLog(1, "Exception in UPDATE_LAMP_TIME: " + e.toString());
			
			if (module!=null && logger().doDebug())
				e.printStackTrace();
			}
		}

	// // Updates FW Version
	protected void UPDATE_VERSION( String data )
		{
		if (module==null)
			return;
		
		if (logger().doInfo())
		    logger().itgLog(3,"UPDATE_VERSION("+data+") called");
		
		try
			{
			module.setFWVersion(data);
			}
		catch (Exception e)
			{
			logger().itgLog(1, "Exception in UPDATE_VERSION: " + e.toString());
			
			if (logger().doDebug())
				e.printStackTrace();
			}
		}

	// // Updates Input Source
	protected void UPDATE_INPUT_SOURCE( int domain, String data )
		{
		if (module==null)
			return;
		
		if (logger().doInfo())
		    logger().itgLog( 3,"UPDATE_INPUT_SOURCE("+domain+","+ data+") called");
		
		try
			{
			EIKISourceSelectComponentImpl comp = (EIKISourceSelectComponentImpl)
					module.getSourceSelectComponent(domain);
			if (comp == null)
				return;

			// RGB analog
			if (data.equals("1"))
				comp.updateInputSource( SignalType.VGA,1);
			// Computer2
			else if (data.equals("2"))
				comp.updateInputSource( SignalType.VGA,2);
			// Video
			else if (data.equals("4"))
				comp.updateInputSource( SignalType.COMPOSITE,1);
			// S-Video
			else if (data.equals("5"))
				comp.updateInputSource( SignalType.SVIDEO,1);
			// HDMI1
			else if (data.equals("6"))
				comp.updateInputSource( SignalType.HDMI,1);
			// HDMI2
			else if (data.equals("10"))
				comp.updateInputSource( SignalType.HDMI,2);
			// Display Port
			else if (data.equals("9"))
				comp.updateInputSource( EIKISignalTypeTSE.DISPLAYPORT,1);
			}
		catch (Exception e)
			{
			if (module!=null)
			    logger().itgLog(1, "Exception in UPDATE_INPUT_SOURCE: " + e.toString());
			
			if (module!=null && logger().doDebug())
				e.printStackTrace();
			}
		}

	// // Updates Brightness
	protected void UPDATE_BRIGHTNESS( int domain, String data )
		{
		if (module!=null && logger().doInfo())
		    logger().itgLog( 3, "UPDATE_BRIGHTNESS("+domain+","+data+") called");
		
		try
			{
			// projector uses the value 9999 when the value is not yet initialized
			// need to handle this here by not updating the component
			EIKIDisplayComponentImpl comp = (EIKIDisplayComponentImpl) module.getDisplayComponent(1);
			if (comp == null)
				return;

			// "9999" and "8888" are not levels; each triggers another brightness query instead of
			// an update, so the component keeps its last value until a numeric reply comes back.
			if (data.compareToIgnoreCase("9999") == 0)
				{
				// value not yet initialized - need to poll so that it is eventually
				// initialized
				module._command.GET_BRGHTNESS();
				}
			else if (data.compareToIgnoreCase("8888") == 0)
				{
				module._command.GET_BRGHTNESS();
				}
			else
				{
				try
					{
					int nValue = Integer.parseInt(data);
					// Device brightness runs 0 to 100 and is scaled into the panel range; for
					// example, 50 maps to the midpoint of panel range.
					Range deviceRange = new Range(0.0, MAX_BRIGHTNESS, 1.0, nValue,logger());

	                // scale to user range
	                int level;
	                level = (int) module.panelRange.getScaledValue(deviceRange);

	                comp.updateBrightness(level);
		    		}
		    	catch (Exception e)
		    		{
		    		// swallow this value and just be done with it
		    		}
				}
			}
		catch (Exception e)
			{
			if (module!=null)
				logger().itgLog(1, "Exception in UPDATE_BRIGHTNESS: " + e.toString());
			
			if (module!=null && logger().doDebug())
				e.printStackTrace();
			}
		}

	// // Updates Sharpness
	protected void UPDATE_SHARPNESS( int domain, String data )
		{
		if (module!=null && logger().doInfo())
		    logger().itgLog( 3, "UPDATE_SHARPNESS("+domain+","+data+") called");
		
		try
			{
			// projector uses the value 9999 when the value is not yet initialized
			// need to handle this here by not updating the component
			EIKIDisplayComponentImpl comp = (EIKIDisplayComponentImpl) module.getDisplayComponent(1);
			if (comp == null)
				return;

			if (data.compareToIgnoreCase("9999") == 0)
				{
				// value not yet initialized - need to poll so that it is eventually
				// initialized
				module._command.GET_SHARPNESS();
				}
			else if (data.compareToIgnoreCase("8888") == 0)
				{
				module._command.GET_SHARPNESS();
				}
			else
				{
				try
					{
					// A non-numeric value throws here and is dropped by the inner catch with no
					// log.
					int nValue = Integer.parseInt(data);
					// Sharpness uses a 0 to 31 device range, unlike the 0 to 100 of the other
					// picture settings; 31 maps to the top of panel range.
					Range deviceRange = new Range(0.0, MAX_SHARPNESS, 1.0, nValue,logger());

	                int level;
	                // scale the range
	                level = (int) module.panelRange.getScaledValue(deviceRange);

					comp.updateSharpness(level);
		    		}
		    	catch (Exception e)
		    		{
		    		// swallow this value and just be done with it	
		    		}
				}
			}
		catch (Exception e)
			{
			if (module!=null)
			    logger().itgLog( 1, "Exception in UPDATE_SHARPNESS: " + e.toString());
			
			if (module!=null && logger().doDebug())
				e.printStackTrace();
			}
		}

	// // Updates Contrast
	protected void UPDATE_CONTRAST( int domain, String data )
		{
		if (module!=null && logger().doInfo())
		    logger().itgLog( 3, "UPDATE_CONTRAST("+domain+","+data+") called");

		try
			{
			// projector uses the value 9999 when the value is not yet initialized
			// need to handle this here by not updating the component
			EIKIDisplayComponentImpl comp = (EIKIDisplayComponentImpl) module.getDisplayComponent(1);
			if (comp == null)
				return;
 
			// Same sentinel handling as brightness: both values re-query contrast instead of
			// updating.
			if (data.compareToIgnoreCase("9999") == 0)
				{
				// value not yet initialized, retry
				module._command.GET_CONTRAST();
				}
			else if (data.compareToIgnoreCase("8888") == 0)
				{
				module._command.GET_CONTRAST();
				}
			else
				{
				try 
					{
					int nValue = Integer.parseInt(data);
					Range deviceRange = new Range(0.0, MAX_CONTRAST, 1.0, nValue,logger());
	
	                int level;
	                // scale the range
	                level = (int) module.panelRange.getScaledValue(deviceRange);
	                comp.updateContrast(level);
					}
	    		catch (Exception e)
		    		{
		    		// swallow this value and just be done with it	
		    		}
				}
			}
		catch (Exception e)
			{
			if (module!=null)
				    logger().itgLog(1, "Exception in UPDATE_CONTRAST: " + e.toString());
			
			if (module!=null && logger().doDebug())
				e.printStackTrace();
			}
		}

	// // Updates Tint
	protected void UPDATE_TINT( int domain, String data )
		{
		if (module!=null && logger().doInfo())
		    logger().itgLog( 3, "UPDATE_TINT("+domain+","+data+") called");
		
		try
			{
			// projector uses the value 9999 when the value is not yet initialized
			// need to handle this here by not updating the component
			EIKIDisplayComponentImpl comp = (EIKIDisplayComponentImpl) module.getDisplayComponent(1);
			if (comp == null)
				return;

			// Same sentinel handling as brightness: both values re-query tint.
			if (data.compareToIgnoreCase("9999") == 0)
				{
				// value not yet initialized - need to poll so that it is eventually
				// initialized
				module._command.GET_TINT();
				}
			else if (data.compareToIgnoreCase("8888") == 0)
				{
				module._command.GET_TINT();
				}
			else
				{
				try
					{
					int nValue = Integer.parseInt(data);
					Range deviceRange = new Range(0.0, MAX_TINT, 1.0, nValue,logger());

	                int level;
	                // scale the range
	                level = (int) module.panelRange.getScaledValue(deviceRange);
	                comp.updateTint(level);
		    		}
		    	catch (Exception e)
	    			{
	    			// swallow this value and just be done with it	
	    			}
				}
			}
		catch (Exception e)
			{
			if (module!=null)
			    logger().itgLog(1, "Exception in UPDATE_TINT: " + e.toString());
			
			if (module!=null && logger().doDebug())
				e.printStackTrace();
			}
		}

	// // Updates Color
	protected void UPDATE_COLOR( int domain,String data )
		{
		if (module!=null && logger().doInfo())
		    logger().itgLog(3, "UPDATE_COLOR("+domain+","+data+") called");
		
		try
			{
			// projector uses the value 9999 when the value is not yet initialized
			// need to handle this here by not updating the component
			EIKIDisplayComponentImpl comp = (EIKIDisplayComponentImpl) module.getDisplayComponent(1);
			if (comp == null)
				return;

			// Same sentinel handling as brightness: both values re-query saturation, which is
			// reported as color.
			if (data.compareToIgnoreCase("9999") == 0)
				{
				// value not yet initialized - need to poll so that it is eventually
				// initialized
				module._command.GET_COLOR();
				}
			else if (data.compareToIgnoreCase("8888") == 0)
				{
				module._command.GET_COLOR();
				}
			else
				{
				try
					{
					int nValue = Integer.parseInt(data);
					Range deviceRange = new Range(0.0, MAX_COLOR, 1.0, nValue,logger());

	                int level;
	                // scale the range
	                level = (int) module.panelRange.getScaledValue(deviceRange);
	                comp.updateColor(level);
					}
		    	catch (Exception e)
		    		{
		    		// swallow this value and just be done with it	
		    		}
				}
			}
		catch (Exception e)
			{
			if (module!=null)
			    logger().itgLog(1, "Exception in UPDATE_COLOR: " + e.toString());
			
			if (module!=null && logger().doDebug())
				e.printStackTrace();
			}
		}

	// // Updates Aspect Ratio for desired domain
	protected void UPDATE_ASPECT_RATIO( int domain,String data )
		{
		if (module==null)
			    return;
		
		if (logger().doInfo())
		    logger().itgLog(3,"UPDATE_ASPECT_RATIO("+ domain+","+data+") called");
		
		try
			{
			EIKIDisplayComponentImpl comp = (EIKIDisplayComponentImpl) module.getDisplayComponent(domain);
			if (comp == null)
				return;

			// Full
			if (data.equals("0"))
				comp.updateAspectRatio(EIKIAspectRatioTSE.FILL);
			// 4:3
			else if (data.equals("1"))
				comp.updateAspectRatio(EIKIAspectRatioTSE.ASPECT4_3);
			// 16:9
			else if (data.equals("2"))
				comp.updateAspectRatio(EIKIAspectRatioTSE.ASPECT16_9);
			else if (data.equals("3"))
				comp.updateAspectRatio(EIKIAspectRatioTSE.LETTERBOX);
			else if (data.equals("4"))
				comp.updateAspectRatio(EIKIAspectRatioTSE.NATIVE);
			else if (data.equals("5"))
				comp.updateAspectRatio(EIKIAspectRatioTSE.ASPECT2_35);
			}
		catch (Exception e)
			{
			if (module!=null)
			    logger().itgLog(1, "Exception in UPDATE_ASPECT: " + e.toString());
			
			if (module!=null && logger().doDebug())
				e.printStackTrace();
			}
		}

	// // Updates mute status for desired domain
	protected void UPDATE_PICTURE_MUTE( int domain,String data )
		{
		if (module!=null && logger().doInfo())
		    logger().itgLog(3,"UPDATE_PICTURE_MUTE("+domain+","+data+") called");

		try
			{
			EIKIDisplayComponentImpl comp = (EIKIDisplayComponentImpl) module.getDisplayComponent(domain);
			if (comp == null)
				return;

			// Only "0" and "1" change mute state; other replies are ignored.
			if (data.equals("0"))
				comp.updatePictureMute(false);
			else if (data.equals("1"))
				comp.updatePictureMute(true);
			}
		catch (Exception e)
			{
			if (module!=null)
			    logger().itgLog(1, "Exception in UPDATE_PICTURE_MUTE: " + e.toString());
			
			if (module!=null && logger().doDebug())
				e.printStackTrace();
			}
		}	

	/**
	 * Entry point for one reply from the projector. Any exception is caught and logged here, so a
	 * bad reply never reaches the caller.
	 */
	public void parseResponse( ITGByteBuffer data )
		{
		if (module==null)
			return;

		try
			{
			String command = "";
			
			String response = data.toString().trim();
			// "ERR" and "F" are dropped before any state changes, so a failed command leaves every
			// component as it was.
			if (response.equals("ERR") || response.equals("F"))
				return;

			ITGByteBuffer lastcommand = null;
			// The last command's message is copied into a new buffer, so the substring calls below
			// read that copy.
			if (module.LastCommand!=null)
				lastcommand = new ITGByteBuffer((byte[])module.LastCommand.getMessage());

			if (lastcommand!=null)
				command = lastcommand.substring(0,4).toString();
			
			// an acknowledgement carries no value, so take it from the command that was sent
			if (response.equals("OK") || response.equals("P"))
				response = lastcommand.substring(4).toString().trim();

			// A reply starting with "P" (including one widened from the acknowledgement above) is
			// replaced by the raw reply minus its first character, so the value read from the sent
			// command is discarded here.
			if (response.startsWith("P"))
					response = data.substring(1).toString().trim();

			// Underscores are stripped from every value before dispatch, so handlers compare and
			// parse only the remaining characters.
			response = response.replaceAll("_","");
			
			if (command.equals("POWR"))
				{
				UPDATE_POWER(1,response);
				return;
				}
			else if (command.equals("SWVR"))
				{
				UPDATE_VERSION(response);
				return;
				}
			else if (command.equals("ISEL") || command.equals("ICHK"))
				{
				UPDATE_INPUT_SOURCE(1,response);
				return;
				}
			else if (command.equals("ASPC"))
				{
				UPDATE_ASPECT_RATIO(1,response);
				return;
				}
			else if (command.equals("PIMU"))
				{
				UPDATE_PICTURE_MUTE(1,response);
				return;
				}
			else if (command.equals("TLTT"))
				{
				UPDATE_LAMP_TIME(1,response);
				return;
				}
			else if (command.equals("BRIT"))
				{
				UPDATE_BRIGHTNESS(1,response);
				return;
				}
			else if (command.equals("CONT"))
				{
				UPDATE_CONTRAST(1,response);
				return;
				}
			else if (command.equals("TINT"))
				{
				UPDATE_TINT(1,response);
				return;
				}
			else if (command.equals("SATU"))
				{
				UPDATE_COLOR(1,response);
				return;
				}
			else if (command.equals("SHRP"))
				{
				UPDATE_SHARPNESS(1,response);
				return;
				}
			}
		catch (Exception e)
			{
			logger().itgLog( 1, "Exception in parseResponse: " + e.toString());
			if (logger().doDebug() )
				e.printStackTrace();
			}
		}
	}
