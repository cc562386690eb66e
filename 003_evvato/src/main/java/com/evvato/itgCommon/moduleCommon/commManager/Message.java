/*
 * Holds one outgoing payload, which may be a byte[], a String or another object. It also carries
 * flags the send queue reads: force-send, response timer, security, certificate use, and a
 * session. Every constructor goes through setMessage, which stores the raw object, a string form
 * and a content length. The accessors build bytes, text and hex logs from these stored values, and
 * subclasses replace the communication type and text output.
 */
package com.evvato.itgCommon.moduleCommon.commManager;

import com.evvato.itgCommon.lang.text.ITGByteBuffer;
import com.evvato.itgCommon.lang.text.ObjectUtils;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage;

public class Message implements IMessage {

    /**
     * Defaults to true, so the queue starts the response timer after sending unless this is
     * cleared.
     */
    private boolean _respTimer = true;
    private int _contentLen = 0;
    private Object _msg = null;
    private String _msgAsString = null;
    /**
     * When true, the queue accepts and sends the message even while sending is disallowed.
     */
    public boolean _forceSend = false;
    public Object _session = "";
    public boolean _security = false;
    public boolean _useCertificate = false;
    /**
     * Set once, when the object is created.
     */
    private final long _messageCreationTime = System.currentTimeMillis();

    
    public Message(byte[] message) {
        setMessage(message);
    }

    public Message(Object message) {
        setMessage(message);
    }

    public Message(Object message, boolean forceSend) {
        setMessage(message);
        _forceSend = forceSend;
    }

    public Message(String message) {
        setMessage(message);
    }

    public Message(StringBuilder msg) {
		// Converts the builder to bytes with the platform default charset, so the payload is
		// stored as a byte[], not a String.
		this(String.valueOf(msg).getBytes());
	}

	/* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage#getContentLen()
     */
    public int getContentLen() {
        return _contentLen;
    }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage#getMessage()
     */
    public Object getMessage() { return _msg; }

    /* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage#getMessageAsBytes()
	 */
    public byte[] getMessageAsBytes() {
    	// Prefers the string form. If it is blank, for example an empty String or a payload of
    	// another type, ObjectUtils.toString of the raw payload is encoded instead. Both paths use
    	// the platform default charset.
    	if (StringUtils.isNotBlank(getMessageAsString()))
    		return getMessageAsString().getBytes();
    	
    	return ObjectUtils.toString(getMessage()).getBytes();
    }

    /* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage#getMessageAsString()
	 */
    public String getMessageAsString()
	{
		return _msgAsString;
	}

	/* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage#getMessageCommunicationType()
     */
    public int getMessageCommunicationType() {
        return 1;
    }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage#getMessageCreationTime()
     */
    public long getMessageCreationTime() { return _messageCreationTime; }
    
    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage#getSession()
     */
    public Object getSession() { return _session; }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage#hasRespTimer()
     */
    public boolean hasRespTimer() { return _respTimer; }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage#hasSecurity()
     */
    public boolean hasSecurity() { return _security; }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage#isForceSend()
     */
    public boolean isForceSend() { return _forceSend; }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage#length()
     */
    public int length() {
        // Counts bytes for a byte[] and chars for a String, so a non-ASCII String can report fewer
        // than its encoded bytes. Any other type gives 0.
        if (_msg instanceof byte[])
            return ((byte[])_msg).length;
        else if (_msg instanceof String)
            return ((String)_msg).length() ;
        else
            return 0;
    }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage#printMsg()
     */
    public void printMsg() {
        System.out.println(new StringBuffer("[").append(ITGByteBuffer.logHex(getMessageAsBytes())).append("]").toString());
    }


    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage#setContentLen(int)
     */
    public void setContentLen(int _contentLen) {
        this._contentLen = _contentLen;
    }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage#setForceSend(boolean)
     */
    public void setForceSend(boolean state) { _forceSend = state; }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage#setMessage(java.lang.Object)
     */
    public void setMessage(Object _msg) {
        this._msg = _msg;
        // For a byte[], the string form comes from ITGByteBuffer; for a String, it is the value
        // itself.
        if (_msg instanceof byte[]) {
        	_msgAsString = new ITGByteBuffer((byte[])_msg).toString();
        }
        else
            if (_msg instanceof String) {
            	_msgAsString = (String)_msg;
            }
            else {
                // Other types, including null, get an empty string form and return early. The
                // content length then keeps its previous value, which is 0 on a new message.
                _msgAsString = "";
                return;
            }
        
        // For example, payload ABC is stored with text ABC and content length 3.
        setContentLen(length());
    }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage#setRespTimer(boolean)
     */
    public void setRespTimer(boolean state) {  	 _respTimer = state;  }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage#setSecurity(boolean)
     */
    public void setSecurity(boolean _security) { this._security = _security; }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage#setSession(java.lang.Object)
     */
    public void setSession(Object _session) { this._session = _session; }
    
    /* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage#setUseCertificate(boolean)
	 */
    public void setUseCertificate(boolean flag) { this._useCertificate = flag; }

    /* (non-Javadoc)
     * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage#toString()
     */
    public String toString() {
        // Shows, in hex, the same bytes that getMessageAsBytes returns, as printMsg does.
        return ITGByteBuffer.logHex(getMessageAsBytes());
    }
    
    /* (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage#useCertificate()
	 */
    public boolean useCertificate() { return _useCertificate; }

}
