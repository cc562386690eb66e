package com.evvato.itgCommon.moduleCommon.initializeModule;

import com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerConstants;

/**
 * Captures properties received before the module is ready so they can be applied once it
 * initializes.
 */
public interface IDuringInitializationDataCapture {
  /**
   * Is this property requested by the module
   *
   * @param key String
   *
   * @return boolean
   */
  boolean isPropertyRequested(String key);

  /**
   * re-load properties flagged to be saved into the property manager
   *
   * @return true if there was something to load, false if not
   */
  boolean reLoadProperties();

  /**
   * returns null if property is not requested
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
}
