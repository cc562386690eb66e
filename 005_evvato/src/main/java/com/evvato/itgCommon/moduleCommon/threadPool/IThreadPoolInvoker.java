package com.evvato.itgCommon.moduleCommon.threadPool;

/**
 * A piece of work handed to the thread pool.
 */
public interface IThreadPoolInvoker {

	/**
	 * Does the work, on a pool thread.
	 */
	public void invoke();

	/**
	 * Key under which a request is dropped while one with the same key still waits.
	 */
	public String ignoreDuplicateKey();

	/**
	 * When the request was made, in milliseconds since the epoch.
	 */
	public long getCreationTime();
}
