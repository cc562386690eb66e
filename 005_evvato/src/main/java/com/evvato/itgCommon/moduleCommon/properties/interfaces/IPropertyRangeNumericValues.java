package com.evvato.itgCommon.moduleCommon.properties.interfaces;

/**
 * An allowed range of whole numbers for a property, bounds included.
 */
public interface IPropertyRangeNumericValues {

   public long getMinValue();
   public long getMaxValue();

}
