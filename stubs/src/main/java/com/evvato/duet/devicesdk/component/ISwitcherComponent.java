/*
 * Stand-in for the controller runtime's switcher component interface (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

public interface ISwitcherComponent {
    ISwitcherComponent getSwitcherComponent(int index);

    int getSwitcherComponentCount();

    int getSwitcherPreset();

    int getSwitcherPresetCount();

    void processSwitchEvent(SwitcherComponentEvent evt);

    void processSwitcherPresetEvent(SwitcherComponentEvent evt);
}
