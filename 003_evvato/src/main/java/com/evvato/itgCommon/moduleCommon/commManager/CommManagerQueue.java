/*
 * Buffers outgoing IMessage objects in a priority queue and sends them one at a time from timer
 * ticks. enQueue adds a message and starts the timer. On each tick the queue is emptied if the
 * CommManager is not initialized. Otherwise one message is taken and passed either to the module's
 * IDeQueueOverride or to deQueueOverride, which sends it through the CommManager and may start a
 * response timer. The timer is restarted while messages remain and cancelled once the queue is
 * empty.
 */
package com.evvato.itgCommon.moduleCommon.commManager;

import com.evvato.duet.devicesdk.utilities.PriorityQueue;
import com.evvato.itgCommon.lang.callableInterfaces.VoidVoid;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.lang.time.DateFunctions;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerConstants;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerQueue;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.IDeQueueOverride;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.timerUtils.ITGTimerImpl;
import com.evvato.itgCommon.moduleCommon.timerUtils.interfaces.IITGTimerImpl;

public class CommManagerQueue implements ICommManagerConstants, ICommManagerQueue {

	private final IITG_Module _module;
	private final IITGLogger logger; 
	/**
	 * Checked in both enQueue and deQueue. A message with force-send set passes either check even
	 * when this is false.
	 */
	private boolean _allowSend = true;
	private final IITGTimerImpl _deQueTimer;
	
	/**
	 * Long.MIN_VALUE, like any negative value, means the interval has not yet been read from the
	 * module property.
	 */
	private long _deQueueInterval = Long.MIN_VALUE;
	private boolean _deQueueOnReply = false;
	private IMessage _lastCommand = null;
	/**
	 * Sized by the length of PRIORITY_LIST. Priorities 1 to 3 are logged as low, mid and high.
	 */
	private final PriorityQueue _queue = new PriorityQueue(PRIORITY_LIST.length);
	
	public CommManagerQueue( final IITG_Module abstraction, final CommManager commManager) {
		super();
		this._module = abstraction;
		this.logger = new ITGLogger(abstraction.rootlogger(), this); 
		this._deQueTimer = new ITGTimerImpl(getModule(), "CommManager Queue",
			new VoidVoid() { 
		    	private final long start = System.currentTimeMillis();

		    	public void invoke() {
		    		
		    		// A tick handles at most one message, so three queued messages at a 500 ms
		    		// interval leave over three ticks.
		    		if (getCommManager().isCommManagerNotInitialized() )
		    			clearQueue();
		    		else
		    			deQueue();
		    		// enQueue starts the timer only when it is inactive, so restarting it here
		    		// keeps it running until the queue drains.
		    		if (queueSize() > 0) {
		    			if (_deQueTimer.notActive())
		    				_deQueTimer.start();				
		    		} else 
		    			if (_deQueTimer.isActive())
		    				_deQueTimer.cancel();
		    	} 
		    }, 
			200, false);
		// The configured interval replaces the 200 ms timeout given above. The timer is then
		// cancelled, so nothing runs until enQueue starts it.
		updateDeQueueTimer();
		this._deQueTimer.cancel();
	}
	
	private CommManager getCommManager() {
		return getModule().getCommManager();
	}
	
	private IITG_Module getModule() {
		return _module;
	}
	
	private PriorityQueue getQueue() {
		return _queue;
	}
	
	private String priorityToName(final int priority) {
		switch (priority)  {
			case 1 :
				return "low";
			case 2 :
				return "mid";
			case 3 :
				return "high";
				default:
					return String.valueOf(priority);
		}
	}
	
	private void setLastCommand(IMessage lastCommand) { _lastCommand = lastCommand; }
		
	private void updateDeQueueTimer() {
		_deQueTimer.setTimeout(getDeQueueInterval()); 
	}

	/* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerQueue#clearQueue()
	 */
	public void clearQueue() {
		logger.debug("clearQueue() called...");
		getQueue().clearQue();
	}

	/* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerQueue#clearQueue(int)
	 */
	public void clearQueue(int priority) {
		logger.debug("clearQueue(priority:", priorityToName(priority), ") called...");
		getQueue().clearQue(priority);
	}

	/* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerQueue#deQueue()
	 */
	public void deQueue() {
		// Nothing is taken while the CommManager queue is locked; the tick only reschedules.
		if (queueSize() <= 0)
			return;
		else if ((queueSize() != 0) && (!getCommManager().isQueueLocked())) {

			// With dequeue-on-reply, the lock is taken before the message is removed. Later ticks
			// therefore send nothing while isQueueLocked returns true.
			if (isDeQueueOnReply())
				getCommManager().lockQueue(true);

			final IMessage msg = (IMessage)getQueue().doDeq();
			if (msg == null)
				return;
			else if (msg.isForceSend() || isAllowSend()) {
				// A module that implements IDeQueueOverride takes over sending for every dequeued
				// message.
				if (getModule() instanceof IDeQueueOverride)  {
					logger.debug("deQueue: dequeued send to override function");
							((IDeQueueOverride)getModule()).deQueue(msg);
				} else 
					deQueueOverride(msg);
			}
			return;
		} else
			return;
	}

