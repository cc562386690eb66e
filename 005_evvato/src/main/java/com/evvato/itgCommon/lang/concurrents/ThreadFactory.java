package com.evvato.itgCommon.lang.concurrents;

/**
 * util.concurrent's ThreadFactory, with a second method that names the new thread.
 */
public interface ThreadFactory extends EDU.oswego.cs.dl.util.concurrent.ThreadFactory {
	/**
	 * Like newThread(Runnable), but the returned thread carries the given name.
	 */
	Thread newThread(Runnable command, String name);
}
