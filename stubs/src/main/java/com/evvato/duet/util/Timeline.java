/*
 * Stand-in for the controller runtime's timeline (the real runtime is not available).
 * Steps through the intervals (relative: each after the previous one; absolute: from the start
 * of the pass) and calls handleTimelineEvent(this) at each; a pass is repeated repeat more
 * times, for ever when repeat is negative.
 */
package com.evvato.duet.util;

import java.util.Date;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledExecutorService;

public class Timeline {
    private final TimelineListener listener;
    private long[] intervals;
    private final boolean relative;
    private final int repeat;
    private final ScheduledExecutorService exec = Scheduler.get();
    private ScheduledFuture<?> future;
    private boolean running;
    private boolean paused;
    private int sequence;
    private int repetition;
    private long startTime;
    private long passStart;
    private long pausedAt;
    private int run;

    public Timeline(TimelineListener listener, long[] intervals, boolean relative, int repeat) {
        this.listener = listener;
        this.intervals = intervals.clone();
        this.relative = relative;
        this.repeat = repeat;
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        paused = false;
        sequence = 0;
        repetition = 0;
        startTime = System.currentTimeMillis();
        passStart = startTime;
        scheduleNext(++run);
    }

    public synchronized void kill() {
        run++;
        running = false;
        paused = false;
        if (future != null) {
            future.cancel(false);
            future = null;
        }
    }

    public synchronized void pause() {
        if (running && !paused) {
            run++;
            paused = true;
            pausedAt = System.currentTimeMillis();
            if (future != null) {
                future.cancel(false);
                future = null;
            }
        }
    }

    /** Goes on after pause(); starts it when not running. */
    public synchronized void restart() {
        if (!running) {
            start();
        } else if (paused) {
            paused = false;
            long away = System.currentTimeMillis() - pausedAt;
            startTime += away;
            passStart += away;
            scheduleNext(++run);
        }
    }

    public synchronized void reload(long[] intervals) {
        this.intervals = intervals.clone();
        if (running && !paused) {
            if (future != null) {
                future.cancel(false);
            }
            if (sequence >= this.intervals.length) {
                sequence = 0;
                passStart = System.currentTimeMillis();
            }
            scheduleNext(++run);
        }
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public synchronized int getRepetition() {
        return repetition;
    }

    /** The step (1-based) that fired last. */
    public synchronized int getSequence() {
        return sequence;
    }

    public boolean getRelative() {
        return relative;
    }

    public synchronized long getElapsedTime() {
        if (!running) {
            return 0;
        }
        return (paused ? pausedAt : System.currentTimeMillis()) - startTime;
    }

    public Date getTime() {
        return new Date();
    }

    private void scheduleNext(final int myRun) {
        if (intervals.length == 0) {
            running = false;
            return;
        }
        long delay;
        if (relative) {
            delay = intervals[sequence];
        } else {
            delay = passStart + intervals[sequence] - System.currentTimeMillis();
        }
        future = Scheduler.schedule(exec, new Runnable() {
            public void run() {
                fire(myRun);
            }
        }, delay);
    }

    private void fire(int myRun) {
        synchronized (this) {
            if (myRun != run) {
                return;
            }
            sequence++;
        }
        Scheduler.run(new Runnable() {
            public void run() {
                listener.handleTimelineEvent(Timeline.this);
            }
        }, "timeline");
        synchronized (this) {
            if (myRun != run) {
                return;
            }
            if (sequence >= intervals.length) {
                if (repeat >= 0 && repetition >= repeat) {
                    running = false;
                    return;
                }
                repetition++;
                sequence = 0;
                passStart = System.currentTimeMillis();
            }
            scheduleNext(myRun);
        }
    }
}