	/* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerQueue#deQueueOverride(com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage)
	 */
	public void deQueueOverride(IMessage message) {
		// a code path that allows the module code to manually deque commands
        // for use with responses
        try {
               // Recorded before sending, so getLastCommand returns this message. A null message
               // clears the record and nothing is sent.
               setLastCommand(message);
               if (getLastCommand() != null) {
                     logger.debug(DateFunctions.currentFormattedTimeAndMSecs(), " sending to device  --> ");
                     getCommManager().sendString(getLastCommand() );
                     // The response timer starts only after sendString, and only for messages with
                     // the flag set. Message sets this flag to true by default.
                     if (getLastCommand().hasRespTimer())
                            getCommManager().startResponseTimer( );
               }
        }
        catch (Exception e) {
               // Exceptions from sending are logged and not rethrown, so the calling tick carries
               // on.
               logger.exception(e, "deQueueOverride error: ");
        }
	}

	/* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerQueue#enQueue(com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage)
	 */
	public void enQueue(final IMessage msg) {
		//Debug add every exit/enter method call to logger.Debug()
		if (!getCommManager().isCommManagerNotInitialized()) {
			// Reached only when the CommManager is initialized; otherwise the message is ignored
			// without a log. The default priority is 2, logged as mid.
			logger.debug("enQueue(final byte[] msg) called...");
			enQueue(msg, 2);
		}
		return;
	}

	/* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerQueue#enQueue(com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage, int)
	 */
	public void enQueue(final IMessage msg, int priority) {
		logger.debug("enQueue(final Message msg, final int priority) called...");
		// Unlike the one-argument form, this does not check initialization. A refused message is
		// only logged as a warning.
		if (isAllowSend() || msg.isForceSend())  {
			getQueue().doEnq(msg, priority);
			if (_deQueTimer.notActive())
				_deQueTimer.start();
		} else 
			logger.warn("enQueue not allowed to send!!!");
		return;
	}

	/* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerQueue#getDeQueueInterval()
	 */
	public long getDeQueueInterval() { 
		// Queue_Interval_MS is parsed on first use and cached. If it is missing or not numeric,
		// Long.parseLong throws NumberFormatException and the default is returned but not stored,
		// so the property is read again on the next call.
		if (_deQueueInterval < 0) {
			try {
				_deQueueInterval = Long.parseLong(getModule().getProperty("Queue_Interval_MS"));
			} catch (final NumberFormatException nfe) {
				return Long.parseLong(DEFAULT_QUEUE_TIME.toString());
			}
		}
		return _deQueueInterval;
	}

	/* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerQueue#getLastCommand()
	 */
	public IMessage getLastCommand() { return _lastCommand; }

	/* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerQueue#isAllowSend()
	 */
	public boolean isAllowSend() { return _allowSend; }

	/* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerQueue#isDeQueueOnReply()
	 */
	public boolean isDeQueueOnReply() { return _deQueueOnReply; }

	/* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerQueue#notAllowSend()
	 */
	public boolean notAllowSend() { return !_allowSend; }

	/* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerQueue#notDeQueueOnReply()
	 */
	public boolean notDeQueueOnReply() { return !isDeQueueOnReply(); }

	/* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerQueue#queueSize()
	 */
	public int queueSize() {
		return getQueue().getQueSize();
	}

	/* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerQueue#queueSize(int)
	 */
	public int queueSize(final int priority) {
		return getQueue().getQueSize(priority);
	}

	/* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerQueue#resetLastCommand()
	 */
	public void resetLastCommand( ) {
		logger.debug("resetLastCommand() called...");
		_lastCommand = null;
	}

	/* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerQueue#setAllowSend(boolean)
	 */
	public void setAllowSend(final boolean state) {
		logger.debug("setAllowSend(", NumericUtil.btoa(state), ") called...");
		_allowSend = state;
	}

	/* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerQueue#setDeQueueInterval(long)
	 */
	public void setDeQueueInterval(final long deQueueInterval) {
		logger.debug("setDeQueueInterval(", String.valueOf(deQueueInterval), ") called...");
		_deQueueInterval = deQueueInterval;
		// The new interval goes to the timer at once. A negative value is stored, but it makes
		// getDeQueueInterval re-read the property or fall back to the default.
		updateDeQueueTimer();
	}

	/* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerQueue#setDeQueueOnReply(boolean)
	 */
	public void setDeQueueOnReply(final boolean state) { _deQueueOnReply = state; }

	
}
