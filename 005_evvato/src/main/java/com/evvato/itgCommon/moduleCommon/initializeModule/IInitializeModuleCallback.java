package com.evvato.itgCommon.moduleCommon.initializeModule;

/**
 * Implemented by a module that InitializeModule calls back once its start-up wait is over.
 */
public interface IInitializeModuleCallback {

  void callbackInitializeModule();

}
