package com.evvato.duet.impl.NEC.E905.dr1_0_0;

import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Module-specific event types; VALUES must list every constant declared here for enumeration to
 * find it.
 */
public class NECAdvancedEventType extends TypeSafeEnumBase
{
  /**
   * Define implementation specific type safe enumerations.
   *
   * @param value
   *        string parameter giving the name of the enumeration
   */

  protected NECAdvancedEventType(String value)
  {
    super(value);
  }


  public static final NECAdvancedEventType QUERYDEVICE = new NECAdvancedEventType("QUERYDEVICE");
  
  
  @SuppressWarnings("unchecked")
  final public static List VALUES = Collections.unmodifiableList(Arrays.asList(new TypeSafeEnumBase[] {
      QUERYDEVICE
  }));


}
