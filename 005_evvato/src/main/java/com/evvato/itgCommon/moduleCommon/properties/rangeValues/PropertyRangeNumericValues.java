/*
 * Describes a numeric property range as a minimum and a maximum long. It checks int, long or
 * string input against them through ValidateUtil, and works out its display text once, in the
 * constructor.
 */
package com.evvato.itgCommon.moduleCommon.properties.rangeValues;

import com.evvato.itgCommon.lang.ValidateUtil;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyRangeNumericValues;

public class PropertyRangeNumericValues
	extends PropertyRangeValuesBase
	implements IPropertyRangeNumericValues
{
	private static final String BETWEEN_TEXT = " >= # =< ";
	
	private final long _maxValue; 
	private final long _minValue;
	private final String _values;

	
	/**
	 * Instantiates
	 * @param minValue
	 */
	public PropertyRangeNumericValues(long minValue) {
		// Gives a single-value range: min and max are equal, so the display text is just that
		// number.
		this(minValue, minValue);
	}

	/**
	 * Instantiates
	 * @param minValue
	 * @param maxValue
	 */
	public PropertyRangeNumericValues(long minValue, long maxValue) {
		super("Integer");
		_minValue = minValue;
		_maxValue = maxValue;
		
		// When min is not below max, only the minimum is shown. For example, (5, 5) gives the text
		// of 5 and (9, 3) gives the text of 9, while (1, 10) joins the text of 1, BETWEEN_TEXT and
		// the text of 10.
		if(minValue >= maxValue)
			_values = NumericUtil.ltoa(getMinValue());
		else
			_values = StringUtils.join(new Object[] {NumericUtil.ltoa(minValue), BETWEEN_TEXT, NumericUtil.ltoa(maxValue)}); 
	}
	
	
	public long getMaxValue() {return _maxValue;}

	public long getMinValue() {return _minValue;}


	public boolean isValueInRange(int value) {
		return ValidateUtil.validateRangeValue(value, getMinValue(), getMaxValue());
	}

	public boolean isValueInRange(long value) {
		return ValidateUtil.validateRangeValue(value, getMinValue(), getMaxValue());
	}

	public boolean isValueInRange(String value) {
		// The string is passed on unparsed, so ValidateUtil alone decides how text that is not a
		// number fares.
		return ValidateUtil.validateRangeValue(value, getMinValue(), getMaxValue());
	}


    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.properties.rangeValues.PropertyRangeValuesBase#getValuesAsDemlimitedList()
     */
    public String getValuesAsDemlimitedList() {
        return _values;
    }
	
}
