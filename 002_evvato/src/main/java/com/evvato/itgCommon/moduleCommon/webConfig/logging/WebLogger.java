package com.evvato.itgCommon.moduleCommon.webConfig.logging;

import com.evvato.duet.devicesdk.base.IModuleComponentListener;
import com.evvato.duet.devicesdk.base.ModuleComponentEvent;
import com.evvato.itgCommon.lang.concurrents.SynchronizedString;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.webConfig.logging.interfaces.IWebLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps a bounded, newest-first list of status and log lines for the web configuration page, and
 * records device connection changes it hears as a module listener.
 */
public class WebLogger implements IWebLogger, IModuleComponentListener {
	
	/*======[Fields]============================================================*/
	/*------[Logger]------------------------------------------------------------*/
	private final IITGLogger logger;
	
	/*------[Device Status]-----------------------------------------------------*/
	private final SynchronizedString lastDeviceStatus;
	
	/*------[Web Config Logging]------------------------------------------------*/
	private final List webLogMessages;
	private final int maxMessages;
	
	/*======[Setup]=============================================================*/
	
	/*------[Constructor]-------------------------------------------------------*/
	/**
	Constructor keeping at most 100 messages.
	*/
	public WebLogger( IITG_Module itg_Module ) {
		// Default cap of 100 entries.
		this( itg_Module, 100 );
		// End of Constructor
	}
	
	/**
	Constructor	
	@param itg_Module
	@param maxMessages number of newest messages to keep
	*/
	public WebLogger( IITG_Module itg_Module, int maxMessages ) { 
		/*------[Fields]---------------------------------------------------------*/
		webLogMessages = new CopyOnWriteArrayList();
		// Held in a SynchronizedString because listener callbacks may arrive on other threads than
		// the one that reads it.
		lastDeviceStatus = new SynchronizedString();
		// Passes this as a second argument, so the logger is created before the listener is
		// registered below.
		logger = new ITGLogger( itg_Module.rootlogger(), this );

		/*------[Settings]------------------------------------------------------*/
		this.maxMessages = maxMessages;	
		
		/*------[Messaging and Listeners]---------------------------------------*/
		recordStatus( "Logger has been initialized." );
		
		/*------[Messaging and Listeners]---------------------------------------*/
		itg_Module.addModuleComponentListener( this );
		
		// End of Contructor
	}
	
	/*------[Field Accessor Methods]--------------------------------------------*/
	private IITGLogger getLogger() { 
		return logger;
	}
	
	@Override
	public int getMaxMessagesToKeep() { 
		return maxMessages;
	}
	
	/*-------------------------------------------------------------------------*/
	private boolean isSameDeviceStatus( String newDeviceStatus ) {
		return StringUtils.equals( newDeviceStatus, lastDeviceStatus.get() );
	}
		
	
	private void setLastDeviceStatus( String newDeviceStatus ) {
		lastDeviceStatus.set( newDeviceStatus );
	}
	
	/*------[Runtime Methods]---------------------------------------------------*/
	/*-------------------------------------------------------------------------*/
	// Newest message goes first; anything past the limit is dropped.
	private synchronized void recordStatus( String eventMessage ) {
		try {
			getWebLogMessages().add( 0, new ITGWebLogMessage( eventMessage ) );
			// With maxMessages = 100, adding the 101st entry trims the list back to 100 by
			// removing the oldest one at index 100. A cap of 0 or below leaves the list empty
			// after every add.
			if ( getWebLogMessages().size() > getMaxMessagesToKeep() ) {
				// subList(...).clear() removes the whole tail in one call, however far the list
				// has exceeded the cap.
				getWebLogMessages().subList( getMaxMessagesToKeep(), getWebLogMessages().size() ).clear();
			} // End of Optional Remove of Old Messages
		} catch ( Exception exception ) {
			// Failures while recording are logged but not thrown, so a log call can never break a
			// caller or SDK callback.
			logger.exception( exception, "recordStatus" );
		} 
	} // End of Method

	/*------[Web Config Logging]-------------------------------------------------*/
	@Override
	public synchronized void clear() { getWebLogMessages().clear(); }
	
	@Override
	public List getWebLogMessages() { return webLogMessages; }
		
