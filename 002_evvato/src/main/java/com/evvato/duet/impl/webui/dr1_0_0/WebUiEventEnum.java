/*
 * Type-safe enumeration of the BUTTON, COMMAND and LEVEL event kinds that the feedback helpers
 * attach to each AdvancedEvent they build.
 */
package com.evvato.duet.impl.webui.dr1_0_0;

import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WebUiEventEnum extends TypeSafeEnumBase {

	/**
	 * Package-private, so no code outside this package can create new values.
	 */
	WebUiEventEnum(String name) {
		super(name);
	}

	public static final WebUiEventEnum BUTTON = new WebUiEventEnum("BUTTON");
	public static final WebUiEventEnum COMMAND = new WebUiEventEnum("COMMAND");
	public static final WebUiEventEnum LEVEL = new WebUiEventEnum("LEVEL");

	private static final WebUiEventEnum[] PRIVATE_VALUES = {
		BUTTON,
		COMMAND,
		LEVEL
	};

	/** A list of all possible values, wrapped in Collections.unmodifiableList() */
	@SuppressWarnings("rawtypes")
	public static final List VALUES = Collections.unmodifiableList(Arrays.asList(PRIVATE_VALUES));

	@Override
	public String toString() {
		// E.g. BUTTON prints as "[MakeModelAdvancedEvent - BUTTON]".
		return "[MakeModelAdvancedEvent - " + getName() + "]";
	}

	/**
	 * The base class matches data against VALUES; the result is cast back to this type.
	 */
	public TypeSafeEnumBase fromString(String data) { return (WebUiEventEnum) fromString(data, VALUES); }
}
