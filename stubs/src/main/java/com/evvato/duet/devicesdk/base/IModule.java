/*
 * Stand-in for the controller runtime's module interface (the real runtime is not available).
 */
package com.evvato.duet.devicesdk.base;

public interface IModule {
    void addModuleComponentListener(IModuleComponentListener listener);

    int getDebugState();

    void setDebugState(int level);

    String getProperty(String key);

    void setProperty(String key, String value);

    String getVersion();

    boolean isDataInitialized();

    void reinitialize();

    void processAdvancedEvent(ModuleComponentEvent evt);

    void processDataInitializedEvent(ModuleComponentEvent evt);

    void processDeviceOnLineEvent(ModuleComponentEvent evt);

    void processPassBackEvent(ModuleComponentEvent evt);
}
