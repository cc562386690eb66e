package com.evvato.duet.impl.NEC.E905.dr1_0_0;

import com.evvato.duet.devicesdk.component.ILampComponent;
import com.evvato.duet.devicesdk.component.LampComponentImpl;
import com.evvato.duet.devicesdk.type.LampPowerStatus;
import com.evvato.duet.devicesdk.type.PowerState;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

/**
 * Lamp component for the NEC monitor; it drives power through the module's command object and
 * holds the send queue closed while a warm-up or cool-down cycle runs.
 */
public class NECLampComponentImpl extends LampComponentImpl implements IProtocolConstants {  

    //
    // Private Variables
    //
    private NECMonitor module = null;
    private ITGLogger _logger = null;  
    /**
     * Defaults in seconds, applied at construction and restored on every reinitialize, so values
     * set through setWarmUpTime or setCoolDownTime last only until the next reinitialize.
     */
    private static int DEFAULT_COOLDOWN_TIME = 30;  
    private static int DEFAULT_WARMUP_TIME = 10;  


    /**
     * Instantiates a new NEC lamp component impl.
     *
     * @param caller the caller
     */
    public NECLampComponentImpl(ILampComponent caller) { 
        super(caller); 
        // The caller must be a NECMonitor, or this cast throws ClassCastException before any field
        // is set.
        module = (NECMonitor)caller; 
        _logger = new ITGLogger(module,this);   
        // Base reinitialize is called before the defaults are applied, so the 10 s warm-up and 30
        // s cool-down values replace whatever it restores.
        super.reinitialize();  
        // Override Warm Up and Cooldown Time
        this.updateWarmUpTime(DEFAULT_WARMUP_TIME);  
        this.updateCoolDownTime(DEFAULT_COOLDOWN_TIME);  
    } 

    /**
     * Instantiates a new NEC lamp component impl.
     *
     * @param caller the caller
     * @param index the index
     */
    public NECLampComponentImpl(ILampComponent caller, int index) { 
        // Same setup as the single-argument constructor, for an indexed lamp.
        super(caller,index); 
        module = (NECMonitor)caller; 
        _logger = new ITGLogger(module,this);  
        super.reinitialize();           
        // Override Warm Up and Cooldown Time 
        this.updateWarmUpTime(DEFAULT_WARMUP_TIME);  
        this.updateCoolDownTime(DEFAULT_COOLDOWN_TIME);  
    } 
    
    /**
     * Gets the itg logger.
     *
     * @return the itg logger
     */
    private IITGLogger logger() { 
	return (IITGLogger)_logger; 
    } 
 
    /**
     * Reinitializes the Lamp Component.
     */
    public void reinitialize() {
    	
    	// Returns early when the module is null; this also covers a call made from the base
    	// constructor, since the field assignments have not run yet at that point.
    	if (module == null)
            return;
    	
        try 
        {  
            super.reinitialize();  
            // Times are written only when they differ from the defaults, so an unchanged value is
            // not pushed again.
            if ( getWarmUpTime() != DEFAULT_WARMUP_TIME ) { this.updateWarmUpTime(DEFAULT_WARMUP_TIME); }
            if ( getCoolDownTime() != DEFAULT_COOLDOWN_TIME ) { this.updateCoolDownTime(DEFAULT_COOLDOWN_TIME); }
            // Reopens the queue in case a warm-up or cool-down left sending blocked.
            module.getQueue().setAllowSend(true);
        }
        catch(Exception e) 
        { 
            logger().itgLog(1, "Exception in LampComponentImpl reinitialize: "+e.toString()); 
            if(logger().doDebug()) 
                e.printStackTrace();
        }  

    }  


    // IComponent Members
    // //////////////////////////////////////////////////////////////////////////////////////
    //
    // Required Duet Assertion Properties
    //
    // Lamp Feedback Properties:
    //
    /**
     * The Function Calls send a command to Turn on / off the lamp.
     *
     * @param ps PowerState Types on / off.
     */
    public void setLampPower(PowerState ps) {
    	
    	// There is no null check on module here, so a null module raises a NullPointerException
    	// inside the try block, where it is caught and logged.
    	if (logger().doInfo())  
    		logger().itgLog(3, "setLampPower("+ps+") called"); 
        
    	try 
    	{
    		// Any state other than ON or OFF sends nothing and logs nothing.
    		if ( ps.equals(PowerState.ON) ) { module._command.SET_POWER(1); }
    		else if ( ps.equals(PowerState.OFF) ) { module._command.SET_POWER(4); } 
    	}
    	catch(Exception e) 
    	{ 
    		logger().itgLog(1, "Exception in setLampPower: "+e.toString()); 
    		if(logger().doDebug()) 
    			e.printStackTrace();
    	}
    }

