/*
 * Stand-in for the controller runtime's source select event (input source, or the number of the
 * selected input) (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.type.InputSourceSelectInfo;

public class SourceSelectComponentEvent extends ComponentEvent {
    public SourceSelectComponentEvent(ISourceSelectComponent source, int value, int index) {
        super(source, Integer.valueOf(value), index);
    }

    public SourceSelectComponentEvent(ISourceSelectComponent source, InputSourceSelectInfo value, int index) {
        super(source, value, index);
    }
}
