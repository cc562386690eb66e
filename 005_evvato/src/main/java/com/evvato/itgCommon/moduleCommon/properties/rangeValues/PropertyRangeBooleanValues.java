/*
 * Describes the range of a boolean property. It lists the literal texts of true and false as its
 * valid values and accepts either value in its range check.
 */
package com.evvato.itgCommon.moduleCommon.properties.rangeValues;

import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyRangeBooleanValues;

public class PropertyRangeBooleanValues
	extends PropertyRangeValuesBase
	implements IPropertyRangeBooleanValues
{

	/**
	 * Built with Boolean.toString, so the list holds "true" then "false", in that order.
	 */
	String[] validValues = {Boolean.toString(true), Boolean.toString(false)};
	
	/**
	 * Instantiates
	 */
	public PropertyRangeBooleanValues(String dataType) {
		super("Boolean");
	}

	
	public boolean isValueInRange(boolean value) {
		// Every boolean is in range, because both values are listed as valid.
		return true;
	}
	
	
	/* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.properties.rangeValues.PropertyRangeValuesBase#getValuesAsDemlimitedList()
     */
    public String getValuesAsDemlimitedList() {
        return StringUtils.listToDelminatedString(validValues);
    }
}
