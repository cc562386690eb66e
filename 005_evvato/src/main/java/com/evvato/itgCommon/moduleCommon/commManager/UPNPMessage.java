package com.evvato.itgCommon.moduleCommon.commManager;

import com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.IUPNPMessage;

import java.util.Properties;

/**
 * UPNPMessage class represents the UPNP message format and includes operations
 * on UPNP messages.
 */

public class UPNPMessage extends Message implements IUPNPMessage {

	/**
	 * Private class variables definitions
	 */
	private Properties _requestProperties = null;
	private String _ipAddress = null;
	private String _url = null;
	private String _userid = null;
	private String _password = null;
	
	/**
	 * UPNPMessage constructor
	 * 
	 * @param msg
	 *            byte[] message to be sent on the UPnP connection
	 * @param requestProps
	 *            Properties of the request object
	 * @param url
	 *            String URL of the service
	 * @param ipAddress
	 *            String ip address of the host device
	 */
	public UPNPMessage(byte[] msg, Properties requestProps, String url,
			String ipAddress) {
		// Delegates with no credentials and security off, so userid and password stay null unless
		// set later through the setters.
		this(msg, requestProps, url, ipAddress, null, null, false);
	}
	
	/**
	 * UPNPMessage constructor
	 * 
	 * @param msg
	 *            byte[] message to be sent on the UPnP connection
	 * @param requestProps
	 *            Properties of the request object
	 * @param url
	 *            String URL of the service
	 * @param ipAddress
	 *            String ip address of the host device
	 * @param userId
	 *            String user id to be used for authorization
	 * @param password
	 *            String password to be used for authorization
	 * @param useSecurity
	 *            boolean use security
	 */
	public UPNPMessage(byte[] msg, Properties requestProps, String url,
			String ipAddress, String userId, String password, boolean useSecurity) {
		// The payload goes to the Message superclass first; the UPnP fields below are kept only
		// here and are not part of the payload.
		super(msg);
		_requestProperties = requestProps;
		_url = url;
		_ipAddress = ipAddress;
		_userid = userId;
		_password = password;
		// Security is applied after the fields are set and is stored through the inherited setter,
		// not in a field of this class.
		setSecurity(useSecurity);
	}
	
	/**
	 * setIPAddress sets the remote ip address field
	 * 
	 * @param ipAddress
	 *            String
	 */
	public void setIPAddress(String ipAddress) {
		_ipAddress = ipAddress;
	}

	/**
	 * getIPAddress gets the remote ip address field
	 * 
	 * @return String - the ip address string.
	 */
	public String getIPAddress() {
		return _ipAddress;
	}

	/**
	 * setPassword sets the password field
	 * 
	 * @param password
	 *            String
	 */
	public void setPassword(String password) {
		_password  = password;
	}

	/**
	 * getPassword gets the password field
	 * 
	 * @return String - the password string.
	 */
	public String getPassword() {
		return _password;
	}
	
	/**
	 * getUserID gets the userid field
	 * 
	 * @return String - the userid string.
	 */
	public String getUserID() {
		return _userid;
	}

	/**
	 * setUserID sets the userid field
	 * 
	 * @param userId
	 *            String
	 */
	public void setUserID(String userId) {
		_userid  = userId;
	}

	/**
	 * setRequestProperties sets the requestProperties field
	 * 
	 * @param requestProperties
	 *            Properties
	 */
	public void setRequestProperties(Properties requestProperties) {
		// The Properties object is stored by reference, so later changes by the caller are visible
		// through this message.
		_requestProperties = requestProperties;
	}

	/**
	 * getRequestProperties gets the requestProperties field
	 * 
	 * @return Properties
	 */
	public Properties getRequestProperties() {
		return _requestProperties;
	}

	/**
	 * setURL sets the url field
	 * 
	 * @param url
	 *            String
	 */
	public void setURL(String url) {
		_url = url;
	}

	/**
	 * getURL gets the url field
	 * 
	 * @return String - the URL for the service.
	 */
	public String getURL() {
		return _url;
	}

	/**
	 * Returns the connection method of the Message
	 * 
	 * @return The connection method (of the Message
	 */
	public int getMessageCommunicationType() {
		// Always reports IMessage.UPNP regardless of field values, so queue routing by type does
		// not depend on the URL or address.
		return IMessage.UPNP;
	}

	/**
	 * Print the payload of the message
	 */
	public void printMsg() {
		// Deliberately does nothing; callers get no output for UPnP payloads.
		;
	}
	
	/**
	 * Returns the string representation of the Message
	 * 
	 * @return The String representation of the Message
	 */
	public String toString() {
		// Always returns an empty string, so logging this message shows neither the URL nor the
		// credentials.
		return "";
	}

}
