/*
 * Stand-in for the controller runtime's dialer component interface (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

public interface IDialerComponent {
    IDialerComponent getDialerComponent(int index);

    int getDialerComponentCount();
}
