/*
 * Holds the data type name shared by the range classes; the Boolean, numeric and string ranges
 * here pass "Boolean", "Integer" and "String" to it.
 */
package com.evvato.itgCommon.moduleCommon.properties.rangeValues;

import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManagerConstants;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyRangeValues;

public class PropertyRangeValuesBase
	implements IPropertyRangeValues, IPropertyManagerConstants
{

	private final String _dataType;
	
	
	/**
	 * Instantiates
	 * @param dataType
	 */
	public PropertyRangeValuesBase(String dataType) {
		_dataType = dataType;
	}

	public String getDataType() {return _dataType;}

    /**
     * Overridden by derived classes; the base has no list.
     */
    public String getValuesAsDemlimitedList() {
        return null;
    }
	
}
