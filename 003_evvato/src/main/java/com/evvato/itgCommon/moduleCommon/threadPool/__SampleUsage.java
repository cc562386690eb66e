/*
 * Shows how module code queues work on its thread pool. sendCommand wraps a command and the
 * module's virtual device in an IThreadPoolInvoker and passes it to the module's queue processor,
 * which can later call invoke to send the command to that device. Each invoker also reports the
 * time it was created and a key made from the device's address string and the command text,
 * returned by ignoreDuplicateKey.
 */
package com.evvato.itgCommon.moduleCommon.threadPool;

import com.evvato.duet.da.NetLinxDevice;
import com.evvato.itgCommon.moduleCommon.IITG_Module;

public class __SampleUsage
{

    private class SendCommandInvoker
        implements IThreadPoolInvoker
    {
        private final String _command;
        private final NetLinxDevice _nd;
        private final String _ignoreDuplicateKey;
        /**
         * Set when the invoker is constructed, which is when the command is queued, not when it
         * runs.
         */
        private final long _creationTime =
            System.currentTimeMillis();

        /**
         * The key joins the device's DPS string and the command, so the same command to the same
         * device always gives equal keys; nd and its DPS must be non-null because the key is built
         * here.
         */
        public SendCommandInvoker(String command, NetLinxDevice nd)
        {
            _command = command;
            _nd = nd;
            // ignore duplicates!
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

        /* (non-Javadoc)
         * @see com.evvato.itgCommon.moduleCommon.threadPool.IThreadPoolInvoker#getCreationTime()
         */
        public long getCreationTime()
        {
            return _creationTime;
        }

        /* (non-Javadoc)
         * @see com.evvato.itgCommon.moduleCommon.threadPool.IThreadPoolInvoker#ignoreDuplicateKey()
         */
        public String ignoreDuplicateKey()
        {
            return _ignoreDuplicateKey;
        }

        /* (non-Javadoc)
         * @see com.evvato.itgCommon.moduleCommon.threadPool.IThreadPoolInvoker#invoke()
         */
        public void invoke()
        {
            getNetLinxDevice().sendCommand(getCommand());
        }

    }

    private final IITG_Module _module;

    public __SampleUsage(IITG_Module module)
    {
        _module = module;
    }

    public void sendCommand(String command)
    {
        try
        {
            // The device is looked up on every call; if requestProcess throws InterruptedException
            // it is ignored, the command is not queued, and the caller is not told.
            _module.getQueueProcessor().requestProcess(
                new SendCommandInvoker(
                    command, _module.getVirtualDevice().getNetLinxDevice()));
        }
        catch (InterruptedException ignore)
        {
        }
    }

}
