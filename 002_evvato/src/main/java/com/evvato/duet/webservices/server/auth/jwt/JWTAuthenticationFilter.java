/*
 * Servlet filter that marks each request with an ATTR_JWT_AUTH attribute instead of blocking it.
 * Unless an earlier step set ATTR_PRE_AUTH to Boolean TRUE, it reads a token from the request
 * cookies and validates it through AuthTool. When the token carries a clienthost claim, that claim
 * must also match the host name resolved from the caller's address. init must run first, since the
 * host check reads an init parameter from the stored configuration.
 */
package com.evvato.duet.webservices.server.auth.jwt;

import com.evvato.duet.webservices.server.auth.util.AuthTool;
import com.evvato.itgCommon.lang.text.StringUtils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jose4j.jwt.consumer.InvalidJwtException;

public class JWTAuthenticationFilter implements Filter {
    
    /**
     * Filter configuration.
     */
    private FilterConfig config;

    @Override
    public void init(FilterConfig fConfig) throws ServletException {
        this.config = fConfig;
        System.out.println(new StringBuilder(this.getClass().getSimpleName()).append("::  initialized").toString());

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
    	// Reads from the config stored by init, so calling this before init throws a
    	// NullPointerException.
    	return this.config.getInitParameter(parameter);
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain) throws IOException, ServletException {
        final HttpServletRequest request = (HttpServletRequest) servletRequest;
        final HttpServletResponse response = (HttpServletResponse) servletResponse;
        
        // Only a Boolean TRUE attribute skips the check. A missing attribute or any other value,
        // including the String "false", runs it. When the check is skipped, this filter sets no
        // ATTR_JWT_AUTH at all.
        if ( !Boolean.TRUE.equals(request.getAttribute("ATTR_PRE_AUTH")) ) {
            /*
             * Pre-set the JWT auth flag to false (not authorized)
             */
            request.setAttribute("ATTR_JWT_AUTH", Boolean.FALSE);
            
            // With no token or a blank one, the attribute stays FALSE.
            final String jwt = AuthTool.getJwt( request.getCookies() );
            if (StringUtils.isNotBlank(jwt)) {
                try {
                    final Boolean validated = AuthTool.validateJWE(jwt);
                    request.setAttribute("ATTR_JWT_AUTH", validated);
                    if ( Boolean.TRUE.equals(validated) ) {
                        // Without a clienthost claim, the validation result alone decides.
                        final String jwtHost = AuthTool.getJWEClaim(jwt, "clienthost");
                        if (jwtHost != null) {
                            // ICMP-Enabled set to "true" in any letter case is passed to the host
                            // lookup as its ping flag.
                            final boolean ping = StringUtils.equalsIgnoreCase(getConfigParameter("ICMP-Enabled"), "true");
				            final String host = AuthTool.getHostName(request.getRemoteAddr(), ping);
				            // The comparison ignores case. For example, claim "Room-A" and
				            // resolved host "room-a" keep TRUE, while any other host resets it to
				            // FALSE.
				            request.setAttribute("ATTR_JWT_AUTH", StringUtils.equalsIgnoreCase(jwtHost, host) ? Boolean.TRUE : Boolean.FALSE);
				            if (StringUtils.notEqualsIgnoreCase(jwtHost, host))
				            	System.out.println(new StringBuilder(this.getClass().getSimpleName()).append(":: JWT Authorization Failed! The connecting client [").append(host).append("] is not authorized with this token.").toString());
                        }
                    }
                } catch (final InvalidJwtException ex) {
                    // When validateJWE throws, the attribute keeps the FALSE set before it, and
                    // the failure is only logged.
                    System.out.println(new StringBuilder(this.getClass().getSimpleName()).append(":: ").append(" JWT Authorization Failed! ").append(AuthTool.getJwtExceptionMessage(ex)).toString());
                } 
            }
        }
        // Reached on every path, so the request always continues down the chain. Later code must
        // read ATTR_JWT_AUTH to decide access.
        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {
        System.out.println(new StringBuilder("Stopping filter ").append(this.getClass().getName()).toString());
    }

}
