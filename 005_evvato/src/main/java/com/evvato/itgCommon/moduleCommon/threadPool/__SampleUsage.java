/*
 * Shows a module sending a device command through its queue processor. The command and device are
 * wrapped in an invoker, and a pool worker sends the command later, so the caller does not wait
 * for the send.
 */
package com.evvato.itgCommon.moduleCommon.threadPool;

import com.evvato.duet.da.NetLinxDevice;
import com.evvato.itgCommon.moduleCommon.IITG_Module;

public class __SampleUsage {

	private class SendCommandInvoker
		implements IThreadPoolInvoker
	{

		private final String 		_command;
		private final NetLinxDevice _nd;
		private final String 		_ignoreDuplicateKey;
		/**
		 * Set at construction; the pool's debug log measures the time to execute from here.
		 */
		private final long 			_creationTime = System.currentTimeMillis(); 
		
		/* (non-Javadoc)
         * @see com.evvato.itgCommon.moduleCommon.threadPool.IThreadPoolInvoker#getCreationTime()
         */
        public long getCreationTime() {
            return _creationTime;
        }

        
		/**
         * Instantiates
         * @param command 
         * @param nd 
         */
        public SendCommandInvoker(String command, NetLinxDevice nd) {
            _command = command;
            _nd = nd;
            // The device's DPS text with the command appended, so the same command to the same
            // device gives the same key.
            _ignoreDuplicateKey = nd.getDPS().toOriginalString().concat(command);
        }

        private String getCommand() {return _command;}
        private NetLinxDevice getNetLinxDevice() {return _nd;}
        
        
        /* (non-Javadoc)
         * @see com.evvato.itgCommon.moduleCommon.threadPool.IThreadPoolInvoker#invoke()
         */
        public void invoke() {
            getNetLinxDevice().sendCommand(getCommand());
        }

        /* (non-Javadoc)
         * @see com.evvato.itgCommon.moduleCommon.threadPool.IThreadPoolInvoker#ignoreDuplicateKey()
         */
        public String ignoreDuplicateKey() {
            return _ignoreDuplicateKey;
        }  
	}
	
	
	private final IITG_Module _module;
	
	
	/**
     * Instantiates
     * @param module
     */
    public __SampleUsage(IITG_Module module) {
        _module = module;
    }
	
	
	public void sendCommand(String command) {
		try {
            // requestProcess ignores that key, so repeated commands are all queued.
            _module.getQueueProcessor().requestProcess(
            		new SendCommandInvoker(
            				command, 
            				_module.getVirtualDevice().getNetLinxDevice()
            				)
            		);
        }
        catch(InterruptedException  ie) { 
        	/* ignore */
        }
	}
}
