/*
 * Keeps an ordered list of input descriptions and a sorted list of their distinct group numbers,
 * and maps between 1-based input positions and source/number pairs. Inputs are registered through
 * addInputProperty, which also registers each one with the base component. Selection requests
 * (setInputSelect, setInputSource, cycleInputSelect) resolve to a position and move the group
 * cursor. Device feedback through updateInputSource or updateInputSelect records the selected
 * position, notifies the caller and forwards the source to the base. Queries return empty or
 * sentinel values while the caller is null.
 */
package com.evvato.itgCommon.duetComponents.inputSourceSelect;

import com.evvato.duet.devicesdk.component.ISourceSelectComponent;
import com.evvato.duet.devicesdk.component.ISourceSelectComponent3;
import com.evvato.duet.devicesdk.component.SourceSelectComponentEvent;
import com.evvato.duet.devicesdk.component.SourceSelectComponentImpl;
import com.evvato.duet.devicesdk.type.InputSourceSelect;
import com.evvato.duet.devicesdk.type.InputSourceSelectInfo;
import com.evvato.duet.devicesdk.type.SignalType;

import java.util.ArrayList;
import java.util.Collections;

public abstract class SourceSelectComponent extends SourceSelectComponentImpl {

  /**
   * Cast from the constructor argument, so the abstraction must implement ISourceSelectComponent3
   * or construction throws ClassCastException.
   */
  protected ISourceSelectComponent3 caller = null;

  /**
   * A position within groups, not a group number; cycleInputSelect advances it with wrap-around.
   */
  private int groupIndex = 0;

  private final ArrayList groups = new ArrayList();

  private final ArrayList inputs = new ArrayList();

  /**
   * The 1-based position last accepted by updateInputSelect; Integer.MIN_VALUE means none yet.
   */
  private int inputSelected = Integer.MIN_VALUE;

  public SourceSelectComponent(ISourceSelectComponent abstraction) {
    super(abstraction);
    caller = (ISourceSelectComponent3) abstraction;
  }

  public SourceSelectComponent(ISourceSelectComponent caller, int index) {
    super(caller, index);
    this.caller = (ISourceSelectComponent3) caller;
  }

  /**
   * The zero-based list position is written 1-based, so the first input in group 2 gives "1,2,..."
   * followed by the remaining property fields; a null input yields "".
   */
  private String formatInputProperty(InputProperty input, int index) {

    String fmt = "";
    if (input != null) {
      fmt = new StringBuffer().append(index + 1).append(",").append(input.getInputProperty())
        .toString();
    }

    return fmt;
  }

  /**
   * Returns the 1-based position of the first input in the given group, or Integer.MIN_VALUE if
   * none matches, so callers can test for a found position with index >= 0.
   */
  private int getIndexByGroup(int groupNumber) {
    int index = Integer.MIN_VALUE;
    if ((inputs != null) && (inputs.size() > 0)) {
      for (int i = 0; i < inputs.size(); i++) {
        InputProperty input = (InputProperty) inputs.get(i);
        if ((input != null) && (input.getGroupNumber() == groupNumber)) {
          index = i + 1;
          break;
        }
      }
    }

    return index;
  }

  private int getIndexBySource(InputSourceSelect sourceSelect, int inputNumber) {
    int index = Integer.MIN_VALUE;
    if ((inputs != null) && (inputs.size() > 0)) {
      for (int i = 0; i < inputs.size(); i++) {
        InputProperty input = (InputProperty) inputs.get(i);
        if ((input != null) &&
          sourceSelect.equals(input.getInputSource()) && (input.getInputNumber() == inputNumber)) {
          index = i + 1;
          break;
        }
      }
    }

    return index;
  }

  private void setGroupByIndex(int index) {
    if ((inputs != null) && (inputs.size() > 0) && (index > 0) && (index <= inputs.size())) {
      InputProperty input = (InputProperty) inputs.get(index - 1);
      if (input != null) {
        setGroupIndex(input.getGroupNumber());
      }
    }
  }

  /**
   * Groups are kept distinct, so at most one entry matches even though the loop does not stop
   * early; an unknown group number leaves groupIndex unchanged.
   */
  private void setGroupIndex(int groupNumber) {
    if ((groups != null) && (groups.size() > 0)) {
      for (int i = 0; i < groups.size(); i++) {
        if (((Integer) groups.get(i)).intValue() == groupNumber) {
          groupIndex = i;
        }
      }
    }
  }

