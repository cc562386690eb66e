/*
 * Servlet filter that puts one fixed Cache-Control header, read once from its init parameter, on
 * each HTTP response and then passes the request on down the chain.
 */
package com.evvato.duet.webservices.server.cachecontrol;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * Sets the Cache-Control header of each response to the filter's init parameter "Cache-Control".
 */
public class CacheControlFilter implements Filter {
    private static final String CACHE_CONTROL = "Cache-Control";
    private String cacheControl;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        cacheControl = filterConfig.getInitParameter(CACHE_CONTROL);
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        // Without the init parameter, the filter only passes requests through, and a non-HTTP
        // response has no headers to set.
        if (cacheControl != null && response instanceof HttpServletResponse) {
            ((HttpServletResponse) response).setHeader(CACHE_CONTROL, cacheControl);
        }
        // The header is set before the chain runs, so a later servlet can still replace it.
        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {
    }
}
