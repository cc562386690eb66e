/*
 * Adapts SDK display-component calls for one display to the monitor's command layer: each setter
 * translates an SDK state into a protocol value code and queues it through the owning NECMonitor's
 * Command. It registers the supported aspect ratios at construction. The last PIP mode other than
 * off is kept in _pipMode, which setPIPOn restores, cyclePIPPosition advances and updatePIPMode
 * overwrites. Video type, swap, active window and freeze requests are accepted and ignored.
 */
package com.evvato.duet.impl.NEC.E905.dr1_0_0;

import com.evvato.duet.devicesdk.component.IDisplayComponent;
import com.evvato.duet.devicesdk.type.AspectRatio;
import com.evvato.duet.devicesdk.type.MultiScreenSelect;
import com.evvato.duet.devicesdk.type.VideoType;
import com.evvato.itgCommon.duetComponents.display.ITGDisplayComponent;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

public class NECDisplayComponentImpl extends ITGDisplayComponent implements IProtocolConstants
{
  private NECMonitor module = null;
  private ITGLogger _logger = null;
  
  int m_nIndex = 1;
  /**
   * Stays -1 until a mode is set; setPIPOn treats both -1 and 1 (off) as "fall back to
   * PIPMODE_PIP".
   */
  int _pipMode = -1;
  
  public NECDisplayComponentImpl(IDisplayComponent caller, int index)
  {
    super(caller, index);
    // The caller must be a NECMonitor; otherwise the cast throws and construction fails.
    module = (NECMonitor) caller;
    this.m_nIndex = index;
    _logger = new ITGLogger(module,this);
    super.reinitialize();
    initComponent();
  }
  
  // Typical Getter for the Logger
  private IITGLogger logger()
  {
    return _logger;
  }   
  private void initComponent()
  {
    
    if (module != null && logger().doInfo())
      logger().itgLog(3, "PlanarDisplayComponentImpl initComponent() called");
    // Ratios are registered in the same order AspectRatioTSE.VALUES lists them; a failure part-way
    // leaves the earlier ones registered and is only logged.
    try 
    {    
      // Set Aspect Ratio
      addAspectRatioProperty(AspectRatio.NORMAL, "Normal");
      addAspectRatioProperty(AspectRatioTSE.FULL, "Full");
      addAspectRatioProperty(AspectRatio.WIDESCREEN, "Wide");
      addAspectRatioProperty(AspectRatioTSE.ZOOM, "Zoom");
      addAspectRatioProperty(AspectRatioTSE.DYNAMIC, "Dynamic");
      addAspectRatioProperty(AspectRatioTSE.DOT_BY_DOT, "Dot by Dot");
    }
    catch (Exception e)
    {
      logger().itgLog(1, "Exception in NECDisplayComponentImpl initComponent: " + e.toString());   
      if (logger().doDebug())
        e.printStackTrace();
    }
  }
  
  @Override
  public void reinitialize()
  {
    super.reinitialize();
  }
  
  @Override
  public void setAspectRatio(AspectRatio aspectRatio)
  {
    if (module == null)
      return;
    
    
    if (logger().doInfo())
      logger().itgLog(3, "setAspectRatio(" + aspectRatio + ") called");
    try
    {
      super.setAspectRatio(aspectRatio); // moves the cycle index to this ratio
      // Maps the SDK ratio to the device code, e.g. AspectRatioTSE.DYNAMIC to ASPECT_DYNAMIC (6);
      // an unknown ratio is logged and nothing is sent, although the base call above has already
      // recorded it.
      if (aspectRatio.equals(AspectRatio.NORMAL)) 
      {
        module._command.SET_ASPECT(ASPECT_NORMAL);
      }
      else if (aspectRatio.equals(AspectRatioTSE.FULL))
      {
        module._command.SET_ASPECT(ASPECT_FULL);
      }
      else if (aspectRatio.equals(AspectRatio.WIDESCREEN)) 
      {
        module._command.SET_ASPECT(ASPECT_WIDE);
      }
      else if (aspectRatio.equals(AspectRatioTSE.ZOOM))
      {
        module._command.SET_ASPECT(ASPECT_ZOOM);
      }
      else if (aspectRatio.equals(AspectRatioTSE.DYNAMIC))
      {
        module._command.SET_ASPECT(ASPECT_DYNAMIC);
      }
      else if (aspectRatio.equals(AspectRatioTSE.DOT_BY_DOT))
      {
        module._command.SET_ASPECT(ASPECT_DOTBYDOT);
      }
      else
      {
        logger().itgLog(1, "setAspectRatio: Unexpected value [" + aspectRatio + "] in aspectRatio.");
        return;
      }
    }
    catch (Exception e)
    {
      logger().itgLog(1, "Exception in setAspectRatio: " + e.toString());   
      if (logger().doDebug())
        e.printStackTrace();
    }
  }
  
