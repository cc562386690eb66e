package com.evvato.itgCommon.moduleCommon.netlinxUtils.adapter.encoding.exception;

/**
 * Thrown by BinaryDataEncoder: The encoding has no rule for this type.
 */
public class BinaryDataEncodingUnsupportedTypeException extends RuntimeException {
}
