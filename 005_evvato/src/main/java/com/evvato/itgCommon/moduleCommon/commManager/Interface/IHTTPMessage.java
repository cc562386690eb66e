package com.evvato.itgCommon.moduleCommon.commManager.Interface;

import java.util.Properties;

/**
 * HTTPMessage interface for HTTPMessage format and operations.
 */
public interface IHTTPMessage extends IMessage {

	/**
	 * setRequestProperties sets the requestProperties field
	 * 
	 * @param requestProperties
	 *            Properties
	 */
	void setRequestProperties(Properties requestProperties);

	/**
	 * getRequestProperties gets the requestProperties field
	 * 
	 * @return Properties
	 */
	Properties getRequestProperties();

	/**
	 * setRequestType sets the requestType field
	 * 
	 * @param type
	 *            String
	 */
	void setRequestType(String type);

	/**
	 * getRequestType gets the requestType field
	 * 
	 * @return String - the requestType string.
	 */
	String getRequestType();

	/**
	 * setSession sets the session field
	 * 
	 * @param session
	 *            Object
	 */
	void setSession(Object session);

	/**
	 * getSession gets the session field
	 * 
	 * @return Object - the session Object.
	 */
	Object getSession();

	/**
	 * setURL sets the URL field
	 * 
	 * @param url
	 *            String
	 */
	void setURL(String url);

	/**
	 * getURL gets the URL field
	 * 
	 * @return String - the URL field.
	 */
	String getURL();

	/**
	 * setMessage sets the message bytes field
	 * 
	 * @param message
	 *            Object
	 */
	void setMessage(Object message);

	/**
	 * getResponse gets the Response Object field
	 * 
	 * @return Object - the Response Object.
	 */
	Object getResponse();

	/**
	 * setResponse sets the Response Object field
	 * 
	 * @param obj
	 *            Object - the ResponseObject
	 */
	void setResponse(Object obj);

	/**
	 * setStatusCode sets the status code
	 * 
	 * @param code
	 *            int the status code
	 */
	void setStatusCode(int code);

	/**
	 * getStatusCode returns the status code
	 * 
	 * @return the status code;
	 */
	int getStatusCode();

	/**
	 * setReadLine marks whether to set readLine method on stream
	 * 
	 * @param b
	 *            boolean readLine
	 */
	void setReadLine(boolean b);

	/**
	 * flag to read the http response line by line
	 * 
	 * @return whether to read the http stream line by line
	 */
	boolean readLine();
}
