/*
 * Adapts the SDK lamp component to the projector module that created it. Lamp power requests
 * become SET_POWER commands on the module's command object. Warm-up and cool-down times start at
 * defaults on every reinitialize, and their timers run in the base class.
 * updateWarmingUpCoolingDown moves the lamp through WARMING_UP and COOLING_DOWN using those
 * counters. Sending is paused while a timer runs, and cancelling or expiry resumes it and resets
 * the pending response. updatePowerState keeps module polling and data loading in step with the
 * power state.
 */
package com.evvato.duet.impl.EIKI.EK402U.dr1_0_0;

import com.evvato.duet.devicesdk.component.ILampComponent;
import com.evvato.duet.devicesdk.component.LampComponentImpl;
import com.evvato.duet.devicesdk.type.LampPowerStatus;
import com.evvato.duet.devicesdk.type.PowerState;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

public class EIKILampComponentImpl extends LampComponentImpl 
{
	/**
	 * Set by casting the caller in both constructors; a null caller leaves it null, which the
	 * early returns in most methods test for.
	 */
	private EIKIVideoProjector module = null;
	private ITGLogger _logger = null;
	
	/**
	 * Applied by initComponent on each reinitialize, so times set through the setters are replaced
	 * by 45 (cool-down) and 30 (warm-up) after any reinitialize.
	 */
	private static int DEFAULT_COOLDOWN_TIME = 45;
	private static int DEFAULT_WARMUP_TIME = 30;
	
	public EIKILampComponentImpl(ILampComponent caller)
	{
		super((ILampComponent) caller);	
		module = (EIKIVideoProjector) caller;		
		_logger = new ITGLogger(module, this);

		// Runs only after module and logger are assigned, because reinitialize returns early on a
		// null module and logs through logger() on failure.
		reinitialize();		
	}
	
	public EIKILampComponentImpl(ILampComponent caller, int lampIndex)
	{
		super((ILampComponent) caller,lampIndex);	
		
		module = (EIKIVideoProjector) caller;			
		_logger = new ITGLogger(module, this);
		
		reinitialize();
	}

	//utility functions	
	private IITGLogger logger()
	{
		return _logger;
	}

	/**
	 * Each value is written only when it differs from the current one, so a reinitialize with
	 * defaults already in place makes no update calls.
	 */
	private void initComponent()
	{
		// init values
		if (getWarmUpTime() != DEFAULT_WARMUP_TIME)
			updateWarmUpTime(DEFAULT_WARMUP_TIME);
		if (getCoolDownTime() != DEFAULT_COOLDOWN_TIME)
			updateCoolDownTime(DEFAULT_COOLDOWN_TIME);
	}

	public void reinitialize() 
	{
		// null check of module
		if (module == null) return;

		try
		{
			// The base reset runs first, so the default times and the send state below are applied
			// on top of it.
			super.reinitialize();
			
			initComponent();										
			
			//init send state
			module.setSendState(true);

		} catch (Exception ex)
		{
			logger().itgLog(1, "Exception in LampComponentImpl reinitialize: "+ex.toString());
			if (logger().doDebug())
				ex.printStackTrace();
		}
	}
	
	public void setLampPower(PowerState power) 
	{
		if (logger().doInfo())
			logger().itgLog(3,"setLampPower("+power+") called");
		
		try
		{
			// Only ON sends "1" and only OFF sends "0"; any other PowerState value sends nothing
			// and logs nothing.
			if(power.equals(PowerState.ON))
			{
				module._command.SET_POWER("1");
			}
			else if(power.equals(PowerState.OFF))
			{
				module._command.SET_POWER("0");
			}			

		} catch (Exception ex)
		{
			logger().itgLog(1, "Exception in setLampPower: "+ex.toString());
			if (logger().doDebug())
				ex.printStackTrace();
		}
	}

