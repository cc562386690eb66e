/*
 * Stand-in for the controller runtime's service base (the real runtime is not available):
 * a debug level and the HTTP service (registerServlet serves the servlet on the embedded
 * Jetty of the controller stand-in, under /web/module/<name>/<pkg>).
 */
package com.evvato.duet.core.osgi;

import java.util.Hashtable;

import javax.servlet.http.HttpServlet;

import controller.HttpService;

public class Service {
    private int debugState = 2;

    public Service() {
    }

    public void start() {
    }

    public void stop() {
    }

    public int getDebugState() {
        return debugState;
    }

    protected void setServiceDebugState(int level) {
        debugState = level;
    }

    /** Serves servlet at alias "/web/module/" + name + "/" + pkg (and below); returns the alias. */
    public String registerServlet(String name, String title, String description, String pkg, String path,
            HttpServlet servlet, Hashtable initParams, DuetHttpContext context) {
        String alias = "/web/module/" + name + "/" + pkg;
        HttpService.get().register(alias, servlet, initParams, context);
        return alias;
    }
}
