package com.evvato.itgCommon.moduleCommon.threadPool;

/**
 * The queuing part of a pool, without tuning or shutdown. Keys for duplicates are recorded only by
 * the ignore-if-already-queued methods. The throttle pause runs on the worker after the work, so
 * it delays that worker's next task while other workers go on.
 */
public interface IThreadPoolRequest {

	//-- methods from threadPool ----
	/**
	 * clear all threads from process queue
	 */
	public void clearProcessQueue();

	/**
	 * Put a thread into the queue<BR>
	 * Use the ignoreDuplicate if a duplicate within the queue is not wanted<BR>
	 * call with this method requires IThreadPoolCallback interface.<BR>
	 * @param caller
	 * @param data
	 * @throws InterruptedException
	 */
	public void requestIgnoreIfAlreadyQueued(IThreadPoolCallback caller, Object data) throws InterruptedException;

	/**
	 * Put a thread into the queue<BR>
	 * Use the ignoreDuplicate if a duplicate within the queue is not wanted<BR>
	 * call with this method requires IThreadPoolInvoker interface.<BR>
	 * @param invoke
	 * @throws InterruptedException
	 */
	public void requestIgnoreIfAlreadyQueued(IThreadPoolInvoker invoke) throws InterruptedException;

	/**
	 * put a thread into the queue<BR>
	 * no duplicate Ignored<BR>
	 * call with this method requires IThreadPoolCallback interface.<BR>
	 * @param caller
	 * @param data
	 * @throws InterruptedException
	 */
	public void requestProcess(IThreadPoolCallback caller, Object data) throws InterruptedException;

	/**
	 * put a thread into the queue<BR>
	 * no duplicate Ignored<BR>
	 * MUST call when data size is large.  This will pause the queue (using this Threads thread) the number of 
	 * milliseconds to hold the current thread before queueing the next thread.
	 * call with this method requires IThreadPoolCallback interface.<BR>
	 * @param caller
	 * @param data
	 * @throws InterruptedException
	 */
	public void requestProcess(IThreadPoolCallback caller, Object data, int throttleMills) throws InterruptedException;

	/**
	 * put a thread into the queue<BR>
	 * no duplicate Ignored<BR>
	 * call with this method requires IThreadPoolInvoker interface.<BR>
	 * @param invoke
	 * @throws InterruptedException
	 */
	public void requestProcess(IThreadPoolInvoker invoke) throws InterruptedException;

	/**
	 * put a thread into the queue<BR>
	 * no duplicate Ignored<BR>
	 * throttleMills is the number of milliseconds to hold the current thread before queueing the next thread.<BR>
	 * This method should be called when the data being sent is large. 
	 * call with this method requires IThreadPoolInvoker interface.<BR>
	 * @param invoke
	 * @throws InterruptedException
	 */
	public void requestQueue(IThreadPoolInvoker invoke, int throttleMills) throws InterruptedException;

}
