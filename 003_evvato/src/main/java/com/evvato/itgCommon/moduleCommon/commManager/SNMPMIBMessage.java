package com.evvato.itgCommon.moduleCommon.commManager;

import com.evvato.itgCommon.moduleCommon.commManager.Interface.ISNMPMIBMessage;
import com.evvato.itgCommon.moduleCommon.networkUtils.snmp.SNMPConnection;
import com.evvato.itgCommon.moduleCommon.networkUtils.snmp.SNMPObject;
import com.evvato.itgCommon.moduleCommon.networkUtils.snmp.SNMPObjectIdentifier;

/**
 * Contains OID, type and value of SNMP objects.
 */
public class SNMPMIBMessage extends Message implements ISNMPMIBMessage
{
    //---------------------------------------------------------------------- Data Members
    
    private  String[] sIdentifier = null;
    /**
     * Parallel to sIdentifier by index; toString reads oidList[i] for each identifier index
     * without a length check, so this array must be at least as long as sIdentifier.
     */
    private  SNMPObjectIdentifier[] oidList = null;
    /**
     * Also indexed in parallel with sIdentifier, but may be shorter or null; toString skips
     * indexes past its end.
     */
    private  SNMPObject[] valueList = null;
    private  SNMPObjectIdentifier _oid = null;
    private  SNMPObject _value = null;
    private  int _Operation = 0;
    private  int _DataType = 0;

    //---------------------------------------------------------------------- Constructors
	public SNMPMIBMessage(Object msg) {
		super(msg);
	}

	public SNMPMIBMessage(Object msg, boolean escape) {
		super(msg, escape);
	}

	public SNMPMIBMessage(String msg) {
		super(msg);
	}

    //---------------------------------------------------------------------- Methods
	public int getDataType() {
		return _DataType;
	}

	public String[] getIdentifierList() {
		return sIdentifier;
	}

    /**
     * Returns the message communication type
     *
     *@return communication type
     */
	public int getMessageCommunicationType() {
		// Fixed value 5 identifies SNMP MIB messages; UPNPMessage returns 4 for its own type.
		return 5;
	}

    /**
     * Gets the OID
     *
     * @return 	OID
     */
	public SNMPObjectIdentifier getOid() {
		return _oid;
	}

    /**
     * Returns OID list
     *
     *@return OID list
     */
	public SNMPObjectIdentifier[] getOidList() {
		return oidList;
	}

    /**
     * Gets the Operation
     *
     * @return 	Operation
     */
	public int getOperation() {
		return _Operation;
	}

    /**
     * Gets the value
     *
     * @return 	value
     */
	public SNMPObject getValue() {
		return _value;
	}

    /**
     * Gets the value List
     *
     * @return 	value List
     */
	public SNMPObject[] getValueList() {
		return valueList;
	}

	/**
	 * Returns index of SNMP Object Identifier in OID List
	 *
	 *@param  OID IN Object ID 
	 *@return Object ID index
	 */
	public int indexOf(SNMPObjectIdentifier OID) {
		// Integer.MIN_VALUE, not -1, marks "not found"; callers must test for that value, and it
		// is also returned when oidList is null or OID matches no entry.
		int index = Integer.MIN_VALUE;
		if (oidList != null) {
			for (int i = 0; i < oidList.length; i++) {
				if ((oidList[i] != null) && oidList[i].equals(OID)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Returns index of SNMP Object Identifier in OID List.
	 * Looks in OID table for OID passed as parameter. If the oid passed in is a sub table of the one in the
	 * oidList return the index of the one in the OIDList.
	 *
	 *@param  OID IN Object ID 
	 *@return Object ID index
	 */
	public int indexOfTable(SNMPObjectIdentifier OID) {
		// OID must not be null here, unlike in indexOf; a null argument throws
		// NullPointerException.
		String temp = OID.toString();
		int index = Integer.MIN_VALUE;
		if (oidList != null) {
			for (int i = 0; i < oidList.length; i++) {
				if (oidList[i] != null) {
					// Prefix match on dot boundaries of the dotted string form: the first list entry
					// that equals OID or is an ancestor of it wins, so list order decides which table
					// matches when entries nest.
					if(temp.equals(oidList[i].toString()) || temp.startsWith(oidList[i].toString() + ".")) {
						index = i;
						break;
					}
				}
			}
		}
		return index;
	}

    /**
     * Sets data type
     *
     * @param  dataType data type
     */
	public void setDataType(int dataType) {
		_DataType = dataType;
	}

	public void setIdentifier(String[] identifier) {
		sIdentifier = identifier;
	}

    /**
     * Sets the OID
     *
     * @param  oid IN Object ID
     */
	public void setOid(SNMPObjectIdentifier oid) {
		_oid = oid;
	}

    /**
     * Sets the OID list
     *
     * @param  oid IN Object ID list
     */
	public void setOid(SNMPObjectIdentifier[] oid) {
		oidList = oid;
	}

    /**
     * Sets operation
     *
     * @param  operation
     */
	public void setOperation(int operation) {
		_Operation = operation;
	}

    /**
     * Sets the value
     *
     * @param  data IN SNMP Object
     */
	public void setValue(SNMPObject data) {
		_value = data;
	}

    /**
     * Sets the value of list
     *
     * @param  data List IN SNMP Object
     */
	public void setValue(SNMPObject[] data) {
		valueList = data;
	}

	/**
	 * Returns data in string format
	 *
	 *@return SNMP data
	 */
	public String toString() {
		StringBuffer msg = new StringBuffer();
		//Append Operation
		msg.append(new StringBuffer("OPERATION: [")
			.append(SNMPConnection.operationToString(_Operation))
			.append("]")
			.toString());
		// Zero means no data type was set, so the DATA TYPE part is left out.
		if (_DataType != 0) // if a data type is set
			msg.append(new StringBuffer("; DATA TYPE: [")
				.append(SNMPConnection.dataTypeToString(_DataType))
				.append("]")
				.toString());
		//Append List data
		msg.append("\n");
		if (sIdentifier != null) {
			for (int i = 0; i < sIdentifier.length; i++) {
				if (sIdentifier[i] != null) {
					msg.append(new StringBuffer("ITEM[").append(i).append("] NAME: [").toString());
					msg.append(sIdentifier[i]);
					msg.append("]");
				}
				if ( (oidList != null) && (oidList[i] != null)) {
					msg.append("; OID: [");
					msg.append(oidList[i]);
					msg.append("]");
				}
				if ((valueList != null) && (i < valueList.length) && (valueList[i] != null)) {
					msg.append("; VALUE: [");
					msg.append(valueList[i]);
					msg.append("]");
				}
				msg.append("\n");
			}
		}
		// Removes the final newline; there is always at least one, appended above, so index is
		// never -1.
		int index = msg.toString().lastIndexOf('\n');
		msg.deleteCharAt(index);

		return msg.toString();
	}
}
