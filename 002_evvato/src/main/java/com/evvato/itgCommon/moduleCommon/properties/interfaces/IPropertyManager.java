/*
 * Declares the contract for a module's named-property store: typed lookups that fall back to a
 * caller-supplied default, setting values, registering per-property set callbacks and manifest
 * entries, reporting, and handling NetLinx data events behind an on/off switch. Each is/not method
 * pair expresses one test and its negation.
 */
package com.evvato.itgCommon.moduleCommon.properties.interfaces;

import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.INetLinxMessage;

public interface IPropertyManager {	
	public boolean isKnownProperty(String propName);
	
	public boolean notKnownProperty(String propName);
	
	public void addPropertyManagerSetPropertyOnEvent(String propertyName, final IPropertyManagerInvokeOnSetPropertyEvent invokeOnSet);
	
	public boolean setProperty(String propName, String propVal);

	/**
	 * Overloads differ by the default's type, which also fixes the return type; the one-argument
	 * form takes no default.
	 */
	public int getProperty(String propName, int numerictDefault);
	
	public long getProperty(String propName, long numerictDefault);
	
	public Object getProperty(String propName, Object defaultWhenNotFound);
	
	public String getProperty(String propName, String stringDefault);
	
	public String getProperty(String propName);

	/**
	 * Adds a property named in the manifest: key, default key and optionally valid-values key.
	 */
	public void addManifestProperty(String[] props);
	
	public boolean getProperty(String propName, boolean booleanDefault);
	
	public void reportProperties();
	
	public String generateReportProperties();
	
	public boolean isValidPropertyManagerHandledMessage(INetLinxMessage netLinxMessage);
	
	public boolean notValidPropertyManagerHandledMessage(INetLinxMessage netLinxMessage);
	
	public void propertyManagerHandleDataEvent(Event event);
	
	public boolean isPropertyMessageHandlingEnabled();
	
	public void setPropertyMessageHandling(boolean propertyMessageHandling);
	
}
