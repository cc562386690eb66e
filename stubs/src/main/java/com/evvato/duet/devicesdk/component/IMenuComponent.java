/*
 * Stand-in for the controller runtime's menu component interface (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.type.Button;
import com.evvato.duet.devicesdk.type.Navigation;

public interface IMenuComponent {
    IMenuComponent getMenuComponent(int index);

    int getMenuComponentCount();

    void pressMenuButton(Button button);

    void moveMenuCursor(Navigation direction);

    void selectMenuItem();
}
