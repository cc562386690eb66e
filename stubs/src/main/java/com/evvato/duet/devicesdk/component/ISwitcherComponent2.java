/*
 * Stand-in for the controller runtime's switcher component interface, second version (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

public interface ISwitcherComponent2 extends ISwitcherComponent {
    ISwitcherComponent2 getSwitcherComponent(int index);
}
