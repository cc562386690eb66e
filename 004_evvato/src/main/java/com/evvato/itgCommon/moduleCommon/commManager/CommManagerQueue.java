/*
 * Holds outgoing device messages in a three-level priority queue and drains them one at a time
 * from a repeating timer. enQueue stores a message and starts the timer. Each timer tick either
 * empties the queue, when the module's comm manager is not initialized, or takes one message
 * through deQueue, and the timer keeps running only while messages remain. deQueue passes the
 * message to the module when the module implements IDeQueueOverride. Otherwise it goes to
 * deQueueOverride, which sends it through the comm manager. The allow-send flag controls both
 * adding and sending, and the dequeue-on-reply flag makes the comm manager lock the queue before a
 * send.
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

    /**
     * When false, enQueue refuses non-forced messages, and deQueue discards non-forced messages it
     * has already taken off the queue.
     */
    private boolean                           _allowSend        = true;
    private final IITGTimerImpl               _deQueTimer;
    /**
     * Long.MIN_VALUE marks the interval as not yet loaded; any negative value makes
     * getDeQueueInterval read the module property again.
     */
    private long                              _deQueueInterval  = Long.MIN_VALUE;
    private boolean                           _deQueueOnReply   = false;
    private IMessage                          _lastCommand      = null;
    private final IITGLogger                  logger;
    private final IITG_Module                 _module;
    /**
     * One priority level per entry of PRIORITY_LIST, giving three levels: low 1, mid 2 and high 3.
     */
    private final PriorityQueue               _queue            = new PriorityQueue(PRIORITY_LIST.length);

    public CommManagerQueue(IITG_Module abstraction, CommManager commManager) {
        _module = abstraction;
        this.logger = new ITGLogger(abstraction.rootlogger(), this);
        _deQueTimer = new ITGTimerImpl(getModule(), "CommManager Queue", new VoidVoid() {

            private final long start = System.currentTimeMillis();

            @Override
            public void invoke() {

                // A tick while the comm manager is not initialized drops every pending message
                // instead of sending one.
                if (getCommManager().isCommManagerNotInitialized()) {
                    clearQueue();
                } else {
                    deQueue();
                }
                // The timer is rescheduled only while messages remain; once the queue is empty it
                // is cancelled, and the next enQueue starts it again.
                if (queueSize() > 0) {
                    if (_deQueTimer.notActive()) {
                        _deQueTimer.start();
                    }
                } else if (_deQueTimer.isActive()) {
                    _deQueTimer.cancel();
                }
            }
        }, 200, false);
        // The timeout comes from the property or the 200 ms default; the timer is then cancelled,
        // so nothing drains until the first enQueue.
        updateDeQueueTimer();
        _deQueTimer.cancel();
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

    /**
     * Gives names to the three known priorities for logging; any other value, such as 7, is logged
     * as its number "7".
     */
    private String priorityToName(int priority) {
        switch (priority) {
            case PRIORITY_LOW:
                return "low";
            case PRIORITY_MID:
                return "mid";
            case PRIORITY_HIGH:
                return "high";
            default:
                return String.valueOf(priority);
        }
    }

    private void setLastCommand(IMessage lastCommand) {
        _lastCommand = lastCommand;
    }

    private void updateDeQueueTimer() {
        _deQueTimer.setTimeout(getDeQueueInterval());
    }

    /**
     * Clear all message(s) from the queue
     */
    @Override
    public void clearQueue() {
        logger.debug("clearQueue() called...");
        getQueue().clearQue();
    }

    /**
     * Clear all message(s) marked with the specified priority from the queue
     *
     * @param priority
     */
    @Override
    public void clearQueue(final int priority) {
        logger.debug("clearQueue(priority:", priorityToName(priority), ") called...");
        getQueue().clearQue(priority);
    }

    /**
     * Dequeue a message and process
     */
    @Override
    public void deQueue() {
        if (queueSize() <= 0) {
            return;
        }

        if ((queueSize() == 0) || getCommManager().isQueueLocked()) {
            return;
        }
        // With dequeue-on-reply set and the device online, the comm manager's queue lock is set
        // before sending, and each later call returns at the check above until that lock is
        // cleared.
        if (getCommManager().isDeviceOnLine() && isDeQueueOnReply()) {
            getCommManager().lockQueue(true);
        }

        final IMessage msg = (IMessage) getQueue().doDeq();

        if (msg == null) {
            return;
        }

        // The message is already off the queue at this point, so a non-forced message taken while
        // sending is disallowed is dropped without being sent.
        if (msg.isForceSend() || isAllowSend()) {
            if (getModule() instanceof IDeQueueOverride) {
                logger.debug("deQueue: dequeued send to override function: ", msg.toString());
                ((IDeQueueOverride) getModule()).deQueue(msg);
            } else {
                logger.debug("deQueue: dequeued: ", msg.toString());
                deQueueOverride(msg);
            }
        }
    }

    @Override
    public void deQueueOverride(IMessage message) {
        try {
            // sendString receives the message through getLastCommand; a null message is still
            // recorded, and then nothing is sent.
            setLastCommand(message);
            if (getLastCommand() != null) {
                logger.debug(DateFunctions.currentFormattedTimeAndMSecs(), " sending to device  --> [",
                        new StringBuffer(String.valueOf(message.toString())).append("]").toString());
                getCommManager().sendString(getLastCommand());
                // Only a message that carries a response timer starts the comm manager's response
                // timer.
                if (getLastCommand().hasRespTimer()) {
                    getCommManager().startResponseTimer();
                }
            }
        } catch (final Exception e) {
            // Any exception from sending is logged and swallowed, so the timer tick that called
            // this still completes.
            logger.exception(e, "deQueueOverride error: ");
        }
    }

    /**
     * Enqueue a Message with default priority of 2
     *
     * @param msg
     */
    @Override
    public void enQueue(final IMessage msg) {
        // Messages offered before the comm manager is initialized are dropped silently; the
        // two-argument overload does not make this check.
        if (getCommManager().isCommManagerNotInitialized()) {
            return;
        }
        logger.debug("enQueue(final byte[] msg) called...");
        enQueue(msg, PRIORITY_MID);
    }

    /**
     * Enqueue a Message with the specified priority
     *
     * @param msg
     * @param priority
     */
    @Override
    public void enQueue(final IMessage msg, final int priority) {
        logger.debug("enQueue(final Message msg, final int priority) called...");
        // A forced message gets past the allow-send flag both here and in deQueue.
        if (isAllowSend() || msg.isForceSend()) {
            getQueue().doEnq(msg, priority);
            // The first enqueue into an idle queue starts draining; later ones leave the running
            // timer alone.
            if (_deQueTimer.notActive()) {
                _deQueTimer.start();
            }
        } else {
            logger.warn("enQueue not allowed to send!!!");
        }
    }

    /**
     * @return the _deQueueInterval
     */
    @Override
    public long getDeQueueInterval() {
        // Example: a property value of "500" is parsed and cached, so later calls return 500
        // without reading it again. An unparsable value such as "abc" returns the default of 200
        // without caching, so every call tries the property again.
        if (_deQueueInterval < 0) {
            try {
                _deQueueInterval = Long.parseLong(getModule().getProperty(QUEUE_INTERVAL));
            } catch (final NumberFormatException e) {
                return Long.parseLong(DEFAULT_QUEUE_TIME.toString());
            }
        }
        return _deQueueInterval;
    }

    public IMessage getLastCommand() {
        return _lastCommand;
    }

    /**
     * @return the _allowSend
     */
    @Override
    public boolean isAllowSend() {
        return _allowSend;
    }

    public boolean isDeQueueOnReply() {
        return _deQueueOnReply;
    }

    public boolean notAllowSend() {
        return !_allowSend;
    }

    public boolean notDeQueueOnReply() {
        return !isDeQueueOnReply();
    }

    /**
     * Returns the number of messages in the queue *
     */
    @Override
    public int queueSize() {
        return getQueue().getQueSize();
    }

    /**
     * Returns the number of messages marked with the specified priority in the queue *
     */

    @Override
    public int queueSize(final int priority) {
        return getQueue().getQueSize(priority);
    }

    /**
     * Clears the record that deQueueOverride sets; the next send sets it again.
     */
    public void resetLastCommand() {
        logger.debug("resetLastCommand() called...");
        _lastCommand = null;
    }

    @Override
    public void setAllowSend(boolean state) {
        logger.debug("setAllowSend(", NumericUtil.btoa(state), ") called...");
        _allowSend = state;
    }

    /**
     * @param deQueueInterval the _deQueueInterval to set
     */
    @Override
    public void setDeQueueInterval(long deQueueInterval) {
        logger.debug("setDeQueueInterval(", String.valueOf(deQueueInterval), ") called...");
        // The new value goes to the timer at once and changes the spacing between sends; a
        // negative value makes the next read fall back to the module property.
        _deQueueInterval = deQueueInterval;
        updateDeQueueTimer();
    }

    /**
     * @param state the _deQueueOnReply to set
     */
    @Override
    public void setDeQueueOnReply(boolean state) {
        // deQueue reads this only when it sends the next message; setting it does not lock or
        // unlock the queue.
        _deQueueOnReply = state;
    }

}
