/*
 * Extends the SDK aspect-ratio type with the extra ratios this display offers and publishes one
 * fixed, ordered list of every ratio the driver accepts, combining the inherited NORMAL and
 * WIDESCREEN with the new constants.
 */
package com.evvato.duet.impl.NEC.E905.dr1_0_0;

import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;
import com.evvato.duet.devicesdk.type.AspectRatio;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AspectRatioTSE extends AspectRatio
{
  /**
   * Define implementation specific type safe enumerations.
   *
   * @param value
   *        string parameter giving the name of the enumeration
   */

  protected AspectRatioTSE(String value)
  {
    super(value);
  }


  public static final AspectRatioTSE INVALID      = new AspectRatioTSE("INVALID");
  public static final AspectRatioTSE ZOOM         = new AspectRatioTSE("ZOOM");
  public static final AspectRatioTSE FULL         = new AspectRatioTSE("FULL");
  public static final AspectRatioTSE DYNAMIC      = new AspectRatioTSE("DYNAMIC");
  public static final AspectRatioTSE DOT_BY_DOT   = new AspectRatioTSE("DOT_BY_DOT");
  
  /**
   * Wrapped as unmodifiable, so code reading VALUES cannot add or remove ratios; base-class and
   * local constants sit together in one list.
   */
  @SuppressWarnings("unchecked")
  final public static List VALUES = Collections.unmodifiableList(Arrays.asList(new TypeSafeEnumBase[] { NORMAL, FULL,
      WIDESCREEN, ZOOM, DYNAMIC, DOT_BY_DOT, TypeSafeEnumBase.INVALID}));


}
