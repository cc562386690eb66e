package com.evvato.itgCommon.moduleCommon.networkUtils.http;

/**
 * Gets the outcome of the requests an HttpPostWrapper sends.
 */
public interface IHttpPostListener {

	/**
	 * True once the server has answered with 200.
	 */
	void handleHttpConnectionStatus(boolean connected);

	/**
	 * The request, holding the reply read from the server.
	 */
	void handleHttpPostReply(Object response);

	/**
	 * Gets the request and the reply as separate arguments.
	 */
	void handleHttpPostReply(Object request, Object response);

	/**
	 * The HTTP status code, or one of the wrapper's own states (below 100).
	 */
	void handleHttpPostState(int statusCode);

	/**
	 * The request could not be made; the text names the host and the error.
	 */
	void handleHttpPostStateGeneralException(String errorMsg);

	/**
	 * The request succeeded.
	 */
	void handleSuccessfulEvent();
}