  @Override
  public void setPIPOn(boolean state)
  {
    if (module == null)
      return;
    
    
    if (logger().doInfo())
      logger().itgLog(3, "setPIPOn(" + state + ") called");
    try
    {
      // If we have never initialized the PIP mode, turn on PIP.  Otherwise, return to the last PIP configuration.
      if(_pipMode==1 || _pipMode==-1)
        _pipMode=PIPMODE_PIP;
      // Turning off sends PIPMODE_OFF but keeps _pipMode, so the next setPIPOn(true) restores that
      // layout; e.g. after cycling to POP, off then on sends 3 again.
      module._command.SET_PIP_MODE(state?_pipMode:PIPMODE_OFF);
    }
    catch (Exception e) {
      logger().itgLog(1, "Exception in setPIPOn: " + e.toString());   
      if (logger().doDebug())
        e.printStackTrace();
    }
  }
  
  /**
   * This and the three overrides after it do nothing, so these SDK requests send nothing to the
   * display.
   */
  @Override
  public void setVideoType(VideoType videoType)
  {
  }
  
  @Override
  public void swapPIP()
  {
  }
  
  @Override
  public void setActiveWindow(MultiScreenSelect multiScreenSelect)
  {
  }
  
  @Override
  public void setFreezeOn(boolean state)
  {
  }
  
  @Override
  public void cyclePIPPosition()
  {
    if (module == null)
      return;
    
    
    if (logger().doInfo())
      logger().itgLog(3, "cyclePIPPosition() called");
    try
    {
      // When the base component reports PIP off, nothing is sent and _pipMode is left unchanged.
      if(!this.isPIPOn())
      {
        logger().itgLog(3, "PIP mode is off, cannot cycle");
        return;
      }
      // Example: from PBPFULL (6) the final else picks PIP (2); an unset -1 also lands on PIP.
      if(_pipMode==PIPMODE_PIP)
        _pipMode=PIPMODE_POP;
      else if(_pipMode==PIPMODE_POP)
        _pipMode=PIPMODE_STILL;
      else if(_pipMode==PIPMODE_STILL)
        _pipMode=PIPMODE_PBPASPECT;
      else if(_pipMode==PIPMODE_PBPASPECT)
        _pipMode=PIPMODE_PBPFULL;
      else
        _pipMode=PIPMODE_PIP; // Any other mode wraps around to PIP
      
      module._command.SET_PIP_MODE(_pipMode);
    }
    catch (Exception e) {
      logger().itgLog(1, "Exception in cyclePIPPosition: " + e.toString());   
      if (logger().doDebug())
        e.printStackTrace();
    }
  } 
  
  /**
   * Off (1) only clears the PIP flag and keeps the remembered mode; any other value is stored so
   * setPIPOn can restore it. The PIP input query goes out at priority 1 only while the comm
   * manager is polling.
   */
  public void updatePIPMode(int mode)
  {
    if(mode==PIPMODE_OFF)
      updatePIP(false);
    else
    {
      _pipMode=mode;
      updatePIP(true);
      if(module.getCommManager().isPolling())
        module._command.GET_PIP_INPUT(1);//query for Pip Port
    }
  }
  
  @Override
  public void setPictureMuteOn(boolean state)
  {
    if (module == null)
      return;
    
    if (logger().doInfo())
      logger().itgLog(3, "setPictureMuteOn(" + state + ") called");
    try
    {
      module._command.SET_SCREEN_MUTE(state?SCREEN_MUTE_ON:SCREEN_MUTE_OFF);
    }
    catch (Exception e) {
      logger().itgLog(1, "Exception in setPictureMuteOn: " + e.toString());   
      if (logger().doDebug())
        e.printStackTrace();
    }
  }
}
