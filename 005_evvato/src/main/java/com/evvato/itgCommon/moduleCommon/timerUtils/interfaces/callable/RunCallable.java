/*
 * Offers three ways to run a callable: on a newly started thread without waiting, through
 * TimedCallable on the calling thread, or directly on the calling thread.
 */
package com.evvato.itgCommon.moduleCommon.timerUtils.interfaces.callable;

import EDU.oswego.cs.dl.util.concurrent.Callable;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactoryUser;
import com.evvato.itgCommon.lang.concurrents.TimedCallable;
import com.evvato.itgCommon.lang.time.DateFunctions;

public class RunCallable extends ThreadFactoryUser {

  /**
   * Returns as soon as the thread has started. The thread is named from the identifier, the word
   * thread and the current formatted time, so a null identifier fails in concat before any thread
   * is created.
   */
  public static void threadedVoidCallable(final VoidCallable function, final String identifier) throws Exception {
    Thread _thread = null;
    try {
      _thread = new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            function.call();
          } catch (final Exception e) {
            // The exception is wrapped and rethrown, so the thread's uncaught exception handler
            // reports a failure inside the thread.
            throw new RuntimeException(e);
          }
        }
      }, identifier.concat(" thread ").concat(DateFunctions.currentFormattedTimeAndMSecs()));
      _thread.start();
    } finally {
      _thread = null;
    }
  }

  public static void threadedVoidCallableWithTimeout(final Callable function, final String identifier,
      final long timeoutMs) throws Exception {
    TimedCallable callMe = null;
    try {
      callMe = new TimedCallable(function, identifier, timeoutMs);
      // Runs on the calling thread; the call's result is discarded and any exception it throws
      // propagates to the caller.
      callMe.call();
    } finally {
      callMe = null;
    }
  }

  public static void runnableVoidCallable(final VoidCallable function) throws Exception {
    // The Runnable's run is invoked directly, so function runs on the calling thread and no thread
    // is started.
    new Runnable() {
      @Override
      public void run() {
        try {
          function.call();
        } catch (final Exception e) {
          new Exception(e);
        }
      }
    }.run();
  }

}
