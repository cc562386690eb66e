/*
 * Stand-in for the controller runtime's display component interface, second version (aspect ratios selected by number) (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

public interface IDisplayComponent2 extends IDisplayComponent {
    int getAspectRatioCount();

    String[] getAspectRatioProperties();

    String getAspectRatioProperty(int index);

    int getAspectRatioSelect();

    void setAspectRatioSelect(int index);

    void processAspectRatioSelectEvent(DisplayComponentEvent evt);
}
