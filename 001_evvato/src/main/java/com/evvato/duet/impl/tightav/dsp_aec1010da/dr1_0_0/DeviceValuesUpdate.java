/*
 * Caches the last value reported by the device for each string command key and each integer
 * channel, and turns changes into feedback sent through the owning module. updateDeviceValuesMap
 * stores a value and sends feedback only when it differs from the cached one. refresh and the
 * matching-key methods resend cached values without changing them. Command feedback goes out
 * through sendCommandFeedback with index 1, and channel feedback through sendChannelFeedback with
 * the index given at construction. Keys can be selected by plain prefix, or by a pattern where *
 * stands for one dot-free segment, both for resending and for deletion.
 */
package com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0;

import com.evvato.duet.devicesdk.base.AdvancedEvent;
import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.lang.time.DateFunctions;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import org.apache.regexp.RE;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DeviceValuesUpdate  implements IDeviceValuesUpdate {

	//--------------------------------------------
	private final Map<String,String> _deviceCommandValuesMap;
	private final Map<Integer, Boolean> _deviceChannelValuesMap;
	private final IITGLogger logger ;
	private final ITightAVDSP _module;
	private final int _mIndex;
	//--------------------------------------------


	//--------------------------------------------
	public DeviceValuesUpdate(ITightAVDSP module, int index) {
		// String keys compare case-insensitively, so "in-1" and "IN-1" name the same entry and
		// iteration follows that order; the wrapper synchronizes each single map call.
		_deviceCommandValuesMap  	= Collections.synchronizedMap(new TreeMap<String,String>(String.CASE_INSENSITIVE_ORDER));
		// The channel map is a plain TreeMap, so its check-and-put relies on
		// updateDeviceValuesMap(int, boolean) being synchronized.
		_deviceChannelValuesMap   	= new TreeMap<Integer,Boolean>();
		_module						= module;
		_mIndex						= index;
		logger   					= new ITGLogger(module.rootlogger(), "DeviceValuesUpdate");
	}
	
	private ITightAVDSP getModule(){
		return _module;
	}
	public Map<String,String> 		getDeviceCommandValuesMap()	{ return _deviceCommandValuesMap; }
	private Map 					getDeviceChannelValuesMap()	{ return _deviceChannelValuesMap; }
	/**
	 * Returns false for a key not yet cached, so the first value for any key is always stored and
	 * sent.
	 */
	private boolean isDeviceValueEqual(String key, String value) { 

		if(this.notInDeviceValuesMap(key))
			return false;

		if(StringUtils.equalsIgnoreCase(value, getDeviceCommandValuesMap().get(key)) ) 
			return true; 
		else {
			return false;
		}
			
	}
	private boolean isDeviceValueEqual(int key, boolean value) { 

		if(this.notInDeviceValuesMap(key))
			return false;

		// The stored Boolean is unboxed only after the presence check, and entries come only from
		// the boolean update method.
		if(value == (Boolean) getDeviceChannelValuesMap().get(key) ) 
			return true; 
		else {
			return false;
		}
			
	}
	private boolean notDeviceValueEqual(String key, String value) { 
		return !isDeviceValueEqual(key, value);
	}


	@Override
	public boolean isInDeviceValuesMap(String key) { 
		return getDeviceCommandValuesMap().containsKey(key);  
	}
	
	@Override
	public boolean isInDeviceValuesMap(int key) { 
		return getDeviceChannelValuesMap().containsKey(key);  
	}
	
	@Override
	public boolean notInDeviceValuesMap(String key) { 
		return (!isInDeviceValuesMap(key)); 
	}
	
	@Override
	public boolean notInDeviceValuesMap(int key) { 
		return (!isInDeviceValuesMap(key)); 
	}

	// re-intialize
	@Override
	public void reinitialize() {
		getDeviceCommandValuesMap().clear(); 
		getDeviceChannelValuesMap().clear();
	}

	// button feedback from map
	@Override
	public void sendDeviceValueFeedback(String key) {

		// A missing key is logged and skipped, so resending an unknown key sends nothing.
		if(notInDeviceValuesMap(key)) {
			logger.error("sendDeviceValueFeedback(", String.valueOf(key), ") key value is not in Device Values Map"); 
			return;
		} 

		String cmd="";
		// A dashed key keeps only its first two parts and appends the value after a comma, e.g.
		// key "IN-3" with value "ON" sends "IN-3,ON" and "A-B-C" sends "A-B," plus the value; key
		// "MUTE" with value "ON" sends "MUTE-ON".
		if(key.indexOf("-")!=-1) {
			cmd = String.format("%s-%s,%s", key.split("-")[0], key.split("-")[1], getDeviceCommandValuesMap().get(key));
		} else
			cmd = key+"-"+getDeviceCommandValuesMap().get(key);
		getModule().sendCommandFeedback(cmd, new AdvancedEvent(cmd, TypeSafeEnumBase.INVALID), 1);
	}
	
	@Override
	public boolean sendDeviceValueFeedbackMatchingKey(String key) {		
		return sendDeviceValueFeedbackMatchingKey(key, false);		
	}

	public boolean  processDeviceValueFeedbackUsingWildCard(String key, boolean dump) {

		int found = 0; 

		// 1. escape dots and change * to a RE matching one dot-free segment
		// 2. build a RE entity 
		// 3. iterate over all the device commands and get all that matched ^<key>
		// 4. send value feedback for all that we found. 


		
		
		String keyStr 	= key.replaceAll("\\.", "\\\\.");
		// Each * becomes one or more non-dot characters, and the leading ^ plus trailing .* make
		// the rest a prefix match, e.g. "IN.*.MUTE" becomes ^IN\.[^.]+\.MUTE.* and matches
		// "IN.3.MUTE" and "IN.3.MUTE2" but not "IN.3.4.MUTE".
		String keyStr2 	= keyStr.replaceAll("\\*", "[^.]+");	
		String keyStr3 	= "^" + keyStr2 + ".*"; 
		RE re 	= new RE(keyStr3);	 

		for(String item : this.getDeviceCommandValuesMap().keySet()) {
			if(re.match(item)){
				 if(dump)
					 System.out.println(DateFunctions.currentFormattedTimeAndMSecs()+" -->-->-->-->--> DeviceValuesUpdate sendDeviceValueFeedbackMatchingKey(["+key+"]) found ["+item+"]");
				sendDeviceValueFeedback(item);  
				found++;
			}
		}

		// True when at least one cached key matched and had its feedback sent.
		if(found > 0)
			return true; 
		
		else  { 
			return false;

		}

	}

	
	
	
	@Override
	public void sendDeviceValueFeedback(int key) {

		if(notInDeviceValuesMap(key)) {
			logger.error("sendDeviceValueFeedback(", key, ") key value is not in Device Values Map"); 
			return;
		} 

		boolean value = (Boolean) getDeviceChannelValuesMap().get(key);
		logger.debug("sendDeviceValueFeedback(", key, ") [", value, "]"); 
		
		// Channel feedback carries the index passed to the constructor, while command feedback
		// always uses 1.
		getModule().sendChannelFeedback(key,value, new AdvancedEvent(new Integer(key),TypeSafeEnumBase.INVALID), _mIndex);
	}

	// button feedback from map
	public boolean processDeviceValueFeedback(String key, boolean dump) {

		int found = 0; 

		for(String item : this.getDeviceCommandValuesMap().keySet()) {
			// The startsWith prefix test is case-sensitive, although lookups by exact key ignore
			// case.
			if(item.startsWith(key)){ 
				if(dump)
					 System.out.println(DateFunctions.currentFormattedTimeAndMSecs()+" -->-->-->-->--> DeviceValuesUpdate sendDeviceValueFeedbackMatchingKey(["+key+"]) found ["+item+"]");
				sendDeviceValueFeedback(item);  
				found++;
			}
		}
		if(found > 0)
			return true; 
		else  { 
			return false;

		}

	}

	@Override
	public boolean sendDeviceValueFeedbackMatchingKey(String key, boolean dump) {
		// Any * switches to segment-pattern matching; otherwise the key is a literal prefix.
		if(key.contains("*")) {
			return processDeviceValueFeedbackUsingWildCard(key, dump);
		} else {
			return processDeviceValueFeedback( key, dump);

		}
	
	} 



	// refresh 
	@Override
	public void refresh() {

		// refresh string keys
		Iterator<String> it1 = getDeviceCommandValuesMap().keySet().iterator();
		while(it1.hasNext()) {
			String item = it1.next();
			sendDeviceValueFeedback(item);   
		}

		// refresh channel keys
		Iterator<Integer> it2 = getDeviceChannelValuesMap().keySet().iterator();
		// Each Integer unboxes to the int overload, so channels go out through
		// sendChannelFeedback.
		while(it2.hasNext()) {
			Integer item 		= it2.next();
			sendDeviceValueFeedback(item);   
		}
			

	}

	// delete from map 
	@Override
	public void deleteDeviceValueFeedbackMatchingKey(String key) {

		List<String> keys = new ArrayList<String>();

		if(key.contains("*")) {

			String keyStr 	= key.replaceAll("\\.", "\\\\.");
			String keyStr2 	= keyStr.replaceAll("\\*", "[^.]+");	
			String keyStr3 	= "^" + keyStr2 + ".*"; 
			RE re 	= new RE(keyStr3);	 

			for(Object element : this.getDeviceCommandValuesMap().keySet()) {
				String curr = (String)element;
				if(re.match(curr)){
				
					keys.add(curr);
				}
			}

		} else {

			for(Object element : this.getDeviceCommandValuesMap().keySet()) {
				String curr = (String)element;
				if(curr.startsWith(key)) {
					keys.add(curr);
				}
			}
		}

		// Removal happens after the scan because removing from the TreeMap while iterating its key
		// set would throw ConcurrentModificationException.
		for(String k : keys)
			getDeviceCommandValuesMap().remove(k);
		
	}

	// update map with newValue 
	@Override
	public void updateDeviceValuesMap(String key, String value) {

		// An unchanged value sends nothing; otherwise the value is stored before
		// sendDeviceValueFeedback reads it back from the map.
		if(isDeviceValueEqual(key, value)) return; 

		getDeviceCommandValuesMap().put(key, value);	
		sendDeviceValueFeedback(key);
	}
	
	@Override public synchronized void updateDeviceValuesMap(int key, boolean value) {
		if(isDeviceValueEqual(key, value)) return;
		getDeviceChannelValuesMap().put(key, value);   
		sendDeviceValueFeedback(key);
	}

	@Override public String getDeviceValueFromMap(String key) {
		// Null marks a key with no cached value.
		if(notInDeviceValuesMap(key)) {return null;}
		return getDeviceCommandValuesMap().get(key);
	}
	/**
	 * An absent channel reads as false, the same as a stored false; isInDeviceValuesMap(int) tells
	 * them apart.
	 */
	@Override public boolean getDeviceValueFromMap(int key) {
		if(notInDeviceValuesMap(key)) {return false;}
		return (Boolean) getDeviceChannelValuesMap().get(key);
	}


	//--------------------------------------------
	
}
