package com.evvato.itgCommon.moduleCommon.networkUtils.snmp;

/**
 * The variable bindings of a PDU: a sequence of (OID, value) sequences.
 */
public class SNMPVarBindList extends SNMPSequence
{
}
