package com.evvato.itgCommon.moduleCommon.commManager.Interface;

/**
 * IHTTPSMessage defines the operations for HTTPS messages, including key store
 * and trust store settings.
 */

public interface IHTTPSMessage extends IHTTPMessage {

	/**
	 * setKeyStore
	 * 
	 * @param keyStorePath
	 *            String path
	 * @param passWord
	 *            String password
	 */
	void setkeyStore(String keyStorePath, String passWord);

	/**
	 * getKeyStorePath returns the keyStorePath string
	 * 
	 * @return String keyStorePath
	 */
	String getKeyStorePath();

	/**
	 * getKeyStorePass returns the keyStorePass string
	 * 
	 * @return String keyStorePass (password)
	 */
	String getKeyStorePassword();

	/**
	 * setTrustStore
	 * 
	 * @param trustStorePath
	 *            String path
	 * @param trustStorePass
	 *            String password
	 */
	void setTrustStore(String trustStorePath, String trustStorePass);

	/**
	 * getTrustStorePath returns the trustStorePath string
	 * 
	 * @return String trustStorePath
	 */
	String getTrustStorePath();

	/**
	 * getTrustStorePass returns the trustStorePass string
	 * 
	 * @return String trustStorePassword
	 */
	String getTrustStorePassword();

}
