/*
 * Runs a module's start-up. The constructor attaches to the device named by the module's
 * "Duet-Device" property as a data listener and starts a timer. When the timer fires, it logs
 * build and notes info and calls the module's initialize callback, restarting the timer after a
 * failure. Properties saved during start-up are held in a lazily created capture object.
 * setModuleInitalized pushes them into the module's property manager and reinitializes the module
 * if anything was pushed or a reinit was requested. Meanwhile, data events on the device answer
 * version queries and debug-level changes.
 */
package com.evvato.itgCommon.moduleCommon.initializeModule;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.IDataListener;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.util.Timer;
import com.evvato.duet.util.TimerListener;
import com.evvato.itgCommon.ITGCommon;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerConstants;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.NetLinxUtil;

import org.osgi.framework.BundleContext;

public class
    InitializeModule
    implements TimerListener,
    IInitializeModule, InitializeModuleConstants,
    IDuringInitializationDataCapture, IDataListener {

  // ** Object Level Variables **
  private BundleContext _bctxt;
  /**
   * Set only when the module itself implements IInitializeModuleCallback; otherwise it stays null
   * and the timer-driven callback does nothing.
   */
  private IInitializeModuleCallback _callback;
  private Timer _initModuleTimer;
  private IITG_Module _module;
  private int _currentDebugLevel = 0;

  /**
   * Created on first use by getDuringInitializationDataCapture, and only once a module is set.
   */
  private IDuringInitializationDataCapture _didc = null;

  private boolean _moduleInitalized = false;
  private boolean _reinitRequested = false;
  /**
   * Counts failed callback attempts; retryOk increments it and compares it with the limit.
   */
  private int _retryCount = 0;
  private NetLinxDevice _vDevice;
  /**
   * Overwritten by the constructor's waitTime argument.
   */
  private long _waitTime = 1000L;

  public InitializeModule(IITG_Module abstraction, long waitTime,
                          BundleContext bctxt) {
    this(abstraction, waitTime, bctxt, null);
  }

  public InitializeModule(IITG_Module abstraction, long waitTime,
                          BundleContext bctxt,
                          IITGLogger logger) {
    // Any failure in here, such as a missing or bad "Duet-Device" property, is logged and
    // swallowed, so the timer may never start and the callback may never run.
    try {
      _module = abstraction;
      if (abstraction instanceof IInitializeModuleCallback) {
        _callback = (IInitializeModuleCallback) abstraction;
      }
      _bctxt = bctxt;
      _waitTime = waitTime;
      // The listener is registered before the timer starts, so debug and version commands are
      // answered even before initialization completes.
      _vDevice = new NetLinxDevice(new DPS(getModule().getProperty("Duet-Device")), true);
      _vDevice.addDataListener(this);
      startTimer();
    } catch (Exception e) {
      BannerLogger.logit("Exception in InitializeModule construtor");
      e.printStackTrace();
    }

  }

  private BundleContext getBCtxt() {
    return _bctxt;
  }

  private IInitializeModuleCallback getCallback() {
    return _callback;
  }

  private int getCurrentDebugLevel() {
    return _currentDebugLevel;
  }

  /**
   * Returns null while no module is set, so the delegating property methods below need a module
   * before they are called.
   */
  private IDuringInitializationDataCapture getDuringInitializationDataCapture() {
    if ( (_didc == null) && (isModuleValid())) {
      _didc = new DuringInitializationDataCapture(getModule());
    }
    return _didc;
  }

  private IITG_Module getModule() {
    return _module;
  }

  private int getRetryCount() {
    return _retryCount;
  }

  private long getWaitTime() {
    return _waitTime;
  }

  private void incrRetryCount() {
    _retryCount++;
  }

  private boolean isBCtxtValid() {
    if (getBCtxt() != null) {
      return true;
    }
    return false;
  }

  private boolean isCallbackValid() {
    if ( (getCallback() != null) && (getCallback() instanceof IInitializeModuleCallback)) {
      return true;
    }
    return false;
  }

  private boolean isModuleBCtxtValid() {
    if (isModuleValid() && isBCtxtValid()) {
      return true;
    }
    return false;
  }

  private boolean isModuleValid() {
    if (getModule() != null) {
      return true;
    }
    return false;
  }

  private void reportCompiled() {
    if (isModuleBCtxtValid()) {
      ReportCompilied.reportCompiled(getModule(), getBCtxt());
    }
  }

  private void reportInfo() {
    try {
      if (isModuleBCtxtValid()) {
        reportCompiled();
        reportNotes();
      }
    } catch (Exception e) {
      System.out.println("InitializeModule: Exception in reportInfo " + e.getMessage());
    }
  }

  private void reportNotes() {
    try {
      // "Has-Notes" defaults to "false", so notes are printed only when the module's property
      // manager holds a true value for it.
      if ( (isModuleBCtxtValid()) &&
          (NumericUtil.atob(getModule().getPropertyManager().getProperty("Has-Notes", String.valueOf(false))))
          ) {
        ReportNotes.reportNotes(getModule(), getBCtxt());
      }
    } catch (Exception e) {
      System.out.println("InitializeModule: Exception in reportNotes " + e.getMessage());
    }
  }

  /**
   * The counter increments before the test, so the first and second failures retry and the third
   * gives up, which makes three callback attempts at most.
   */
  private boolean retryOk() {
    incrRetryCount();
    if (getRetryCount() < 3) {
      return true;
    }
    return false;
  }

  private void setCurrentDebugLevel(int currentDebugLevel) {
    _currentDebugLevel = currentDebugLevel;
  }

  private void startTimer() {
    // Each call puts a new Timer in the field, so cancelInitialization stops only the latest one.
    _initModuleTimer = new Timer(this, getWaitTime());
    _initModuleTimer.start();
  }

  /**
   * Calls the module's initialize callback, retrying via the timer up to 3 tries on failure
   */
  public void callbackInitializeModule() {
    try {
      if (isCallbackValid()) {
        getCallback().callbackInitializeModule();
      }
    } catch (Exception e) {
      BannerLogger.logit("initializeModule unable to perform callback Exception: " +
                         e.getMessage());
      e.printStackTrace();
      // The retry goes through the timer, so handleTimerEvent runs again and repeats reportInfo
      // before the next callback attempt.
      if (retryOk()) { // try and call this exact timer again
        startTimer();
      } else {
        BannerLogger.logit("initializeModule unable to perform callback, attempted " +
                           _retryCount +
                           " times.\nException: " + e.getMessage());
        e.printStackTrace();
      }
    }
  }

  /**
   * Cancels the Initialization Timer
   */
  public void cancelInitialization() {
    _initModuleTimer.cancel();
    _initModuleTimer = null;
  }

  public void handleDataEvent(Event evt) {
    if(_module==null) return;
    if(evt==null)return;
    try {
      switch(evt.type){ // determine Command Type
        // Only events of type 64 are handled; all other types fall through and are ignored.
        case 64: // data event
          String data = NetLinxUtil.eventValToStr(evt);
          if(data!=null && data.length()>0){
              String command = NetLinxUtil.getCommandName(data);
              String value = NetLinxUtil.getCommandValue(data);
              // Matches any command containing "?ITGCommon" in any case, and prints the ITGCommon
              // version for this module.
              if(StringUtils.containsIgnoreCase(command, "?ITGCommon")){
                  ITGCommon.printVersion(getModule());
              }else if(StringUtils.equalsIgnoreCase(command, "DEBUG")){
                  try{
                      // A non-numeric value throws here and is swallowed, leaving the saved debug
                      // level unchanged.
                      int debugstate = Integer.valueOf(value).intValue();
                      if(getCurrentDebugLevel() != debugstate){ // debug level has changed
                        // For example, moving from level 0 to 4 prints the version, while sending
                        // 4 again prints nothing because the level has not changed.
                        if(debugstate >= 4)
                          ITGCommon.printVersion(getModule());
                      }
                      setCurrentDebugLevel(debugstate); // save latest value
                  }catch(Exception e){}
              }
          }          break;
      }
    } catch (Exception e) {
    }
  }

  /**
   * handes timer event
   *
   * @param timer Timer
   */
  public void handleTimerEvent(Timer timer) {
    // The report runs before the callback on every timer firing, retries included.
    reportInfo();
    callbackInitializeModule();
  }

  /**
   * have we initalized?
   *
   * @return boolean
   */
  public boolean isModuleInitalized() {
    return _moduleInitalized;
  }

  /**
   * have we NOT initalized?
   *
   * @return boolean
   */
  public boolean isNotModuleInitalized() {
    return ! (isModuleInitalized());
  }

  /**
   * Is this property requested by the module
   *
   * @param key String
   *
   * @return boolean
   */
  public boolean isPropertyRequested(String key) {
    return getDuringInitializationDataCapture().isPropertyRequested(key);
  }

  /**
   * has reinit been requested
   *
   * @return boolean
   */
  public boolean isReinitRequested() {
    return _reinitRequested;
  }

  /**
   * requests a reInitialize, performed when the properties are reloaded
   */
  public void reinitRequest() {
    _reinitRequested = true;
  }

  /**
   * re-load properties flagged to be saved, then reinitializes the module if anything was loaded
   * or a reinit was requested
   *
   * @return true if the module was reinitialized, false if not
   */
  public boolean reLoadProperties() {
    // This check short-circuits: saved properties are pushed first, and the reinit flag is
    // consulted only when nothing was loaded; either way the module reinitializes once. The flag
    // is not cleared here, so once it is set, every later reload reinitializes.
    if ( (isModuleValid()) &&
        ( (getDuringInitializationDataCapture().reLoadProperties()) || (isReinitRequested())
         )
        ) {
      getModule().reinitialize();
      return true;
    }
    return false;
  }

  /**
   * check to see if this property was requested by the module if so, return it
   *
   * @param key String
   *
   * @return Property
   */
  public ICommManagerConstants.Property requestedProperty(String key) {
    return getDuringInitializationDataCapture().requestedProperty(key);
  }

  /**
   * Save propertiy to load at property manager
   *
   * @param key String
   * @param val String
   */
  public void saveProperty(String key, String val) {
    getDuringInitializationDataCapture().saveProperty(key, val);
  }

  public void setModuleInitalized() {
    // The flag is set before reloading, so isModuleInitalized already returns true while
    // reinitialize runs.
    _moduleInitalized = true;
    reLoadProperties();
    getModule().rootlogger().reportLogLevel();
  }

}
