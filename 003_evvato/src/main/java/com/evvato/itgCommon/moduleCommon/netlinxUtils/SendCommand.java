/*
 * Sends commands to one NetLinx device without blocking the caller. sendCommand logs the request
 * and wraps the command and device in a SendCommandExecutorData item. That item goes to the
 * module's queue processor, and the actual device send happens when the processor calls the item's
 * invoke. Both constructors resolve to a concrete NetLinxDevice and take the logger from the
 * module's rootlogger.
 */
package com.evvato.itgCommon.moduleCommon.netlinxUtils;

import com.evvato.duet.da.NetLinxDevice;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.commandUtils.ICommandBuilder;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.threadPool.IThreadPoolInvoker;

public class SendCommand implements ISendCommand {
	/**
	 * Queued work item. It records its creation time and a key made of the device's original DPS
	 * string followed by the command text, so the same command to the same device always yields
	 * the same key.
	 */
	private class SendCommandExecutorData implements IThreadPoolInvoker {
		private final String _command;
		private final NetLinxDevice _nd;
		private final String _ignoreDuplicateKey;
		private final long _creationTime = System.currentTimeMillis();

		public SendCommandExecutorData(String command, NetLinxDevice nd) {
			_command = command;
			_nd = nd;

			_ignoreDuplicateKey = nd.getDPS().toOriginalString().concat(command);
		}

		private String getCommand() {
			return _command;
		}

		private NetLinxDevice getNetLinxDevice() {
			return _nd;
		}

		public long getCreationTime() {
			return _creationTime;
		}

		public String ignoreDuplicateKey() {
			return _ignoreDuplicateKey;
		}

		@Override
		public void invoke() {
			// Runs from the queue processor; the device's sendCommand is called only here.
			getNetLinxDevice().sendCommand(getCommand());
		}
	}

	private final IITGLogger logger;
	private final IITG_Module _module;
	private final NetLinxDevice _nd;

	public SendCommand(IITGNetLinxDevice nd, IITG_Module module) {
		this(nd.getNetLinxDevice(), module);
	}

	public SendCommand(NetLinxDevice nd, IITG_Module module) {
		_nd = nd;
		_module = module;
		logger = module.rootlogger();
	}

	private IITG_Module getModule() {
		return _module;
	}

	private NetLinxDevice getNetLinxDevice() {
		return _nd;
	}

	@Override
	public void sendCommand(ICommandBuilder commandBuilder) {
		sendCommand(commandBuilder.toString());
	}

	@Override
	public void sendCommand(String command) {
		try {
			logger.debug(getNetLinxDevice().getDPS().toString(), " sendCommand: ", command, " called...");

			// queue the command; it is sent to the device by the queue processor
			getModule().getQueueProcessor().requestProcess(new SendCommandExecutorData(command, getNetLinxDevice()));
		} catch (InterruptedException ie) {
			// If the request is interrupted, the command is not queued; the failure is only
			// logged.
			logger.error(getNetLinxDevice().getDPS().toString()," sendCommand failed cmd : [", command, "] with error : ", ie.getMessage());
		}
	}
}
