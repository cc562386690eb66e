/*
 * Queues NetLinx commands for one device instead of sending them on the caller's thread. Each
 * sendCommand call wraps the text and the device in a queue item and hands it to the module's
 * queue processor. The item's invoke, run later by that processor, does the actual device send.
 * The device and module are fixed at construction and shared by every item queued from this
 * object.
 */
package com.evvato.itgCommon.moduleCommon.netlinxUtils;

import com.evvato.duet.da.NetLinxDevice;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.commandUtils.ICommandBuilder;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.threadPool.IThreadPoolInvoker;

public class SendCommand implements ISendCommand
{

    private final ITGLogger     logger;
    private final IITG_Module   _module;
    private final NetLinxDevice _nd;

    private class SendCommandExecutorData implements IThreadPoolInvoker
    {
        private final String        _command;
        private final NetLinxDevice _nd;
        private final String        _ignoreDuplicateKey;
        /**
         * Stamped when the item is built, which is the moment sendCommand queues it, not when it
         * runs.
         */
        private final long          _creationTime = System.currentTimeMillis();

        @Override
        public long getCreationTime()
        {
            return (_creationTime);
        }

        public SendCommandExecutorData( final String command, final NetLinxDevice nd)
        {
            _command = command;
            _nd = nd;
            // The key is the device's original DPS text followed directly by the command, so "X"
            // plus "INPUT=2" gives "XINPUT=2". Two items share a key only when both the device and
            // the command text match.
            _ignoreDuplicateKey = nd.getDPS().toOriginalString().concat(command);
        }

        private String getCommand()
        {
            return _command;
        }

        private NetLinxDevice getNetLinxDevice()
        {
            return _nd;
        }

        @Override
        public void invoke()
        {
            getNetLinxDevice().sendCommand(getCommand());
        }

        @Override
        public String ignoreDuplicateKey()
        {
            return _ignoreDuplicateKey;
        }
    }

    public SendCommand( final IITGNetLinxDevice nd, final IITG_Module module )
    {
        // Unwraps to the underlying NetLinxDevice, so both constructors end up holding the same
        // kind of state.
        this( nd.getNetLinxDevice(), module );
    }

    public SendCommand( final NetLinxDevice nd, final IITG_Module module )
    {
        _nd = nd;
        _module = module;
        logger = new ITGLogger( module.rootlogger(), this);
    }

    private NetLinxDevice getNetLinxDevice()
    {
        return _nd;
    }

    private IITG_Module getModule()
    {
        return _module;
    }

    /**
     * Sends a command to the NetLinx device, queued using the module's
     * QueueProcessor.
     * 
     * @param commandBuilder the command to be sent.
     */
    @Override
    public void sendCommand( ICommandBuilder commandBuilder )
    {
        sendCommand( commandBuilder.toString() );
    }

    @Override
    public void sendCommand(String command)
    {
        try
        {
            logger.info(getNetLinxDevice().getDPS().toString(), " sendCommand: ", command, " called...");
            // requestProcess can throw InterruptedException; the command is then logged as failed
            // and dropped, not retried.
            getModule().getQueueProcessor().requestProcess(new SendCommandExecutorData(command, getNetLinxDevice()));
        }
        catch (InterruptedException e)
        {
            logger.error(getNetLinxDevice().getDPS().toString(), " sendCommand failed cmd : [", command, "] with error : ", e.getMessage());
        }
    }
}
