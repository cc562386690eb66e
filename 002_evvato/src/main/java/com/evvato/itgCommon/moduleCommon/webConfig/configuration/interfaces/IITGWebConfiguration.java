package com.evvato.itgCommon.moduleCommon.webConfig.configuration.interfaces;

import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.interfaces.IITGWebDeviceControl;
import com.evvato.itgCommon.moduleCommon.webConfig.logging.interfaces.IWebLogger;

import org.osgi.framework.BundleContext;

/**
 * <h1>IITGWebConfiguration</h1>
 * <p>Web configuration get methods</p>
 */
public interface IITGWebConfiguration {

    /**
     * Get the root logger instance.
     */
    IITGLogger rootlogger();

    /**
     * Get the bundle context for the module
     * @see BundleContext
     */
    BundleContext getBundleContext();

    /**
     * <h1>IWebLogger</h1>
     * <p>Logging interface instance</p>
     * @return IWebLogger
     */
    IWebLogger getWebLogger();

    /**
     * <h1>getModuleCompiledVersion</h1>
     * <p>Get the version number for the compiled module</p>
     * @return compiled module version
     */
    String getModuleCompiledVersion();

    /**
     * <h1>IITG_Module</h1>
     * <p>Returns module instance</p>
     * @return IITG_Module
     */
    IITG_Module getModule();

    /**
     * <h1>getClientID</h1>
     * <p>Get Client ID from the root module.</p>
     * @return client id
     */
    String getClientID();

    /**
     * <h1>getUrl</h1>
     * <p>Get the URL for the http server</p>
     * @return http server url
     */
    String getUrl();

    /**
     * <h1>getInstanceName</h1>
     * <p>Get the unique module instance name</p>
     * @return instance name
     */
    String getInstanceName();

    /**
     * <h1>getHasWebControls</h1>
     * <p>Return true if the module contains web control methods</p>
     * @return has web controls
     */
    boolean getHasWebControls();

    /**
     * <h1>getCustomControl</h1>
     * <p>Get the module web control set
     * interface.<br>Calls <code>doControl(paramMap)</code></p>
     * @return IITGWebDeviceControl
     */
    IITGWebDeviceControl getCustomControl();
}
