package com.evvato.itgCommon.moduleCommon.parsers;

import com.evvato.itgCommon.lang.text.ITGByteBuffer;

/**
 * The header and footer that frame one reply in the received data; either may be left null.
 */
public class CheckPoint {
   public ITGByteBuffer header = null;
   public ITGByteBuffer footer = null;
}
