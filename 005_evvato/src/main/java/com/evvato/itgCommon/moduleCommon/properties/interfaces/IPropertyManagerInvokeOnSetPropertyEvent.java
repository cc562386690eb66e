package com.evvato.itgCommon.moduleCommon.properties.interfaces;

/**
 * Called by the property manager each time the property it was added for is set.
 */
public interface IPropertyManagerInvokeOnSetPropertyEvent {

   /**
    * value is the text the property was just set to.
    */
   public void invoke(String propertyKey, String value);

}
