package com.evvato.itgCommon.moduleCommon.networkUtils.snmp;

/**
 * <pre>
 *
 * Abstraction of an SNMP Null value.
 *
 * Simply a byte for the tag and another byte with value of zero.
 *
 */
public class SNMPNull extends SNMPObject{
    protected byte tag = (byte)0x05;

    @Override
    protected byte[] getBEREncoding() {
        // Simply the tag and a length of zero.
        byte[] BER = new byte[2];
        // BER Null has tag 0x05, a length of 0 and no content octets.
        BER[0] = (byte)0x05;
        BER[1] = (byte)0x00;
        return BER;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        // Any two SNMPNull instances are equal, since Null carries no value.
        if (this.getClass().equals(other.getClass())) {
            return true;
        }
        return false;
    }

    @Override
    public Object getValue()
    {
    	return null;
    }

    @Override
    public void setValue(Object obj) throws SNMPBadValueException
    {
    	throw new SNMPBadValueException(" Null: attempt to set value ");
    }

    public String toString() {
        return new String("Null");
    }
}
