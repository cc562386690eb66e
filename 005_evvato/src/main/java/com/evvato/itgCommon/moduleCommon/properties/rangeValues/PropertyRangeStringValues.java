/*
 * Describes a string property whose valid values are a fixed list. Input is matched against the
 * list without regard to case, and the list is rendered as delimited text by StringUtils.
 */
package com.evvato.itgCommon.moduleCommon.properties.rangeValues;

import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyRangeStringValues;

import java.util.Arrays;
import java.util.List;

public class PropertyRangeStringValues
	extends PropertyRangeValuesBase
	implements IPropertyRangeStringValues
{

	private final List _values;
	
	
	/**
	 * Instantiates
	 * 
	 * @param values
	 */
	public PropertyRangeStringValues(String[] values) {
		// Arrays.asList wraps the array rather than copying it, so later writes to the array show
		// through in this range.
		this(Arrays.asList(values));
	}
	
	
	/**
	 * Instantiates
	 * 
	 * @param values
	 */
	public PropertyRangeStringValues(List values) {
		super("String");
		// The list is stored as given, so a caller who later changes it also changes what counts
		// as in range.
		_values = values;
	}
	
	
	public boolean isValueInRange(String value) {
		return StringUtils.containsIgnoreCase(value, getValues());
	}
	
	
	public List getValues() {return _values;}
	
    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.properties.rangeValues.PropertyRangeValuesBase#getValuesAsDemlimitedList()
     */
    public String getValuesAsDemlimitedList() {
        return StringUtils.listToDelminatedString(getValues());
    }
	
}
