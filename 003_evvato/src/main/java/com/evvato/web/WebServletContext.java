package com.evvato.web;

import com.evvato.duet.core.osgi.DuetHttpContext;

import java.io.IOException;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * HTTP context for the dashboard servlet. It maps no mime types and lets every request pass
 * security.
 */
public class WebServletContext implements DuetHttpContext {

  private String alias = null;

  /**
   * Constructor.
   */
  public WebServletContext() {
  }

  /**
   * Getter for the alias value.
   *
   * @return the alias value
   *
   * @see com.evvato.duet.core.osgi.DuetHttpContext#getAlias()
   */
  public String getAlias() {
    return alias;
  }

  /**
   * Returns the http data mime type for name.
   *
   * @param name mime type name
   *
   * @return the http data mime type
   *
   * @see com.evvato.duet.core.osgi.DuetHttpContext#getMimeType(java.lang.String)
   */
  public String getMimeType(String name) {
    return null;
  }

  /**
   * Returns a resource URL from the host's bundle resource for name.
   *
   * @param name resource URL name
   *
   * @return the resource URL else null
   *
   * @see com.evvato.duet.core.osgi.DuetHttpContext#getResource(java.lang.String)
   */
  public URL getResource(String name) {
    URL url = null;

    // setAlias must have been called with a non-null value first. For example, alias "/x" and name
    // "/x/http/a.png" resolves "/http/a.png" on the class path. Names not under "/http" after the
    // alias give null.
    if (name.startsWith(alias)) {
      name = name.substring(alias.length());

      /* handle a resource request for the host's name/jar/resource url */
      if (name.startsWith("/http")) {
        try {
          url = this.getClass().getResource(name);
        } catch (RuntimeException e) {
          System.out.println(new StringBuffer("getResource exception ")
            .append(e.getMessage()).toString() );
        }
      }
    }

    return url;
  }

  /**
   * Always returns true allowing all requests.
   *
   * @param request HTTP servlet request
   * @param response HTTP servlet response
   * @return true
   * @exception java.io.IOException passes thru
   *
   * @see com.evvato.duet.core.osgi.DuetHttpContext#handleSecurity(javax.servlet.http.HttpServletRequest,
   *      javax.servlet.http.HttpServletResponse)
   */
  public boolean handleSecurity(HttpServletRequest request, HttpServletResponse response)
      throws IOException {
    return true;
  }

  /**
   * Sets the alias value for this context.
   *
   * @param value alias value
   */
  public void setAlias(String value) {
    alias = value;
  }

}