  public void addInputProperty(int groupNumber, String deviceLabel,
    String groupName, SignalType signalType, InputSourceSelect sourceType,
    int inputNumber) {
    if ((groups != null) && (inputs != null)) {
      InputProperty input = new InputProperty(groupNumber, deviceLabel,
        groupName, signalType, sourceType, inputNumber);
      addInputSourceSelectInfo(
          new InputSourceSelectInfo(input.getInputSource(), input
            .getInputNumber()), input.getGroupName());

      inputs.add(input);

      if (!groups.contains(new Integer(groupNumber))) {
        groups.add(new Integer(groupNumber));
      }

      // Keeps groups ascending so cycling visits them in numeric order; adding groups 3 and then 1
      // gives [1, 3].
      Collections.sort(groups);
    }
  }

  /**
   * Requires at least one added input, because groups.get on an empty list throws. With groups [1,
   * 3] and groupIndex 1, the cursor wraps to 0 and the first input of group 1 is selected.
   */
  @Override public void cycleInputSelect() {
    if ((groups != null) && (inputs != null)) {
      groupIndex++;
      if (groupIndex >= groups.size()) {
        groupIndex = 0;
      }

      int groupNumber = ((Integer) groups.get(groupIndex)).intValue();
      int index = getIndexByGroup(groupNumber);
      if (index >= 0 && (index <= inputs.size()) && (inputs.get(index - 1) != null)) {
        this.setInputSelect(index);
      }
    }
  }

  @Override public void cycleInputSource() {
    this.cycleInputSelect();
  }

  public int getInputCount() {
    if (caller != null) {
      return inputs.size();
    }
    else {
      return 0;
    }
  }

  public String[] getInputProperties() {
    if ((caller != null) && (inputs != null) && (inputs.size() > 0)) {
      String[] props = new String[inputs.size()];
      for (int i = 0; i < inputs.size(); i++) {
        InputProperty input = (InputProperty) inputs.get(i);
        if (input != null) {
          props[i] = formatInputProperty(input, i);
        }
      }

      return props;
    }

    // With no inputs, a one-element array holding an empty string is returned rather than an empty
    // array.
    return new String[]{ "" };
  }

  public String getInputProperty(int index) {
    if ((caller != null) &&
      (inputs != null) && (inputs.size() > 0) && (index > 0) && (index <= inputs.size())) {
      InputProperty input = (InputProperty) inputs.get(index - 1);
      if (input != null) {
        String prop = formatInputProperty(input, index - 1);
        return prop;
      }
    }

    return "";
  }

  public int getInputSelect() {
    if (caller != null) {
      return inputSelected;
    }
    else {
      return Integer.MIN_VALUE;
    }
  }

  public ISourceSelectComponent getSourceSelectComponent() {
    return caller;
  }

  @Override public void refresh() {
    super.refresh();
  }

  @Override public void reinitialize() {
    try {
      // Clearing the remembered selection lets the next updateInputSelect pass its changed-value
      // check and notify the caller again, even for the same position; any exception during
      // reinitialization is discarded.
      inputSelected = Integer.MIN_VALUE;
      super.reinitialize();
      updateInputCount();
    }
    catch (Exception e) {
    }
  }

  public void setInputSelect(int index) {
    if ((inputs != null) && (inputs.size() > 0) && (index > 0) && (index <= inputs.size())) {
      InputProperty input = (InputProperty) inputs.get(index - 1);
      if (input != null) {
        this.setInputSource(input.getInputSource(), input.getInputNumber());
      }
    }
  }

  /**
   * Only moves the group cursor to the matching input's group; the selected position is recorded
   * only when updateInputSelect runs. Unknown pairs are ignored.
   */
  @Override public void setInputSource(InputSourceSelect sourceSelect, int inputNumber) {
    int index = getIndexBySource(sourceSelect, inputNumber);
    if (index >= 0) {
      setGroupByIndex(index);
    }
  }

  @Override public void setInputSource(InputSourceSelectInfo sourceSelectInfo) {
    setInputSource(sourceSelectInfo.getInputSourceSelect(), sourceSelectInfo.getInputNumber());
  }

  @Override public void updateInputCount() {
    getInputCount();
  }

  /**
   * Ignores a repeat of the current selection and positions outside 1..size. Otherwise it records
   * the position before firing the event, so getInputSelect already returns the new value while
   * listeners handle it.
   */
  @Override public void updateInputSelect(int index) {
    // checks to see if update needed
    if ((caller != null) && (inputSelected != index) &&
      (inputs != null) && (inputs.size() > 0) && (index > 0) && (index <= inputs.size())) {
      InputProperty input = (InputProperty) inputs.get(index - 1);
      if (input != null) {
        inputSelected = index;
        setGroupByIndex(index);
        caller.processInputSelectEvent(new SourceSelectComponentEvent(caller, index,
          getSourceSelectComponentIndex()));
        super.updateInputSource(input.getInputSource(), input.getInputNumber());
      }
    }
  }

  @Override public void updateInputSource(InputSourceSelect sourceSelect, int inputNumber) {
    int index = getIndexBySource(sourceSelect, inputNumber);
    if (index >= 0) {
      updateInputSelect(index);
    }
  }
}
