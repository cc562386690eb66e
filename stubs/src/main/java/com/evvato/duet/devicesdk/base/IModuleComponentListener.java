/*
 * Stand-in for the controller runtime's module listener (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.base;

public interface IModuleComponentListener {
    void processAdvancedEvent(ModuleComponentEvent evt);

    void processDataInitializedEvent(ModuleComponentEvent evt);

    void processDebugEvent(ModuleComponentEvent evt);

    void processDeviceOnLineEvent(ModuleComponentEvent evt);

    void processPassBackEvent(ModuleComponentEvent evt);

    void processPortOnLineEvent(ModuleComponentEvent evt);
}
