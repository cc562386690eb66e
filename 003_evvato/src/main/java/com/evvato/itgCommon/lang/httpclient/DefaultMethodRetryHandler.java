/*
 * Decides whether a failed Apache Commons HttpClient method should be run again, based on a retry
 * limit (default 3) and a flag that allows repeating a request that was already sent. The setters
 * change both values, and retryMethod reads them on each call.
 */
package com.evvato.itgCommon.lang.httpclient;

import org.apache.commons.httpclient.*;

public class DefaultMethodRetryHandler implements MethodRetryHandler {

    /** the number of times a method will be retried */
    private int retryCount;

    /** Whether or not methods that have successfully sent their request will be retried */
    private boolean requestSentRetryEnabled;

    public DefaultMethodRetryHandler() {
        retryCount = 3;
        requestSentRetryEnabled = false;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public boolean isRequestSentRetryEnabled() {
        return this.requestSentRetryEnabled;
    }

    public boolean retryMethod(final HttpMethod method, final HttpConnection connection,
            final HttpRecoverableException recoverableException, final int executionCount, final boolean requestSent) {

        // Retries while executionCount is at most retryCount, so with the default 3, executions 1
        // to 3 retry and execution 4 does not. A sent request is retried only if
        // requestSentRetryEnabled is true. The method, connection and exception arguments are
        // ignored.
        if ((!requestSent || requestSentRetryEnabled) && executionCount <= retryCount) {
            return true;
        } else {
            return false;
        }

    }

    public void setRequestSentRetryEnabled(final boolean requestSentRetryEnabled) {
        this.requestSentRetryEnabled = requestSentRetryEnabled;
    }

    public void setRetryCount(final int retryCount) {
        this.retryCount = retryCount;
    }

}
