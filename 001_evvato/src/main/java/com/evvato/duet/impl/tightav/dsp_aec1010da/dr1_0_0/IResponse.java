/*
 * Lets a response handler parse a device reply from a byte buffer.
 */
package com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0;

import com.evvato.itgCommon.lang.text.ITGByteBuffer;

public interface IResponse {
	void parseResponse(ITGByteBuffer bb);
}