	/*------[Device Status]-----------------------------------------------------*/
	private void recordDeviceOnline() { 
		recordDeviceStatus( "Device is connected." ); 
	}
	
	/*-------------------------------------------------------------------------*/
	private void recordDeviceOffline() { 
		recordDeviceStatus( "Device has disconnected." ); 
	}

	/*-------------------------------------------------------------------------*/
	private void recordDataInitialized() { 
		recordDeviceStatus( "Device is communicating and data is initialized." ); 
	}
	
	/*-------------------------------------------------------------------------*/
	private void recordDeviceStatus( String deviceStatus ) { 
		// Repeated identical statuses are dropped, so a flapping event with no real change adds
		// one line, not many. StringUtils.equals is expected to cope with a null previous status.
		if ( isSameDeviceStatus( deviceStatus ) )
			{ return; } // End of If same device status
		setLastDeviceStatus( deviceStatus );
		recordStatus( deviceStatus );  
	}
				
	/*------[Event Levels]------------------------------------------------------*/
	private void recordError( String errorText ) {
		recordStatus( "ERROR: " + errorText );
	} // End of Method
	
	/*-------------------------------------------------------------------------*/
	private void recordWarning( String warnText ) {
		// Warnings and info are added only when the logger level allows them; errors are always
		// recorded.
		if ( logger.doWarning() )
			{ recordStatus( "WARNING: "+ warnText );  }  // End of If doWarning
	} // End of Method
	
	/*-------------------------------------------------------------------------*/
	private void recordInfo( String infoText ) {
		if ( logger.doInfo() )
			{ recordStatus( "INFO: "+ infoText ); }  // End of If doInfo
	} // End of Method
	
	/*-------------------------------------------------------------------------*/
	private void recordDebug( String debugText ) {
		// Debug lines are gated on the info check, not a separate debug check, so they show
		// whenever info does.
		if ( logger.doInfo() )
			{ recordStatus( "DEBUG: "+ debugText ); }  // End of If doInfo
	} // End of Method

	/*------[IWebLogger Methods]------------------------------------------------*/
	@Override
	public void logEvent( String eventMessage ) {
		recordStatus( eventMessage );
	} // End of Method


	/*-------------------------------------------------------------------------*/
	// Levels: 1 = error, 2 = warning, 3 = info, 4 = debug; others are ignored.
	@Override    
	public void logEvent( int eventLevel, String eventMessage ) {  
        // Any level outside 1-4 is silently ignored.
        switch ( eventLevel ) {
        case 1: recordError(   eventMessage );  break;
        case 2: recordWarning( eventMessage );  break;
        case 3: recordInfo(    eventMessage );  break;
        case 4: recordDebug(   eventMessage );  break;
        } // End of Switch
	} // End of Method
	
		
	/*------[IModuleComponent Listener Callbacks]-------------------------------*/
	
	@Override
	public void processDataInitializedEvent( ModuleComponentEvent sdkEvent ) {
		// Only a true value is recorded; a false data-initialized event leaves the log unchanged.
		if ( sdkEvent.getBoolValue() ) { recordDataInitialized(); }
		// End of Method
	}

	/*-------------------------------------------------------------------------*/
	public void processPortOnLineEvent( ModuleComponentEvent sdkEvent ) {
	}  // End of Method

	/*-------------------------------------------------------------------------*/
	@Override
	public void processDeviceOnLineEvent( ModuleComponentEvent sdkEvent ) {
		// Both online and offline go through the same-status check, so only transitions appear.
		if ( sdkEvent.getBoolValue() ) { recordDeviceOnline();  }
		else { recordDeviceOffline(); }
		// End of Method
	} // End of Method
	
	/*-------------------------------------------------------------------------*/
	public void processAdvancedEvent( ModuleComponentEvent sdkEvent ) {
	} // End of Method
	
	/*-------------------------------------------------------------------------*/
	public void processPassBackEvent( ModuleComponentEvent sdkEvent ) {
	} // End of Method
	
	/*-------------------------------------------------------------------------*/
	@Override
	public void processDebugEvent( ModuleComponentEvent sdkEvent ) {
		// Sent to the regular logger only, not to the web message list.
		getLogger().debug( "processDebugEvent(): "+ sdkEvent.toString() );
		// End of Method
	} // End of Method
	
} //[end] class-WebLogger
