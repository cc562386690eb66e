/*
 * Holds properties saved while a module is still initializing, in an insertion-ordered map, and
 * later writes them into the module's property manager. The map is created on first use by any
 * method. saveProperty fills it, isPropertyRequested and requestedProperty read it, and
 * reLoadProperties replays it.
 */
package com.evvato.itgCommon.moduleCommon.initializeModule;

import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerConstants;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DuringInitializationDataCapture implements IDuringInitializationDataCapture
{

	private final IITG_Module _callback;
	
	private Map _propsInit = null;
	
	public DuringInitializationDataCapture(IITG_Module abstraction)
	{
		_callback = abstraction;
	}
	
	/**
	 * @see com.evvato.itgCommon.moduleCommon.initializeModule.IDuringInitializationDataCapture#isPropertyRequested(java.lang.String)
	 */
	public boolean isPropertyRequested(String key)
	{
		return getPropMap().containsKey(key);
	}

	
	/**
	 * @see com.evvato.itgCommon.moduleCommon.initializeModule.IDuringInitializationDataCapture#reLoadProperties()
	 */
	public boolean reLoadProperties()
	{
		// Returns false when nothing was ever saved, so callers can tell that no replay happened.
		if (_propsInit == null || getPropMap().isEmpty())
		{
			return false;
		}
		
		// Entries reach setProperty in first-save order. Saving a key again replaces its value but
		// keeps its position, and the map is not cleared afterwards.
		Iterator iter = getPropMap().entrySet().iterator();
		
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			
			_callback.getPropertyManager().setProperty(entry.getKey().toString(), entry.getValue().toString());
		}

		return true;
	}
	
	
	/**
	 * @see com.evvato.itgCommon.moduleCommon.initializeModule.IDuringInitializationDataCapture#requestedProperty(java.lang.String)
	 */
	public ICommManagerConstants.Property requestedProperty(String key)
	{
		if (isPropertyRequested(key))
		{
			// Returns null when the key was never saved.
			return new ICommManagerConstants.Property(key, (String)getPropMap().get(key));
		}
		else
		{
			return null;
		}
	}
	
	
	/**
	 * @see com.evvato.itgCommon.moduleCommon.initializeModule.IDuringInitializationDataCapture#saveProperty(java.lang.String, java.lang.String)
	 */
	public void saveProperty(String key, String value)
	{
		getPropMap().put(key, value);
	}
	
	
	private Map getPropMap()
	{
		if (_propsInit == null)
		{
			_propsInit = new LinkedHashMap();
		}
		
		return _propsInit;
	}

}
