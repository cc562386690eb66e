/*
 * Defines four button-type constants that are compared by identity, parsed from text and printed
 * in a tagged form.
 */
package com.evvato.itgCommon.moduleCommon.touchPanel;

public
class ButtonType
{
	public static final
	ButtonType BOTH = 
		new ButtonType( "both" );
	
	public static final
	ButtonType TEXT = 
		new ButtonType( "text" );
	
	public static final
	ButtonType IMAGE = 
		new ButtonType( "image" );
	
	public static final
	ButtonType INVALID = 
		new ButtonType( "invalid" );
	
	public
	static
	ButtonType
	fromString(
		final String sData
	)
	{
		// Null or unrecognised text maps to INVALID rather than to a usable type, and case is
		// ignored.
		ButtonType ret = ButtonType.INVALID; 
		if( sData != null )
		{
			if( sData.equalsIgnoreCase("BOTH") )
				ret = ButtonType.BOTH;
			else if( sData.equalsIgnoreCase("TEXT") )
				ret = ButtonType.TEXT;
			else if( sData.equalsIgnoreCase("IMAGE") )
				ret = ButtonType.IMAGE;
		}
		return ret;
	}
	
	private final String _data;
	
	protected
	ButtonType(
		final String sData
	)
	{ 
		_data = sData; 
	}

	/**
	 * Final and identity-based, so a subclass instance never equals one of these constants.
	 */
	@Override
	public final
	boolean
	equals(
		final Object obj
	)
	{ return super.equals(obj); }

	public
	String
	getValue()
	{ return _data; }

	@Override
	public final
	int
	hashCode()
	{ return super.hashCode(); }
	
	@Override
	public
	String
	toString()
	{
		// For IMAGE this gives "[ButtonType - image]", while getValue returns only "image".
		return new StringBuffer(
			"[ButtonType - "
		).append(
			this.getValue()
		).append(
			"]"
		).toString();
		
	}

}
