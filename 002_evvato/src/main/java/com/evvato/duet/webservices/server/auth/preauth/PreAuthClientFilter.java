package com.evvato.duet.webservices.server.auth.preauth;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This only logs the request Host and the clients list. That list starts empty and nothing in this
 * class fills it.
 */
public class PreAuthClientFilter implements Filter {
    
    /**
     * Filter configuration.
     */
    private FilterConfig config;
    private List<String> clients = new ArrayList<>();

    @Override
    public void init(FilterConfig fConfig) throws ServletException {
        this.config = fConfig;
        System.out.println("PreAuthClientFilter initialized");

    }

    /**
     * Gets a specified config parameter from the filter configuration. 
     * Config parameters are specified in the web.xml deployment descriptor 
     * for the filter instance.
     * 
     * @param parameter The {@code String} value for the specific parameter.
     * @return The {@code String} value of the {@code parameter}.
     */
    private String getConfigParameter(final String parameter) {
    	return this.config.getInitParameter(parameter);
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain) throws IOException, ServletException {
        final HttpServletRequest request = (HttpServletRequest) servletRequest;
        final HttpServletResponse response = (HttpServletResponse) servletResponse;
        
        // This stores the String "false". JWTAuthenticationFilter skips its checks only for
        // Boolean.TRUE, so this value never skips them.
        request.setAttribute("ATTR_PRE_AUTH", "false");
        
        // The port is stripped: "panel.local:8080" becomes "panel.local". A request without a Host
        // header throws here.
        final String host = request.getHeader("Host").split(":")[0];
        System.out.println(new StringBuilder("PreAuthClientFilter:: request [Host]: ").append(host).toString());
        
        clients.forEach(client -> {
            System.out.println(new StringBuilder("PreAuthClientFilter:: preauth client: ").append(client).toString());
        });
        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {
    }

}
