/*
 * Stand-in for the controller runtime's dialer component (the real runtime is not available):
 * keeps no state beyond its index.
 */
package com.evvato.duet.devicesdk.component;

public class DialerComponentImpl implements IDialerComponent {
    private final int index;

    public DialerComponentImpl(IDialerComponent caller) {
        this(caller, 1);
    }

    public DialerComponentImpl(IDialerComponent caller, int index) {
        this.index = index;
    }

    public int getDialerComponentIndex() {
        return index;
    }

    public IDialerComponent getDialerComponent(int index) {
        return index == 1 ? this : null;
    }

    public int getDialerComponentCount() {
        return 1;
    }
}
