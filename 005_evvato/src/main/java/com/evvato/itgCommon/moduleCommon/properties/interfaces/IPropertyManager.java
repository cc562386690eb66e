/*
 * Contract for a store of named string properties. It offers reads typed as int, long, boolean or
 * String that fall back to a caller-supplied default, and writes that report success. It also
 * covers text reports of the properties, callbacks registered by name, and handling of property
 * commands arriving as NetLinx events, which can be switched on or off.
 */
package com.evvato.itgCommon.moduleCommon.properties.interfaces;

import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.INetLinxMessage;

public interface IPropertyManager {

   public boolean isKnownProperty(String key);

   public boolean isValidPropertyManagerHandledMessage(INetLinxMessage msg);

   public boolean notKnownProperty(String key);

   public boolean notValidPropertyManagerHandledMessage(INetLinxMessage msg);

   public int getProperty(String key, int defaultValue);

   public long getProperty(String key, long defaultValue);

   public boolean getProperty(String key, boolean defaultValue);

   public String getProperty(String key);

   public String getProperty(String key, String defaultValue);

   public boolean isPropertyMessageHandlingEnabled();

   public boolean setProperty(String key, String newValue);

   public void setPropertyMessageHandling(boolean onOff);

   public void propertyManagerHandleDataEvent(Event evt);

   public void reportProperties();

   public void addPropertyManagerSetPropertyOnEvent(String name, IPropertyManagerInvokeOnSetPropertyEvent callHandler);

   public String generateReportProperties();

}
