/*
 * Stand-in for the controller's HTTP service (the real one is not available): an embedded Jetty
 * on 127.0.0.1 that serves the servlets registered through Service.registerServlet, each under
 * its alias and below; the servlet's context is asked handleSecurity first.
 */
package controller;

import com.evvato.duet.core.osgi.DuetHttpContext;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class HttpService {
    private static volatile HttpService current;

    private final Server server;
    private final ServletContextHandler context;
    private final java.util.Set<String> aliases = new java.util.HashSet<String>();

    private HttpService(int port) throws Exception {
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);
        context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/");
        server.setHandler(context);
        server.start();
    }

    static synchronized HttpService start(int port) throws Exception {
        stop();
        current = new HttpService(port);
        return current;
    }

    static synchronized void stop() throws Exception {
        if (current != null) {
            current.server.stop();
            current = null;
        }
    }

    /** The running service (started on a free port when the launcher did not start one). */
    public static synchronized HttpService get() {
        if (current == null) {
            try {
                current = new HttpService(0);
            } catch (Exception e) {
                throw new IllegalStateException("cannot start the HTTP service", e);
            }
        }
        return current;
    }

    public int getPort() {
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    /** Serves servlet at alias and below, with initParams as its init parameters. */
    public synchronized void register(String alias, HttpServlet servlet, Hashtable initParams, DuetHttpContext httpContext) {
        if (!aliases.add(alias)) {
            throw new IllegalStateException("alias already registered: " + alias);
        }
        ServletHolder holder = new ServletHolder(new Secured(servlet, httpContext));
        if (initParams != null) {
            for (Enumeration e = initParams.keys(); e.hasMoreElements();) {
                Object k = e.nextElement();
                holder.setInitParameter(String.valueOf(k), String.valueOf(initParams.get(k)));
            }
        }
        context.addServlet(holder, alias + "/*");
        System.out.println("[http] servlet at http://127.0.0.1:" + getPort() + alias);
    }

    /** A servlet that asks the context's handleSecurity before the registered servlet. */
    private static class Secured implements Servlet {
        private final HttpServlet servlet;
        private final DuetHttpContext httpContext;

        Secured(HttpServlet servlet, DuetHttpContext httpContext) {
            this.servlet = servlet;
            this.httpContext = httpContext;
        }

        public void init(ServletConfig config) throws ServletException {
            servlet.init(config);
        }

        public ServletConfig getServletConfig() {
            return servlet.getServletConfig();
        }

        public void service(ServletRequest req, ServletResponse res) throws ServletException, IOException {
            if (httpContext == null
                    || httpContext.handleSecurity((HttpServletRequest) req, (HttpServletResponse) res)) {
                servlet.service(req, res);
            }
        }

        public String getServletInfo() {
            return servlet.getServletInfo();
        }

        public void destroy() {
            servlet.destroy();
        }
    }
}
