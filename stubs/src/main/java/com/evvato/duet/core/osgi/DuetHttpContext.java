/*
 * Stand-in for the controller runtime's HTTP context (the real runtime is not available):
 * what a servlet registered through Service.registerServlet tells the HTTP service.
 */
package com.evvato.duet.core.osgi;

import java.io.IOException;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface DuetHttpContext {
    String getAlias();

    String getMimeType(String name);

    URL getResource(String name);

    boolean handleSecurity(HttpServletRequest request, HttpServletResponse response) throws IOException;
}
