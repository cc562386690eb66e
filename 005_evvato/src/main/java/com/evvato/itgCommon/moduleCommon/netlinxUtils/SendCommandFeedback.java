/*
 * Loops feedback text back into the owning module as if it had arrived as a command event. Each
 * request is wrapped in a queue item and handed to the module's queue processor. When that item
 * runs, it builds a command Event and passes it to the module's processAdvancedEvent. The target
 * DPS is the module's virtual device, read once at construction, unless a caller supplies another
 * one. Several feedback types are accepted, and a list fans out into one queued item per element.
 */
package com.evvato.itgCommon.moduleCommon.netlinxUtils;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.devicesdk.base.AdvancedEvent;
import com.evvato.duet.devicesdk.base.ModuleComponentEvent;
import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;
import com.evvato.itgCommon.lang.text.ObjectUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.commandUtils.CommandBuilder;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.threadPool.IThreadPoolInvoker;

import java.util.Iterator;
import java.util.List;

/**
 * Sends feedback for a module by queueing a command event on the module's
 * virtual device, which is then handed to the module's processAdvancedEvent().
 *
 * <pre>
 * USAGE EXAMPLE from module:
 *
 *          addSendCommandFeedback(     new SendCommandFeedback( this ) ); //just once
 *          getSendCommandFeedback().sendFeedback(              getBannerText() ); //one at a time
 * </pre>
 */
public class SendCommandFeedback implements ISendCommandFeedback
{
    private final IITGLogger   _logger;
    private final IITG_Module  _module;
    private final DPS          _dps;

    private class SendCommandFeedbackData implements IThreadPoolInvoker
    {
        private final String        _command;
        private final DPS           _dps;
        private final IITG_Module   abstraction;
        private final String        _ignoreDuplicateKey;
        /**
         * Taken when the item is created, which is when the feedback is queued, not when it is
         * delivered.
         */
        private final long          _creationTime = System.currentTimeMillis();

        @Override
        public long getCreationTime()
        {
            return (_creationTime);
        }

        public SendCommandFeedbackData( final String command, final IITG_Module caller, final DPS dps )
        {
            _command = command;
            abstraction = caller;
            _dps = dps;
            // The key is the DPS original text with the feedback text appended, so two items share
            // a key only when both the target device and the text are equal.
            _ignoreDuplicateKey = dps.toOriginalString().concat(command);
        }

        public SendCommandFeedbackData( final String cmdMessage, final IITG_Module caller, final String netLinxDPS )
        {
            this(cmdMessage, caller, new DPS( netLinxDPS ) );
        }

        @Override
        public String ignoreDuplicateKey()
        {
            return _ignoreDuplicateKey;
        }

        @Override
        public void invoke()
        {
            Event e = new Event();
            e.dps = _dps;
            // Type 64 and data type 9 are what NetLinxUtil reads as a Command event carrying a
            // byte[] value, so eventValToStr turns dataValue back into the text. getBytes uses the
            // platform default charset.
            e.type = 64;
            e.dataType = 9;
            e.dataValue = _command.getBytes();

            abstraction.processAdvancedEvent( new ModuleComponentEvent(this,
                                                                       new AdvancedEvent( _command, TypeSafeEnumBase.INVALID ),
                                                                       e, 1 ) );
        }
     }

    /**
     * Constructor takes IITG_Module caller.
     *
     * @param module
     */
    public SendCommandFeedback( IITG_Module module )
    {
        _module = module;
        _logger = new ITGLogger( module.rootlogger(), this );
        // The DPS is cached here, so the module's virtual device must already exist when this is
        // constructed. Later changes to that device are not seen by this object.
        _dps = module.getVirtualDevice().getDPS();
    }

    /*
     * Queues SendCommandFeedbackData on the module's queue processor
     */
    private void doFeedback(String feedbackCommand)
    {
        doFeedback(feedbackCommand, _dps);
    }

    private void doFeedback(String feedbackCommand, DPS dps)
    {
        try
        {
            getModule().getQueueProcessor().requestProcess(new SendCommandFeedbackData(feedbackCommand, getModule(), dps));
        }
        catch (InterruptedException e)
        {
            // An interruption while queueing drops this feedback, and the failure is logged only
            // when debug logging is enabled.
            if(logger().doDebug()){logger().itgLog(4, "sendCommandFeedback failed cmd : [" + feedbackCommand + "] with error : " + e.getMessage());}
        }
    }

    private IITG_Module getModule()
    {
        return _module;
    }

    private IITGLogger logger()
    {
        return _logger;
    }
    //-----------------------------------------------------------------
    // Overloaded methods
    //-----------------------------------------------------------------

    private void sendFeedback( List list )
    {
        // Each element is cast to String, so the list must hold only strings; elements are queued
        // in iteration order, one item each.
        Iterator it = list.iterator();
        while(it.hasNext()) doFeedback((String)it.next());
    }
    
    private void sendFeedback( String feedbackCommand )
    {
        if(logger().doDebug()){logger().itgLog(4,"Sending feedback of: [" + feedbackCommand + "]");}
        doFeedback(feedbackCommand);
    }

    private void sendFeedback( StringBuffer feedbackCommand )
    {
        doFeedback(feedbackCommand.toString());
    }

    /**
     * To accept any of the object type for feedback.
     *
     * @param feedback -- object
     */
    @Override
 	public void sendFeedback(Object feedback )
    {
        // Only the String, StringBuilder and CommandBuilder branches reach the String overload
        // that writes the debug line; lists and StringBuffers are queued without it. Any other
        // type is logged by class name and nothing is queued.
        if ( feedback instanceof List )
        {
            sendFeedback( (List)feedback );
        }
        else if ( feedback instanceof String )
        {
            sendFeedback( ObjectUtils.toString(feedback ));
        }
        else if ( feedback instanceof StringBuffer )
        {
            sendFeedback( (StringBuffer)feedback );
        }
        else if ( feedback instanceof StringBuilder )
        {
            sendFeedback( feedback.toString() );
        }
        else if ( feedback instanceof CommandBuilder )
        {
            sendFeedback( ( (CommandBuilder)feedback ).toString() );
        }
        else
        {
            logger().itgLog( "sendCommandFeedback failed unknown type : [" + feedback.getClass().getName() + "]");
        }
    }

    /**
     * Sends the feedback's text as one entry from the given device instead of the module's
     * virtual device.
     */
    @Override
    public void sendFeedback(Object feedback, DPS toDPS)
    {
        // Skips the type dispatch above and its debug log, so a List passed here is queued as a
        // single entry holding the list's toString text.
        doFeedback(feedback.toString(), toDPS);
    }
}
