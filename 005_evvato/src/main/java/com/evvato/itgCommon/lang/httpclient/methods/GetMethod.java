package com.evvato.itgCommon.lang.httpclient.methods;

import org.apache.commons.httpclient.HttpMethodBase;

/**
 * Implements the HTTP GET method.
 * <p>
 * The HTTP GET method is defined in section 9.3 of Hypertext Transfer Protocol -- HTTP/1.1:
 *
 * <blockquote>
 *
 * The GET method means retrieve whatever information (in the form of an entity) is identified by the
 * Request-URI. If the Request-URI refers to a data-producing process, it is the produced data which shall be returned
 * as the entity in the response and not the source text of the process, unless that text happens to be the output of
 * the process.
 * </blockquote>
 * </p>
 * <p>
 * GetMethods will follow redirect requests from the http server by default. This behavour can be disabled by calling
 * {@link #setFollowRedirects(boolean)} with a value of false.
 * </p>
 */
public class GetMethod extends HttpMethodBase {

    // ----------------------------------------------------------- Constructors

    /**
     * No-arg constructor.
     */
    public GetMethod() {
        super();
        // Redirects are turned on in every constructor so that GET follows them by default.
        setFollowRedirects(true);
    }

    /**
     * Constructor specifying a URI.
     *
     * @param uri either an absolute or relative URI
     */
    public GetMethod(String uri) {
        super(uri);
        setFollowRedirects(true);
    }

    // --------------------------------------------------------- Public Methods

    /**
     * @see com.evvato.itgCommon.lang.httpclient.HttpMethod#getName()
     */
    @Override
	public String getName() {
        return "GET";
    }


    /**
     * Reset the HTTP method so that it can be reused.  Subclasses should call
     * super.recycle() in their recycle method.
     */
    @Override
	public void recycle() {
        super.recycle();
        // Recycling clears the method's state, so following redirects is set again to keep the GET
        // default after reuse.
        setFollowRedirects(true);
    }

}
