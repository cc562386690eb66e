/*
 * Jackson converter run after deserialization that reshapes an HResponse whose value arrives as
 * brace-wrapped key=value text, moving the key into the path. A value containing "error=Path not
 * found" becomes an error with no value. A response on path /Config/VoIP gets its value replaced
 * by the text after the first "=". The error check runs first, so a VoIP response carrying that
 * error takes the error branch; all other responses pass through unchanged.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.commands.json;

import com.evvato.itgCommon.lang.text.StringUtils;
import com.fasterxml.jackson.databind.util.StdConverter;

public class HResponseSanitizer extends StdConverter<HResponse, HResponse> {

	/**
	 * Paired by index with fixupReplace, so each brace is replaced with nothing.
	 */
	private final String[] fixupFind 	= { "{", "}" };			// remove braces

	private final String[] fixupReplace = { "", "" };

	private HResponse fixError(HResponse value) {
		String originalString = StringUtils.replaceEach(value.getValueAsString(), fixupFind, fixupReplace);

		value.setError(StringUtils.substringAfterLast(value.getValueAsString(), "="));

		String key = StringUtils.trim(StringUtils.substringBefore(originalString, "="));

		// Example: path /Config/Mixer and value {Gain=error=Path not found} give key Gain and path
		// /Config/Mixer/Gain.
		value.setPath(String.format("%s/%s", value.getPath(), key));
		// Cleared last, after both reads of the value string above are done.
		value.setValue(null);

		return value;
	}

	private HResponse fixVoIP(HResponse value) {
		String originalString 	= StringUtils.replaceEach(value.getValueAsString(), fixupFind, fixupReplace);
		String key 				= StringUtils.trim(StringUtils.substringBefore(originalString, "="));
		String val 				= StringUtils.trim(StringUtils.substringAfter(originalString, "="));

		// Example: value {Line1=Registered} on /Config/VoIP gives path /Config/VoIP/Line1 and the
		// String value Registered, whatever type the value had before.
		value.setPath(String.format("%s/%s", value.getPath(), key));
		value.setValue(val);

		return value;
	}

	@Override
	public HResponse convert(HResponse value) {

		if (StringUtils.containsIgnoreCase(value.getValueAsString(), "error=Path not found")) {
			return fixError(value);
		}

		if (StringUtils.equalsIgnoreCase(value.getPath(), "/Config/VoIP")) {
			return fixVoIP(value);
		}

		return value;
	}
}
