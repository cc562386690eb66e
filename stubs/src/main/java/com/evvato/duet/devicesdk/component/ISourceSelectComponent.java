/*
 * Stand-in for the controller runtime's source select component interface (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.type.InputSourceSelect;
import com.evvato.duet.devicesdk.type.InputSourceSelectInfo;

public interface ISourceSelectComponent {
    ISourceSelectComponent getSourceSelectComponent(int index);

    int getSourceSelectComponentCount();

    InputSourceSelectInfo getInputSource();

    void setInputSource(InputSourceSelectInfo info);

    void setInputSource(InputSourceSelect source, int inputNumber);

    void cycleInputSource();

    void cycleInputSelect();

    void processInputSourceEvent(SourceSelectComponentEvent evt);
}
