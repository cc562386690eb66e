package com.evvato.itgCommon.moduleCommon.initializeModule;

import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerConstants;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DuringInitializationDataCapture
    implements IDuringInitializationDataCapture {

  private final IITG_Module _callback;
  /**
   * Created lazily by getPropMap; a LinkedHashMap keeps save order so reload applies properties in
   * that order.
   */
  private Map _propsInit = null;

  public DuringInitializationDataCapture(IITG_Module abstraction) {
    _callback = abstraction;
  }

  /**
   * Is this property requested by the module
   *
   * @param key String
   *
   * @return boolean
   */
  public boolean isPropertyRequested(String key) {
    return getPropMap().containsKey(key);
  }

  /**
   * re-load properties flagged to be saved into the property manager
   *
   * @return true if there was something to load, false if not
   */
  public boolean reLoadProperties() {
    // Checking the field first avoids creating a map just to report nothing to reload.
    if ( (_propsInit == null) || (getPropMap().isEmpty())) {
      return false;
    }
    Iterator iter = getPropMap().entrySet().iterator();
    while(iter.hasNext()) {
      Map.Entry entry = (Map.Entry) iter.next();
      // Null values throw NullPointerException from toString and stop the remaining reload.
      _callback.getPropertyManager().setProperty(entry.getKey().toString(),
                                                 entry.getValue().toString());
    }
    return true;
  }

  /**
   * returns null if property is not requested
   *
   * @return Property
   */
  public ICommManagerConstants.Property requestedProperty(String key) {
    if (isPropertyRequested(key)) {
      return new ICommManagerConstants.Property(key, (String) getPropMap().get(key));
    }
    return null;
  }

  /**
   * Save propertiy to load at property manager
   *
   * @param key String
   * @param val String
   */
  public void saveProperty(String key, String val) {
    // A repeated key overwrites the earlier value but keeps its original position.
    getPropMap().put(key, val);

  }

  private Map getPropMap() {
    if (_propsInit == null) {
      _propsInit = new LinkedHashMap();
    }
    return _propsInit;
  }
}
