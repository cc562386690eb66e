/*
 * Runs a Callable under util.concurrent's time limit, with worker threads named by the caller.
 */
package com.evvato.itgCommon.lang.concurrents;

import EDU.oswego.cs.dl.util.concurrent.Callable;

/**
 * util.concurrent's TimedCallable, whose worker thread carries the given name.
 */
public class TimedCallable extends EDU.oswego.cs.dl.util.concurrent.TimedCallable {

	public TimedCallable(Callable function, final String name, long millis) {
		super(function, millis);
		// Replaces the default factory, so threads made through it carry name.
		setThreadFactory(new EDU.oswego.cs.dl.util.concurrent.ThreadFactory() {
			public Thread newThread(Runnable command) {
				return new Thread(command, name);
			}
		});
	}
}
