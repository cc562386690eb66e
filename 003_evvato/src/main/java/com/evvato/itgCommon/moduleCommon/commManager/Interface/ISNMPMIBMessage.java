/*
 * Declares an SNMP message that carries an operation code, a data type code, and either one OID
 * and value or matching lists of names, OIDs and values; SNMPMIBMessage implements it.
 */
package com.evvato.itgCommon.moduleCommon.commManager.Interface;

import com.evvato.itgCommon.moduleCommon.networkUtils.snmp.SNMPObject;
import com.evvato.itgCommon.moduleCommon.networkUtils.snmp.SNMPObjectIdentifier;

public interface ISNMPMIBMessage extends IMessage
{
	public int getDataType() ;

	public String[] getIdentifierList();

	public SNMPObjectIdentifier getOid();

	public SNMPObjectIdentifier[] getOidList();

	public int getOperation();

	public SNMPObject getValue();

	public SNMPObject[] getValueList();

	public void setDataType(int dataType);

	public void setIdentifier(String[] identifier);

	public void setOid(SNMPObjectIdentifier oid);

	/**
	 * In SNMPMIBMessage this array overload stores the list that getOidList returns, kept apart
	 * from the single OID.
	 */
	public void setOid(SNMPObjectIdentifier[] oidList);

	public void setOperation(int operation);

	public void setValue(SNMPObject value);

	public void setValue(SNMPObject[] valueList);

}
