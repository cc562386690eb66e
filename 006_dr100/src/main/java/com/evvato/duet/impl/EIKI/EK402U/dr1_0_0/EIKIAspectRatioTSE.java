/*
 * Fixed AspectRatio instances for the six ratios this projector supports. The protected
 * constructor limits new instances to this package and subclasses, and the display component
 * compares against these constants with equals.
 */
package com.evvato.duet.impl.EIKI.EK402U.dr1_0_0;

import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;
import com.evvato.duet.devicesdk.type.AspectRatio;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A TypeSafeEnum that represents Aspect Ratios supported by this Device
 * 
 */
public class EIKIAspectRatioTSE extends AspectRatio
{
	protected EIKIAspectRatioTSE(String name)
	{
        super(name);
	}
	
	public static final EIKIAspectRatioTSE FILL = new EIKIAspectRatioTSE("FILL");
	public static final EIKIAspectRatioTSE ASPECT4_3 = new EIKIAspectRatioTSE("ASPECT4_3");
	public static final EIKIAspectRatioTSE ASPECT16_9 = new EIKIAspectRatioTSE("ASPECT16_9");
	public static final EIKIAspectRatioTSE LETTERBOX = new EIKIAspectRatioTSE("LETTERBOX");
	public static final EIKIAspectRatioTSE NATIVE = new EIKIAspectRatioTSE("NATIVE");
	public static final EIKIAspectRatioTSE ASPECT2_35 = new EIKIAspectRatioTSE("ASPECT2_35");
	
    /**
     * Read-only list in the same order as the codes 0 to 5 that setAspectRatio sends, FILL first.
     */
    public static final List VALUES = Collections.unmodifiableList(Arrays.asList(new TypeSafeEnumBase[] {FILL, ASPECT4_3, ASPECT16_9, LETTERBOX, NATIVE, ASPECT2_35}));
}
