package com.evvato.itgCommon.moduleCommon.commManager.Interface;

import java.util.Properties;

/**
 * IUPNPMessage defines operations for UPNPMessage
 */
public interface IUPNPMessage extends IMessage {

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
	 * setURL sets the url field
	 * 
	 * @param url
	 *            String
	 */
	void setURL(String url);

	/**
	 * getURL gets the url field
	 * 
	 * @return String - the URL for the service.
	 */
	String getURL();

	/**
	 * setPassword sets the password field
	 * 
	 * @param password
	 *            String
	 */
	void setPassword(String password);

	/**
	 * getPassword gets the password field
	 * 
	 * @return String - the password string.
	 */
	String getPassword();

	/**
	 * setIPAddress sets the remote ip address field
	 * 
	 * @param ipAddress
	 *            String
	 */
	void setIPAddress(String ipAddress);

	/**
	 * getIPAddress gets the remote ip address field
	 * 
	 * @return String - the ip address string.
	 */
	String getIPAddress();
	
	/**
	 * getUserID gets the userid  field
	 * 
	 * @return String -  userid string.
	 */
	String getUserID();
	
	/**
	 * setUserID sets the user id field
	 * 
	 * @param userid
	 *            String 
	 */
	void setUserID(String userid);
	

}