	public void cycleLampPower()
	{
		
		// null check of module
		if (module == null) return;
		if (logger().doInfo())
			logger().itgLog(3,"cycleLampPower() called");
			
		try
		{			
			
			// Toggles from the cached lamp power, not a fresh query; any value other than ON,
			// including the warming or cooling statuses, sends ON.
			if(getLampPower().equals(PowerState.ON))
				setLampPower(PowerState.OFF);
			else
				setLampPower(PowerState.ON);

		} catch (Exception ex)
		{
			logger().itgLog(1, "Exception in cycleLampPower: "+ex.toString());
			if (logger().doDebug())
				ex.printStackTrace();
		}
	}
	
	public void setWarmUpTime(int time) 
	{
		// null check of module
		if (module == null) return;

		if (logger().doInfo())
			logger().itgLog(3,"setWarmUpTime("+time+") called");

		// Accepts 0 to 300 inclusive; 301 or -1 is logged and the stored time is left unchanged.
		if (time >= 0 && time <= 300)
		{
			try
			{
				//warm time
				updateWarmUpTime(time);				

			} catch (Exception ex)
			{
				logger().itgLog(1, "Exception in setWarmUpTime: "+ex.toString());
				if (logger().doDebug())
					ex.printStackTrace();
			}
		}
		else
		{
			logger().itgLog(1, "setWarmUpTime: time value ["+time+"] out of range.");
		}
		
	}

	public void setCounterNotificationOn(boolean setCounterNotification) 
	{
		// null check of module
		if (module == null) return;

		if (logger().doInfo())
			logger().itgLog(3,"setCounterNotificationOn("+setCounterNotification+") called");


		try
		{
			//  update counter notification
			updateCounterNotification(setCounterNotification);

		} catch (Exception ex)
		{
			logger().itgLog(1, "Exception in setCounterNotificationOn: "+ex.toString());
			if (logger().doDebug())
				ex.printStackTrace();
		}
	}

	public void setCoolDownTime(int time) 
	{
		// null check of module
		if (module == null) return;

		if (logger().doInfo())
			logger().itgLog(3,"setCoolDownTime("+time+") called");

		// Same 0 to 300 inclusive range as the warm-up time.
		if (time >= 0 && time <= 300)
		{
			try
			{
				// update cool down
				updateCoolDownTime(time);

			} catch (Exception ex)
			{
				logger().itgLog(1, "Exception in setCoolDownTime: "+ex.toString());
				if (logger().doDebug())
					ex.printStackTrace();
			}
		}else{
			logger().itgLog(1, "setCoolDownTime: time value ["+time+"] out of range.");
		}
	}

	public void startWarmingUpOrCoolingDown(boolean coolingDown)
	{
		// null check of module
		if (module == null) return;

		// The base class starts the timer first, then sending is paused until
		// cancelWarmingUpOrCoolingDown or onTimerExpired turns it back on.
		super.startWarmingUpOrCoolingDown(coolingDown);
		try
		{
			//set send state
			module.setSendState(false);
		} catch (Exception ex)
		{
			logger().itgLog(1, "Exception in startWarmingUpOrCoolingDown: "+ex.toString());
			if (logger().doDebug())
				ex.printStackTrace();
		}
		
	}

	public void cancelWarmingUpOrCoolingDown()
	{
		
		// Restores sending and clears the pending response, the same two steps onTimerExpired
		// takes.
		super.cancelWarmingUpOrCoolingDown();
		
		//set send state true
		module.setSendState(true);
		
		//reset response
		module.resetResponse();		
	}

	public void onTimerExpired()
	{
		// null check of module
		if (module == null) return;

		if (logger().doInfo())
			logger().itgLog(3,"onTimerExpired() called");
		
		try
		{
			// re set send state...may be changed
			module.setSendState(true);
			
			//reset response
			module.resetResponse();

			// Expiry settles a transitional status: WARMING_UP becomes ON and COOLING_DOWN becomes
			// OFF, and any other status is left as it is.
			if (getLampPower().equals(LampPowerStatus.WARMING_UP))
			{
				updatePowerState(PowerState.ON);
				
			} else if(getLampPower().equals(LampPowerStatus.COOLING_DOWN))
			{
				updatePowerState(PowerState.OFF);
			}

		} catch (Exception ex)
		{
			logger().itgLog(1, "Exception in onTimerExpired: "+ex.toString());
			if (logger().doDebug())
				ex.printStackTrace();
		}
	}
	
