/*
 * Contract for a per-module cache of device values, holding string command keys with string values
 * and integer channels with booleans. It covers lookup, change-driven updates, feedback resends by
 * key, prefix or pattern, and clearing.
 */
package com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0;

import java.util.Map;

public interface IDeviceValuesUpdate {

	boolean 	isInDeviceValuesMap(String key);
	boolean 	isInDeviceValuesMap(int key); 
	boolean 	notInDeviceValuesMap(String key);
	boolean 	notInDeviceValuesMap(int key); 
	void 		refresh();
	void 		reinitialize();
	void 		sendDeviceValueFeedback(String key); 
	void 		sendDeviceValueFeedback(int key);
	boolean 	sendDeviceValueFeedbackMatchingKey (String key);
	boolean 	sendDeviceValueFeedbackMatchingKey (String key,boolean dump);
	void 		deleteDeviceValueFeedbackMatchingKey(String key); 
	void 		updateDeviceValuesMap(String key, String value);
	void 		updateDeviceValuesMap(int key, boolean value);
	
	String 		getDeviceValueFromMap(String key);
	boolean 	getDeviceValueFromMap(int key);
	Map<String,String>	getDeviceCommandValuesMap();
			
	
}
