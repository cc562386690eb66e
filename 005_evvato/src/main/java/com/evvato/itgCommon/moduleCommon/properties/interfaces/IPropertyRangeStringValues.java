/*
 * Allowed string values of a property: a membership test, the list, and one delimited string.
 */
package com.evvato.itgCommon.moduleCommon.properties.interfaces;

import java.util.List;

public interface IPropertyRangeStringValues {
   
   public boolean isValueInRange(String value);
   public List getValues();
   public String getValuesAsDemlimitedList();
   
}
