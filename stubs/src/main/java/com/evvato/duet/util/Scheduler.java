/*
 * Stand-in part of the controller runtime's timers (the real runtime is not available):
 * the threads that run Timer and Timeline callbacks, off the caller's thread. reset() (when the
 * program stops) ends the timers made so far.
 */
package com.evvato.duet.util;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class Scheduler {
    private static final AtomicInteger N = new AtomicInteger();
    private static volatile ScheduledExecutorService exec = create();

    private static ScheduledExecutorService create() {
        return new ScheduledThreadPoolExecutor(8, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "duet-timer-" + N.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
    }

    static ScheduledExecutorService get() {
        return exec;
    }

    /** Ends every timer and timeline made so far; later ones run on new threads. */
    public static void reset() {
        ScheduledExecutorService old = exec;
        exec = create();
        old.shutdownNow();
    }

    /** Schedules on e, unless e was ended by reset(). */
    static ScheduledFuture<?> schedule(ScheduledExecutorService e, Runnable r, long delayMs) {
        try {
            return e.schedule(r, Math.max(0, delayMs), TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException x) {
            return null;
        }
    }

    private Scheduler() {
    }

    static void run(Runnable r, String what) {
        try {
            r.run();
        } catch (Throwable t) {
            System.out.println("[runtime] " + what + " callback failed: " + t);
        }
    }
}
