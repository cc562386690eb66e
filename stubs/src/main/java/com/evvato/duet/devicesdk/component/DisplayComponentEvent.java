/*
 * Stand-in for the controller runtime's display event (aspect ratio or its number, a picture level,
 * or an on/off state) (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.type.AspectRatio;

public class DisplayComponentEvent extends ComponentEvent {
    public DisplayComponentEvent(IDisplayComponent source, int value, int index) {
        super(source, Integer.valueOf(value), index);
    }

    public DisplayComponentEvent(IDisplayComponent source, boolean value, int index) {
        super(source, Boolean.valueOf(value), index);
    }

    public DisplayComponentEvent(IDisplayComponent source, AspectRatio value, int index) {
        super(source, value, index);
    }
}
