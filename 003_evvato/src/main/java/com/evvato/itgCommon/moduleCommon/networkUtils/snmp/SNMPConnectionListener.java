package com.evvato.itgCommon.moduleCommon.networkUtils.snmp;

/**
 * Defines an interface to receive SNMP communications.
 */ 
public interface SNMPConnectionListener 
{
	/**
	 * Handles all received SNMP messages and its data.
	 *  
	 * @param id
	 * @param value
	 */
	void handleSNMPReceive(SNMPObjectIdentifier id, SNMPObject value);
	
	
	/**
	 * Handles notification of a completed SNMP message.
	 */
	void handleSNMPMessageComplete();
	

	/**
	 * Handles the socket's status
	 * @param status
	 */
	public void handleSocketStatus(int status);
	
}
