package com.evvato.duet.impl.hcontrol;

import com.evvato.duet.impl.webui.dr1_0_0.web.WebServicesGateway;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Static helpers for splitting HControl messages and writing replies; not instantiable.
 */
public class HControlUtil implements HControlConstants {

	private HControlUtil() {
	}


	private static boolean validName(String name) {
		return HCONTROL_MSG_NAMES.contains(name);
	}


	private static boolean notValidName(String name) {
		return !validName(name);
	}


	/**
	 * 
	 * @param hcontrol
	 * @return
	 * 
	 *         <p>
	 *         returns the HControl message name or empty
	 *         <ul>
	 *         <li>hcontrol.trim().isEmpty()
	 *         <li>!validName(name)
	 *         </ul>
	 */
	public static String getHControlMessageName(String hcontrol) {
		// Only a single space separates name from payload; the payload is cut from the trimmed
		// message.
		String name = hcontrol.trim().split(" ")[0];
		if (notValidName(name))
			name = "";
		return name;
	}


	/**
	 * 
	 * @param hcontrol
	 * @return
	 * 
	 *         <p>
	 *         returns the HControl message JSON or empty (Does not validate the JSON)
	 *         <ul>
	 *         <li>hcontrol.trim().isEmpty()
	 *         <li>!validName(name)
	 *         </ul>
	 */
	public static String getHControlMessageJSON(String hcontrol) {
		String name = getHControlMessageName(hcontrol);
		if (!name.isEmpty())
			return hcontrol.trim().substring(name.length()).trim();
		else
			return "";
	}


	/**
	 * Accepts one object or an array of objects; any other JSON value yields an empty list, and a
	 * non-object array element throws JSONException.
	 */
	public static List<JSONObject> parseHControlJson(String json) throws JSONException {
		List<JSONObject> objList = new ArrayList<>();
		Object obj = new JSONTokener(json).nextValue();
		if (obj instanceof JSONObject) {
			objList.add((JSONObject) obj);
		} else if (obj instanceof JSONArray) {
			JSONArray jsonArray = (JSONArray) obj;
			for (int i = 0; i < jsonArray.length(); i++) {
				objList.add(jsonArray.getJSONObject(i));
			}
			return objList;
		}
		return objList;
	}


	public static void sendHControlResponse(String hcResponse, List<JSONObject> objList, Object output) {
		// Sends one reply per object, each written as its own prefixed message.
		objList.forEach(j -> sendHControlResponse(hcResponse, j, output));
	}


	public static void sendHControlResponse(String hcResponse, JSONObject obj, Object output) {
		// A null or empty prefix suppresses the reply entirely.
		if (hcResponse == null || hcResponse.isEmpty())
			return;
		// Only PrintWriter and WebServicesGateway outputs are written; any other output type is
		// silently ignored.
		if (output instanceof PrintWriter) {
			((PrintWriter) output).write(hcResponse + obj.toString());
		} else if (output instanceof WebServicesGateway) {
			((WebServicesGateway) output).sendMessage(hcResponse + obj.toString());
		}
	}
}
