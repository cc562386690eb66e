/*
 * Stand-in for the controller runtime's source select component interface, third version (numbered input properties) (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.component;

public interface ISourceSelectComponent3 extends ISourceSelectComponent {
    String[] getInputProperties();

    void processInputSelectEvent(SourceSelectComponentEvent evt);
}
