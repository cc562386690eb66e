/*
 * Stand-in for the controller runtime's menu component (the real runtime is not available):
 * a menu keeps no state; the menu requests do nothing here and modules override them to send
 * their device protocol.
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.type.Button;
import com.evvato.duet.devicesdk.type.Navigation;

public class MenuComponentImpl implements IMenuComponent {
    private final int index;

    public MenuComponentImpl(IMenuComponent caller) {
        this(caller, 1);
    }

    public MenuComponentImpl(IMenuComponent caller, int index) {
        this.index = index;
    }

    public int getMenuComponentIndex() {
        return index;
    }

    public IMenuComponent getMenuComponent(int index) {
        return index == 1 ? this : null;
    }

    public int getMenuComponentCount() {
        return 1;
    }

    public void pressMenuButton(Button button) {
    }

    public void moveMenuCursor(Navigation direction) {
    }

    public void selectMenuItem() {
    }

    public void refresh() {
    }

    public void reinitialize() {
    }
}
