package com.evvato.itgCommon.moduleCommon.timerUtils.interfaces.callable;

/**
 * A call that returns nothing, run through RunCallable.
 */
public interface VoidCallable {

  /**
   * May throw any Exception; the code that runs it deals with the failure.
   */
  void call() throws Exception;

}
