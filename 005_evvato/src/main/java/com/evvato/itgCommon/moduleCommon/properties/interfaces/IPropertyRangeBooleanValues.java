package com.evvato.itgCommon.moduleCommon.properties.interfaces;

/**
 * The allowed values of a boolean property: true and false.
 */
public interface IPropertyRangeBooleanValues {

}