	/**
	 * Trace with a warm-up of 30: from OFF with true, the timer starts and the status becomes
	 * WARMING_UP. Later calls do nothing while the warm-up counter is above 0. Once it reaches 0
	 * or less, the timer is cancelled and the state set to ON. With a warm-up of 0 the state goes
	 * straight from OFF to ON.
	 */
	public void updateWarmingUpCoolingDown(boolean isWarmingUp)
	{
		if (logger().doInfo())
			logger().itgLog(3,"updateWarmingUpCoolingDown("+isWarmingUp+") called");
		
		PowerState currentPS = getLampPower();
		
		if(isWarmingUp)
		{
			if( currentPS == PowerState.OFF)
			{
				if(getWarmUpTime() > 0)
				{
					startWarmingUpOrCoolingDown(false);
					
					updatePowerState(LampPowerStatus.WARMING_UP);					
				}
				else
				{
					updatePowerState(PowerState.ON);
				}
			}
			else if(currentPS == LampPowerStatus.WARMING_UP)
			{
				if(getWarmUpCounter() <= 0)
				{
					cancelWarmingUpOrCoolingDown();					
					updatePowerState(PowerState.ON);
				}				
			}
			else if(currentPS == LampPowerStatus.COOLING_DOWN)
			{
				if(getCoolDownCounter() <= 0)
				{
					cancelWarmingUpOrCoolingDown();
					updatePowerState(PowerState.OFF);
				}
			}
			else
			{
				// Any other current status, such as ON, is set to ON again.
				updatePowerState(PowerState.ON);
			}				
		}
		else if(isWarmingUp == false)
		{
			if( currentPS == PowerState.ON)
			{
				if(getCoolDownTime() > 0)
				{
					startWarmingUpOrCoolingDown(true);	
					
					updatePowerState(LampPowerStatus.COOLING_DOWN);					
				}
				else
				{
					updatePowerState(PowerState.OFF);
				}
			}
			else if(currentPS == LampPowerStatus.COOLING_DOWN)
			{
				if(getCoolDownCounter() <= 0)
				{
					cancelWarmingUpOrCoolingDown();
					updatePowerState(PowerState.OFF);
				}
			}
			else if( currentPS == LampPowerStatus.WARMING_UP)
			{
				if(getWarmUpCounter() <= 0)
				{
					cancelWarmingUpOrCoolingDown();
					updatePowerState(PowerState.ON);
				}
			}
			else
			{
				// Any other current status, such as OFF, is set to OFF again.
				updatePowerState(PowerState.OFF);
			}
		}
	}
	
	/**
	 * Polling starts only on ON, and only once the module data is initialized; any other state
	 * stops polling if it is running.
	 */
	public void updatePowerState(PowerState state)
	{		
		//check for deamon start required...In fact it's only required in power on state..
		if(state.equals(PowerState.ON))
		{			
			//Module data should be fresh when system is in switch on state
			if(!module.getCommManager().isPolling() && module.isDataInitialized())
			{
				// start the daemon 
				module.getCommManager().startPolling();						
			}
		}
		else
		{
			if(module.getCommManager().isPolling())
			{
				// stop the daemon 
				module.getCommManager().stopPolling();						
			}						
		}	
		
		// Captured before the base update so the change test below compares the old state with the
		// new one.
		PowerState current = getLampPower();
		
		// Update super component values
		super.updatePowerState(state);
		
		//for any state change.Just initialize all the data
		if(current.equals(state))
			return;
		
		if(state.equals(PowerState.ON))
		{
			// Each change to ON queries all values from the device. A change to any other state
			// refreshes once, and only while the data is not yet initialized, marking it
			// initialized first.
			if(!module.isDataInitialized() || !current.equals(state))
				module.queryAll();		
		}
		else
		{
			if(!module.isDataInitialized() )
			{
				module.setDataInitialized(true);    
				module.refresh();				
			}		
		}
	}
}
