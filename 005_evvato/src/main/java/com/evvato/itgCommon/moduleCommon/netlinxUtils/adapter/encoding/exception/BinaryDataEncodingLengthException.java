package com.evvato.itgCommon.moduleCommon.netlinxUtils.adapter.encoding.exception;

/**
 * Thrown by BinaryDataEncoder: The data is too short or too long for the encoding.
 */
public class BinaryDataEncodingLengthException extends RuntimeException {
}
