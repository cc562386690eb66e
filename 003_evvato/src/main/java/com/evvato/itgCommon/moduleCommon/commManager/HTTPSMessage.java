/*
 * Adds key store and trust store paths and passwords to an HTTP message. Setting a key store also
 * turns on the use-certificate flag inherited from Message; setting a trust store does not.
 * toString gives a multi-line summary of the URL, request properties, request type, message text,
 * and the key store path when it is not blank.
 */
package com.evvato.itgCommon.moduleCommon.commManager;

import com.evvato.itgCommon.lang.properties.PropertiesUtil;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPSMessage;

public class HTTPSMessage extends HTTPMessage implements IHTTPSMessage {

    private String _pathToKeyStore = null;
    private String _keystorePassword = null;
    private String _pathToTrustStore = null;
    private String _truststorePassword = null;
    private final long _messageCreationTime = System.currentTimeMillis();

    public HTTPSMessage(Object message) {
        super(message);
    }

    public HTTPSMessage(Object message, boolean forceSend) {
        super(message, forceSend);
    }

    public HTTPSMessage(String message) {
        super(message);
    }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPSMessage#getKeyStorePassword()
     */
    public String getKeyStorePassword() {
        return _keystorePassword;
    }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPSMessage#getKeyStorePath()
     */
    public String getKeyStorePath() {
        return _pathToKeyStore;
    }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPSMessage#getTrustStorePassword()
     */
    public String getTrustStorePassword() {
        return _truststorePassword;
    }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPSMessage#getTrustStorePath()
     */
    public String getTrustStorePath() {
        return _pathToTrustStore;
    }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPSMessage#setkeyStore(java.lang.String, java.lang.String)
     */
    public void setkeyStore(String pathToKeyStore, String keystorePassword) {
        // Writes the public field inherited from Message, so useCertificate returns true
        // afterwards, even if both arguments are null.
        this._useCertificate = true;
        this._pathToKeyStore = pathToKeyStore;
        this._keystorePassword = keystorePassword;
    }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPSMessage#setTrustStore(java.lang.String, java.lang.String)
     */
    public void setTrustStore(String pathToTrustStore, String truststorePassword) {
        // Only stores the values; the certificate flag is left as it is.
        this._pathToTrustStore = pathToTrustStore;
        this._truststorePassword = truststorePassword;
    }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IHTTPSMessage#toString()
     */
    public String toString() {
        // Each part ends with a newline and a tab. Passwords and the trust store path are never
        // included.
        StringBuilder sb = new StringBuilder();
        sb.append("url: [").append(getURL()).append("]\n\t");
        sb.append("request properties: [").append(PropertiesUtil.propertiesToKVPString(getRequestProperties() )).append("]\n\t");
        sb.append("request type: [").append(getRequestType()).append("]\n\t");
        // A null or blank key store path leaves this line out entirely.
        if (StringUtils.isNotBlank(getKeyStorePath()) )
        	sb.append("key store paths: [").append(getKeyStorePath()).append("]\n\t");
        // Uses the stored string form, so unlike HTTPMessage.toString this also works for byte[]
        // payloads.
        sb.append("message: [").append(getMessageAsString()).append("]");
		return sb.toString();
    }

}
