package com.evvato.itgCommon.moduleCommon.commManager;

import com.evvato.itgCommon.moduleCommon.commManager.Interface.ISNMPMIBMessage;
import com.evvato.itgCommon.moduleCommon.networkUtils.snmp.SNMPConnection;
import com.evvato.itgCommon.moduleCommon.networkUtils.snmp.SNMPObject;
import com.evvato.itgCommon.moduleCommon.networkUtils.snmp.SNMPObjectIdentifier;

/**
 *
 * SNMP Message used for relaying data to the device.
 *
 *
 */
public class SNMPMIBMessage extends Message implements
ISNMPMIBMessage {

	/**
	 * Holds the Identifier data of the device, typically used to give a more
	 * user friendly identifier to the oid
	 */
	private String[] sIdentifier = null;

	/**
	 * Holds the OID's array set by the user
	 */
	private SNMPObjectIdentifier[] oidList = null;

	/**
	 * Holds the data values set by the user
	 */
	private SNMPObject[] valueList = null;

	/**
	 * Holds the OID data of the device
	 */
	private SNMPObjectIdentifier _oid = null;
	/**
	 * Holds the data value set by the user
	 */
	private SNMPObject _value = null;

	/**
	 * flag to determine the particular operation set to be used
	 */
	private int _Operation = 0;

	/**
	 * flag to set the data type of the data value being set
	 */
	private int _DataType = 0;

	/**
	 *
	 * Constructors that take in the msg data as a byte[] or String
	 *
	 */
	public SNMPMIBMessage(final Object message) {
		super(message);
	}

	public SNMPMIBMessage(final Object message, final boolean forceSend) {
		super(message, forceSend);
	}

	public SNMPMIBMessage(final String message) {
		super(message);
	}

	/**
	 * Setter method for OID List
	 *
	 * @param oid
	 */
	public void setOid(SNMPObjectIdentifier[] oid) {
		oidList = oid;
	}


	/**
	 * Getter method for OID List
	 *
	 */
	public SNMPObjectIdentifier[] getOidList() {
		return oidList;
	}

	/**
	 * Setter method for OID
	 *
	 * @param oid
	 */
	public void setOid(SNMPObjectIdentifier oid) {
		_oid = oid;
	}

	/**
	 * Getter method for OID
	 *
	 */
	public SNMPObjectIdentifier getOid() {
		return _oid;
	}

	/**
	 * Setter method for identifier
	 */
	public void setIdentifier(String[] identifier) {
		sIdentifier = identifier;
	}

	/**
	 * Getter method for identifier
	 *
	 */
	public String[] getIdentifierList() {
		return sIdentifier;
	}

	/**
	 * Setter method for data type
	 */
	public void setDataType(int dataType) {
		_DataType = dataType;
	}


	/**
	 * Getter method for data type
	 *
	 */
	public int getDataType() {
		return _DataType;
	}

	/**
	 * Setter method for value
	 *
	 */
	public void setValue(SNMPObject[] data) {
		valueList = data;
	}

	/**
	 * Getter method for value
	 *
	 */
	public SNMPObject[] getValueList() {
		return valueList;
	}

	/**
	 * Setter method for value
	 *
	 */
	public void setValue(SNMPObject data) {
		_value = data;
	}

	/**
	 * Getter method for value
	 *
	 */
	public SNMPObject getValue() {
		return _value;
	}


	/**
	 * Setter method for operation
	 *
	 */
	public void setOperation(final int operation) {
		_Operation = operation;
	}

	/**
	 * Getter method for operation
	 *
	 */
	public int getOperation() {
		return _Operation;
	}

	@Override
	public int getMessageCommunicationType() {
		return 5;
	}

	/**
	 * retrieve the index of a particular OID that matches the OID set
	 *
	 */
	public int indexOf(SNMPObjectIdentifier OID) {

		// Integer.MIN_VALUE, not -1, signals that no match was found. Callers must test for it.
		int index = Integer.MIN_VALUE;
		if (oidList != null) {
			for (int i = 0; i < oidList.length; i++) {

				if (oidList[i] != null && oidList[i].equals(OID)) {
					index = i;
					break;
				}
			}
		}
		return index;

	}

	/**
	 * retrieve the index of the first OID in the set that is contained in the
	 * given OID
	 *
	 */
	public int indexOfTable(SNMPObjectIdentifier OID) {

		// The given OID must not be null.
		String temp = OID.toString();

		int index = Integer.MIN_VALUE;
		if (oidList != null) {
			for (int i = 0; i < oidList.length; i++) {

				// The match is a test on the string forms. An entry is selected when its OID
				// text equals the given OID or is a prefix of it ending at an arc boundary, and
				// the first such entry wins.
				if (oidList[i] != null && (temp.equals(oidList[i].toString())
						|| temp.startsWith(oidList[i].toString() + "."))) {
					index = i;
					break;
				}
			}
		}
		return index;

	}


	@Override
	public String toString() {

		StringBuffer msg = new StringBuffer();
		msg.append(new StringBuffer("OPERATION: [").append(
				SNMPConnection.operationToString(_Operation)).append("]")
				.toString());

		// A data type of 0 means none was set, so the field is omitted.
		if (_DataType != 0) {
			msg.append(new StringBuffer("; DATA TYPE: [").append(
					SNMPConnection.dataTypeToString(_DataType)).append("]")
					.toString());
		}

		msg.append("\n");

		if (sIdentifier != null) {

			for (int i = 0; i < sIdentifier.length; i++) {

				if (sIdentifier[i] != null) {
					msg.append(new StringBuffer("ITEM[")
					.append(i).append("] NAME: [")
							.toString());
					msg.append(sIdentifier[i]);
					msg.append("]");
				}

				// The OID and value arrays are indexed by the identifier position. Each must be at
				// least as long as sIdentifier.
				if (oidList != null && oidList[i] != null) {
					msg.append("; OID: [");
					msg.append(oidList[i]);
					msg.append("]");
				}

				if (valueList != null && valueList[i] != null) {
					msg.append("; VALUE: [");
					msg.append(valueList[i]);
					msg.append("]");
				}

				msg.append("\n");
			}
		}

		// remove the trailing newline
		int index = msg.toString().lastIndexOf('\n');
		// There is always at least one newline, so the index is never -1.
		msg.deleteCharAt(index);
		return msg.toString();
	}
}
