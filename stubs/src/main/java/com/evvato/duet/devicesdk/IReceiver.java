/*
 * Stand-in for the controller runtime's receiver device interface (the real runtime is not
 * available).
 */
package com.evvato.duet.devicesdk;

import java.util.List;

public interface IReceiver {
    List getSurroundModeValues();
}
