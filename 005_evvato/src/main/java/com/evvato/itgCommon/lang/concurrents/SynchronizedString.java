package com.evvato.itgCommon.lang.concurrents;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedVariable;

/**
 * A String read and written under a lock, in the manner of util.concurrent's SynchronizedRef.
 */
public class SynchronizedString extends SynchronizedVariable {

	protected String value_;

	/** Starts as null. */
	public SynchronizedString() {
	}

	public final String get() {
		// Reading under the same lock_ as set makes the latest value visible to every thread.
		synchronized (lock_) {
			return value_;
		}
	}

	/** Sets the value and returns the one it had. */
	public String set(String newValue) {
		synchronized (lock_) {
			String old = value_;
			value_ = newValue;
			return old;
		}
	}
}
