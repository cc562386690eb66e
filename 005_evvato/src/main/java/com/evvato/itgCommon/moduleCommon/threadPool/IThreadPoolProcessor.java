package com.evvato.itgCommon.moduleCommon.threadPool;

import java.util.List;

/**
 * Full control of a pool: queuing plus sizing, blocking policy, draining, interrupting and
 * shutdown. IThreadPoolRequest covers only the queuing part. In ThreadPoolProcessorImpl, the
 * ignore-if-already-queued methods record a key and skip any request whose key is still recorded.
 * A request removes its key only after it has run. For callback requests the key is the data's
 * class name, so two different data objects of one class count as duplicates. The other request
 * methods never check for duplicates. A throttle pauses the pool thread after the work finishes,
 * not the caller. A throttle of zero or less means no pause.
 */
public interface IThreadPoolProcessor {
	//-- methods from threadPool ----
	/**
	 * Set a handler which unconditionally throws an exception when a new task cannot be processed.
	 */
	public abstract void abortWhenBlocked();

	/**
	 * clear all threads from process queue
	 */
	public abstract void clearProcessQueue();

	/**
	 * Set a handler which cancels (ignores) the least recently queued task (that is, the one at the head of the queue) when a new task cannot be processed.
	 */
	
	public abstract void discardOldestWhenBlocked();

	/**
	 * Set a handler which silently ignores a task that cannot be processed.
	 */
	public abstract void discardWhenBlocked();

	/**
	 * Interrupt all threads in the queue, and remove them all from queue <BR>
	 * Ignore interrupts. 
	 * @return the list of all queued threads
	 */
	public abstract List drain();

	/**
	 * @return The amount of time this thread should keep pool resources before timing out.
	 */
	public abstract long getKeepAliveTime();

	/**
	 * @return The maximum number of threads allowed in the pool
	 */
	public abstract int getMaximumPoolSize();

	/**
	 * @return The minimum number of threads to maintain in the pool
	 */
	public abstract int getMinimumPoolSize();
		
	/**
	 * @return The current number of threads in the pool
	 */
	public abstract int getPoolSize();


	/**
	 * @return the number of queued threads
	 */
	public abstract int getQueuedItemCount();
	/**
	 * Interrupt all threads in queue <BR> 
	 * Ignore interrupts. 
	 */
	public abstract void interruptAll();

	/**
	 * Put a thread into the queue<BR>
	 * Use the ignoreDuplicate if a duplicate within the queue is not wanted<BR>
	 * call with this method requires IThreadPoolCallback interface.<BR>
	 * @param caller
	 * @param data
	 * @throws InterruptedException
	 */
	public abstract void requestIgnoreIfAlreadyQueued(IThreadPoolCallback caller, Object data) throws InterruptedException;
	/**
	 * Put a thread into the queue<BR>
	 * Use the ignoreDuplicate if a duplicate within the queue is not wanted<BR>
	 * call with this method requires IThreadPoolInvoker interface.<BR>
	 * @param invoke
	 * @throws InterruptedException
	 */
	public abstract void requestIgnoreIfAlreadyQueued(IThreadPoolInvoker invoke) throws InterruptedException;
	
	/**
	 * put a thread into the queue<BR>
	 * no duplicate Ignored<BR>
	 * call with this method requires IThreadPoolCallback interface.<BR>
	 * @param caller
	 * @param data
	 * @throws InterruptedException
	 */
	public abstract void requestProcess(IThreadPoolCallback caller, Object data) throws InterruptedException;
	/**
	 * put a thread into the queue<BR>
	 * no duplicate Ignored<BR>
	 * throttleMills is the number of milliseconds to hold the current thread before queueing the next thread.
	 * call with this method requires IThreadPoolCallback interface.<BR>
	 * @param caller
	 * @param data
	 * @throws InterruptedException
	 */
	public abstract void requestProcess(IThreadPoolCallback caller, Object data, int throttleMills) throws InterruptedException;

	/**
	 * put a thread into the queue<BR>
	 * no duplicate Ignored<BR>
	 * call with this method requires IThreadPoolInvoker interface.<BR>
	 * @param invoke
	 * @throws InterruptedException
	 */
	public abstract void requestProcess(IThreadPoolInvoker invoke) throws InterruptedException;
	/**
	 * put a thread into the queue<BR>
	 * no duplicate Ignored<BR>
	 * throttleMills is the number of milliseconds to hold the current thread before queueing the next thread.
	 * call with this method requires IThreadPoolInvoker interface.<BR>
	 * @param invoke
	 * @throws InterruptedException
	 */
	public abstract void requestQueue(IThreadPoolInvoker invoke, int throttleMills) throws InterruptedException;
	
	/**
	 * @param msecs The amount of time this thread should keep pool resources before timing out. 
	 */
	public abstract void setKeepAliveTime(long msecs);
	/**
	 * @param newMaximum The maximum number of threads to allow in the pool. 
	 */
	public abstract void setMaximumPoolSize(int newMaximum);
	/**
	 * @param newMinimum The minimum number of threads to maintain in the pool.
	 */
	public abstract void setMinimumPoolSize(int newMinimum);
	/**
	 * Finish the process
	 */
	public abstract void shutdownAfterProcessingCurrentlyQueuedTasks();

	/**
	 * Finish the process imediantly 
	 */
	public abstract void shutdownNow();
	
	
	/**
	 * @param state turns on/off Debug mode
	 */
	public void setDebugOn(boolean state);
	/**
	 * @return if Debug mode is on
	 */
	public boolean isDebugOn();
	/**
	 * @return if Debug mode is not on
	 */
	public boolean notDebugOn();
}
