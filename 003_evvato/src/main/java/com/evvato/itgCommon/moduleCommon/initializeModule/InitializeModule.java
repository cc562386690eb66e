/*
 * Defers a module's startup work. The constructor registers for data events on the module's
 * "Duet-Device" device and starts a timer for the given wait. When the timer fires, compile and
 * notes information is reported and the module's initialization callback runs; after a failed
 * callback the timer is restarted, up to a retry limit. The class also answers debug and version
 * commands from data events and hands property capture to a lazily made
 * DuringInitializationDataCapture. setModuleInitialized marks completion, replays captured
 * properties and reinitializes the module when any were captured or a reinit was requested.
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

public class InitializeModule implements TimerListener, IInitializeModule, InitializeModuleConstants, IDuringInitializationDataCapture, IDataListener
{

	private BundleContext _bctxt;
	
	/**
	 * Set only when the module also implements IInitializeModuleCallback; otherwise the timer
	 * still fires but no callback runs.
	 */
	private IInitializeModuleCallback _callback; 
	
	private Timer _initModuleTimer; 

	private IITG_Module _module;
	
	/**
	 * Last level received through a DEBUG command, starting at 0; it is used to detect a change.
	 */
	private int _currentDebugLevel = 0;
	
	private IDuringInitializationDataCapture _didc = null;
	
	private boolean _moduleInitialized = false;
	
	/**
	 * Makes reLoadProperties reinitialize the module even when no properties were captured.
	 */
	private boolean _reinitRequested = false;

	private int _retryCount = 0;

	private NetLinxDevice _vDevice;
	
	private long _waitTime = 1000L;
	
	public InitializeModule(IITG_Module abstraction, long waitTime, BundleContext bctxt)
	{
		this(abstraction, waitTime, bctxt, null);
	}
	
	public InitializeModule(IITG_Module abstraction, long waitTime, BundleContext bctxt, IITGLogger logger)
	{
		// Any failure here is logged and printed but not rethrown, so the object can be left
		// without a device listener or a running timer.
		try
		{
			_module = abstraction;

			if (abstraction instanceof IInitializeModuleCallback)
			{
				_callback = (IInitializeModuleCallback)abstraction;
			}

			_bctxt = bctxt;

			_waitTime = waitTime;
			// The device address comes from the module's "Duet-Device" property. Registering this
			// object as listener routes the device's data events to handleDataEvent.
			_vDevice = new NetLinxDevice(new DPS(getModule().getProperty("Duet-Device")), true);
			_vDevice.addDataListener(this);

			startTimer();
		}
		catch (Exception e)
		{
			BannerLogger.logit("Exception in InitializeModule construtor");
			e.printStackTrace();
		}
	}
	
	private BundleContext getBCtxt()
	{
		return _bctxt;
	}
	
	private IInitializeModuleCallback getCallback()
	{
		return _callback;
	}

	private int getCurrentDebugLevel()
	{
		return _currentDebugLevel;
	}
	
	private IDuringInitializationDataCapture getDuringInitializationDataCapture()
	{
		// Created on first use and only when a module is present; with no module this returns
		// null.
		if (_didc == null && isModuleValid())
		{
			_didc = new DuringInitializationDataCapture(getModule());
		}
		
		return _didc;
	}

	private IITG_Module getModule()
	{
		return _module;
	}
	
	private int getRetryCount()
	{
		return _retryCount;
	}
	
	private long getWaitTime()
	{
		return _waitTime;
	}
	
	private void incrRetryCount()
	{
		_retryCount++;
	}
	
	private boolean isBCtxtValid()
	{
		if (getBCtxt() != null)
		{
			return true;
		}
		
		return false;
	}
	
	private boolean isCallbackValid()
	{
		if (getCallback() != null && getCallback() instanceof IInitializeModuleCallback)
		{
			return true;
		}
		
		return false;
	}
	
	private boolean isModuleBCtxtValid()
	{
		if (isModuleValid() && isBCtxtValid())
		{
			return true;
		}
		
		return false;
	}
	
	private boolean isModuleValid()
	{
		if (getModule() != null)
		{
			return true;
		}
		
		return false;
	}
	
	private void reportCompiled()
	{
		if (isModuleBCtxtValid())
		{
			ReportCompilied.reportCompiled(getModule(), getBCtxt());
		}
	}
	
	private void reportInfo()
	{
		try
		{
			if (isModuleBCtxtValid())
			{
				reportCompiled();
				reportNotes();
			}
		}
		catch (Exception e)
		{
			System.out.println(new StringBuffer("InitializeModule: Exception in reportInfo ").append(e.getMessage()).toString());
		}
	}
	
	private void reportNotes()
	{
		try
		{
			// Notes are reported only when the "Has-Notes" property, which defaults to "false",
			// converts to true through NumericUtil.atob.
			if (isModuleBCtxtValid() && NumericUtil.atob(getModule().getPropertyManager().getProperty("Has-Notes", String.valueOf(false))))
			{
				ReportNotes.reportNotes(getModule(), getBCtxt());
			}
		}
		catch (Exception e)
		{
			System.out.println(new StringBuffer("InitializeModule: Exception in reportNotes ").append(e.getMessage()).toString());
		}
	}
	
	private boolean retryOk()
	{
		// The count is incremented before the test, so the first and second failures restart the
		// timer and the third stops retrying.
		incrRetryCount();
		
		if (getRetryCount() < 3)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	private void setCurrentDebugLevel(int currentDebugLevel)
	{
		_currentDebugLevel = currentDebugLevel;
	}
	
	private void startTimer()
	{
		// A fresh Timer is made each time, so a retry replaces the previous reference, and
		// cancelInitialization stops only the latest one.
		_initModuleTimer = new Timer(this, getWaitTime());
		_initModuleTimer.start();
	}
	
	/**
	 * @see com.evvato.itgCommon.moduleCommon.initializeModule.IInitializeModuleCallback#callbackInitializeModule()
	 */
	public void callbackInitializeModule()
	{
		try
		{
			if (isCallbackValid())
			{
				getCallback().callbackInitializeModule();
			}
		}
		catch (Exception e)
		{
			BannerLogger.logit(new StringBuffer("initializeModule unable to perform callback Exception: ").append(e.getMessage()).toString());
			e.printStackTrace();
			
			// Restarting the timer repeats both the report step and the callback after another
			// wait.
			if (retryOk())
			{
				startTimer();
			}
			else
			{
				BannerLogger.logit(new StringBuffer("initializeModule unable to perform callback, attempted ").append(_retryCount).append(" times.\nException: ").append(e.getMessage()).toString());
				e.printStackTrace();
			}
		}
	}

	public void cancelInitialization()
	{
		// Needs a timer started by the constructor or a retry; the reference is cleared
		// afterwards.
		_initModuleTimer.cancel();
		_initModuleTimer = null;
	}

	
	/**
	 * @see com.evvato.duet.core.master.netlinx.IDataListener#handleDataEvent(com.evvato.duet.core.master.netlinx.Event)
	 */
	public void handleDataEvent(Event evt)
	{    
		if(_module == null) 
		{
			return;
		}

		if(evt == null) 
		{
			return;
		}

		try
		{ 
			// Only events of type 64 are inspected; others are ignored, and any exception raised
			// while handling is swallowed.
			switch (evt.type)
			{
	         case 64:
					String data = NetLinxUtil.eventValToStr(evt);

					if (data != null && data.length() > 0)
					{
						String command = NetLinxUtil.getCommandName(data);
						String value = NetLinxUtil.getCommandValue(data);

						// Any command name containing "?ITGCommon", in any letter case, prints the
						// module's version.
						if (StringUtils.containsIgnoreCase(command, "?ITGCommon"))
						{
							ITGCommon.printVersion(getModule());
						}
						else if (StringUtils.equalsIgnoreCase(command, "DEBUG"))
						{
							try
							{
								// A value that is not an integer throws here and is ignored,
								// leaving the stored level unchanged.
								int debugstate = Integer.valueOf(value).intValue();
								
								if (getCurrentDebugLevel() != debugstate)
								{
									// do when debug level is changed
									if (debugstate >= 4)
									{
										ITGCommon.printVersion(getModule());
									}
								}
								
								setCurrentDebugLevel(debugstate);
							}
							catch (Exception e) 
							{
								
							}
						}
					}
					
	            break;
	         default:
	            break;
	      }
		}
		catch (Exception exc)
		{
			
		}
	}

	/**
	 * @see com.evvato.duet.util.TimerListener#handleTimerEvent(com.evvato.duet.util.Timer)
	 */
	public void handleTimerEvent(Timer timer)
	{
		// Info is reported before the callback, so each retried callback also reports it again.
		reportInfo();
		callbackInitializeModule();
	}
	
	public boolean isModuleInitialized()
	{
		return _moduleInitialized;
	}
	
	public boolean isNotModuleInitialized()
	{
		return !isModuleInitialized();
	}

	/**
	 * @see com.evvato.itgCommon.moduleCommon.initializeModule.IDuringInitializationDataCapture#isPropertyRequested(java.lang.String)
	 */
	public boolean isPropertyRequested(String key)
	{
		return getDuringInitializationDataCapture().isPropertyRequested(key);
	}
	
	/**
	 * Has a request been made to reinitialize the module.
	 */
	public boolean isReinitRequested()
	{
		return _reinitRequested;
	}
	
	public void reinitRequest()
	{
		_reinitRequested = true;
	}
	
	/**
	 * @see com.evvato.itgCommon.moduleCommon.initializeModule.IDuringInitializationDataCapture#reLoadProperties()
	 */
	public boolean reLoadProperties()
	{
		// The replay runs first, and the short-circuit means a requested reinit is consulted only
		// when the replay returned false. Either way, the module is reinitialized once.
		if (isModuleValid() && (getDuringInitializationDataCapture().reLoadProperties() || isReinitRequested()))
		{
			getModule().reinitialize();
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * @see com.evvato.itgCommon.moduleCommon.initializeModule.IDuringInitializationDataCapture#requestedProperty(java.lang.String)
	 */
	public ICommManagerConstants.Property requestedProperty(String key)
	{
		return getDuringInitializationDataCapture().requestedProperty(key);
	}

	
	/**
	 * @see com.evvato.itgCommon.moduleCommon.initializeModule.IDuringInitializationDataCapture#saveProperty(java.lang.String, java.lang.String)
	 */
	public void saveProperty(String key, String value)
	{
		getDuringInitializationDataCapture().saveProperty(key, value);
	}
	
	public void setModuleInitialized()
	{
		// The flag is set before the replay, so anything that checks isModuleInitialized during
		// reinitialize already sees true.
		_moduleInitialized = true;
		
		reLoadProperties();
		
		// After the replay, the root logger reports its current log level.
		getModule().rootlogger().reportLogLevel();
	}
}
