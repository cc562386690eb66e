/*
 * Stand-in for the controller runtime's input source value (the real runtime is not available):
 * an input source with its input number.
 */
package com.evvato.duet.devicesdk.type;

public class InputSourceSelectInfo {
    public static final InputSourceSelectInfo INVALID = new InputSourceSelectInfo(InputSourceSelect.INVALID, Integer.MIN_VALUE);

    private final InputSourceSelect inputSourceSelect;
    private final int inputNumber;

    public InputSourceSelectInfo(InputSourceSelect inputSourceSelect, int inputNumber) {
        this.inputSourceSelect = inputSourceSelect;
        this.inputNumber = inputNumber;
    }

    public InputSourceSelect getInputSourceSelect() {
        return inputSourceSelect;
    }

    public int getInputNumber() {
        return inputNumber;
    }
}
