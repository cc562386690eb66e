package com.evvato.itgCommon.moduleCommon.commManager;

import com.evvato.itgCommon.moduleCommon.commManager.Interface.IUPNPMessage;

import java.util.Properties;

/**
 * Message container for UPnP requests.
 */
public class UPNPMessage extends Message implements IUPNPMessage
{
    //-------------------------------------------------------- Data Members
    
	private String _ipAddress;
	private String _password;
	private Properties _requestProperties;
	private String _url;
	private String _userid;

    //-------------------------------------------------------- Constructors
	public UPNPMessage(byte[] msg, Properties requestProps, String url, String ipAddress) {
			// Convenience form with no user ID, no password and security off.
			this(msg, requestProps, url, ipAddress, null, null, false);		
	}

	public UPNPMessage(byte[] msg, Properties requestProps, String url, String ipAddress, String userId, String password, boolean useSecurity) {
		super(msg);
		_requestProperties = requestProps;
		_url = url;
		_ipAddress = ipAddress;
		_userid = userId;
		_password = password;
		// Runs after the fields are set; setSecurity comes from Message, so the credentials are
		// already in place if it reads them.
		setSecurity(useSecurity);
	}

    //-------------------------------------------------------- Methods
   
	/**
	* Get IP Address of the request
	*
	*@return _ipAddress
	*/
	public String getIPAddress(){
		return _ipAddress;		
	}
    
    /**
	* Get the message communication type
	*
	*@return communication type
	*/
	public int getMessageCommunicationType(){
		// Fixed value 4 identifies UPnP messages; SNMPMIBMessage returns 5.
		return 4;		
	}
	
	/**
	* Get User Password
	*
	*@return password
	*/
	public String getPassword(){
		return _password;		
	}
    
    /**
	* Get Request Properties
	*
	*@return _requestProperties
	*/
	public Properties getRequestProperties(){
		return _requestProperties;		
	}
	
	/**
	* Get Request URL
	*
	*@return _url
	*/
	public String getURL(){
		return _url;		
	}
	
	/**
	* Gets User ID
	*
	*@return user ID
	*/
	public String getUserID(){
		return _userid;		
	}

	public void printMsg(){
	}
	
	/**
 	* Sets ipAddress 
 	*
 	* @param ip
 	*/
	public void setIPAddress(String ip){
		_ipAddress = ip;
	}

	/**
 	* Sets password 
 	*
 	* @param pswd
 	*/
	public void setPassword(String pswd){
		_password = pswd;
	}
	
	/**
 	* Sets request properties 
 	*
 	* @param props
 	*/
	public void setRequestProperties(Properties props){
		_requestProperties = props;
	}
      
	/**
 	* Sets url 
 	*
 	* @param url
 	*/
	public void setURL(String url){
		_url = url;
	}	
	/**
 	* Sets user id 
 	*
 	* @param id
 	*/
	public void setUserID(String id){
		_userid = id;
	}
	
	/**
	 * Returns an empty string
	 *
	 *@return empty string
	 */
	public String toString() {
		// An empty string is returned so the message body, which may hold credentials or binary
		// data, is never printed through logging.
		return "";
	}
}
