package com.evvato.itgCommon.lang.time;

/**
 * Marks the classes that work with the library's time values (milliseconds). No constant of it
 * is used by name, so it declares none.
 */
public interface ITimeConstants {
}
