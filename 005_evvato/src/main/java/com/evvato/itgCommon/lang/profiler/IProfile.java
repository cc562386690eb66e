package com.evvato.itgCommon.lang.profiler;

/**
 * Times a stretch of code; see Profiler.
 */
public interface IProfile {
}