    /**
     * The Function Calls send a command to cycle the lamp power.
     */
    public void cycleLampPower() {
    	
    	if (module == null)
            return;
    	
    	if (logger().doInfo())  
    		logger().itgLog(3, "cycleLampPower() called"); 
               
        try 
        {  
            // Anything other than ON, including warming up or cooling down, is treated as off and
            // turned on.
            if( getLampPower().equals(PowerState.ON) ) { setLampPower(PowerState.OFF); }
            else { setLampPower(PowerState.ON); }
        }
        catch(Exception e) 
        { 
            logger().itgLog(1, "Exception in cycleLampPower: "+e.toString()); 
            if(logger().doDebug()) 
                e.printStackTrace();
        }
    }


    /**
     * Sets the time the lamp is expected to warm up for upon restart.
     * Time value is in seconds.
     *
     * @param time the warm up time, 0 to 300
     */
    public void setWarmUpTime(int time) {
    	
    	if (module == null)
            return;
    	
    	if (logger().doInfo())  
    		logger().itgLog(3, "setWarmUpTime("+time+") called"); 
    	
        // Accepts 0 to 300 inclusive. Values outside that range are only logged and the current
        // time is kept.
        if ( ( time < 0 ) || ( time > 300 ) ) { logger().itgLog(1, "setWarmUpTime: time value ["+time+"] out of range."); } 
        else {
	        try 
	        {   
	            this.updateWarmUpTime(time); 
	        }
	        catch(Exception e) 
	        { 
	            logger().itgLog(1, "Exception in setWarmUpTime: "+e.toString()); 
	            if(logger().doDebug()) 
	                e.printStackTrace();
	        } 
	    }
    }


    /**
     * Flag to turn off / on Counter Feedback Notifications.
     *
     * @param state true to turn notifications on
     */
    public void setCounterNotificationOn(boolean state) {  
    	
    	if (module == null)
            return;
    	
    	if (logger().doInfo())  
    		logger().itgLog(3, "setCounterNotificationOn("+state+") called"); 
    	
        try 
        {  
            this.updateCounterNotification(state);
        }
        catch(Exception e) 
        { 
            logger().itgLog(1, "Exception in setCounterNotificationOn: "+e.toString()); 
            if(logger().doDebug()) 
                e.printStackTrace();
        } 
    }


    /**
     * Sets the time the lamp is expected to cool down for upon restart.
     * Time value is in seconds.
     *
     * @param time the cool down time, 0 to 300
     */
    public void setCoolDownTime(int time) {

    	if (module == null)
            return;

    	if (logger().doInfo())  
    		logger().itgLog(3, "setCoolDownTime("+time+") called"); 

    	// Same range rule as warm-up: 0 to 300 inclusive, and out-of-range values are only logged.
    	if ( ( time < 0 ) || ( time > 300 ) ) { logger().itgLog(1, "setCoolDownTime: time value ["+time+"] out of range."); } 
    	else {
            try 
            {  
                this.updateCoolDownTime(time); 
            }
            catch(Exception e) 
            { 
                logger().itgLog(1, "Exception in setCoolDownTime: "+e.toString());
                if(logger().doDebug()) { e.printStackTrace(); }
            } 
    	}
    }

    /*
     * Exposed to Access start up or cool down; blocks sending while the cycle runs
     */    
    public void startWarmingUpOrCoolingDown(boolean cooldown) {
    	
        if (module == null)
            return;

        // The base cycle starts first, then sending is blocked until onTimerExpired or
        // cancelWarmingUpOrCoolingDown opens the queue again.
        super.startWarmingUpOrCoolingDown(cooldown);

        try 
        {
            module.getQueue().setAllowSend(false);
        }
    	catch(Exception e) 
    	{ 
    		logger().itgLog(1, "Exception in startWarmingUpOrCoolingDown: "+e.toString()); 
    		if(logger().doDebug()) 
    			e.printStackTrace();
    	} 
    }
    
    /*
     * End Warm-Up/Cool Down Cycle
     */
    public void cancelWarmingUpOrCoolingDown()
    {
    	// There is no null check on module here, unlike the other entry points.
    	super.cancelWarmingUpOrCoolingDown();
    	// Reopens the queue and clears any pending response so commands that arrive after the
    	// cycle are not left waiting.
    	module.getQueue().setAllowSend(true);
    	module.resetResponse();
    }


    /**
     *  Exposed Timer Expire
     */
    public void onTimerExpired() {  

    	if (module == null)
            return;

    	if (logger().doInfo())  
    			logger().itgLog(3, "onTimerExpired() called"); 

        try 
        {   
                // The queue is reopened before the final state is set; updatePowerState can queue
                // a full query, so it must not be blocked.
                module.getQueue().setAllowSend(true);
                module.resetResponse();
            // The final state is set only if the lamp is still in transition, so a state reached
            // some other way is not overwritten.
            if( getLampPower().equals(LampPowerStatus.WARMING_UP) ) { this.updatePowerState(PowerState.ON); }
            else if ( getLampPower().equals(LampPowerStatus.COOLING_DOWN) ) { this.updatePowerState(PowerState.OFF); }
        }
        catch(Exception e) 
        { 
            logger().itgLog(1, "Exception in onTimerExpired: "+e.toString()); 
            if(logger().doDebug()) 
                e.printStackTrace();
        }  
    }


