package com.evvato.itgCommon.moduleCommon.touchPanel;

/**
 * Fixed set of button types, identified by their lowercase name.
 */
public class ButtonType {

	private final String _data;

	protected ButtonType(final String sData) {
		_data = sData;
	}

	/**
	 * Use to get the BOTH state button when setting.
	 */
	public static final ButtonType BOTH = new ButtonType("both");

	/**
	 * Use to get the TEXT button when setting.
	 */
	public static final ButtonType TEXT = new ButtonType("text");

	/**
	 * This is used to get the IMAGE button when setting.
	 */
	public static final ButtonType IMAGE = new ButtonType("image");

	/**
	 * Use to get the INVALID button when setting.
	 */
	public static final ButtonType INVALID = new ButtonType("invalid");

	public String getValue() {
		return _data;
	}

	@Override
	public String toString() {
		// Renders as "[ButtonType - text]", for example.
		return new StringBuffer("[ButtonType - ").append(getValue()).append("]").toString();
	};

	/**
	 * Case-insensitive. Null or any unknown name gives INVALID, never null.
	 */
	public static ButtonType fromString(final String sData) {
		ButtonType ret = INVALID;
		if (sData != null) {
			if (sData.equalsIgnoreCase("BOTH")) ret = BOTH;
			else if (sData.equalsIgnoreCase("TEXT")) ret = TEXT;
			else if (sData.equalsIgnoreCase("IMAGE")) ret = IMAGE;
		}
		return ret;
	}

	/**
	 * Identity equality, so comparisons only hold between the shared constants.
	 */
	@Override
	public final boolean equals(final Object obj) {		
		return super.equals(obj);
	}

	@Override
	public final int hashCode() {
		return super.hashCode();
	}

}
