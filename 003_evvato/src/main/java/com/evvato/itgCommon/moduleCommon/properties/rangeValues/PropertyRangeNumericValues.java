/*
 * Describes an Integer-typed property range bounded by a long minimum and maximum. It builds its
 * display text once at construction and checks int, long or string values against the stored
 * bounds through ValidateUtil.
 */
package com.evvato.itgCommon.moduleCommon.properties.rangeValues;

import com.evvato.itgCommon.lang.ValidateUtil;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyRangeNumericValues;

public class PropertyRangeNumericValues extends PropertyRangeValuesBase implements IPropertyRangeNumericValues
{

	private final long			_maxValue;
	private final long			_minValue;
	private final String		_values;
	private static final String	BETWEEN_TEXT	= " >= # =< ";

	public PropertyRangeNumericValues(long minValue)
	{
		// A single bound makes the minimum equal the maximum, so the display text is just that
		// number.
		this(minValue, minValue);
	}

	public PropertyRangeNumericValues(long minValue, long maxValue)
	{
		super("Integer");
		_minValue = minValue;
		_maxValue = maxValue;
	
		// Example: (5, 5) yields "5", while (3, 9) joins "3", BETWEEN_TEXT and "9". A minimum
		// above the maximum also takes this branch.
		if (minValue >= maxValue)
		{
			_values = NumericUtil.ltoa(getMinValue());
		}
		else
		{
			_values = StringUtils.join(new Object[] { NumericUtil.ltoa(minValue), BETWEEN_TEXT, NumericUtil.ltoa(maxValue) });
		}
	}

	@Override
	public long getMaxValue()
	{
		return _maxValue;
	}

	@Override
	public long getMinValue()
	{
		return _minValue;
	}

	@Override
	public String getValuesAsDemlimitedList()
	{
		return _values;
	}

	@Override
	public boolean isValueInRange(int value)
	{
		return ValidateUtil.validateRangeValue(value, getMinValue(), getMaxValue());
	}

	@Override
	public boolean isValueInRange(long value)
	{
		return ValidateUtil.validateRangeValue(value, getMinValue(), getMaxValue());
	}

	@Override
	public boolean isValueInRange(String value)
	{
		return ValidateUtil.validateRangeValue(value, getMinValue(), getMaxValue());
	}

}
