package com.evvato.itgCommon.duetComponents.display;

import com.evvato.duet.devicesdk.type.AspectRatio;

/**
 * One entry of a display's aspect-ratio list: the ratio and the name shown for it.
 */
public class ITGAspectRatioProperty {
	public AspectRatio _aspect;
	public String _displayName;

	/**
	 * Stores both values as given; null is accepted, and toString then returns null.
	 */
	public ITGAspectRatioProperty(AspectRatio aspect, String displayName) {
		_aspect = aspect;
		_displayName = displayName;
	}

	/**
	 * The display name, as listed after the entry's index.
	 */
	public String toString() {
		return _displayName;
	}
}
