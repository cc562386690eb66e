/*
 * Defines three button-state constants that are compared by identity and turned into the numeric
 * state codes used in panel commands.
 */
package com.evvato.itgCommon.moduleCommon.touchPanel;

public
class ButtonStates
{
	public static final
	ButtonStates BOTH = 
		new ButtonStates( "both" );
	
	public static final
	ButtonStates OFF = 
		new ButtonStates( "off" );
	
	public static final
	ButtonStates ON = 
		new ButtonStates( "on" );
	
	public
	static
	ButtonStates
	fromString(
		final String sData
	)
	{
		// Null, empty or unknown text falls back to BOTH, and matching ignores case, so "On" gives
		// ON.
		ButtonStates ret = ButtonStates.BOTH; 
		if( sData != null )
		{
			if( sData.equalsIgnoreCase("OFF") )
				ret = ButtonStates.OFF;
			else if( sData.equalsIgnoreCase("ON") )
				ret = ButtonStates.ON;
		}
		return ret;
	}
	
	public
	static
	int
	fromStringToValue(
		final String sData
	)
	{
		ButtonStates ret = ButtonStates.BOTH; 
		if( sData != null )
		{
			if( sData.equalsIgnoreCase("OFF") )
				ret = ButtonStates.OFF;
			else if( sData.equalsIgnoreCase("ON") )
				ret = ButtonStates.ON;
		}
		// For example "off" resolves to OFF, whose getValue is 1.
		return ret.getValue();
	}
	
	private final String _data;
	
	protected
	ButtonStates(
		final String sData
	)
	{ 
		_data = sData; 
	}
	
	/**
	 * Equality stays identity, so only the same constant instance matches.
	 */
	@Override
	public final
	boolean
	equals(
		final Object obj
	)
	{ return super.equals(obj); }

	public
	int
	getValue()
	{
		// Data matching none of the three names, which a subclass could supply, also yields 0.
		int iRet = 0; // defaults to both
		if( _data.equalsIgnoreCase( "both" ) )
			iRet = 0; // both states
		else if( _data.equalsIgnoreCase( "off" ) )
			iRet = 1; // off state
		else if( _data.equalsIgnoreCase( "on" ) )
			iRet = 2; // on state
		return iRet;
	}

	@Override
	public final
	int
	hashCode()
	{ return super.hashCode(); }
	
	@Override
	public
	String
	toString()
	{ return _data; }

}
