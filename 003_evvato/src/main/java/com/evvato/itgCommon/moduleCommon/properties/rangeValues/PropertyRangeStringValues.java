/*
 * Describes a String-typed property range that holds a list of allowed values, renders them as
 * delimited text and matches candidates through StringUtils.containsIgnoreCase.
 */
package com.evvato.itgCommon.moduleCommon.properties.rangeValues;

import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyRangeStringValues;

import java.util.Arrays;
import java.util.List;

public class PropertyRangeStringValues extends PropertyRangeValuesBase implements IPropertyRangeStringValues
{
	   /**
	    * Stored as passed in, so later changes the caller makes to that list show here.
	    */
	   private final List _values;

	    public PropertyRangeStringValues(List values)
	    {
	        super("String");
	        _values = values;
	    }

	    public PropertyRangeStringValues(String[] values)
	    {
	        // Arrays.asList gives a fixed-size view backed by the given array.
	        this(Arrays.asList(values));
	    }

	    @Override
	    public List getValues()
	    {
	        return _values;
	    }

	    public String getValuesAsDemlimitedList()
	    {
	        return StringUtils.listToDelminatedString(getValues());
	    }

	    public boolean isValueInRange(String value)
	    {
	        return StringUtils.containsIgnoreCase(value, getValues());
	    }
}
