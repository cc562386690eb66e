/*
 * Connects one module to its web configuration page. It builds the page's WebLogger and the
 * configuration servlet from the given form inputs, then registers that servlet in the constructor
 * under a group named after the module's class and a client id taken from the virtual device's
 * device number. The servlet gets this object as its IITGWebConfiguration and reads the module,
 * logger, names and custom control back through it. Reinitialize and dispose go straight to the
 * servlet, and log events go to the WebLogger.
 */
package com.evvato.itgCommon.moduleCommon.webConfig;

import com.evvato.duet.core.osgi.Service;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.ITGConfigurationHttpServlet;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInput;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.interfaces.IITGWebConfiguration;
import com.evvato.itgCommon.moduleCommon.webConfig.deviceControl.interfaces.IITGWebDeviceControl;
import com.evvato.itgCommon.moduleCommon.webConfig.interfaces.IWebConfigurationManager;
import com.evvato.itgCommon.moduleCommon.webConfig.logging.WebLogger;
import com.evvato.itgCommon.moduleCommon.webConfig.logging.interfaces.IWebLogger;
import com.evvato.web.WebServletContext;

import java.util.Hashtable;
import java.util.Map;

import org.osgi.framework.BundleContext;

/**
 * <h1>WebConfigurationManager</h1>
 * <p>Serves the module's web configuration page: it keeps the page's event log, and registers the
 * configuration servlet with the controller's HTTP service at
 * <code>/web/module/&lt;module class&gt;/&lt;virtual device number&gt;/</code>. The page is
 * <code>index</code> under that URL.</p>
 */
public class WebConfigurationManager extends Service implements IWebConfigurationManager, IITGWebConfiguration {
    private final IITG_Module module;
    private final IWebLogger webLogger;
    private final IITGWebDeviceControl customControl;
    private final ITGConfigurationHttpServlet servlet;
    /**
     * Passed to registerServlet, which returns the alias that is then stored on this context.
     */
    private final WebServletContext httpContext = new WebServletContext();

    public WebConfigurationManager(IITG_Module module, Map<String, ITGWebConfigurationInput> inputs) {
        // Without a custom control, getHasWebControls reports false.
        this(module, inputs, null);
    }

    public WebConfigurationManager(IITG_Module module, Map<String, ITGWebConfigurationInput> inputs, IITGWebDeviceControl customControl) {
        // The module is assigned first because getGroupName, getInstanceName and getClientID, all
        // called during registration below, read it.
        this.module = module;
        this.customControl = customControl;
        this.webLogger = new WebLogger(module);
        // The servlet receives this before the constructor ends, so the fields it reads through
        // this are assigned above it.
        this.servlet = new ITGConfigurationHttpServlet(this, inputs);
        // Registration happens in the constructor, so the page exists as soon as this object does;
        // dispose is handed to the servlet.
        httpContext.setAlias(registerServlet(getGroupName(), getInstanceName(), "Module web configuration",
                getClientID(), "index", servlet, new Hashtable(), httpContext));
    }

    private String getGroupName() {
        // Uses the runtime class, so each module subclass gets its own group and URL segment.
        return getModule().getClass().getSimpleName();
    }

    /*------[IWebConfigurationManager]-------------------------------------------*/
    @Override
    public void reinitialize() {
        servlet.reinitialize();
    }

    @Override
    public void dispose() {
        servlet.dispose();
    }

    @Override
    public void logEvent(int eventLevel, String eventMessage) {
        getWebLogger().logEvent(eventLevel, eventMessage);
    }

    /*------[IITGWebConfiguration]-----------------------------------------------*/
    @Override
    public IITGLogger rootlogger() {
        return getModule().rootlogger();
    }

    @Override
    public BundleContext getBundleContext() {
        return getModule().getBundleContext();
    }

    @Override
    public IWebLogger getWebLogger() {
        return webLogger;
    }

    @Override
    public String getModuleCompiledVersion() {
        return getModule().getProperty("Bundle-Version");
    }

    @Override
    public IITG_Module getModule() {
        return module;
    }

    @Override
    public String getClientID() {
        // Only the device number of the virtual device's DPS, as decimal text.
        return String.valueOf(getModule().getVirtualDevice().getDPS().getDevice());
    }

    @Override
    public String getUrl() {
        // Built from the same group and client id used at registration, e.g. module class Foo on
        // device 41001 gives "/web/module/Foo/41001/".
        return "/web/module/" + getGroupName() + "/" + getClientID() + "/";
    }

    /**
     * The module's WEB_CONFIG_NAME property, else its class name and virtual device.
     */
    @Override
    public String getInstanceName() {
        String name = getModule().getProperty(WebConfigurationPropertyTSE.WEB_CONFIG_NAME.toString());
        // A blank name falls back to the class name, a space, and the DPS's original string.
        return StringUtils.isNotBlank(name) ? name
                : getGroupName() + " " + getModule().getVirtualDevice().getDPS().toOriginalString();
    }

    @Override
    public boolean getHasWebControls() {
        // True only when the three-argument constructor was given a non-null control.
        return getCustomControl() != null;
    }

    @Override
    public IITGWebDeviceControl getCustomControl() {
        return customControl;
    }
}
