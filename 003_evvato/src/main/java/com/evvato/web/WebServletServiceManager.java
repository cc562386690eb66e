package com.evvato.web;

import com.evvato.duet.core.osgi.Service;
import com.evvato.web.interfaces.IWebServletConstants;
import com.evvato.web.interfaces.IWebServletParent;

import java.util.Hashtable;

public class WebServletServiceManager extends Service implements IWebServletConstants {

	private final IWebServletParent _module;
	
	/**
	 * The single init parameter handed to the host at registration.
	 */
	private final Hashtable _initParams = new Hashtable() {
		{
			put("LicenseKey", "LICENSE_KEY_PLACEHOLDER");
		}
	};
  /** The WebHttpServlet context */
  private WebServletContext httpContext;
  /** The WebHttpServlet */
  private WebHttpServlet httpServlet;

  /**
   * Constructor.
   *
   *  @param abstraction
   */
	public WebServletServiceManager(IWebServletParent abstraction) {
		_module = abstraction;
	}
	
	private Hashtable getInitParams() {
		return _initParams;
	}
	
	private IWebServletParent getModule() {
		return _module;
	}
  /**
   * Returns the WebServletContext
   *
   * @return the WebServletContext
   */
  private WebServletContext getHttpContext() {
    if (httpContext == null) {
      httpContext = new WebServletContext();
    }
    return httpContext;
  }

  /**
   * Returns the WebHttpServlet.
   *
   * @return the WebHttpServlet
   */
  public WebHttpServlet getHttpServlet() {
    if (httpServlet == null) {
      // Created once and reused until stop. The client id and entry link match those given at
      // registration.
      httpServlet = new WebHttpServlet(getModule(), "DVX-Switcher-Dashboard", "com.evvato.dvx", "switcher.dashboard");
    }
    return httpServlet;
  }

  /**
   * Initializes the WebHttpServlet service and registers the alias and servlet with the host.
   */
  private void registerWebHttpServlet() {

    // The alias returned by the host is stored on the same context passed to it, so resource
    // lookups use the registered alias. Before start, getAlias returns null.
    getHttpContext().setAlias(
      registerServlet("DVX-Switcher-Dashboard",
      "DVX Switcher Dashboard",
        "DVX Switcher operations control on HMTL UI",
        "com.evvato.dvx",
        "switcher.dashboard",
        getHttpServlet(), getInitParams(), getHttpContext()));
  }

  /**
   * Returns the installed alias value for the WebHttpServlet.
   *
   * @return the installed alias value
   */
  public String getAlias() {
    return getHttpContext().getAlias();
  }

  /**
   * Registers the WebHttpServlet.
   *
   * @see com.evvato.duet.core.osgi.Service#start()
   */
  public void start() {
    registerWebHttpServlet();
  }

  /**
   * Clears the httpContext and the httpServlet attributes.
   *
   * @see com.evvato.duet.core.osgi.Service#stop()
   */
  public void stop() {
    // Only the references are dropped. The next getHttpServlet builds a new servlet, which reloads
    // its resources and page.
    httpContext = null;
    httpServlet = null;
  }

}
