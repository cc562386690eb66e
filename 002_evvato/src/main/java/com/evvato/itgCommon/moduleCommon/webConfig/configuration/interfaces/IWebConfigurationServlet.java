package com.evvato.itgCommon.moduleCommon.webConfig.configuration.interfaces;

/**
 * Lifecycle hooks for the configuration servlet: reinitialize rebuilds the configuration and
 * dispose closes it.
 */
public interface IWebConfigurationServlet {

    // Name of the jar file for the module
    String PROPERTY_JAR_FILE_NAME = "jar.file.name";

    /**
     * <h1>reinitialize</h1>
     * <p>
     * Called for re-initialization of the configuration
     * </p>
     */
    void reinitialize();

    /**
     * <h1>dispose</h1>
     * <p>
     * Called when the configuration needs to be closed
     * </p>
     */
    void dispose();


}
