/*
 * Stand-in for the controller runtime's switcher event (a switch of an input to outputs on a level,
 * or the switcher preset) (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.type.SwitchLevel;

public class SwitcherComponentEvent extends ComponentEvent {
    private final SwitchLevel switchLevel;
    private final int input;
    private final int[] outputs;

    public SwitcherComponentEvent(ISwitcherComponent source, SwitchLevel switchLevel, int input, int[] outputs, int index) {
        super(source, Integer.valueOf(input), index);
        this.switchLevel = switchLevel;
        this.input = input;
        this.outputs = outputs;
    }

    public SwitcherComponentEvent(ISwitcherComponent source, int preset, int index) {
        super(source, Integer.valueOf(preset), index);
        this.switchLevel = null;
        this.input = 0;
        this.outputs = null;
    }

    public SwitchLevel getSwitchLevel() {
        return switchLevel;
    }

    public int getInput() {
        return input;
    }

    public int[] getOutputs() {
        return outputs;
    }
}
