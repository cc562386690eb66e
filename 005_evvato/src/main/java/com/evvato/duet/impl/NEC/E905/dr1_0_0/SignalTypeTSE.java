/*
 * Adds three signal types to the framework set; Response reports the OPTION and DPORT inputs with
 * two of them.
 */
package com.evvato.duet.impl.NEC.E905.dr1_0_0;

import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;
import com.evvato.duet.devicesdk.type.SignalType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SignalTypeTSE extends SignalType
{

    protected SignalTypeTSE(String name)
    {
        super(name);
    }

    public static final SignalTypeTSE LINE_SGNL = new SignalTypeTSE("LINE_SGNL");
    public static final SignalTypeTSE OPTION = new SignalTypeTSE("OPTION");
    public static final SignalTypeTSE DPORT = new SignalTypeTSE("DPORT");
    public static final List VALUES;

    static 
    {
        // VALUES is an unmodifiable list of six types. LINE_SGNL is declared but not included.
        VALUES = Collections.unmodifiableList(Arrays.asList(new TypeSafeEnumBase[] {
        	HDMI, COMPONENT, VGA, DVI, OPTION, DPORT
        }));
        
    }
}
