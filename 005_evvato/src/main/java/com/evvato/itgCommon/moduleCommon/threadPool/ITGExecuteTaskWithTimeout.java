package com.evvato.itgCommon.moduleCommon.threadPool;

/**
 * Runs a task on its own thread and waits for it a limited time.
 */
public class ITGExecuteTaskWithTimeout {

	/**
	 * The task did not finish in time; it has been interrupted.
	 */
	public static class TimeoutException extends Exception {
		public TimeoutException(String message) {
			super(message);
		}
	}

	public static void execute(Runnable task, long timeoutMs) throws TimeoutException {
		Thread thread = new Thread(task, "ITGExecuteTaskWithTimeout");
		// A daemon thread, so a task that ignores the interrupt cannot keep the JVM from exiting.
		thread.setDaemon(true);
		thread.start();
		try {
			thread.join(timeoutMs);
		} catch (InterruptedException e) {
			// An interrupted wait keeps the flag set and goes straight on to the alive check.
			Thread.currentThread().interrupt();
		}
		if (thread.isAlive()) {
			// The interrupt is only a request; a task that ignores it keeps running.
			thread.interrupt();
			throw new TimeoutException("task did not finish within " + timeoutMs + " ms");
		}
	}
}
