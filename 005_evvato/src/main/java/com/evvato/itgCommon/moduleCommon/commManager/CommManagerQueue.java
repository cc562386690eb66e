package com.evvato.itgCommon.moduleCommon.commManager;

import com.evvato.duet.devicesdk.utilities.PriorityQueue;
import com.evvato.duet.util.Timer;
import com.evvato.duet.util.TimerListener;
import com.evvato.itgCommon.lang.time.DateFunctions;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerConstants;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerQueue;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.IDeQueueOverride;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

/**
 * this class holds the default implementation for the comm manager priority
 * queue. This class subclasses TimerListener and will handle timers and timer
 * events for the priority Queue interface.
 *
 *
 */
public class CommManagerQueue implements ICommManagerConstants, TimerListener,
		ICommManagerQueue {

	/**
	 *
	 * flag to allow string sent immediately or to queue
	 */
	private boolean _allowSend = true;
	/**
	 *
	 * Queueing timer
	 */
	private Timer _deQueTimer = null;
	/**
	 *
	 * Intervals between timer events
	 */
	private long _deQueueInterval = Long.MIN_VALUE;
	/**
	 * flag to signal if the automatic dequeueing algo is ON
	 */
	private boolean _deQueueOnReply = false;

	/**
	 *
	 * the last command sent to the device
	 */
	private IMessage _lastCommand = null;

	/**
	 * logger for this queue
	 */
	private final ITGLogger _logger;

	private final IITG_Module _module;

	/**
	 *
	 * the priority queue that holds the messages
	 */
	private final PriorityQueue _queue;

	/**
	 *
	 * Constructor
	 *
	 */
	public CommManagerQueue(final IITG_Module module, final CommManager comm) {
		// One priority level is created per entry in PRIORITY_LIST. The priorities passed to
		// enQueue must fall within that range.
		_queue = new PriorityQueue(PRIORITY_LIST.length);
		_module = module;
		// The logger must be assigned before createDeQueueTimer, which logs through it.
		_logger = new ITGLogger(module.rootlogger(), this);
		createDeQueueTimer();
	}

	/**
	 * this method creates the deQueueTimer and starts it also
	 */
	private void createDeQueueTimer() {

		if (logger().doDebug()) {
			logger().itgLog(4, "createDeQueueTimer() called...");

			if (isDeQueueOnReply()) {
				logger().itgLog(4,
						"DequeueOnReplay is true, createDeQueueTimer() exiting...");

			} else {
				logger().itgLog(4,
						"createDeQueueTimer() called...");

			}
		}

		// do nothing is dequeueOnReplay is true
		if (isDeQueueOnReply()) {
			// In dequeue-on-reply mode no timer is started. deQueue must then be driven by the
			// reply handling instead.
			return;
		}

		// start the timer
		if (logger().doDebug()) {
			logger().itgLog(4, "created DeQueueTimer");
		}

		// A repeat count of -1 is passed to the Timer. Each event is checked in handleTimerEvent.
		// The interval is read from the module properties the first time it is needed.
		_deQueTimer = new Timer(this, getDeQueueInterval(), -1, null);
		_deQueTimer.start();

	}

	@Override
	public void enQueue(final IMessage msg, final int priority) {

		if (logger().doDebug()) {
			logger().itgLog(4,
					"enQueue(final Message msg, final int priority) called...");
		}

		// While sending is disallowed, messages are dropped outright, not held. Only force-send
		// messages get through.
		if (!isAllowSend() && !msg.isForceSend()) {
			if (logger().doDebug()) {
				logger().itgLog(4,
						"enQueue not allowed to send!!!");
			}

			return;
		}

		// queue the item
		getQueue().doEnq(msg, priority);

		if (logger().doDebug()) {
			logger().itgLog(
					4,
					new StringBuffer("enQueue [").append(msg.toString())
				.append("] enQueue: queueSize:")
				.append(queueSize()).toString());
		}

	}

	/**
	 *
	 * Getter method for _commManager
	 *
	 */
	private CommManager getCommManager() {
		return getModule().getCommManager();
	}

	/**
	 *
	 * Getter method for module
	 *
	 */
	private IITG_Module getModule() {
		return _module;
	}

	/**
	 * return the PriorityQueue holding this iteration of the queue
	 *
	 */
	private PriorityQueue getQueue() {
		return _queue;
	}

	/**
	 *
	 * Getter method for rootLogger
	 *
	 */
	private IITGLogger logger() {
		return _logger;
	}

	/**
	 * Setter method for lastCommand
	 *
	 */
	private void setLastCommand(final IMessage lastCommand) {
		_lastCommand = lastCommand;
	}

	/**
	 * this method reset the deQueueTimer this method is called when the
	 * deQueueInterval is changed using setDeQueueInterval()
	 */
	private void updateDeQueueTimer() {

		// If dequeue-on-reply was on at construction, no timer exists yet. In that case a new one
		// is created here, which still returns early if that mode is on.
		if (_deQueTimer == null) {
			createDeQueueTimer();
		} else {
			_deQueTimer.cancel();
			_deQueTimer.setTimeout(getDeQueueInterval());
			_deQueTimer.start();
		}

	}

	@Override
	public void clearQueue() {
		if (logger().doDebug()) {
			logger().itgLog(4, "clearQueue() called...");
		}
		getQueue().clearQue();
	}

	@Override
	public void clearQueue(final int priority) {

		if (logger().doDebug()) {
			logger().itgLog(
					4,
					new StringBuffer("clearQueue(priority:").append(priority)
				.append(") called...").toString());
		}

		getQueue().clearQue(priority);

	}

	/**
	 *
	 * Once the timeout occurs , this call back method is invoked to de queue
	 * elements from the Queue for sending To override this function simply call
	 * the parent class deQueue() after calling the subclass method
	 *
	 */
	public void deQueue() {

		// An empty queue makes this return before the comm manager is consulted.
		if (queueSize() <= 0) {
			return;
		}

		if (queueSize() == 0) {
			return;
		}

		// if the comManager is locked return
		if (getCommManager().isQueueLocked()) {
			return;
		}

		// if deviceOnline is true and the queue was supposed to be locked lock
		// it
		if (getCommManager().isDeviceOnLine()&&isDeQueueOnReply()) {
			getCommManager().lockQueue(true);
		}

		// deque the item
		IMessage msg = (IMessage) getQueue().doDeq();

		// check for null value
		if (msg == null) {
			return;
		}

		// check if this message is allowed to be sent
		if ((!msg.isForceSend()) && notAllowSend()) {
			// A message dequeued while sending is disallowed is discarded, not put back.
			return;
		}

		// check if send is overriden
		if (getModule() instanceof IDeQueueOverride) {

			if (logger().doDebug()) {
				logger().itgLog(
						4,
						new StringBuffer(
								"deQueue: dequeued send to override function: ")
				.append(msg.toString()).toString());

			}

			((IDeQueueOverride) getModule()).deQueue(msg);

		} else {

			if (logger().doDebug()) {
				logger().itgLog(4,
						new StringBuffer("deQueue: dequeued: ")
				.append(msg.toString()).toString());

			}

			deQueueOverride(msg);

		}

	}

	@Override
	public void deQueueOverride(final IMessage message) {

		try {

			// The message is recorded as the last command before it is sent. The reply or timeout
			// handling can therefore see it even if sendString throws.
			setLastCommand(message);

			// check if the command is null
			if (getLastCommand() != null) {

				if (logger().doWarning()) {
					logger().itgLog(
							2,
							new StringBuffer("sending to device  --> ")
							.append(message.toString()).toString());
				}

				// send the command
				getCommManager().sendString(getLastCommand());

				if (logger().doDebug()) {

					logger().itgLog(
							4,
							new StringBuffer("deQueue: sending to device: at ")
					.append(DateFunctions
							.currentFormattedTimeAndMSecs())
				.toString());

				}

				// start the response timer if the message requires one
				if (getLastCommand().hasRespTimer()) {

					if (logger().doDebug()) {
						logger().itgLog(4,
								"deQueue: startResponseTimer");

					}

					getCommManager().startResponseTimer();
				}

			}

		}

		catch (final Exception e) {

			if (logger().doDebug()) {
				logger().itgLog(
						4,
						new StringBuffer("enQueue errored with ").append(
								e.getMessage()).toString(), e);

			} else {
				logger().itgLog(
						new StringBuffer("enQueue errored with ").append(
								e.getMessage()).toString());

			}

		}
	}

	@Override
	public void enQueue(final IMessage msg) {

		// don't enque if comm manager not initialized
		if (getCommManager().isCommManagerNotInitialized()) {
			return;
		}

		if (logger().doDebug()) {
			logger().itgLog(4,
					"enQueue(final byte[] msg) called...");
		}

		// The default priority is 2.
		enQueue(msg, 2);
	}

	@Override
	public long getDeQueueInterval() {

		// The negative sentinel, Long.MIN_VALUE, means the interval has not been read yet. The
		// property is parsed once and then cached.
		if (_deQueueInterval < 0) {

			try {
				_deQueueInterval = Long.parseLong(getModule().getProperty(
						"Queue_Interval_MS"));
			}

			catch (final NumberFormatException e) {

				// A missing or unparsable property yields the default. The default is not cached,
				// so the property is parsed again on every call.
				return Long
				.parseLong(ICommManagerConstants.DEFAULT_QUEUE_TIME
						.toString());

			}

		}

		return _deQueueInterval;
	}

	@Override
	public IMessage getLastCommand() {
		return _lastCommand;
	}

	@Override
	public void handleTimerEvent(final Timer timer) {

		// don't handle timer event if commManager is not initialized
		if (getCommManager().isCommManagerNotInitialized()) {

			if (logger().doDebug()) {
				logger().itgLog(
						4,
						"handleTimerEvent exiting CommManager Not Initialized!!!");
			}

			return;
		}

		// return if the priority Queue is empty.
		// Note this will be faster versus locking the thread on deque.
		if (queueSize() <= 0) {
			return;
		}

		// deque an item
		deQueue();
	}

	@Override
	public boolean isAllowSend() {
		return _allowSend;
	}

	@Override
	public boolean isDeQueueOnReply() {
		return _deQueueOnReply;
	}

	@Override
	public boolean notAllowSend() {
		return !isAllowSend();
	}

	@Override
	public boolean notDeQueueOnReply() {
		return !isDeQueueOnReply();
	}

	@Override
	public int queueSize() {
		return getQueue().getQueSize();
	}

	@Override
	public int queueSize(final int priority) {
		return getQueue().getQueSize(priority);
	}

	@Override
	public void resetLastCommand() {

		if (logger().doDebug()) {
			logger().itgLog(4, "resetLastCommand() called...");

		}

		_lastCommand = null;
	}

	@Override
	public void setAllowSend(final boolean state) {

		if (logger().doDebug()) {
			logger().itgLog(
					4,
					new StringBuffer("setAllowSend(").append(state).append(
					") called...").toString());
		}

		_allowSend = state;
	}

	@Override
	public void setDeQueueInterval(final long deQueueInterval) {

		if (logger().doDebug()) {
			logger().itgLog(
					4,
					new StringBuffer("setDeQueueInterval(").append(
							deQueueInterval).append(") called...").toString());
		}

		_deQueueInterval = deQueueInterval;

		// The running timer is restarted with the new interval.
		updateDeQueueTimer();

	}

	@Override
	public void setDeQueueOnReply(boolean state) {
		// Changing this mode neither starts nor cancels the timer.
		_deQueueOnReply = state;
	}

}
