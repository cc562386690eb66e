package com.evvato.itgCommon.moduleCommon.networkUtils.http;

/**
 * Type of HttpPostWrapper, which sends HTTP and HTTPS requests and reports to an
 * IHttpPostListener.
 */
public interface IHttpPostWrapper {
}
