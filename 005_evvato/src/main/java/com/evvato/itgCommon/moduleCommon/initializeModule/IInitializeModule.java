package com.evvato.itgCommon.moduleCommon.initializeModule;

import com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerConstants;

/**
 * Controls the one-shot delayed initialization of a module and the properties held until it
 * completes.
 */
public interface IInitializeModule {

  /**
   * Cancels the Initialization Timer
   */
  void cancelInitialization();

  /**
   * have we initalized?
   *
   * @return boolean
   */
  boolean isModuleInitalized();

  /**
   * have we NOT initalized?
   *
   * @return boolean
   */
  boolean isNotModuleInitalized();

  /**
   * Is this property requested by the module
   *
   * @param key String
   *
   * @return boolean
   */
  boolean isPropertyRequested(String key);

  /**
   * requests a reInitialize, performed when the properties are reloaded
   */
  void reinitRequest();

  /**
   * check to see if this property was requested by the module if so, return it
   *
   * @param key String
   *
   * @return Property
   */
  ICommManagerConstants.Property requestedProperty(String key);

  /**
   * Save propertiy to load at property manager
   *
   * @param key String
   * @param val String
   */
  void saveProperty(String key, String val);

  /**
   * Call to set Module Initialized to true - also loads proprties
   */
  void setModuleInitalized();

  /**
   * The same three methods under the spelling that callers in other modules use.
   */
  default boolean isModuleInitialized() { return isModuleInitalized(); }

  default boolean isNotModuleInitialized() { return isNotModuleInitalized(); }

  default void setModuleInitialized() { setModuleInitalized(); }

}
