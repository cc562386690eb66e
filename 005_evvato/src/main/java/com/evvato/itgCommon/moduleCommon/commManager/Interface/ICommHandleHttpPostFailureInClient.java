package com.evvato.itgCommon.moduleCommon.commManager.Interface;

/**
 * Told by the CommManager when an HTTP post fails, with the HTTP status and its text.
 */
public interface ICommHandleHttpPostFailureInClient {

	/**
	 * statusCode is the HTTP status number, e.g. 404 or 500.
	 */
	void handleHttpPostFailure(int statusCode, String statusText);
}
