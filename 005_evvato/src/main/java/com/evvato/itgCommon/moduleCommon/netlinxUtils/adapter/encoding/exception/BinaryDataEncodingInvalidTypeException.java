package com.evvato.itgCommon.moduleCommon.netlinxUtils.adapter.encoding.exception;

/**
 * Thrown by BinaryDataEncoder: The value's type does not fit the encoding asked for.
 */
public class BinaryDataEncodingInvalidTypeException extends RuntimeException {
}
