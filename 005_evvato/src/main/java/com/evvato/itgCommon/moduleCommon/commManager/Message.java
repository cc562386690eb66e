package com.evvato.itgCommon.moduleCommon.commManager;

import com.evvato.itgCommon.lang.text.ITGByteBuffer;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage;

/**
 *
 * Message Object class used for communicating with Devices from the ITG
 *
 *
 */
public class Message implements
		IMessage {

	/**
	 *
	 * flag to signal that a Timer will be created for the the next message to
	 * be sent off the instance of this class. This will be set to true by
	 * default for all messages that are being sent using this class
	 */
	private boolean _respTimer = true;

	/**
	 *
	 * the length of the msg
	 */
	private int _contentLen = 0;

	/**
	 * generic object to hold the msg that the data would be stored
	 */
	private Object _msg = null;

	/**
	 *
	 * the message data stored as a string
	 */
	private String _msgAsString = null;

	/**
	 *
	 * flag to send this message even when sending is not allowed
	 */
	public boolean _forceSend = false;

	public Object _session = "";

	/**
	 *
	 * boolean value to determine whether or not to use secure transport
	 */
	public boolean _security = false;

	/**
	 * flag to determine whether or not to use a certificate for this
	 * communication
	 */
	public boolean _useCertificate = false;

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
	public Message(final byte[] message) {
		// keep a ref to the msg
		setMessage(message);
	}

	public Message(final Object message) {
		// keep a ref to the msg
		setMessage(message);
	}

	public Message(final Object message, final boolean forceSend) {
		// keep a ref to the msg
		setMessage(message);
		_forceSend = forceSend;
	}

	public Message(final String message) {
		setMessage(message);
	}

	public Message(final StringBuilder msg) {
		// The builder's text is encoded with the platform default charset and stored as a byte[],
		// so getMessageAsBytes works on it.
		this(String.valueOf(msg).getBytes());
	}

	@Override
	public int getContentLen() {
		return _contentLen;
	}

	@Override
	public Object getMessage() {
		return _msg;
	}

	@Override
	public byte[] getMessageAsBytes() {
		// A String payload is encoded with the platform default charset. Any other payload
		// must be a byte[].
		if (_msg instanceof String) {
			return ((String) _msg).getBytes();
		}
		return (byte[]) _msg;
	}

	@Override
	public String getMessageAsString() {
		return _msgAsString;
	}

	@Override
	public int getMessageCommunicationType() {
		return 1;
	}

	@Override
	public long getMessageCreationTime() {
		return _messageCreationTime;
	}

	/**
	 *
	 * Getter method for session
	 *
	 */
	public Object getSession() {
		return _session;
	}

	@Override
	public boolean hasRespTimer() {
		return _respTimer;
	}

	/* Getter method for _security */
	@Override
	public boolean hasSecurity() {
		return _security;
	}

	@Override
	public boolean isForceSend() {
		return _forceSend;
	}

	@Override
	public int length() {

		if (_msg instanceof byte[]) {
			return ((byte[]) _msg).length;
		} else if (_msg instanceof String) {
			return ((String) _msg).length();
		}

		// Any other payload type, including null, has length 0.
		return 0;

	}

	@Override
	public void printMsg() {
		System.out.println(new StringBuffer("[").append(
				ITGByteBuffer.logHex(getMessageAsBytes())).append("]").toString());
	}

	@Override
	public void setContentLen(final int _contentLen) {
		this._contentLen = _contentLen;
	}

	@Override
	public void setForceSend(final boolean state) {
		_forceSend = state;
	}

	/**
	 * Setter method for _msg
	 *
	 */
	public void setMessage(final Object _msg) {
		this._msg = _msg;

		// _msgAsString always mirrors the payload: a byte[] goes through ITGByteBuffer, and a
		// String is kept as is.
		if (_msg instanceof byte[]) {
			_msgAsString = new ITGByteBuffer((byte[]) _msg).toString();

		}

		else if (_msg instanceof String) {
			_msgAsString = (String) _msg;
		}

		else {
			// For an unsupported type the content length is not updated. It keeps its previous
			// value, which is 0 for a new message.
			_msgAsString = "";
			return;
		}

		setContentLen(length());

	}

	@Override
	public void setRespTimer(final boolean state) {
		_respTimer = state;
	}

	@Override
	public void setSecurity(final boolean _security) {
		this._security = _security;
	}

	/**
	 *
	 * Setter method for session
	 *
	 */
	public void setSession(final Object _session) {
		this._session = _session;
	}

	@Override
	public void setUseCertificate(final boolean useCertificate) {
		_useCertificate = useCertificate;
	}

	@Override
	public String toString() {
		return ITGByteBuffer.logHex(getMessageAsBytes());
	}

	@Override
	public boolean useCertificate() {
		return _useCertificate;
	}

}
