package com.evvato.itgCommon.moduleCommon.networkUtils.http;

/**
 * Constants shared by the HTTP classes.
 */
public interface IHTTP_Constants {
}
