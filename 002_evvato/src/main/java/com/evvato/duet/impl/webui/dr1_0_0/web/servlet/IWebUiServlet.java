package com.evvato.duet.impl.webui.dr1_0_0.web.servlet;

import org.json.JSONObject;

/**
 * Call-back interface of the module hosting the {@link WebUiServlet}.
 *
 */
public interface IWebUiServlet {


    /**
     * <b>
     * Provides a means for getting module properties values.
     * </b>
     *
     * @param key                       the property key name
     *
     * @return the property value
     *
     */
    String getProperty(final String key);

    /**
     * Get the Web Services port.
     *
     * @return the WebServices port number.
     */
    int getWebServicesPort();

    /**
     * Get the WebUI configuration in JSON format.
     *
     * @return the JSON-format WebUI configuration
     */
    JSONObject getWebUiConfigurationJson();


    /**
     * Call-back to verify that client has preauth credentials
     *
     * @param host the client host
     *
     * @return true if the client is pre-authorized
     */
    public boolean isPreAuthClient(final String host);


    /**
     * Call-back to verify that client does not have preauth credentials
     *
     * @param host the client host
     *
     * @return true if the client is not pre-authorized
     */
    public boolean isNotPreAuthClient(final String host);


    /**
     *
     * Returns "true" if ping is enabled.
     *
     * @return true if ping is enabled
     */
    public boolean isPingEnabled();

}
