/*
 * Pairs an input source value with an integer index for use as a comparable key or label. Each
 * constructor boxes the index, equals compares the index and then the source, and toString joins
 * the two with a comma.
 */
package com.evvato.itgCommon.duetComponents.inputSourceSelect;

import com.evvato.duet.devicesdk.type.InputSourceSelect;
import com.evvato.duet.devicesdk.type.NamedInput;
import com.evvato.duet.devicesdk.type.SignalType;

public class ITG_Pair {

  private final Object source;

  private final Object index;

  public ITG_Pair(InputSourceSelect source, int index) {
    this.source = source;
    this.index = new Integer(index);
  }

  public ITG_Pair(NamedInput source, int index) {
    this.source = source;
    this.index = new Integer(index);
  }

  public ITG_Pair(SignalType source, int index) {
    this.source = source;
    this.index = new Integer(index);
  }

  @Override public boolean equals(Object other) {
    if ((((ITG_Pair) other).get_inputIndex() == get_inputIndex()) &&
      ((ITG_Pair) other).source.equals(source)) {
      return true;
    }

    return false;
  }

  public int get_inputIndex() {
    return ((Integer) index).intValue();
  }

  public InputSourceSelect get_inputSource() {
    // Only pairs built with the InputSourceSelect constructor can be read back here; a NamedInput
    // or SignalType source makes this cast throw ClassCastException.
    return (InputSourceSelect) source;
  }

  @Override public String toString() {
    return new StringBuffer(source.toString()).append(",").append(index.toString()).toString();
  }
}
