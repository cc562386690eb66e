package com.evvato.itgCommon.moduleCommon.commManager;

import com.evvato.itgCommon.lang.properties.PropertiesUtil;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPSMessage;

/**
 *
 * Message Object class used for communicating with Devices from the ITG
 *
 *
 */
public class HTTPSMessage extends HTTPMessage implements
		IHTTPSMessage {

	/**
	 *
	 * private field to store the file location for the keystore
	 */
	private String _pathToKeyStore = null;

	/**
	 *
	 * the password for the specified keystore
	 */
	private String _keystorePassword = null;

	/**
	 * the path to the trust store
	 */
	private String _pathToTrustStore = null;

	/**
	 * the truststore password
	 */
	private String _truststorePassword = null;

	/**
	 *
	 * creation time in the form of epoch, good for later timeouts
	 */
	private final long _messageCreationTime = System.currentTimeMillis();

	/**
	 *
	 * Constructors that take in the msg data as a byte[] or String
	 *
	 */
	public HTTPSMessage(final Object message) {
		super(message);
	}

	public HTTPSMessage(final Object message, final boolean forceSend) {
		super(message, forceSend);
	}

	public HTTPSMessage(final String message) {
		super(message);
	}

	@Override
	public void setkeyStore(final String pathToKeyStore,
			final String keystorePassword) {

		// enable certificate for this message
		_useCertificate = true;

		// set the pathToKeyStore
		_pathToKeyStore = pathToKeyStore;

		// set the password
		_keystorePassword = keystorePassword;
	}

	@Override
	public String getKeyStorePath() {
		return _pathToKeyStore;
	}

	@Override
	public String getKeyStorePassword() {
		return _keystorePassword;
	}

	/**
	 * This only stores the path and password. Unlike setkeyStore, it leaves _useCertificate
	 * unchanged.
	 */
	@Override
	public void setTrustStore(final String pathToTrustStore,
			final String truststorePassword) {
		_pathToTrustStore = pathToTrustStore;
		_truststorePassword = truststorePassword;
	}

	@Override
	public String getTrustStorePath() {
		return _pathToTrustStore;
	}

	@Override
	public String getTrustStorePassword() {
		return _truststorePassword;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("url: [").append(getURL()).append("]\n\t");
		// Request properties may be null when none were set. The result then depends on
		// PropertiesUtil's handling of null.
		sb.append("request properties: [").append(PropertiesUtil.propertiesToKVPString(getRequestProperties())).append("]\n\t");
		sb.append("request type: [").append(getRequestType()).append("]\n\t");
		// The keystore path line is printed only when the path is not blank. Passwords are never
		// included.
		if (StringUtils.isNotBlank(getKeyStorePath()))
		{
			sb.append("key store paths: [").append(getKeyStorePath()).append("]\n\t");
		}
		sb.append("message: [").append(getMessageAsString()).append("]");
		return sb.toString();
	}
}
