package com.evvato.itgCommon.moduleCommon.commManager.Interface;

/**
 * IMessage is the interface for Message used to transport messages on the
 * CommunicationQueue.
 */
public interface IMessage {

	/**
	 * Communication type codes returned by getMessageCommunicationType; they are unrelated to the
	 * connection codes in ICommManagerConstants, where for example 3 means SSH there but IP here.
	 */
	final static int IPSERIAL = 1;
	final static int SERIAL = 2;
	final static int IP = 3;
	/**
	 * UPNPMessage always reports this value.
	 */
	final static int UPNP = 4;
	final static int SNMP = 5;
	final static int HTTP = 6;

	/**
	 * getMessage gets the message field. Returns the message payload.
	 * 
	 * @return Object message - the message payload.
	 */
	Object getMessage();

	/**
	 * getMessageAsBytes returns the message as a byte[].
	 * 
	 * @return byte[] - the message as a byte[].
	 */
	byte[] getMessageAsBytes();

	/**
	 * getMessageAsString - returns a string representation of the message.
	 * 
	 * @return String - the message as a string.
	 */
	String getMessageAsString();

	/**
	 * Returns the connection method of the Message
	 * 
	 * @return The connection method (of the Message
	 */
	int getMessageCommunicationType();

	/**
	 * Returns the time that the Message was created
	 * 
	 * @return long time Message was created
	 */
	long getMessageCreationTime();

	/**
	 * Print the payload of the message
	 */
	void printMsg();

	/**
	 * Length of the payload: bytes of a byte[], characters of a String, else 0
	 */
	int length();

	int getContentLen();

	void setContentLen(int contentLen);

	/**
	 * Toggles the use of SSL (or other security)
	 * 
	 * @param security
	 *            true or false to signal whether to use internal security (SSL
	 *            for HTTP, SNMPv3 security)
	 */
	void setSecurity(boolean security);

	/**
	 * Checks if the message is using an SSL connection.
	 * 
	 * @return boolean whether the Message is using SSL
	 */
	boolean hasSecurity();

	/**
	 * Toggles the use of credentials from KeyStores
	 * 
	 * @param certificate
	 *            true or false to signal whether to use certificates
	 */
	void setUseCertificate(boolean certificate);

	/**
	 * Checks if the message is using Certificates
	 * 
	 * @return boolean whether the proile is using certificates
	 */
	boolean useCertificate();

	/**
	 * flag to indicate to force send
	 * 
	 * @param force
	 *            boolean flag value
	 */
	void setForceSend(boolean force);

	/**
	 * Checks if the message is to be forced sent
	 * 
	 * @return boolean if the profile specifies to be forced
	 */
	boolean isForceSend();

	/**
	 * Checks if the message has timer reply time
	 * 
	 * @return boolean if the message has a response timer
	 */
	boolean hasRespTimer();

	/**
	 * Tells the message that there is a response time delay attached
	 * 
	 * @param respTimer
	 *            boolean
	 */
	void setRespTimer(boolean respTimer);

	/**
	 * Returns the string representation of the Message
	 * 
	 * @return The String representation of the Message
	 */
	String toString();

}
