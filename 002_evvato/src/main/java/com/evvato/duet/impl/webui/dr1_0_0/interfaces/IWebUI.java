package com.evvato.duet.impl.webui.dr1_0_0.interfaces;

import com.evvato.duet.da.NetLinxDevice;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManager;

import org.osgi.framework.BundleContext;

public interface IWebUI {

/**
 * Returns the OSGi bundle context of the module.
 */
BundleContext getBundleContext();

/**
 * Retrieves module property.
 * @param key property name
 * @return property value
 */
String getProperty(String key);

/**
 * Sets module property value.
 * @param key property name
 * @param value new value
 */
void setProperty(String key, String value);

/**
 * Logs a message to the web configuration at the given level.
 */
void logToWebConfig(int nSystemLevel, String sMessage);

/**
 * <p> Propagate Websocket message from connector to configuration controller.
 *
 * @param sTextFromClient text received from the client webpage.
 */
void handleWsMessage(String sTextFromClient);

/**
 * <p> Propagate Websocket New-connection identifiers from connector to
 * configuration controller.
 *
 * @param sNewSessionID Session ID as assigned by framework
 * @param sIpAddress IP address from connected controller.
 */
void handleWsConnect(String sNewSessionID, String sIpAddress);

/**
 * <p> Propagate Websocket Disconnect identification from connector to
 * configuration controller.
 *
 * @param sOldSessionID old session ID in client connector management.
 * @param iError disconnect error code
 */
void handleWsDisconnect(String sOldSessionID, int iError);


/**
 * Notifies OSGI service that direct socket to NetLinx device connected.
 * @param isOnline
 */
void setDeviceOnLine(boolean isOnline);

/**
 * The parameter name suggests device state, but the call sets the data initialized flag.
 */
void setDataInitialized(boolean isDeviceOnLine);

/**
 * Returns current socket port number being used for web client access.
 */
int getWebServicesPort();

/**
 * Returns true if direct socket to NetLinx device is connected.
 */
boolean isDeviceOnLine();

/**
 * Returns NetLinx device associated with module.
 */
NetLinxDevice getModuleNetLinxDevice();

/**
 * Called when the gateway must rebuild its state; takes no arguments.
 */
void handleGatewayReinitialize();

/**
 * Called after a listener registers with the gateway.
 */
void handleGatewayListenerAdded();


      
/**
 * <p>
 * Returns property manager instance.
 * 
 * @see IPropertyManager
 */
IPropertyManager getPropertyManager();

	
}
