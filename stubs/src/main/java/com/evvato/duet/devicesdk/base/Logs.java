/*
 * Stand-in for the controller runtime's log helper (the real runtime is not available):
 * levels 1 error, 2 warning, 3 info, 4 debug; lines go to standard output.
 */
package com.evvato.duet.devicesdk.base;

import com.evvato.duet.core.osgi.Service;

public class Logs {
    public static final int ERROR = 1;
    public static final int WARNING = 2;
    public static final int INFO = 3;
    public static final int DEBUG = 4;

    public static boolean checkDebug(int level) {
        return level >= DEBUG;
    }

    public static boolean checkInfo(int level) {
        return level >= INFO;
    }

    public static void logDebug(Service service, String msg) {
        log(service, DEBUG, msg);
    }

    public static void logInfo(Service service, String msg) {
        log(service, INFO, msg);
    }

    public static void logError(Service service, String msg) {
        log(service, ERROR, msg);
    }

    static void log(Object source, int level, String msg) {
        String[] names = { "", "ERROR", "WARNING", "INFO", "DEBUG" };
        String name = level >= 1 && level <= 4 ? names[level] : String.valueOf(level);
        System.out.println("[" + (source == null ? "-" : source.getClass().getSimpleName()) + "] " + name + ": " + msg);
    }
}
