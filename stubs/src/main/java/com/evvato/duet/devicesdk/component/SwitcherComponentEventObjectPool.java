/*
 * Stand-in for the controller runtime's switcher event pool: lends switcher events; a returned event is dropped (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.type.SwitchLevel;

public class SwitcherComponentEventObjectPool {
    public SwitcherComponentEventObjectPool() {
    }

    public Object borrowObject(ISwitcherComponent source, SwitchLevel switchLevel, int input, int[] outputs, int index) {
        return new SwitcherComponentEvent(source, switchLevel, input, outputs, index);
    }

    public Object borrowObject(ISwitcherComponent source, int preset, int index) {
        return new SwitcherComponentEvent(source, preset, index);
    }

    public void returnObject(SwitcherComponentEvent evt) {
    }
}
