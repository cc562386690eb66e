package com.evvato.itgCommon.moduleCommon.threadPool;

/**
 * Debug logging subtracts getCreationTime() from System.currentTimeMillis(), so it should return a
 * timestamp on that clock.
 */
public interface IThreadPoolCallback {

	/**
	 * Called back from the request of IThreadPoolRequest through the requestProcess(IThreadPoolCallback, Object) methods
	 * @param data
	 */
	public void requestProcessCallback(Object data);

	/**
	 * create date of the ThreadPool callback
	 * 
	 * @return
	 */
	public long getCreationTime();

}
