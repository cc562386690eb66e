package com.evvato.itgCommon.moduleCommon.webConfig.configuration.utili;

/**
 * Runs a task once, on its own thread, after a delay.
 */
public class PostDelayedUtil {

    /**
     * @param runnable task to run
     * @param delay milliseconds to wait before running it
     */
    public static void postDelayed(final Runnable runnable, final long delay) {
        // Each call starts a new thread. An exception from the task ends only that thread.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    // An interrupt during the wait cancels the task.
                    return;
                }
                runnable.run();
            }
        }, "PostDelayed");
        // As a daemon, a pending task does not keep the JVM alive, so it may never run at
        // shutdown.
        thread.setDaemon(true);
        thread.start();
    }
}
