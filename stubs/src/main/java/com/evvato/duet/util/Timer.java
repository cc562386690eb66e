/*
 * Stand-in for the controller runtime's timer (the real runtime is not available).
 * After start(), the listener gets handleTimerEvent(this) when the timeout has passed.
 * The same instance is passed back each time.
 */
package com.evvato.duet.util;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledExecutorService;

public class Timer {
    private final TimerListener listener;
    private volatile long timeout;
    private final int repeat;
    private final Object arg;
    private final ScheduledExecutorService exec = Scheduler.get();
    private ScheduledFuture<?> future;
    private int fired;
    private int run;

    /** Fires once, timeout ms after start(). */
    public Timer(TimerListener listener, long timeout) {
        this(listener, timeout, 0, null);
    }

    /** Fires repeat + 1 times, timeout ms apart; a negative repeat fires until cancel(). */
    public Timer(TimerListener listener, long timeout, int repeat, Object arg) {
        this.listener = listener;
        this.timeout = timeout;
        this.repeat = repeat;
        this.arg = arg;
    }

    public synchronized void start() {
        cancel();
        fired = 0;
        schedule(++run);
    }

    public synchronized void cancel() {
        run++;
        if (future != null) {
            future.cancel(false);
            future = null;
        }
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }

    public Object getArg() {
        return arg;
    }

    private synchronized void schedule(final int myRun) {
        future = Scheduler.schedule(exec, new Runnable() {
            public void run() {
                fire(myRun);
            }
        }, timeout);
    }

    private void fire(int myRun) {
        synchronized (this) {
            if (myRun != run) {
                return;
            }
            fired++;
        }
        Scheduler.run(new Runnable() {
            public void run() {
                listener.handleTimerEvent(Timer.this);
            }
        }, "timer");
        synchronized (this) {
            if (myRun == run && (repeat < 0 || fired <= repeat)) {
                schedule(myRun);
            }
        }
    }
}
