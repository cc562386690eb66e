package com.evvato.itgCommon.moduleCommon.logger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stack traces for the log: the current thread's (to show who called) or an exception's.
 */
public class ITGLoggerStackTrace {

    /**
     * Prints the current thread's stack, showing the caller.
     */
    public static void printStackTrace() {
        // Goes to standard error, the same stream exception.printStackTrace uses.
        System.err.println(getStackTrace());
    }

    public static void printStackTrace(Throwable exception) {
        if (exception != null) {
            exception.printStackTrace();
        }
    }

    /**
     * The current thread's stack as text, one frame a line.
     */
    public static String getStackTrace() {
        StringWriter text = new StringWriter();
        // The top frames are getStackTrace itself, then printStackTrace() when called through it,
        // then the actual caller.
        new Throwable("Stack trace").printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
