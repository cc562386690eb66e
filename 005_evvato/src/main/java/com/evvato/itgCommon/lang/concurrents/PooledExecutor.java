/*
 * Extends util.concurrent's PooledExecutor so getThreadFactory returns this package's
 * ThreadFactory, whose second method can also name the new thread.
 */
package com.evvato.itgCommon.lang.concurrents;

import EDU.oswego.cs.dl.util.concurrent.Channel;

/**
 * util.concurrent's PooledExecutor, whose thread factory can also name the threads it makes.
 */
public class PooledExecutor extends EDU.oswego.cs.dl.util.concurrent.PooledExecutor {

	public PooledExecutor(Channel channel) {
		super(channel);
	}

	public ThreadFactory getThreadFactory() {
		final EDU.oswego.cs.dl.util.concurrent.ThreadFactory factory = super.getThreadFactory();
		if (factory instanceof ThreadFactory) {
			return (ThreadFactory) factory;
		}
		// A factory that is not one already is wrapped: both methods delegate to it, and the
		// naming one renames the thread afterwards.
		return new ThreadFactory() {
			public Thread newThread(Runnable command) {
				return factory.newThread(command);
			}

			public Thread newThread(Runnable command, String name) {
				Thread thread = factory.newThread(command);
				thread.setName(name);
				return thread;
			}
		};
	}
}
