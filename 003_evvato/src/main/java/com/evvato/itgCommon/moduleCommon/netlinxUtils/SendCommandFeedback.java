/*
 * Turns feedback objects into queued data events addressed back to the owning module. The public
 * sendFeedback(Object, DPS) dispatches on runtime type: each element of a List, or the text of a
 * String, StringBuffer, StringBuilder or CommandBuilder, reaches doFeedback. doFeedback wraps the
 * text in a SendCommandFeedbackData and hands it to the module's queue processor. When the queue
 * runs that unit, invoke builds an Event for the stored DPS and passes it into the module's
 * processAdvancedEvent. The one-argument form targets the DPS of the module's virtual device, read
 * once in the constructor.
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

public class SendCommandFeedback implements ISendCommandFeedback {

	/*
	 * Queued unit of work that delivers a command as a data event to the module
	 */
	private class SendCommandFeedbackData implements IThreadPoolInvoker {

		private final IITG_Module abstraction;
		private final String _command;
		/**
		 * Stamped when the unit is constructed, so it records when the feedback was queued, not
		 * when invoke later runs.
		 */
		private final long _creationTime = System.currentTimeMillis();
		private final DPS _dps;
		private final String _ignoreDuplicateKey;

		public SendCommandFeedbackData(String cmdMessage, IITG_Module caller,
				DPS netLinxDPS) {
			_command = cmdMessage;
			abstraction = caller;
			_dps = netLinxDPS;
			// The key is the DPS text followed by the command text, so the same command sent to
			// two different DPS values yields two different keys.
			_ignoreDuplicateKey = netLinxDPS.toOriginalString().concat(
					cmdMessage);
		}

		public SendCommandFeedbackData(String cmdMessage, IITG_Module caller,
				String senderDPS) {
			// The sender text is turned into a DPS through the DPS constructor before the main
			// constructor runs, so both forms store a DPS object.
			this(cmdMessage, caller, new DPS(senderDPS));
		}

		public long getCreationTime() {
			return _creationTime;
		}

		public String ignoreDuplicateKey() {
			return _ignoreDuplicateKey;
		}

		/**
		 * Runs only when the queue processes this unit; doFeedback returns as soon as it has been
		 * queued.
		 */
		public void invoke() {
			Event e = new Event();
			e.dps = _dps;
			e.type = 64;
			e.dataType = 9;
			// getBytes() with no charset encodes using the platform default charset.
			e.dataValue = _command.getBytes();

			// The command text travels twice: as the AdvancedEvent payload and as the byte payload
			// of the raw Event. The port comes from the stored DPS.
			abstraction.processAdvancedEvent(new ModuleComponentEvent(this,
					new AdvancedEvent(_command, TypeSafeEnumBase.INVALID), e,
					_dps.port));
		}

	}

	private final DPS _dps;
	private final IITG_Module _module;
	private final IITGLogger logger;

	public SendCommandFeedback(IITG_Module module) {
		_module = module;
		this.logger = new ITGLogger(module.rootlogger(), this);
		// Read once here; the one-argument sendFeedback keeps using this DPS for the life of the
		// object.
		_dps = module.getVirtualDevice().getDPS();
	}

	private void doFeedback(String command, DPS dps) {
		try {
			getModule().getQueueProcessor().requestProcess(
					new SendCommandFeedbackData(command, getModule(), dps));
		} catch (InterruptedException e) {
			this.logger.exception(e, new StringBuffer(
					"doFeedback failed for cmd : [").append(command).append(
					"] error : ").toString());
		}
	}

	/**
	 * @return the _module
	 */
	private IITG_Module getModule() {
		return _module;
	}

	private void sendFeedback(List list, DPS dps) {
		Iterator it = list.iterator();
		while (it.hasNext()) {
			// Each element is cast to String and queued as its own unit in list order, so the
			// elements must be Strings. A nested List is not expanded.
			doFeedback((String) it.next(), dps);
		}
	}

	private void sendFeedback(String feedbackCommand, DPS dps) {
		this.logger.debug("Sending feedback of: [", feedbackCommand,
				"] called...");
		doFeedback(feedbackCommand, dps);
	}

	private void sendFeedback(StringBuffer feedbackCommand, DPS dps) {
		doFeedback(feedbackCommand.toString(), dps);
	}

	/* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.netlinxUtils.ISendCommandFeedback#sendFeedback(java.lang.Object)
	 */
	public void sendFeedback(Object feedback) {
		sendFeedback(feedback, _dps);
	}

	/* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.netlinxUtils.ISendCommandFeedback#sendFeedback(java.lang.Object, com.evvato.duet.core.master.netlinx.DPS)
	 */
	public void sendFeedback(Object feedback, DPS toDPS) {
		// Checks run in this order and the first match wins. A type not listed here is only logged
		// as an error and nothing is queued.
		if (feedback instanceof List) {
			sendFeedback((List) feedback, toDPS);
		} else if (feedback instanceof String) {
			sendFeedback(ObjectUtils.toString(feedback), toDPS);
		} else if (feedback instanceof StringBuffer) {
			sendFeedback((StringBuffer) feedback, toDPS);
		} else if (feedback instanceof StringBuilder) {
			sendFeedback(feedback.toString(), toDPS);
		} else if (feedback instanceof CommandBuilder) {
			sendFeedback(((CommandBuilder) feedback).toString(), toDPS);
		} else {
			this.logger.error(new StringBuffer(
					"sendCommandFeedback failed unknown type : ").append('[')
					.append(feedback.getClass().getName()).append(']').toString());
		}
	}

}
