/*
 * Adds two signal types to the SDK set, for line-level audio and DisplayPort. The source select
 * table uses them, and setInputSource compares against DISPLAYPORT.
 */
package com.evvato.duet.impl.EIKI.EK402U.dr1_0_0;

import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;
import com.evvato.duet.devicesdk.type.SignalType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EIKISignalTypeTSE extends SignalType 
{	
	protected EIKISignalTypeTSE(java.lang.String name)
	{
		super(name);
	}
	
    public static final EIKISignalTypeTSE LINE_SGNL = new EIKISignalTypeTSE("LINE_SGNL");  
    public static final EIKISignalTypeTSE DISPLAYPORT = new EIKISignalTypeTSE("DISPLAYPORT");
    public static final List VALUES = Collections.unmodifiableList( Arrays.asList( new TypeSafeEnumBase[]{ EIKISignalTypeTSE.DISPLAYPORT } ) );
}
