/*
 * Stand-in for the controller runtime's priority queue (the real runtime is not available):
 * one FIFO per priority level 1..n; the highest level that holds something is served first.
 */
package com.evvato.duet.devicesdk.utilities;

import java.util.LinkedList;

public class PriorityQueue {
    private final LinkedList<Object>[] levels;

    @SuppressWarnings("unchecked")
    public PriorityQueue(int levelCount) {
        levels = new LinkedList[Math.max(1, levelCount)];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = new LinkedList<Object>();
        }
    }

    /** Queues o at priority (1..n; out-of-range values are taken as the nearest level). */
    public synchronized int doEnq(Object o, int priority) {
        levels[Math.max(1, Math.min(priority, levels.length)) - 1].addLast(o);
        return getQueSize();
    }

    /** The oldest entry of the highest non-empty level, or null when all are empty. */
    public synchronized Object doDeq() {
        for (int i = levels.length - 1; i >= 0; i--) {
            if (!levels[i].isEmpty()) {
                return levels[i].removeFirst();
            }
        }
        return null;
    }

    public synchronized void clearQue() {
        for (LinkedList<Object> l : levels) {
            l.clear();
        }
    }

    public synchronized void clearQue(int priority) {
        if (priority >= 1 && priority <= levels.length) {
            levels[priority - 1].clear();
        }
    }

    public synchronized int getQueSize() {
        int n = 0;
        for (LinkedList<Object> l : levels) {
            n += l.size();
        }
        return n;
    }

    public synchronized int getQueSize(int priority) {
        return priority >= 1 && priority <= levels.length ? levels[priority - 1].size() : 0;
    }
}
