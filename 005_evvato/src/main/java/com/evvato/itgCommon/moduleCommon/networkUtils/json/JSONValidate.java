package com.evvato.itgCommon.moduleCommon.networkUtils.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells whether a text is a JSON object or array.
 */
public class JSONValidate {

	public static boolean isJSONValid(String text) {
		// Null is never valid.
		if (text == null) {
			return false;
		}
		try {
			// Tried as an object first; an array is tried only when that fails.
			new JSONObject(text);
		} catch (JSONException notObject) {
			try {
				new JSONArray(text);
			} catch (JSONException notArray) {
				return false;
			}
		}
		return true;
	}
}
