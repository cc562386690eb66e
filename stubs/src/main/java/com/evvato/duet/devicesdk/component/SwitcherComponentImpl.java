/*
 * Stand-in for the controller runtime's switcher component (the real runtime is not available):
 * keeps which input feeds each output on the audio and video levels, the preset and the
 * input/output/preset counts. updateX stores a change and reports it to the caller (the device
 * class) as a SwitcherComponentEvent. The switch and preset requests store through updateX;
 * modules override them to send their device protocol. processX hands an event to the caller.
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.type.SwitchLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SwitcherComponentImpl implements ISwitcherComponent2 {
    private static final List SWITCH_LEVELS = Collections.unmodifiableList(Arrays.asList(new SwitchLevel[] { SwitchLevel.AUDIO, SwitchLevel.VIDEO, SwitchLevel.ALL }));

    private final ISwitcherComponent caller;
    private final int index;
    private final SwitcherComponentEventObjectPool pool = new SwitcherComponentEventObjectPool();

    /** Per level (AUDIO, VIDEO): output number to input number. */
    private final Map routes = new HashMap();
    private int preset = Integer.MIN_VALUE;
    private int presetCount;
    private int inputCount;
    private int outputCount;

    public SwitcherComponentImpl(ISwitcherComponent caller) {
        this(caller, 1);
    }

    public SwitcherComponentImpl(ISwitcherComponent caller, int index) {
        this.caller = caller;
        this.index = index;
        routes.put(SwitchLevel.AUDIO, new TreeMap());
        routes.put(SwitchLevel.VIDEO, new TreeMap());
    }

    public int getSwitcherComponentIndex() {
        return index;
    }

    public ISwitcherComponent2 getSwitcherComponent(int index) {
        return index == 1 ? this : null;
    }

    public int getSwitcherComponentCount() {
        return 1;
    }

    public List getSwitchLevelValues() {
        return SWITCH_LEVELS;
    }

    public int getInputCount() {
        return inputCount;
    }

    public int getOutputCount() {
        return outputCount;
    }

    public void updateInputCount(int count) {
        inputCount = count;
    }

    public void updateOutputCount(int count) {
        outputCount = count;
    }

    public int getSwitcherPreset() {
        return preset;
    }

    public int getSwitcherPresetCount() {
        return presetCount;
    }

    public void updateSwitcherPresetCount(int count) {
        presetCount = count;
    }

    public void setSwitcherPreset(int preset) {
        updateSwitcherPreset(preset);
    }

    public void updateSwitcherPreset(int preset) {
        if (this.preset != preset) {
            this.preset = preset;
            SwitcherComponentEvent evt = (SwitcherComponentEvent) pool.borrowObject(caller, preset, index);
            if (caller != null) caller.processSwitcherPresetEvent(evt);
            pool.returnObject(evt);
        }
    }

    public void switchInputToOutput(SwitchLevel level, int input, int output) {
        updateSwitcherInputOutput(level, input, new int[] { output });
    }

    /** The input feeding output on level (AUDIO or VIDEO), 0 if none. */
    public int getInput(SwitchLevel level, int output) {
        Map outputs = (Map) routes.get(level);
        Integer input = outputs == null ? null : (Integer) outputs.get(Integer.valueOf(output));
        return input == null ? 0 : input.intValue();
    }

    /** The outputs fed by input on level (AUDIO or VIDEO). */
    public int[] getOutput(SwitchLevel level, int input) {
        List found = new ArrayList();
        Map outputs = (Map) routes.get(level);
        if (outputs != null) {
            for (Iterator it = outputs.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                if (((Integer) e.getValue()).intValue() == input) found.add(e.getKey());
            }
        }
        int[] result = new int[found.size()];
        for (int i = 0; i < result.length; i++) result[i] = ((Integer) found.get(i)).intValue();
        return result;
    }

    /** Stores that input now feeds outputs on level (ALL: audio and video) and reports the switch. */
    public void updateSwitcherInputOutput(SwitchLevel level, int input, int[] outputs) {
        for (int i = 0; i < outputs.length; i++) {
            if (level == SwitchLevel.ALL || level == SwitchLevel.AUDIO) ((Map) routes.get(SwitchLevel.AUDIO)).put(Integer.valueOf(outputs[i]), Integer.valueOf(input));
            if (level == SwitchLevel.ALL || level == SwitchLevel.VIDEO) ((Map) routes.get(SwitchLevel.VIDEO)).put(Integer.valueOf(outputs[i]), Integer.valueOf(input));
        }
        SwitcherComponentEvent evt = (SwitcherComponentEvent) pool.borrowObject(caller, level, input, outputs, index);
        if (caller != null) caller.processSwitchEvent(evt);
        pool.returnObject(evt);
    }

    /** Reports the preset and every stored switch to the caller. */
    public void refresh() {
        if (caller == null) return;
        caller.processSwitcherPresetEvent((SwitcherComponentEvent) pool.borrowObject(caller, preset, index));
        SwitchLevel[] levels = { SwitchLevel.AUDIO, SwitchLevel.VIDEO };
        for (int l = 0; l < levels.length; l++) {
            for (Iterator it = ((Map) routes.get(levels[l])).entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                caller.processSwitchEvent((SwitcherComponentEvent) pool.borrowObject(caller, levels[l],
                        ((Integer) e.getValue()).intValue(), new int[] { ((Integer) e.getKey()).intValue() }, index));
            }
        }
    }

    /** Forgets the device state (switches and preset). */
    public void reinitialize() {
        ((Map) routes.get(SwitchLevel.AUDIO)).clear();
        ((Map) routes.get(SwitchLevel.VIDEO)).clear();
        preset = Integer.MIN_VALUE;
    }

    public void processSwitchEvent(SwitcherComponentEvent evt) {
        if (caller != null) caller.processSwitchEvent(evt);
    }

    public void processSwitcherPresetEvent(SwitcherComponentEvent evt) {
        if (caller != null) caller.processSwitcherPresetEvent(evt);
    }
}
