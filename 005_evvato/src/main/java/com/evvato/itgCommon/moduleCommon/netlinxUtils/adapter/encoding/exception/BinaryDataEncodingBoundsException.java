package com.evvato.itgCommon.moduleCommon.netlinxUtils.adapter.encoding.exception;

/**
 * Thrown by BinaryDataEncoder: A value or index lies outside what the encoding allows.
 */
public class BinaryDataEncodingBoundsException extends RuntimeException {
}
