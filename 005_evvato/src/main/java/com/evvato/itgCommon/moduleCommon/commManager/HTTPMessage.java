/*
 * Carries an HTTP request to a device on top of the base message payload: the URL, request type,
 * request properties and session, plus slots for the response and status code that are filled in
 * later. Fields are plain holders set and read through accessors, while the payload, force-send
 * flag, string form and length come from Message's constructors. Its communication type and text
 * forms differ from the base message.
 */
package com.evvato.itgCommon.moduleCommon.commManager;

import com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPMessage;

import java.util.Properties;

/**
 *
 * Message Object class used for communicating with Devices from the ITG
 *
 *
 */


public class HTTPMessage extends Message implements
		IHTTPMessage {
	private Properties _requestProperties = null;
	private String _url;
	public Object _session = "";
	/**
	 * Starts as "POST"; a caller wanting another request type must call setRequestType before the
	 * message is sent.
	 */
	public String _requestType = "POST";
	private Object _response = null;
	/**
	 * Stays 0 until setStatusCode records a reply.
	 */
	private int _statusCode;
	private boolean _readLine = false;

	/**
	 *
	 * Constructors that take in the msg data as a byte[] or String
	 *
	 */

	public HTTPMessage(final Object message) {
		// Message.setMessage stores the payload and derives its string form and content length
		// from a byte[] or String; any other type gets an empty string.
		super(message);
	}

	public HTTPMessage(final Object message, final boolean forceSend) {
		super(message, forceSend);
	}

	public HTTPMessage(final String message) {
		super(message);
	}

	public Properties getRequestProperties() {
		return _requestProperties;
	}

	public void setRequestProperties(Properties _requestProperties) {
		this._requestProperties = _requestProperties;
	}

	@Override
	public String getRequestType() {
		return _requestType;
	}

	@Override
	public Object getSession() {
		return _session;
	}

	@Override
	public String getURL() {
		return _url;
	}

	@Override
	public Object getResponse() {
		return _response;
	}

	@Override
	public void setRequestType(String _requestType) {
		this._requestType = _requestType;
	}

	@Override
	public void setSession(Object _session) {
		this._session = _session;
	}

	@Override
	public void setURL(String _url) {
		this._url = _url;
	}

	@Override
	public void setResponse(Object _response) {
		this._response = _response;
	}

	@Override
	public int getMessageCommunicationType() {
		// Returns 6 where Message returns 1, so callers can tell this message kind apart.
		return 6;
	}

	@Override
	public void printMsg() {
		System.out
		.println(new StringBuffer("[").append(_url).append(",")
				.append(String.valueOf(super.getMessage())).append("]")
				.toString());
	}

	@Override
	public String toString() {
		// The payload is printed through String.valueOf, so any payload type is accepted.
		// A null URL prints as "null".
		return new StringBuffer(String.valueOf(_url)).append(",")
				.append(String.valueOf(super.getMessage())).toString();
	}

	@Override
	public void setStatusCode(int statusCode) {
		_statusCode = statusCode;
	}

	@Override
	public int getStatusCode() {
		return _statusCode;
	}

	@Override
	public boolean readLine() {
		// Reports the stored flag only; nothing is read here.
		return _readLine;
	}

	@Override
	public void setReadLine(boolean flag) {
		_readLine = flag;
	}


}
