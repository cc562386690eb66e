/*
 * Keeps a bounded, newest-first list of status messages for a web log page and fills it from
 * module component events and logEvent calls. The constructor writes a first note and then
 * registers the logger as a listener on the module, after which device online/offline and
 * data-initialized events become messages. A device status message is skipped when it equals the
 * last device status recorded. Warnings, info and debug messages depend on the module logger's
 * level checks, while errors are always kept. Every write goes through recordStatus, which inserts
 * at the front and trims the tail to the limit.
 */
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

public class WebLogger
    implements IWebLogger, IModuleComponentListener
{
    /**
     * Newest messages are kept at index 0; the list is a copy-on-write list handed out by reference,
     * so callers share it.
     */
    private final List webLogMessages = new CopyOnWriteArrayList();
    /**
     * Holds only the last device status text, not the last message of any kind, so other messages
     * in between do not reset the repeat check.
     */
    private final SynchronizedString lastDeviceStatus = new SynchronizedString();
    private final IITGLogger logger;
    private final int maxMessages;


    public WebLogger(IITG_Module abs)
    {
        // Defaults to keeping 100 messages.
        this( abs, 100 );
    }


    public WebLogger( IITG_Module abs,
                      int maxMessagesToKeep )
    {
        // The logger must be set before recordStatus runs below, because recordStatus uses it when
        // it catches an exception.
        this.logger = new ITGLogger( abs.rootlogger(), this );
        this.maxMessages = maxMessagesToKeep;
        
        String note = "Logger has been initialized.";
        this.recordStatus( note );
        
        abs.addModuleComponentListener( this );
    }


    private IITGLogger getLogger()
    {
        return this.logger;
    }


    public int getMaxMessagesToKeep()
    {
        return maxMessages;
    }


    private boolean isSameDeviceStatus( String status )
    {
        return StringUtils.equals( status, lastDeviceStatus.get() );
    }


    private void setLastDeviceStatus( String status )
    {
        lastDeviceStatus.set( status );
    }


    /**
     * Synchronized so that the insert and the trim happen together with respect to clear and other
     * writers. With a limit of 100, a list of 100 becomes 101 after the insert, then subList(100,
     * 101) is cleared, which drops the oldest. A limit of 0 empties the list on each write. A
     * negative limit makes subList throw, which is logged and leaves the new message in place.
     */
    private synchronized void recordStatus( String status )
    {
        try
        {
            getWebLogMessages().add( 0, new ITGWebLogMessage( status ) );
            if( getWebLogMessages().size() > getMaxMessagesToKeep() )
            {
                getWebLogMessages().subList( getMaxMessagesToKeep(), getWebLogMessages().size() ).clear();
            }
        }
        catch( Exception ex )
        {
            logger.exception( ex, "recordStatus" );
        }
    }


    public synchronized void clear()
    {
        getWebLogMessages().clear();
    }


    public List getWebLogMessages()
    {
        return webLogMessages;
    }


    private void recordDeviceOnline()
    {
        String msg = "Device is connected.";
        this.recordDeviceStatus( msg );
    }


    private void recordDeviceOffline()
    {
        String msg = "Device has disconnected.";
        this.recordDeviceStatus( msg );
    }


    private void recordDataInitialized()
    {
        String msg = "Device is communicating and data is initialized.";
        this.recordDeviceStatus( msg );
    }


    private void recordDeviceStatus( String status )
    {
        // For example, two offline events in a row record "Device has disconnected." once, while
        // an online event in between lets the second one through.
        if( isSameDeviceStatus( status ) )
        {
            return;
        }
        setLastDeviceStatus( status );

        this.recordStatus( status );
    }


    private void recordError( String error )
    {
        // Errors are recorded whatever the logger's level, unlike warnings and info.
        this.recordStatus( new StringBuffer()
            .append( "ERROR: " )
            .append( error )
            .toString() );
    }


    private void recordWarning( String warning )
    {
        if( logger.doWarning() )
        {
            this.recordStatus( new StringBuffer()
                .append( "WARNING: " )
                .append( warning )
                .toString() );
        }
    }


    private void recordInfo( String info )
    {
        if( logger.doInfo() )
        {
            this.recordStatus( new StringBuffer()
                .append( "INFO: " )
                .append( info )
                .toString() );
        }
    }


    private void recordDebug( String debug )
    {
        if( logger.doInfo() )
        {
            this.recordStatus( new StringBuffer()
                .append( "DEBUG: " )
                .append( debug )
                .toString() );
        }
    }

    @Override
    public void logEvent( String msg )
    {
        this.recordStatus( msg );
    }


    @Override
    public void logEvent( int level,
                          String msg )
    {
        // 1 = error, 2 = warning, 3 = info, 4 = debug
        switch( level )
        {
            case 1:
                this.recordError( msg );
                break;
            case 2:
                this.recordWarning( msg );
                break;
            case 3:
                this.recordInfo( msg );
                break;
            case 4:
                this.recordDebug( msg );
                break;
            // Levels outside 1 to 4 are dropped without a message.
            default:
        }
    }

    // <editor-fold defaultstate="collapsed" desc="   IModuleComponentListener">
    /**
     * Captures data initialization events and records them in the status message component
     * @param cee
     */
    @Override
    public void processDataInitializedEvent( ModuleComponentEvent cee )
    {
        // Only a true value is recorded; a false data-initialized event leaves the log unchanged.
        if( cee.getBoolValue() )
        {
            this.recordDataInitialized();
        }
    }


    /**
     * Captures device socket connection events and records them in the status message component
     * @param cee 
     */
    @Override
    public void processDeviceOnLineEvent( ModuleComponentEvent cee )
    {
        // True records the connected message and false the disconnected one, and both pass through
        // the repeat check.
        if( cee.getBoolValue() )
        {
            this.recordDeviceOnline();
        }
        else
        {
            this.recordDeviceOffline();
        }
    }


    @Override
    public void processPortOnLineEvent( ModuleComponentEvent cee )
    {
    }


    @Override
    public void processAdvancedEvent( ModuleComponentEvent cee )
    {
    }


    @Override
    public void processPassBackEvent( ModuleComponentEvent cee )
    {
    }


    @Override
    public void processDebugEvent( ModuleComponentEvent cee )
    {
        // Debug events go only to the module logger, not to the web message list.
        this.getLogger().debug( new StringBuffer()
            .append( "processDebugEvent(): " )
            .append( cee.toString() )
            .toString() );
    }
    // </editor-fold>
}
