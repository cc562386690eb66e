/*
 * Persists a module's configuration properties as one JSON string in the registry and pushes them
 * back into the module. save turns the held map into a JSON object, encrypting values whose keys
 * look confidential, and writes it under a per-device value name. read parses that string back
 * into a map and calls the module's setProperty for each entry, decrypting confidential ones.
 * apply merges new entries into the held map, saves and rereads it. getModuleProperties works the
 * other way, exporting current module values with confidential ones encrypted.
 */
package com.evvato.itgCommon.moduleCommon.properties.persistentProperties;

import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.evvato.itgCommon.moduleCommon.properties.persistentProperties.crypto.CryptoUtils;
import com.evvato.itgCommon.moduleCommon.properties.persistentProperties.util.Reg;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PersistentPropertyManager {
	private final IITG_Module module;
	private final ITGLogger logger;
	private Map configProperties;
	private Reg reg;
	/**
	 * Prefix of the registry value name; the constructor appends the device's DPS string so each
	 * virtual device keeps its own entry, and the full name is also the key argument given to
	 * CryptoUtils.
	 */
	private String regKeyConfigProps = "configprops_";
	
	/**
	 * Matched case-insensitively anywhere in a property name, so "AdminPassword" or "SECRET_TOKEN"
	 * both count as confidential.
	 */
	private final static String[] CONFIDENTIAL_KEY_TESTS = {
		"password",
		"secret",
		"private"
	};

	public PersistentPropertyManager(final IITG_Module abstraction) {
		module = abstraction;
		logger = new ITGLogger(abstraction.rootlogger(), this);
		setRegistry(new Reg(abstraction));
		regKeyConfigProps = regKeyConfigProps.concat(module.getVirtualDevice().getDPS().toOriginalString());
	}
	
	public void reinitialize() {
		logger.warn("reinitialize() called...");
		read();
	}
	
	public void dispose()
	{
		logger.warn("dispose() called...");
		// The stored value is cleared before the registry is dropped; afterwards isSaved reports
		// false because the registry is null.
		delete();
		setRegistry(null);
		setConfigProperties(null);
	}
	
	private IITG_Module getModule()
	{
		return this.module;
	}
	
	private Reg getRegistry() {
		return this.reg;
	}

	private void setRegistry(Reg reg) {
		this.reg = reg;
	}

	private void setConfigProperties(Map configProperties) {
		this.configProperties = configProperties;
	}

	private Map getConfigProperties() {
		return this.configProperties;
	}
	
	public boolean apply(Map configProperties) { // accepts various types ...
		logger.debug("apply(" + configProperties.keySet() + ") called");
		// Incoming entries overwrite held ones with the same key and the held map itself is
		// mutated; with nothing held yet, the caller's map is adopted as is.
		Map config = getConfigProperties();
		if(config != null) {
			config.putAll(configProperties);
		} else {
			config = configProperties;
		}
		// True only when something was written and then read back; read replaces the held map with
		// a fresh one built from the stored JSON.
		if(save(config)) {
			if(read()) {
				return true;
			}
		}
		return false;
	}
	
	// accepts various types ...
	public boolean save(Map configProperties) {
		logger.info("save(" + configProperties.keySet() + ") called");
		setConfigProperties(configProperties);
		return save();
	}

	public boolean save() {
		logger.warn("save() called");
		boolean saved = false;
		final JSONObject obj = new JSONObject();
		for (final Iterator it = getConfigProperties().entrySet().iterator(); it.hasNext();) {
			final Map.Entry pairs = (Map.Entry)it.next();
			try {
				final String key = (String)pairs.getKey();
				// An array value contributes only its first element; any other value is cast to
				// String.
				String value = pairs.getValue().getClass().isArray() ? ((String[])pairs.getValue())[0] : (String)pairs.getValue();
				// A value already in the encrypted form (as read back, or as getModuleProperties
				// hands it to the configuration page) is stored as it is, not encrypted twice.
				if( isConfidentialModuleProperty(key) && !isEncryptedValue(value) ) {
					value = getEncryptedValue(value); //override
				}
				logger.debug(key+":"+value);
				obj.put(key, value);
			} catch (JSONException e) {
				logger.exception(e,"Exception at save()");
			}
		}// .for
		// An empty map writes nothing and reports false.
		if(obj.length() > 0 ) {
			logger.debug("Saving Properties to Registry for " + module.getVirtualDevice().getDPS().toOriginalString());
			getRegistry().writeKey(regKeyConfigProps, obj.toString());
			saved = true;
		} else {
			saved = false;
		}
		return saved;
	}

	/**
	 * JSON arrays become String[] by reading each element as a string; other values are kept as
	 * JSONObject.get returns them, so {"mode":"auto","ids":["a","b"]} maps to "auto" and
	 * {"a","b"}.
	 */
	private static Map toMap(final JSONObject jsonobj) throws JSONException {
		final Map map = new HashMap();
		final Iterator keys = jsonobj.keys();
		while (keys.hasNext()) {
			final String key = (String)keys.next();
			if(jsonobj.get(key) instanceof JSONArray) {
				final JSONArray array = (JSONArray)jsonobj.get(key);
				String[] value = new String[array.length()];
				for (int i = 0; i < array.length(); i++) {
					value[i] = ((JSONArray)array).getString(i);
				}
				map.put(key, value);
			}
			else
			{
				map.put(key, jsonobj.get(key));	
			}
		}
		return map;
	}

	public boolean read() {
		logger.warn("read() called");
		if( isSaved() ) {
			try {
				final JSONObject obj = new JSONObject(getRegistry().readKey(regKeyConfigProps));
				logger.debug("Reading configuration from Registry for " + module.getVirtualDevice().getDPS().toOriginalString());
				setConfigProperties(toMap(obj));
				logger.info("Setting module properties: " + getConfigProperties().keySet());
				// Only String and String[] values reach the module, an array as its first element,
				// so ["a","b"] sets "a"; numbers or booleans parsed from the JSON stay in the map
				// but are not applied.
				for (final Iterator it = getConfigProperties().entrySet().iterator(); it.hasNext();) {
					final Map.Entry pairs = (Map.Entry)it.next();
					final String key = (String)pairs.getKey();
					if(pairs.getValue() instanceof String[]) {
						String value = ((String[])pairs.getValue())[0];
						setModuleProperty(key, value);
					}
					else if(pairs.getValue() instanceof String) {
						String value = (String)pairs.getValue();
						setModuleProperty(key, value);
					}
				}
				return true;
			} catch (JSONException e) {
				logger.exception(e,"Exception reading credentials from Registry");
			}
		}
		logger.warn("Credentials not previously saved to Registry");
		return false;
	}

	public boolean delete() {
		logger.warn("delete() called");
		if( isSaved() ) {
			try {
				getRegistry().writeKey( regKeyConfigProps, "");
				getRegistry().removeKey( regKeyConfigProps);
				logger.warn("Configuration deleted from Registry.");
				return true;
			} catch (Exception e) {
				logger.exception(e,"Exception deleting credentials from Registry");
			}
		}
		return false;
	}

	public boolean isSaved() {
		boolean isCfgActualSaved = false;
		// Saved means the registry is present, the value exists and it reads back non-empty;
		// readKey returns "" on failure, which also counts as unsaved.
		if( getRegistry() != null && getRegistry().isExist( regKeyConfigProps) ) {
			if( getRegistry().readKey( regKeyConfigProps).length() > 0 ) {
				isCfgActualSaved = true;
			}
		}
		return isCfgActualSaved;
	}
	
	private void setModuleProperty(String property, String value)
	{
		String propValue;
		if(isConfidentialModuleProperty(property))
		{
			propValue = getDecrytedValue(value);
		}
		else
		{
			propValue = value;
		}
		getModule().setProperty(property, propValue);
	}
	
	private String getModuleProperty(String property)
	{
		return isKnownModuleProperty(property) ? getModule().getProperty(property) : "";
	}
	
	private boolean isKnownModuleProperty(String property)
	{
		// Without a property manager, a property counts as known only when the module returns a
		// non-blank value for it.
		if(getModule().getPropertyManager() != null)
		{
			return getModule().getPropertyManager().isKnownProperty(property);
		}
		else
		{
			return StringUtils.isNotBlank(getModule().getProperty(property));
		}
	}
	
	private boolean isConfidentialModuleProperty(String property)
	{
		return StringUtils.containsAnyIgnoreCase(property, CONFIDENTIAL_KEY_TESTS); 
	}
	
	private String getDecrytedValue(String value)
	{
		return CryptoUtils.decrypt(regKeyConfigProps, value.getBytes());
	}
	
	private String getEncryptedValue(String value)
	{
		return (new String(CryptoUtils.encrypt(regKeyConfigProps, value)));
	}
	
	private boolean isEncryptedValue(String value)
	{
		// The test is that decryption throws no IllegalArgumentException; any other exception from
		// CryptoUtils is not caught here and reaches the caller.
		try
		{
			getDecrytedValue(value);
			return true;
		}
		catch(IllegalArgumentException e)
		{
			return false;
		}
	}
	
	public JSONObject getModuleProperties(Set propertyKeys)
	{
		logger.warn("getModuleProperties(" + propertyKeys + ") called...");
		String property;
		JSONObject obj = new JSONObject();
		for(int i = 0, m = propertyKeys.toArray().length; i < m; i++)
		{
			property = (String)propertyKeys.toArray()[i];
			try
			{
				// Unknown properties and known ones with a blank value both become "n/a"; a
				// confidential value is encrypted before the blank test, and an exception for one
				// key is logged and leaves that key out.
				if( isKnownModuleProperty(property) )
				{
					String value = getModuleProperty(property);
					if( isConfidentialModuleProperty(property) )
					{
						logger.info("Getting encrypted value for Confidential Module Property: " + property);
						value = getEncryptedValue(value); //override
					}
					obj.put(property, StringUtils.isBlank(value) ? "n/a" : value);
				}
				else
				{
					obj.put(property, "n/a");
				}
			}
			catch(Exception e)
			{
				logger.exception(e,"Exception getting property: " + property);
			}
		}
		logger.debug("obj: " + obj.toString());
		return obj;
	}
}
