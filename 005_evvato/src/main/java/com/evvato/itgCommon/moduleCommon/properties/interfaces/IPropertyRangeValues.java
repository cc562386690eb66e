package com.evvato.itgCommon.moduleCommon.properties.interfaces;

/**
 * The allowed values of a property, with the name of their data type.
 */
public interface IPropertyRangeValues {

   /**
    * "Boolean", "Integer" or "String".
    */
   public String getDataType();

   /**
    * Returns the allowed values as one text.
    */
   public String getValuesAsDemlimitedList();

}
