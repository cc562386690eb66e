package com.evvato.itgCommon.moduleCommon.initializeModule;

/**
 * Constants shared by the module initialization classes.
 */
public interface InitializeModuleConstants {
}
