/*
 * A buffer whose encode() wraps its accumulated fields as a structure, so structures can nest.
 */
package com.evvato.itgCommon.moduleCommon.netlinxUtils.adapter.encoding;

public class BinaryDataStructure extends BinaryDataBuffer {

	public byte[] encode() {
		return BinaryDataEncoder.encodeStructure(_buffer);
	} 

	public void putStructure(BinaryDataStructure struct) {
		putBinaryDataBuffer(struct);
	}
}
