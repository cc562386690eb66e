/*
 * Describes a Boolean-typed property range whose allowed values are the strings for true and
 * false, and whose range check accepts any boolean.
 */
package com.evvato.itgCommon.moduleCommon.properties.rangeValues;

import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyRangeBooleanValues;

public class PropertyRangeBooleanValues extends PropertyRangeValuesBase implements IPropertyRangeBooleanValues
{
	/**
	 * Holds "true" then "false", the text reported by getValuesAsDemlimitedList.
	 */
	String[] validValues = new String[]
	{
			Boolean.toString(true),
			Boolean.toString(false)			
	};
	
	public PropertyRangeBooleanValues(String dataType)
	{
		super("Boolean");
	}

	@Override
	public String getValuesAsDemlimitedList()
	{
		return StringUtils.listToDelminatedString(validValues);
	}

	@Override
	public boolean isValueInRange(boolean value)
	{
		// every boolean value is in range
		return true;
	}

}
