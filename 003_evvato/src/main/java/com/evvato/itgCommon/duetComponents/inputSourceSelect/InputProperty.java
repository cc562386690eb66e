/*
 * Holds one selectable input's description: group number, signal type, label, group name and,
 * optionally, the input source and number used to select it. It renders the descriptive fields as
 * a comma-separated record.
 */
package com.evvato.itgCommon.duetComponents.inputSourceSelect;

import com.evvato.duet.devicesdk.type.InputSourceSelect;
import com.evvato.duet.devicesdk.type.SignalType;

public class InputProperty {

  private InputSourceSelect _inputSource = InputSourceSelect.INVALID;

  /**
   * Integer.MIN_VALUE marks an unset number; the four-argument constructor leaves both numbers and
   * the input source at these defaults.
   */
  private int _groupNumber = Integer.MIN_VALUE;

  private int _inputNumber = Integer.MIN_VALUE;

  private String _groupName = "";

  private SignalType _signalType = SignalType.INVALID;

  private String _label = "";

  public InputProperty(int groupNumber, String label, String groupName, SignalType signalType) {
    this._groupNumber = groupNumber;
    this._label = label;
    this._groupName = groupName;
    this._signalType = signalType;
  }

  public InputProperty(int groupNumber, String label, String groupName, SignalType signalType,
    InputSourceSelect inputSource, int inputNumber) {
    this._groupNumber = groupNumber;
    this._label = label;
    this._groupName = groupName;
    this._signalType = signalType;
    this._inputSource = inputSource;
    this._inputNumber = inputNumber;
  }

  public String getDeviceLabel() {
    return _label;
  }

  public String getGroupName() {
    return _groupName;
  }

  public int getGroupNumber() {
    return _groupNumber;
  }

  public int getInputNumber() {
    return _inputNumber;
  }

  /**
   * Fields are joined as group,signal name,label,group name; for example, group 2 labelled "Rack"
   * in group "Video" gives "2,<signal name>,Rack,Video". The input source and input number are not
   * included.
   */
  public String getInputProperty() {
    return new StringBuffer()
      .append(_groupNumber)
      .append(",")
      .append(_signalType.getName())
      .append(",")
      .append(_label)
      .append(",")
      .append(_groupName)
      .toString();
  }

  public InputSourceSelect getInputSource() {
    return _inputSource;
  }

  public SignalType getSignalType() {
    return _signalType;
  }

  public void setDeviceLabel(String label) {
    _label = label;
  }

  @Override public String toString() {
    return getInputProperty();
  }
}
