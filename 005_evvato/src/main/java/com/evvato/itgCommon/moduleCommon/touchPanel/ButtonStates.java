package com.evvato.itgCommon.moduleCommon.touchPanel;

/**
 * Fixed set of button-state selectors. Each instance maps to the numeric state code sent in panel
 * commands.
 */
public class ButtonStates {

	private final String _data;

	protected ButtonStates(final String sData) {
		_data = sData;
	}

	/**
	 *  use to get both button states when setting.  just like 0.
	 */
	public static final ButtonStates BOTH = new ButtonStates("both");

	/**
	 * Use if to get the OFF state button when setting.  just like 1.
	 */
	public static final ButtonStates OFF = new ButtonStates("off");

	/**
	 *   use to get the ON state button when setting.  just like 2.
	 */
	public static final ButtonStates ON = new ButtonStates("on");

	/**
	 * Maps to 0 for both, 1 for off and 2 for on. Unmatched data also yields 0.
	 */
	public int getValue() {
		int iRet = 0;
		if (_data.equalsIgnoreCase("both")) {
			iRet = 0;		
		}
		else if (_data.equalsIgnoreCase("off")) {
			iRet = 1;		
		}
		else if (_data.equalsIgnoreCase("on")) {
			iRet = 2;
		}
		return iRet;
	}

@Override
	public String toString() {
		return _data;
	}
	
	/**
	 * Case-insensitive. Null or any other text falls back to BOTH.
	 */
	public static ButtonStates fromString(final String sData) {
		ButtonStates ret = BOTH;
		if (sData != null) {
			if (sData.equalsIgnoreCase("OFF")) ret = OFF;
			else if (sData.equalsIgnoreCase("ON")) ret =  ON;
		}
		return ret;
	}
	
	/**
	 * Same mapping as fromString, but returns the numeric code. For example "on" gives 2 and null
	 * gives 0.
	 */
	public static int fromStringToValue(final String sData) {
		ButtonStates ret = BOTH;
		if (sData != null) {
			if (sData.equalsIgnoreCase("OFF")) ret = OFF;
			else if (sData.equalsIgnoreCase("ON")) ret =  ON;
		}
		return ret.getValue();
	}
	
	/**
	 * Kept as identity equality, so only the shared constants compare equal. This is final so
	 * subclasses cannot change it.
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


/* ButtonStates 
BOTH - Default for all commands. Use to get both button states when setting.
OFF - This is used to get the OFF state button when setting.
ON - This is used to get the ON state button when setting.
 */
