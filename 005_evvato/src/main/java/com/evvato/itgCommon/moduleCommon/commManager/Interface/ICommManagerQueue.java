package com.evvato.itgCommon.moduleCommon.commManager.Interface;

import com.evvato.duet.util.Timer;

/**
 * ICommManagerQueue is the interface to the CommManagerQueue.
 */
public interface ICommManagerQueue {

	/**
	 * enQueue puts the message on the queue
	 * 
	 * @param msg
	 *            IMessage to be deQueued at later time
	 */
	void enQueue(IMessage msg);

	/**
	 * enQueue puts the message on the queue
	 * 
	 * @param msg
	 *            IMessage to be deQueued at later time
	 * @param priority
	 *            int representing the queue priority (lower numbers lower
	 *            priority)
	 */
	void enQueue(IMessage msg, int priority);

	/**
	 * deQueue - deQueues the next IMessage The Message is then sent on to the
	 * device
	 */
	void deQueue();

	/**
	 * clearQueue clears the queue
	 */
	void clearQueue();

	/**
	 * Clears only the queue of the specified priority
	 * 
	 * @param priority
	 *            int priority queue to drop all messages
	 */
	void clearQueue(int priority);

	/**
	 * Marks this manager as active to allow sending.
	 * 
	 * @param allowSend
	 *            boolean
	 */
	void setAllowSend(boolean allowSend);

	/**
	 * Returns true if this manager is not blocking send messages
	 */
	boolean isAllowSend();

	boolean notAllowSend();

	/**
	 * Processes the Timer Event
	 * 
	 * @param t
	 *            the Timer threw the event
	 */
	void handleTimerEvent(Timer t);

	/**
	 * deQueues the given message, overriding the normal deQueue order.
	 * 
	 * @param message
	 *            the message to deQueue
	 */
	void deQueueOverride(IMessage message);

	/**
	 * @return last command message the ICommManagerQueue has sent.
	 */
	IMessage getLastCommand();

	/**
	 * resets the last command in the queue.
	 */
	void resetLastCommand();

	/**
	 * Returns the size of the queue
	 */
	int queueSize();

	/**
	 * Returns the size of the queue specified by priority
	 * 
	 * @param priority
	 *            int priority queue
	 * @return size of the queue specified
	 */
	int queueSize(int priority);

	/**
	 * Enables/Disables the option to run with or without the deQueue on reply
	 * capability.
	 * 
	 * @param dequeue
	 *            flag to dequeue on reply
	 */
	void setDeQueueOnReply(boolean dequeue);

	/**
	 * checks the current setting of dequeue on reply flag.
	 * 
	 * @return true if set to dequeue on reply exclusively
	 */
	boolean isDeQueueOnReply();

	/**
	 * checks the current setting of dequeue on no reply
	 * 
	 * @return true if not set to dequeue on reply
	 */
	boolean notDeQueueOnReply();

	/**
	 * Sets the interval to wait before sending the next message on the queue
	 * 
	 * @param milliseconds
	 *            interval to wait before dequeueing the next message
	 */
	void setDeQueueInterval(long milliseconds);

	/**
	 * Returns the interval to wait before dequeueing the next message
	 * 
	 * @return milliseconds interval to wait before dequeueing the next command
	 */
	long getDeQueueInterval();

}
