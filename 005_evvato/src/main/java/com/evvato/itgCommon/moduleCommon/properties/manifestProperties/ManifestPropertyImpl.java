package com.evvato.itgCommon.moduleCommon.properties.manifestProperties;

import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManagerConstants;

/**
 * One property as read from the manifest: the key for its value, the key for its default, an
 * optional key for its allowed values, and a data type name.
 */
public class ManifestPropertyImpl
	implements IPropertyManagerConstants
{

	private final String _defaultKey;
	private final String _propKey;
	private final String _validValuesKey;
	private final boolean _hasValidValuesKey;
	private final String _dataType;

	/**
	 * Instantiates
	 * @param propKey the property key used to access information within the manifest
	 * @param defaultKey used to obtain default values
	 */
	public ManifestPropertyImpl(String propKey, String defaultKey) {
		// Uses no valid-values key and the "String" data type.
		this(propKey, defaultKey, null, "String");
	}
	
	/**
	 * Instantiates
	 * @param propKey the property key used to access information within the manifest
	 * @param defaultKey used to obtain default values
	 */
	public ManifestPropertyImpl(String propKey, String defaultKey, String validValuesKey) {
		this(propKey, defaultKey, validValuesKey, "String");
	}

	/**
	 * Instantiates
	 * @param propKey the property key used to access information within the manifest
	 * @param defaultKey used to obtain default values
	 */
	public ManifestPropertyImpl(String propKey, String defaultKey, String validValuesKey, String dataType) {
		_propKey = StringUtils.trimToEmpty(propKey);
		_defaultKey = StringUtils.trimToEmpty(defaultKey);
		_validValuesKey = StringUtils.trimToNull(validValuesKey);
		// Worked out once here, so callers test hasValidValuesKeys() instead of checking the key
		// text themselves.
		_hasValidValuesKey = StringUtils.isNotEmpty(_validValuesKey);
		// Stored as given, unlike the keys above, which are trimmed.
		_dataType = dataType;
	}
	

	public String getDefaultValueKey() {
		return _defaultKey;
	}
	
	public String getPropKey() {return _propKey;}

	public String getValidValuesKey() {return _validValuesKey;}

	public boolean hasValidValuesKeys() {return _hasValidValuesKey;}

    public String getDataType() {return _dataType;}
	
}