    /**
     * Sets the power state for a warm up or cool down transition.
     * If the warm up or cool down time is greater than 0 the cycle is started,
     * otherwise the state changes straight to on or off.
     * A running cycle whose counter has run out is ended with the matching final state.
     *
     * @param isWarming true when the lamp is turning on
     */
    public void updateWarmingUpCoolingDown(boolean isWarming) {

        if (logger().doInfo()) { logger().itgLog(3, "updateWarmingUpCoolingDown("+isWarming+") called");  }
        // The lamp state is compared by reference to the PowerState and LampPowerStatus constants.
        PowerState ps = getLampPower();
        
        if( isWarming ) 
        {
            if( ps == PowerState.OFF ) 
            {
                if ( getWarmUpTime() > 0 )
                {
                    // The cycle starts before the state changes to WARMING_UP, so the queue is
                    // already blocked once the new state is reported.
                    startWarmingUpOrCoolingDown(false);
                    this.updatePowerState(LampPowerStatus.WARMING_UP);
                }
                else { this.updatePowerState(PowerState.ON); }
            }
            else if ( ps == LampPowerStatus.WARMING_UP )
            {
                // A repeated power-on report during warm-up ends the cycle only after the counter
                // reaches 0; otherwise it is ignored.
                if ( getWarmUpCounter() <= 0 )
                {
                    cancelWarmingUpOrCoolingDown();
                    this.updatePowerState(PowerState.ON); 
                }
            }
            else if ( ps == LampPowerStatus.COOLING_DOWN )
            {
                // An ON report during cool-down changes nothing until the cool-down counter has
                // run out, and then the lamp settles to OFF rather than ON.
                if ( getCoolDownCounter() <= 0 )
                {
                    cancelWarmingUpOrCoolingDown();
                    this.updatePowerState(PowerState.OFF);
                } 
            }
            else { this.updatePowerState(PowerState.ON); }
        } 
        else if ( !isWarming ) 
        {
            if( ps == PowerState.ON ) 
            {
                if ( getCoolDownTime() > 0 )
                {
                    // Mirrors the warm-up branch: a time of 0 skips the cycle and goes straight to
                    // OFF.
                    startWarmingUpOrCoolingDown(true);
                    this.updatePowerState(LampPowerStatus.COOLING_DOWN);
                } 
                else { this.updatePowerState(PowerState.OFF); }
            } 
            else if ( ps == LampPowerStatus.COOLING_DOWN )
            {
                if ( getCoolDownCounter() <= 0 ) 
                {
                    cancelWarmingUpOrCoolingDown();
                    this.updatePowerState(PowerState.OFF); 
                }
            }
            else if ( ps == LampPowerStatus.WARMING_UP )
            {
                if ( getWarmUpCounter() <= 0 )
                {
                    cancelWarmingUpOrCoolingDown();
                    this.updatePowerState(PowerState.ON); 
                } 
            }
            else { this.updatePowerState(PowerState.OFF); }
        }
    }


    /**
     * Updates the power state and starts or stops polling accordingly.
     * The query / refresh logic only runs if the power state has changed.
     *
     * @param ps the power state
     */
    public void updatePowerState(PowerState ps) {
    	
        // Polling follows the requested state on every call, even when the state is unchanged.
        // Polling starts only after the data has been initialized.
        if( ps.equals(PowerState.ON) ) 
        {
            if( !module.getCommManager().isPolling() && module.isDataInitialized() ) { module.getCommManager().startPolling(); }
        } 
        else { if( module.getCommManager().isPolling() ) { module.getCommManager().stopPolling(); } }

        // The previous state is read before the base update so the change test below can compare
        // old and new.
        PowerState cps = getLampPower();

        super.updatePowerState(ps); 

    	/* Query All Parameters if power is turned on 
    	   update database if data not initialized */
    	if ( cps.equals(ps) ) { return; }
    	else 
    	{ 
	        if ( ps.equals(PowerState.ON) )
	        {
	        	// The first power-on before initialization queries every parameter.
	        	if ( !module.isDataInitialized() ) { module._command.queryAll(3); }
	        } 
	        else if ( ps.equals(PowerState.OFF) )
	        {
	        	if ( ! module.isDataInitialized() )
	        	{
	        		// Powering off before the data is initialized marks it initialized and
	        		// refreshes, because the parameters cannot be queried while the lamp is off.
	        		module.setDataInitialized(true);
	        		module.refresh();
	        	}    
	        }
    	}
    }


}
