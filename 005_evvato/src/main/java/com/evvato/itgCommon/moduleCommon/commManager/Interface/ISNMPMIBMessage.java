package com.evvato.itgCommon.moduleCommon.commManager.Interface;

import com.evvato.itgCommon.moduleCommon.networkUtils.snmp.SNMPObject;
import com.evvato.itgCommon.moduleCommon.networkUtils.snmp.SNMPObjectIdentifier;

/**
 * ISNMPMIBMessage defines operations for SNMP MIB messages.
 */
public interface ISNMPMIBMessage extends IMessage {

	/**
	 * setIdentifier sets SNMP identifier array in pdu
	 */
	void setIdentifier(String[] id);

	/*
	 * getIdentifierList
	 * 
	 * Gets the list Idnetifers.
	 */
	String[] getIdentifierList();

	/**
	 * setDataType sets the DataType of the message
	 * 
	 * @param dataType
	 *            int
	 */
	void setDataType(int dataType);

	/**
	 * getDataType gets the DataType of the message
	 * 
	 * @return int DataType
	 */
	int getDataType();

	/**
	 * setValue sets the SNMPObject array
	 * 
	 * @param so
	 *            SNMPObject[]
	 */
	void setValue(SNMPObject[] so);

	/**
	 * getValueList gets SNMPObject[]
	 * 
	 * @return SNMPObject[]
	 */
	SNMPObject[] getValueList();

	/**
	 * setValue sets the SNMPObject
	 * 
	 * @param so
	 *            SNMPObject
	 */
	void setValue(SNMPObject so);

	/**
	 * getValue gets SNMPObject
	 * 
	 * @return SNMPObject
	 */
	SNMPObject getValue();

	/**
	 * setOperation sets the operation
	 * 
	 * @param op
	 *            int
	 */
	void setOperation(int op);

	/**
	 * getOperation gets the operation
	 * 
	 * @return int
	 */
	int getOperation();

	/**
	 * setOid sets the SNMPObjectID array
	 * 
	 * @param sid
	 *            SNMPObjectIdentifier[]
	 */
	void setOid(SNMPObjectIdentifier[] sid);

	/**
	 * getOidList gets SNMPObjectIdentier array
	 * 
	 * @return SNMPObjectIdentifier[]
	 */
	SNMPObjectIdentifier[] getOidList();

	/**
	 * setOid sets the SNMPObjectID
	 * 
	 * @param sid
	 *            SNMPObjectIdentifier
	 */
	void setOid(SNMPObjectIdentifier sid);

	/**
	 * getOid gets SNMPObjectIdentier
	 * 
	 * @return SNMPObjectIdentifier
	 */
	SNMPObjectIdentifier getOid();
}
